/*
 * Holds user identifiers, a token, bangdingyinhangka and three huifu_ values, all as Strings with
 * getters and setters and no checks.
 */
package app.telvetra.ifund.model;

public class P2PCheckUserResponseData {
    /**
     * Field names start with a capital letter while the accessors are getUsrId and setUsrId, so
     * reflection by field name sees UsrId, not usrId.
     */
    private String UsrId;
    private String token;
    private String UsrCustId; /*ID信息*/
    private String bangdingyinhangka;

    private String huifu_keyongyue;
    private String huifu_zhanghuyue;
    private String huifu_dongjieyue;

    public String getHuifu_keyongyue() {
        return huifu_keyongyue;
    }

    public void setHuifu_keyongyue(String huifu_keyongyue) {
        this.huifu_keyongyue = huifu_keyongyue;
    }

    public String getHuifu_zhanghuyue() {
        return huifu_zhanghuyue;
    }

    public void setHuifu_zhanghuyue(String huifu_zhanghuyue) {
        this.huifu_zhanghuyue = huifu_zhanghuyue;
    }

    public String getHuifu_dongjieyue() {
        return huifu_dongjieyue;
    }

    public void setHuifu_dongjieyue(String huifu_dongjieyue) {
        this.huifu_dongjieyue = huifu_dongjieyue;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsrId() {
        return UsrId;
    }

    /**
     * The parameter usrId differs from the field UsrId only in case, so this plain assignment
     * writes the field; renaming the parameter to UsrId would make it assign to itself.
     */
    public void setUsrId(String usrId) {
        UsrId = usrId;
    }

    public String getUsrCustId() {
        return UsrCustId;
    }

    public void setUsrCustId(String usrCustId) {
        UsrCustId = usrCustId;
    }

    public String getBangdingyinhangka() {
        return bangdingyinhangka;
    }

    public void setBangdingyinhangka(String bangdingyinhangka) {
        this.bangdingyinhangka = bangdingyinhangka;
    }
}
