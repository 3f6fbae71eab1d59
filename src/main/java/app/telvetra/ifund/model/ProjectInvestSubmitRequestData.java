/*
 * Collects the values submitted for one project investment: token, xiangmu_id, dizhi_id,
 * danbijine, touzibishu, guquanzhanbi and touzhiliyou. Every value is a String that starts null.
 * Only the implicit no-argument constructor exists, so each value must be set before the request
 * is sent. The class does no arithmetic or checks, so any relation between danbijine, touzibishu
 * and guquanzhanbi has to be kept by the code that fills it in.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * 项目投资提交请求数据
 */
public class ProjectInvestSubmitRequestData implements Serializable {
    private String token;
    private String xiangmu_id;
    private String dizhi_id;
    private String danbijine;
    private String touzibishu;
    private String guquanzhanbi;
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

    public String getGuquanzhanbi() {
        return guquanzhanbi;
    }

    public void setGuquanzhanbi(String guquanzhanbi) {
        this.guquanzhanbi = guquanzhanbi;
    }

    public String getTouzhiliyou() {
        return touzhiliyou;
    }

    public void setTouzhiliyou(String touzhiliyou) {
        this.touzhiliyou = touzhiliyou;
    }
}
