/*
 * Carries the mobile, password and roundstr for registration, all as strings set through setters,
 * with no getters.
 */
package app.telvetra.ifund.model;

public class RegisterRequestData {
    private String mobile;
    private String password;
    private String roundstr;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRoundstr(String roundstr) {
        this.roundstr = roundstr;
    }
}
