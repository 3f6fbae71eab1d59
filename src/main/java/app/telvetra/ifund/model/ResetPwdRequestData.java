package app.telvetra.ifund.model;

public class ResetPwdRequestData {
    private String password;
    private String mobile;

    public ResetPwdRequestData(String password, String mobile) {
        this.password = password;
        this.mobile = mobile;
    }
}
