/*
 * Full record of one user, Serializable so it can be passed between screens. The identity and
 * status fields (user_id, token, zhuangtai, rzsb_yuanyin and nianling) have getters only. mobile,
 * fileurl, name and the profile fields also have setters, so a screen can change them on the
 * object before sending them anywhere. RegisterUserInfoRequestData copies nickname, chengshi,
 * weixin, zhiye and shuoming from it.
 */
package app.telvetra.ifund.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    /**
     * Has no setter, so it keeps whatever value the object was created with; the same holds for
     * token, zhuangtai and rzsb_yuanyin.
     */
    private String user_id;
    private String token;
    private String mobile;
    private String zhuangtai;
    private String rzsb_yuanyin;
    private String fileurl;
    private String nickname;
    private String name;
    private String weixin;
    private String zhiye;
    private String shuoming;
    private String chengshi;
    /**
     * Kept as a string, not a number, and readable only.
     */
    private String nianling;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public String getRzsb_yuanyin() {
        return rzsb_yuanyin;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getZhiye() {
        return zhiye;
    }

    public void setZhiye(String zhiye) {
        this.zhiye = zhiye;
    }

    public String getShuoming() {
        return shuoming;
    }

    public void setShuoming(String shuoming) {
        this.shuoming = shuoming;
    }

    public String getChengshi() {
        return chengshi;
    }

    public void setChengshi(String chengshi) {
        this.chengshi = chengshi;
    }

    public String getNianling() {
        return nianling;
    }
}
