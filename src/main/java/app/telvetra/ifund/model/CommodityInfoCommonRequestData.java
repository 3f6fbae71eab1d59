/*
 * Two-String holder, token and shangpin_id, that can be filled at construction or later through
 * setters.
 */
package app.telvetra.ifund.model;

public class CommodityInfoCommonRequestData {
    private String token;
    private String shangpin_id;

    /**
     * Leaves both fields null until the setters run.
     */
    public CommodityInfoCommonRequestData() {

    }

    /**
     * Stores both arguments exactly as given, with no null or empty checks.
     */
    public CommodityInfoCommonRequestData(String token, String shangpin_id) {
        this.token = token;
        this.shangpin_id = shangpin_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getShangpin_id() {
        return shangpin_id;
    }

    public void setShangpin_id(String shangpin_id) {
        this.shangpin_id = shangpin_id;
    }
}
