/*
 * Profile fields to submit, either set one by one or copied from a UserInfo.
 */
package app.telvetra.ifund.model;

public class RegisterUserInfoRequestData {
    private String token;
    private String nickname;
    private String chengshi;
    private String weixin;
    private String zhiye;
    private String shuoming;

    /**
     * Leaves every field null until its setter is called.
     */
    public RegisterUserInfoRequestData() {
    }

    /**
     * Copies the five profile fields but not the token, so setToken is still needed; userInfo must
     * not be null.
     */
    public RegisterUserInfoRequestData(UserInfo userInfo) {
        this.nickname = userInfo.getNickname();
        this.chengshi = userInfo.getChengshi();
        this.weixin = userInfo.getWeixin();
        this.zhiye = userInfo.getZhiye();
        this.shuoming = userInfo.getShuoming();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setChengshi(String chengshi) {
        this.chengshi = chengshi;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setZhiye(String zhiye) {
        this.zhiye = zhiye;
    }

    public void setShuoming(String shuoming) {
        this.shuoming = shuoming;
    }
}
