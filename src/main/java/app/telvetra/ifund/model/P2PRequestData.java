/*
 * Query data for P2PWebFragment: the stored token, an action such as "chongzhi", and jine, the
 * amount text such as "100.00".
 */
package app.telvetra.ifund.model;

public class P2PRequestData {
    private String token;
    private String action;
    private String jine;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setJine(String jine) {
        this.jine = jine;
    }
}
