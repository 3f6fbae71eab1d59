/*
 * Changes a signed-in user's password. checkInput validates the three fields locally, and only
 * then does changePwd post the stored token with the old and new passwords as form parameters. On
 * success a toast is shown and the screen closes; every callback dismisses the progress dialog.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.loopj.android.http.RequestParams;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mOldPwdEdit;
    private EditText mNewPwdEdit;
    private EditText mConfirmNewPwdEdit;
    private Button mSubmitBtn;
    /**
     * Held in a field so that the asynchronous callbacks can dismiss the same dialog that
     * changePwd showed.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mOldPwdEdit = (EditText) findViewById(R.id.change_pwd_old_pwd_input);
        mNewPwdEdit = (EditText) findViewById(R.id.change_pwd_new_pwd_input);
        mConfirmNewPwdEdit = (EditText) findViewById(R.id.change_pwd_confirm_pwd_input);
        mSubmitBtn = (Button) findViewById(R.id.change_pwd_submit_btn);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.change_pwd_title_string);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_pwd_submit_btn:
                changePwd();
                break;
        }
    }

    /**
     * When validation fails, no dialog is shown and nothing is sent; the confirmation field is
     * only checked locally and is never posted.
     */
    private void changePwd() {
        if (checkInput()) {
            mProgressDialog = UiUtil.showProgressDialog(this);
            RequestParams params = new RequestParams();
            IFundPreference pref = new IFundPreference(this);
            params.put("token", pref.getUserToken());
            params.put("oldpassword", mOldPwdEdit.getText().toString());
            params.put("newpassword", mNewPwdEdit.getText().toString());
            HttpRequestable request = new HttpRequestable("/app/register/modify_password/", null, params);
            HttpJsonRequestExecutor.executePost(request, new OnHttpResponseCallBack(this) {
                @Override
                public void onSuccess(String data) {
                    UiUtil.dismissProgressDialog(mProgressDialog);
                    ToastUtil.showShort(ChangePwdActivity.this, R.string.info_change_pwd_successfully);
                    // Leaves the screen only after a successful change; on error or failure the
                    // user stays on the form.
                    onBackPressed();
                }

                @Override
                public void onError(int errCode, String errDesc) {
                    UiUtil.dismissProgressDialog(mProgressDialog);
                    super.onError(errCode, errDesc);
                }

                @Override
                public void onFailure() {
                    UiUtil.dismissProgressDialog(mProgressDialog);
                    super.onFailure();
                }
            });
        }
    }

    /**
     * The checks run in order and only the first failing field gets an error before false is
     * returned; for example, old "abc" and new "abc" flag the new field even if the confirmation
     * differs.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(mOldPwdEdit.getText())) {
            mOldPwdEdit.setError(Html.fromHtml(getString(R.string.input_check_enter_correct_pwd)));
        } else if (TextUtils.isEmpty(mNewPwdEdit.getText())) {
            mNewPwdEdit.setError(Html.fromHtml(getString(R.string.input_check_enter_correct_pwd)));
        } else if (TextUtils.equals(mOldPwdEdit.getText(), mNewPwdEdit.getText())) {
            mNewPwdEdit.setError(Html.fromHtml(getString(R.string.input_check_enter_different_new_pwd)));
        } else if (!TextUtils.equals(mNewPwdEdit.getText(), mConfirmNewPwdEdit.getText())) {
            mConfirmNewPwdEdit.setError(Html.fromHtml(getString(R.string.input_check_enter_correct_confirm_pwd)));
        } else {
            return true;
        }
        return false;
    }

}
