/*
 * Carries a token, a gouwuche_id and a quantity, all as strings and all settable only.
 */
package app.telvetra.ifund.model;

public class CartChangeRequestData {
    private String token;
    private String gouwuche_id;
    private String shuliang;

    public void setToken(String token) {
        this.token = token;
    }

    public void setGouwuche_id(String gouwuche_id) {
        this.gouwuche_id = gouwuche_id;
    }

    public void setShuliang(String shuliang) {
        this.shuliang = shuliang;
    }
}
