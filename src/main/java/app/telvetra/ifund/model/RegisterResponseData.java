/*
 * Token and user_id returned by registration, read through getters.
 */
package app.telvetra.ifund.model;

public class RegisterResponseData {
    private String token;
    private String user_id;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }
}
