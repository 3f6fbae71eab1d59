/*
 * Two-String holder, token and xiangmu_id, each null until set; the setters store values
 * unchecked.
 */
package app.telvetra.ifund.model;

public class DeletePubPrjRequestData {
    private String token;
    private String xiangmu_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getXiangmu_id() {
        return xiangmu_id;
    }

    public void setXiangmu_id(String xiangmu_id) {
        this.xiangmu_id = xiangmu_id;
    }
}
