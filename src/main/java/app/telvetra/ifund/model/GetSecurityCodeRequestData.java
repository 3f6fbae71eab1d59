/*
 * Carries only a mobile number, set through its setter.
 */
package app.telvetra.ifund.model;

public class GetSecurityCodeRequestData {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
