/*
 * Carries a token and the user_id to look up, with setters only.
 */
package app.telvetra.ifund.model;

public class GetInvestorRequestData {
    private String token;
    private String user_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
