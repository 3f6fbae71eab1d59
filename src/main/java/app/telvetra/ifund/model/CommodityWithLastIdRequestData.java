/*
 * Carries a token, a shangpin_id and a lastid, all as strings with setters only.
 */
package app.telvetra.ifund.model;

public class CommodityWithLastIdRequestData {
    private String token;
    private String shangpin_id;
    private String lastid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setShangpin_id(String shangpin_id) {
        this.shangpin_id = shangpin_id;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }
}
