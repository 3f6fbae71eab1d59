/*
 * Filepath and fileurl of an uploaded image, readable through getters only.
 */
package app.telvetra.ifund.model;

public class UploadReturnReasonImgResponseData {
    private String filepath;
    private String fileurl;

    public String getFilepath() {
        return filepath;
    }

    public String getFileurl() {
        return fileurl;
    }
}
