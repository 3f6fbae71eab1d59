/*
 * Mutable holder of one entry: four String values and a nested SimpleUserData under userinfo.
 */
package app.telvetra.ifund.model;

public class InvestorData {
    private String xiangmu_touzizhe_id;
    /**
     * Held as given and null until setUserinfo runs; getUserinfo returns the same object, so edits
     * made through it change this entry.
     */
    private SimpleUserData userinfo;
    private String touzishijian;
    /**
     * zongjine stays text, so parse it before any arithmetic.
     */
    private String zongjine;
    private String touzhiliyou;

    public String getXiangmu_touzizhe_id() {
        return xiangmu_touzizhe_id;
    }

    public void setXiangmu_touzizhe_id(String xiangmu_touzizhe_id) {
        this.xiangmu_touzizhe_id = xiangmu_touzizhe_id;
    }

    public String getTouzishijian() {
        return touzishijian;
    }

    public void setTouzishijian(String touzishijian) {
        this.touzishijian = touzishijian;
    }

    public String getZongjine() {
        return zongjine;
    }

    public void setZongjine(String zongjine) {
        this.zongjine = zongjine;
    }

    public String getTouzhiliyou() {
        return touzhiliyou;
    }

    public void setTouzhiliyou(String touzhiliyou) {
        this.touzhiliyou = touzhiliyou;
    }

    public SimpleUserData getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(SimpleUserData userinfo) {
        this.userinfo = userinfo;
    }
}
