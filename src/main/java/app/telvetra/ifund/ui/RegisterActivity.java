/*
 * Registers a new user by phone number through two requests. Requesting a security code validates
 * the phone, asks the server to send a code, stores the reply and disables the request button for
 * a 100-second countdown. The next button runs verifyInput and, when every field passes, sends the
 * phone, password and typed code; on success the returned token and user id are saved to
 * preferences, a "register_success" broadcast is sent and the user-info screen replaces this one.
 * verifyInput also requires mCurrentSecurityString to be set, so a code request must have
 * succeeded first.
 */
package app.telvetra.ifund.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.GetSecurityCodeRequestData;
import app.telvetra.ifund.model.RegisterRequestData;
import app.telvetra.ifund.model.RegisterResponseData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.InputFormatCheckUtil;
import app.telvetra.ifund.utils.ToastUtil;

import com.google.gson.Gson;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Seconds the get-code button stays disabled after a code is sent; the countdown shows 99 down
	 * to 0 before re-enabling it.
	 */
	private static final int COUNT_DOWN_SECONDS = 100;

	private EditText mTelInput;

	private EditText mPwdInput;

	private EditText mConfirmPwdInput;

	private EditText mSecurityCodeInput;

	private Button mGetSecurityCodeButton;

	/**
	 * Reply of the last successful code request; it is reset to null when a new request starts, so
	 * verifyInput fails until that request succeeds.
	 */
	private String mCurrentSecurityString;

	private Button mNextButton;

	private TextView mAgreementTxt;

	private CheckBox mAgreeProtocolCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mTelInput = (EditText) findViewById(R.id.register_tel_input);
		mPwdInput = (EditText) findViewById(R.id.register_password_input);
		mConfirmPwdInput = (EditText) findViewById(R.id.register_password_confirm_input);
		mSecurityCodeInput = (EditText) findViewById(R.id.register_security_code_input);
		mGetSecurityCodeButton = (Button) findViewById(
				R.id.register_get_security_code_btn);
		mGetSecurityCodeButton.setOnClickListener(this);
		mNextButton = (Button) findViewById(R.id.register_next_btn);
		mNextButton.setOnClickListener(this);
		mAgreeProtocolCheck = (CheckBox) findViewById(R.id.register_agree_protocal_check);
		mAgreementTxt =(TextView)  findViewById(R.id.register_agreement_txt);
		mAgreementTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_security_code_btn:
			getSecurityCode();
			break;
		case R.id.register_agreement_txt:
			startActivity(new Intent(this, ServiceAgreementActivity.class));
			break;
		case R.id.register_next_btn:
			if (verifyInput()) {
				registerUser();
			}
			break;

		default:
			break;
		}
	}

	private void getSecurityCode() {
		if (TextUtils.isEmpty(mTelInput.getText())
				|| !InputFormatCheckUtil.isMobile(
						mTelInput.getText().toString())) {
			mTelInput.setError(
					Html.fromHtml(getString(R.string.input_check_enter_correct_tel)));
		} else {
			// Clearing first means a failed or pending request leaves no earlier reply that could
			// satisfy verifyInput.
			mCurrentSecurityString = null;
			GetSecurityCodeRequestData data = new GetSecurityCodeRequestData();
			data.setMobile(mTelInput.getText().toString());
			HttpRequestable requestable = new HttpRequestable("/app/register/send_roundstr/", data, null);
			HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(
					RegisterActivity.this) {

				@Override
				public void onSuccess(String data) {
					mCurrentSecurityString = data;
					countDownToNextGet();

				}
			});
		}
	}

	private void countDownToNextGet() {
		// Disabled on the UI thread before the thread starts, so the button cannot start a second
		// countdown; only the final posted runnable enables it again.
		mGetSecurityCodeButton.setEnabled(false);
		(new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs up to 100 one-second sleeps off the UI thread and stops early once the
				// activity is finishing; after the first sleep i is 1 and the label reads 99,
				// after the last it reads 0.
				for (int i = 1; i <= COUNT_DOWN_SECONDS && !isFinishing(); i++) {
					final int left = COUNT_DOWN_SECONDS - i;
					try {
						Thread.sleep(1000);
						// Views are changed only on the UI thread, so each label update is posted
						// to the button instead of being set from this thread.
						mGetSecurityCodeButton.post(new Runnable() {

							@Override
							public void run() {
								mGetSecurityCodeButton.setText(left + "秒后重新发送");
							}
						});
					} catch (InterruptedException e) {
						// An interrupt skips this second's label update, but the loop keeps
						// counting.
						e.printStackTrace();
					}
				}
				// Reached after the full count or as soon as the activity starts finishing,
				// restoring the label and re-enabling the button.
				mGetSecurityCodeButton.post(new Runnable() {

					@Override
					public void run() {
						mGetSecurityCodeButton.setText(getString(
								R.string.btn_get_security_code_string));
						mGetSecurityCodeButton.setEnabled(true);
					}
				});
			}
		})).start();
	}

	private boolean verifyInput() {
		boolean result = false;
		// Checks stop at the first failing field, in the order phone, code, password,
		// confirmation, agreement; the method returns true only when all of them pass.
		if (TextUtils.isEmpty(mTelInput.getText())
				|| !InputFormatCheckUtil.isMobile(
						mTelInput.getText().toString())) {
			mTelInput.setError(
					Html.fromHtml(getString(R.string.input_check_enter_correct_tel)));
		} else if (TextUtils.isEmpty(mSecurityCodeInput.getText())
				|| !InputFormatCheckUtil.isValidSecurityCode(
						mSecurityCodeInput.getText().toString())
				|| mCurrentSecurityString == null) {
			mSecurityCodeInput.setError(Html.fromHtml(
					getString(R.string.input_check_enter_correct_security_code)));
		} else if (TextUtils.isEmpty(mPwdInput.getText())
				|| !InputFormatCheckUtil.isValidPassword(
						mPwdInput.getText().toString())) {
			mPwdInput.setError(
					Html.fromHtml(getString(R.string.input_check_enter_correct_pwd)));
		} else if (!TextUtils.equals(mPwdInput.getText(),
				mConfirmPwdInput.getText())) {
			// Reached when the confirmation's text differs from the password's; TextUtils.equals
			// compares their character contents.
			mConfirmPwdInput.setError(Html
					.fromHtml(getString(R.string.input_check_enter_correct_confirm_pwd)));
		} else if (!mAgreeProtocolCheck.isChecked()) {
			ToastUtil.showShort(this, R.string.warn_agree_cqh_protocol_first);
		} else {
			result = true;
		}
		return result;
	}

	private void registerUser() {
		RegisterRequestData data = new RegisterRequestData();
		data.setMobile(mTelInput.getText().toString());
		data.setPassword(mPwdInput.getText().toString());
		// The code the user typed is sent as roundstr alongside the phone and password.
		data.setRoundstr(mSecurityCodeInput.getText().toString());
		HttpRequestable requestable = new HttpRequestable("/app/register/regist_user/", data, null);
		HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(
				RegisterActivity.this) {

			@Override
			public void onSuccess(String data) {
				// Preferences are written before RegisterUserInfoActivity starts, and finish
				// removes this screen from the back stack.
				saveInfo(data);
				sendBroadcast(new Intent("register_success"));
				startUserInfoActivity();
				finish();
			}
		});
	}

	private void saveInfo(String data) {
		Gson gson = new Gson();
		// The reply must be JSON matching RegisterResponseData; its token and user id are stored
		// along with the phone and password the user typed.
		RegisterResponseData returnedData = gson.fromJson(data,
				RegisterResponseData.class);
		IFundPreference preference = new IFundPreference(
				RegisterActivity.this);
		// The login flag is written as false while the token, id, phone and password are all
		// stored.
		preference.setLogin(false);
		preference.setUserToken(returnedData.getToken());
		preference.setUserId(returnedData.getUser_id());
		preference.setUserTel(mTelInput.getText().toString());
		preference.setPwd(mPwdInput.getText().toString());
	}

	private void startUserInfoActivity() {
		Intent intent = new Intent(
				RegisterActivity.this, 
				RegisterUserInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.register_title_string);
	}

}
