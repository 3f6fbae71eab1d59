/*
 * Logs a user in: it checks that mobile and password are filled in, sends them to the login
 * endpoint and parses the reply into UserInfo with Gson. It then branches on the status field. "2"
 * saves the full session and opens MainActivity, "0" and "3" store id, token and mobile and lead
 * to RegisterUserInfoActivity, and "1" only shows a waiting message. It also prefills remembered
 * credentials and closes itself on a "register_success" broadcast, registered in initView and
 * unregistered in onDestroy.
 */
package app.telvetra.ifund.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.LoginRequestData;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.NetworkUtil;
import app.telvetra.ifund.utils.SaveObjLocalFileUtil;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

/**
 * 用户登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * 用户电话输入
     */
    private EditText mTelInput;
    /**
     * 用户密码输入
     */
    private EditText mPwdInput;
    /**
     * 用户登录按钮
     */
    private Button mLoginBtn;
    /**
     * 请求登录时候的对话框
     */
    private ProgressDialog mProgressDialog;
    /**
     * 忘记密码的布局
     */
    private ViewGroup mForgetPwdPart;
    /**
     * 注册广播
     */
    private BroadcastReceiver mReceiver;
    /**
     * 是否记住密码
     */
    private CheckBox mRememberPwdCheck;
    /**
     * 注册按钮
     */
    private Button mRegisterBtn;
    /**
     * iFund偏好设置
     */
    private IFundPreference preference;
    /**
     * 界面标题
     */
    protected TextView mTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The preference must exist before initView, which reads the stored password and flags.
        preference = new IFundPreference(this);
        Log.d("login", "llllogin");
        initView();
    }


    protected void initView() {
        mTitleText = (TextView) findViewById(R.id.title_bar_txt);
        mTitleText.setText(R.string.login_string);
        mTelInput = (EditText) findViewById(R.id.login_tel_input);
        mPwdInput = (EditText) findViewById(R.id.login_password_input);
        mLoginBtn = (Button) findViewById(R.id.login_submit_btn);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn = (Button) findViewById(R.id.register_btn);
        mRegisterBtn.setOnClickListener(this);
        mForgetPwdPart = (ViewGroup) findViewById(R.id.forget_password_part);
        mForgetPwdPart.setOnClickListener(this);
        mRememberPwdCheck = (CheckBox) findViewById(R.id.login_remember_pwd_check);
        String oldPwd = preference.getPwd();
        mRememberPwdCheck.setChecked(preference.isMemPwd());
        // Prefills only when the remember flag is set and a password is stored; saveUserInfo
        // stores null when the box is unchecked, which leaves these fields empty.
        if (preference.isMemPwd() && oldPwd != null) {
            mPwdInput.setText(oldPwd);
            mTelInput.setText(preference.getUserTel());
        }

        // Lets the registration flow close this screen once it succeeds, so the user does not come
        // back to the login screen.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //注册成功后关闭登录界面
                if (TextUtils.equals(intent.getAction(),
                        "register_success")) {
                    finish();
                }

            }
        };

        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, new IntentFilter("register_success"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.login_submit_btn:
                executeLogin();
                break;
            case R.id.register_btn:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_password_part:
                startActivity(new Intent(this, FetchPasswordActivity.class));
                break;
        }

    }

    /**
     * 执行登陆操作
     */
    private void executeLogin() {
        // The input check comes first, then the network check; when either fails, no dialog is
        // shown and no request is sent.
        if (checkInput()) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showShort(this, getString(R.string.toast_network_unavailable_string));
            } else {
                // Kept in a field so each callback below can dismiss it.
                mProgressDialog = UiUtil.showProgressDialog(this);
                final LoginRequestData requestData = new LoginRequestData();
                requestData.setMobile(mTelInput.getText().toString());
                requestData.setPassword(mPwdInput.getText().toString());

                HttpRequestable requestable = new HttpRequestable(
                        "/app/login/user_login/",
                        requestData,null);
                HttpJsonRequestExecutor.executeGet(requestable,new OnHttpResponseCallBack
                (LoginActivity.this){
                    @Override
                    public void onSuccess(String data) {
                        // Each callback dismisses the dialog first, so it never outlasts the
                        // request.
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        Gson gson = new Gson();
                        // The status is compared with TextUtils.equals, so a null or unknown
                        // status matches no branch and the screen simply stays.
                        final UserInfo userInfo = gson.fromJson(data,UserInfo.class);

                        // 2 审核通过
                        if (TextUtils.equals(userInfo.getZhuangtai(), "2")) {
                            // saveUserInfo sets the login flag that FlashEntryActivity reads, so
                            // the next launch skips this screen.
                            saveUserInfo(userInfo);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                            // 0 未认证
                        } else if (TextUtils.equals(userInfo.getZhuangtai(), "0")) {
                            // 保存部分信息
                            preference.setUserId(userInfo.getUser_id());
                            // Only id, token and mobile are stored here; this branch does not set
                            // the login flag or the password.
                            preference.setUserToken(userInfo.getToken());
                            preference.setUserTel(userInfo.getMobile());
                            ToastUtil.showLong(LoginActivity.this,
                                    "您还未提交验证信息，继续提交验证信息...");
                            startActivity(
                                    new Intent(LoginActivity.this, RegisterUserInfoActivity.class));
                            // Finishing after starting the verification screen means back does not
                            // return here.
                            finish();
                            // 3 认证失败
                        } else if (TextUtils.equals(userInfo.getZhuangtai(), "3")) {
                            // 保存部分信息
                            preference.setUserId(userInfo.getUser_id());
                            preference.setUserToken(userInfo.getToken());
                            preference.setUserTel(userInfo.getMobile());
                            // 显示失败原因
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            // The dialog shows the server's rejection reason. "取消" only closes it
                            // and leaves the user on this screen.
                            builder.setTitle("身份认证审核失败");
                            builder.setMessage("您提交的验证信息审核失败：\n"
                                    + userInfo.getRzsb_yuanyin()
                                    + ",\n请完善信息，再次提交验证...");
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳转到认证界面
                                    Intent intent = new Intent(LoginActivity.this,
                                            RegisterUserInfoActivity.class);
                                    // Passing UserInfo as an extra compiles only because UserInfo
                                    // is Serializable or Parcelable.
                                    intent.putExtra("user_info", userInfo);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            builder.show();
                            // 1 待审核
                        } else if (TextUtils.equals(userInfo.getZhuangtai(), "1")) {
                            // Nothing is stored in this case, and the user stays on the login
                            // screen.
                            ToastUtil.showLong(LoginActivity.this,
                                    "您提交的认证还未审核，请耐心等待.");
                        }
                    }

                    @Override
                    public void onFailure() {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onFailure();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onError(errCode, errDesc);
                    }
                });
            }
        }
    }


    /**
     * 保存用户信息
     */
    private void saveUserInfo(UserInfo userInfo) {
        // Sets the login flag, stores or clears the password according to the checkbox, then
        // stores id, token and mobile. Finally it writes the UserInfo object to a local file
        // through SaveObjLocalFileUtil, passing its class.
        preference.setLogin(true);
        if (mRememberPwdCheck.isChecked()) {
            preference.setIsMemPwd(true);
            preference.setPwd(mPwdInput.getText().toString());
        } else {
            preference.setIsMemPwd(false);
            // With the password cleared, initView will not prefill the fields next time.
            preference.setPwd(null);
        }
        preference.setUserId(userInfo.getUser_id());
        preference.setUserToken(userInfo.getToken());
        preference.setUserTel(userInfo.getMobile());
        SaveObjLocalFileUtil.saveObj(LoginActivity.this, userInfo, userInfo.getClass());

    }

    /**
     * 验证输入的登陆信息是否合法
     *
     * @return 是否合法
     */
    private boolean checkInput() {
        boolean isInputValidated = false;
        // Only emptiness is checked here; the mobile format is not tested before sending.
        if (TextUtils.isEmpty(mTelInput.getText())) {
            mTelInput.setError(Html.fromHtml(getString(R.string.input_check_tel_is_null_string)));
        } else if (TextUtils.isEmpty(mPwdInput.getText())) {
            mPwdInput.setError(Html.fromHtml(getString(R.string.input_check_pwd_is_null_string)));
        } else {
            isInputValidated = true;
        }

        return isInputValidated;
    }


    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initView before the activity is destroyed.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
