/*
 * Carries a mobile number and a password, with setters and no getters.
 */
package app.telvetra.ifund.model;

public class LoginRequestData {
    private String mobile;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
