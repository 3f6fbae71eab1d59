/*
 * Carries a token and a lastid string, both set through setters only.
 */
package app.telvetra.ifund.model;

public class OnlyTokenLastIdData {
    private String token;
    private String lastid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }
}
