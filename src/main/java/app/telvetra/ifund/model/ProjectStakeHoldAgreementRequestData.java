/*
 * Carries the values for a stake-holding agreement request: token, xiangmu_id, jine and
 * guquanzhanbi. All four are strings that start null. The class does not relate jine to
 * guquanzhanbi, so any consistency between them rests on the caller.
 */
package app.telvetra.ifund.model;

/**
 * 项目股权持有协议请求参数
 */
public class ProjectStakeHoldAgreementRequestData {
    private String token;//token
    private String xiangmu_id;//项目编号
    private String jine;//金额
    private String guquanzhanbi;//股权占比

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

    public String getJine() {
        return jine;
    }

    public void setJine(String jine) {
        this.jine = jine;
    }

    public String getGuquanzhanbi() {
        return guquanzhanbi;
    }

    public void setGuquanzhanbi(String guquanzhanbi) {
        this.guquanzhanbi = guquanzhanbi;
    }
}
