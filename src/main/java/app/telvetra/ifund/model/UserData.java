/*
 * User id, name, fileurl and chengshi of one person, read-only and Serializable, so it can be
 * passed in an Intent extra.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * 项目发起人、领投人
 */
public class UserData implements Serializable {
    private String user_id;
    private String name;
    private String fileurl;
    private String chengshi;

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getChengshi() {
        return chengshi;
    }
}
