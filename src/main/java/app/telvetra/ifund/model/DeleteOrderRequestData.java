/*
 * Carries a token and the dingdan_id to delete, with setters and no getters.
 */
package app.telvetra.ifund.model;

public class DeleteOrderRequestData {
    private String token;
    private String dingdan_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDingdan_id(String dingdan_id) {
        this.dingdan_id = dingdan_id;
    }
}
