/*
 * Mutable holder of three String values plus two public String constants.
 */
package app.telvetra.ifund.model;

public class GetMyPrjRequestData {
    /**
     * Exposed to callers, but setTouzileixing does not compare its argument against these, so any
     * string, or null, is stored.
     */
    public static final String STAKE = "guquan";
    public static final String PHYSICAL = "shiwu";

    private String token;
    private String lastid;
    private String touzileixing;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public String getTouzileixing() {
        return touzileixing;
    }

    public void setTouzileixing(String touzileixing) {
        this.touzileixing = touzileixing;
    }
}
