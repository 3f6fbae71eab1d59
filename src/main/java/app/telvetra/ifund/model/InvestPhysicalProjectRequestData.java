/*
 * Serializable holder of seven String values, so an instance can be written with Java
 * serialization, for example into an Android Intent extra or Bundle. All fields start null and are
 * stored unchecked.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * fields changes it and stops earlier serialized instances from being read back.
 */
public class InvestPhysicalProjectRequestData implements Serializable {
    private String token;
    private String xiangmu_id;
    private String shiwu_id;
    private String dizhi_id;
    /**
     * danbijine and touzibishu are separate strings; this class computes no total or other value
     * from them.
     */
    private String danbijine;
    private String touzibishu;
    private String touzhiliyou;

    public String getDizhi_id() {
        return dizhi_id;
    }

    public void setDizhi_id(String dizhi_id) {
        this.dizhi_id = dizhi_id;
    }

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

    public String getShiwu_id() {
        return shiwu_id;
    }

    public void setShiwu_id(String shiwu_id) {
        this.shiwu_id = shiwu_id;
    }

    public String getDanbijine() {
        return danbijine;
    }

    public void setDanbijine(String danbijine) {
        this.danbijine = danbijine;
    }

    public String getTouzibishu() {
        return touzibishu;
    }

    public void setTouzibishu(String touzibishu) {
        this.touzibishu = touzibishu;
    }

    public String getTouzhiliyou() {
        return touzhiliyou;
    }

    public void setTouzhiliyou(String touzhiliyou) {
        this.touzhiliyou = touzhiliyou;
    }
}
