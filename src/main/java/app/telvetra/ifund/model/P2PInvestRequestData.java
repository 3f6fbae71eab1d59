/*
 * Carries the fields of one request as Strings; the constructor presets action, and every other
 * field stays null until its setter runs.
 */
package app.telvetra.ifund.model;

public class P2PInvestRequestData {
    private String token;
    /**
     * 投资action
     */
    private String action;

    /**
     * 投资总金额
     */
    private String zongjine;
    /**
     * 发起投资订单号
     */
    private String dingdanhao;
    /**
     * 发起投资时间
     */
    private String touzishijian;
    private String BorrowerCustId;

    /**
     * 投资项目目标
     */
    private String mubiaoe;

    /**
     * 投资项目id
     */
    private String xiangmu_id;

    /**
     * Presets action to a fixed value so callers need not set it; setAction can still replace it,
     * null included.
     */
    public P2PInvestRequestData() {
        action = "zhudongtoubiao";
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getZongjine() {
        return zongjine;
    }

    /**
     * Accepts any string; no format or positive-amount check is made, so "0" or "" is stored as
     * is.
     */
    public void setZongjine(String zongjine) {
        this.zongjine = zongjine;
    }

    public String getDingdanhao() {
        return dingdanhao;
    }

    public void setDingdanhao(String dingdanhao) {
        this.dingdanhao = dingdanhao;
    }

    public String getTouzishijian() {
        return touzishijian;
    }

    public void setTouzishijian(String touzishijian) {
        this.touzishijian = touzishijian;
    }

    public String getBorrowerCustId() {
        return BorrowerCustId;
    }

    /**
     * The parameter borrowerCustId differs from the field BorrowerCustId only in case, so the bare
     * assignment reaches the field without this.
     */
    public void setBorrowerCustId(String borrowerCustId) {
        BorrowerCustId = borrowerCustId;
    }

    public String getMubiaoe() {
        return mubiaoe;
    }

    public void setMubiaoe(String mubiaoe) {
        this.mubiaoe = mubiaoe;
    }

    public String getXiangmu_id() {
        return xiangmu_id;
    }

    public void setXiangmu_id(String xiangmu_id) {
        this.xiangmu_id = xiangmu_id;
    }
}
