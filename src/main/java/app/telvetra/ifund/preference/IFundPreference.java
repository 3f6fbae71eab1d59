/*
 * Wraps one private SharedPreferences file holding login state, token, user id, phone and a
 * remembered password. Every instance opens the same named file, so a new one created anywhere
 * sees the values written through any other. Each setter saves with apply(), which updates memory
 * at once and writes to disk in the background. The getters fall back to false or null when a key
 * is missing.
 */
package app.telvetra.ifund.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户登录信息的本地存储
 */
public class IFundPreference {
    private static final String PREF_NAME = "ifund_pref";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TEL = "user_tel";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_IS_MEM_PWD = "is_mem_pwd";

    /**
     * Opened once in the constructor, so the context passed in must not be null.
     */
    private SharedPreferences mPref;

    public IFundPreference(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return mPref.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setLogin(boolean isLogin) {
        mPref.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    /**
     * Returns null until setUserToken has stored a non-null token.
     */
    public String getUserToken() {
        return mPref.getString(KEY_USER_TOKEN, null);
    }

    public void setUserToken(String token) {
        mPref.edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public void setUserId(String userId) {
        mPref.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserTel() {
        return mPref.getString(KEY_USER_TEL, null);
    }

    public void setUserTel(String tel) {
        mPref.edit().putString(KEY_USER_TEL, tel).apply();
    }

    public String getPwd() {
        return mPref.getString(KEY_PWD, null);
    }

    public void setPwd(String pwd) {
        mPref.edit().putString(KEY_PWD, pwd).apply();
    }

    public boolean isMemPwd() {
        return mPref.getBoolean(KEY_IS_MEM_PWD, false);
    }

    public void setIsMemPwd(boolean isMemPwd) {
        mPref.edit().putBoolean(KEY_IS_MEM_PWD, isMemPwd).apply();
    }
}
