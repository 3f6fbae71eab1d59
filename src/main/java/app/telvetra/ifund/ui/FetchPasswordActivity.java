/*
 * Lets a user reset a password in two steps: request a security code for the entered mobile
 * number, then submit the number, the code and a new password. getSecurityCode clears
 * mCurrentSecurityString before each request and stores the server's reply on success. verifyInput
 * refuses to submit until that reply is non-null, so a code request must succeed before resetPwd
 * can run. A successful code request also starts countDownToNextGet, which disables the code
 * button for COUNT_DOWN_SECONDS and relabels it each second from a background thread.
 */
package app.telvetra.ifund.ui;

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
import app.telvetra.ifund.model.GetSecurityCodeRequestData;
import app.telvetra.ifund.model.ResetPwdRequestData;
import app.telvetra.ifund.utils.InputFormatCheckUtil;
import app.telvetra.ifund.utils.ToastUtil;

/**
 * 用户找回密码界面
 */
public class FetchPasswordActivity extends BaseActivity implements View.OnClickListener {


	/** 用户电话输入 */
	private EditText mTelInput;
	/** 密码输入框 */
	private EditText mPwdInput;
	/** 确认密码输入框 */
	private EditText mConfirmPwdInput;
	/** 提交按钮 */
	private Button mSubmitBtn;
	/** 获取验证码按钮 */
	private Button mGetSecurityCodeButton;
	/** 输入的验证码 */
	private EditText mSecurityCodeInput;
	/** 验证码已发送时服务器的应答 */
	private String mCurrentSecurityString;

	/** 验证码倒计时秒数 */
	private static final int COUNT_DOWN_SECONDS = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fetch_password);
		// initView has to run after setContentView, because it looks views up in the inflated
		// layout.
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mTelInput = (EditText) findViewById(R.id.fetch_pwd_tel_input);
		mPwdInput = (EditText) findViewById(R.id.fetch_pwd_password_input);
		mConfirmPwdInput = (EditText) findViewById(R.id.fetch_pwd_password_confirm_input);
		mSecurityCodeInput = (EditText) findViewById(R.id.fetch_pwd_security_code_input);
		mGetSecurityCodeButton = (Button) findViewById(R.id.fetch_pwd_get_security_code_btn);
		mGetSecurityCodeButton.setOnClickListener(this);
		mSubmitBtn = (Button) findViewById(R.id.fetch_pwd_submit_btn);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.register_fetch_pwd_string);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id; submission goes ahead
		// only when verifyInput returns true.
		switch (v.getId()) {
			case R.id.fetch_pwd_get_security_code_btn:
				getSecurityCode();
				break;
			case R.id.fetch_pwd_submit_btn:
				if(verifyInput()){
					resetPwd();
				}
				break;
		}
	}

	private boolean verifyInput(){
		// Fields are checked in order: mobile, code, password, confirmation. Only the first
		// failing field gets an error, and true is returned only when every check passes.
		boolean isVerified = false;
		if(!TextUtils.isEmpty(mTelInput.getText()) && InputFormatCheckUtil.isMobile(mTelInput.getText().toString())){
			// The code must be non-empty and well formed, and a code request must have succeeded
			// since the last one started. Otherwise the code field shows the error, even when the
			// typed code itself is well formed.
			if(!TextUtils.isEmpty(mSecurityCodeInput.getText())
					&& InputFormatCheckUtil.isValidSecurityCode(mSecurityCodeInput.getText().toString())
					&& mCurrentSecurityString != null){
				if(!TextUtils.isEmpty(mPwdInput.getText()) && InputFormatCheckUtil.isValidPassword(mPwdInput.getText().toString())){
					// Compares the two fields' contents; for example "abc123" against "abc124"
					// puts the error on the confirmation field.
					if(!TextUtils.equals(mPwdInput.getText(),mConfirmPwdInput.getText())){
						mConfirmPwdInput.setError(Html.fromHtml(getString(R.string.input_check_enter_correct_confirm_pwd)));
					}else{
						isVerified = true;
					}
				}else{
					mPwdInput.setError(Html.fromHtml(getString(R.string.input_check_enter_correct_pwd)));
				}
			}else{
				mSecurityCodeInput.setError(Html.fromHtml(getString(R.string.input_check_enter_correct_security_code)));
			}
		}else{
			mTelInput.setError(Html.fromHtml(getString(R.string.input_check_enter_correct_tel)));
		}
		return isVerified;
	}

	private void resetPwd() {
		// The constructor takes the new password first, then the mobile number, then the typed
		// code.
		ResetPwdRequestData data =
				new ResetPwdRequestData(mPwdInput.getText().toString(),
										mTelInput.getText().toString(),
										mSecurityCodeInput.getText().toString());
		HttpRequestable requestable = new HttpRequestable("/app/register/reset_password/",data,null);
		// On success it shows a toast and leaves through onBackPressed; errors and failures fall
		// to OnHttpResponseCallBack's default handling.
		HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(FetchPasswordActivity.this)
		{
			@Override
			public void onSuccess(String data) {
				ToastUtil.showShort(FetchPasswordActivity.this,
						getString(R.string.toast_reset_pwd_successfully));
				onBackPressed();
			}
		});
	}

	private void getSecurityCode() {
		if(!TextUtils.isEmpty(mTelInput.getText()) && InputFormatCheckUtil.isMobile(mTelInput
				.getText().toString())){
			// Cleared before sending, so an earlier reply cannot satisfy verifyInput while this
			// request is pending or after it fails.
			mCurrentSecurityString = null;
			GetSecurityCodeRequestData data = new GetSecurityCodeRequestData();
			data.setMobile(mTelInput.getText().toString());
			HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/register/send_roundstr/",data,null),
				new OnHttpResponseCallBack(this){
					@Override
					public void onSuccess(String data) {
						// verifyInput only checks that this reply is non-null, never its content.
						mCurrentSecurityString = data;
						countDownToNextGet();
					}
				});
		}else{
			mTelInput.setError(Html.fromHtml(getString(R.string.input_check_enter_correct_tel)));
		}
	}

	/**
	 * 倒计时过后才可以再次获取验证码
	 */
	private void countDownToNextGet(){
		// Disabled first, so no further code can be requested until the countdown thread turns the
		// button back on.
		mGetSecurityCodeButton.setEnabled(false);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs up to COUNT_DOWN_SECONDS passes of one second each and stops early once the
				// activity is finishing. With 100 seconds, pass 1 shows 99 and pass 100 shows 0.
				for(int i = 1 ; i <= COUNT_DOWN_SECONDS && !isFinishing();i++){
					final int left = COUNT_DOWN_SECONDS - i;
					try {
						Thread.sleep(1000);
						// The label is changed through View.post because views may only be touched
						// on the UI thread; left is final so the inner Runnable can capture it.
						mGetSecurityCodeButton.post(new Runnable() {
							@Override
							public void run() {
								mGetSecurityCodeButton.setText(left + "秒后发送验证码");
							}
						});
					} catch (InterruptedException e) {
						// An interrupt is only logged, and the loop goes on to the next second.
						e.printStackTrace();
					}
				}
				// Runs after the loop ends, whether it completed or the activity was finishing,
				// and restores the label and enabled state on the UI thread.
				mGetSecurityCodeButton.post(new Runnable() {
					@Override
					public void run() {
						mGetSecurityCodeButton.setText(getString(R.string.btn_get_security_code_string));
						mGetSecurityCodeButton.setEnabled(true);
					}
				});
			}
		});
		thread.start();
	}

}
