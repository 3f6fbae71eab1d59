/*
 * The same five profile fields as RegisterUserInfoRequestData, readable through getters only; this
 * class holds no token or user_id.
 */
package app.telvetra.ifund.model;

public class RegisterUserInfoResponseData {
    private String nickname;
    private String chengshi;
    private String weixin;
    private String zhiye;
    private String shuoming;

    public String getNickname() {
        return nickname;
    }

    public String getChengshi() {
        return chengshi;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getZhiye() {
        return zhiye;
    }

    public String getShuoming() {
        return shuoming;
    }
}
