/*
 * Carries only the user token, fixed at construction; AddressManageActivity sends it to list
 * addresses.
 */
package app.telvetra.ifund.model;

public class OnlyTokenData {
    private String token;

    public OnlyTokenData(String token) {
        this.token = token;
    }
}
