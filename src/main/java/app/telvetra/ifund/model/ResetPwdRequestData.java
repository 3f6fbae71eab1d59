/*
 * Password, mobile and roundstr, all fixed by the constructor; the class has no setters or
 * getters.
 */
package app.telvetra.ifund.model;

public class ResetPwdRequestData {
    private String password;
    private String mobile;
    private String roundstr;

    public ResetPwdRequestData(String password, String mobile, String roundstr) {
        this.password = password;
        this.mobile = mobile;
        this.roundstr = roundstr;
    }
}
