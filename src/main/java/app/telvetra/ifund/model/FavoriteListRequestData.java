/*
 * Carries a token and a type string, with setters only.
 */
package app.telvetra.ifund.model;

public class FavoriteListRequestData {
    private String token;
    private String type;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
