/*
 * Mutable holder of three String values, token, shangpin_id and shuliang, each null until its
 * setter runs; no method checks or converts them.
 */
package app.telvetra.ifund.model;

public class AddToCartRequestData {
    private String token;
    private String shangpin_id;
    /**
     * shuliang is a String rather than a number, so any arithmetic on it needs parsing first.
     */
    private String shuliang;

    public String getShuliang() {
        return shuliang;
    }

    public void setShuliang(String shuliang) {
        this.shuliang = shuliang;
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
