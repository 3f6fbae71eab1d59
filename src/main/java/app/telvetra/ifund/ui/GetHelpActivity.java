/*
 * Sends help feedback: the user types a description and contact details and submits them with the
 * title bar's right button. onRightButtonPressed validates with checkInput, shows a progress
 * dialog and sends the content, the contact and the stored user token to the suggestion endpoint.
 * The success, error and failure callbacks each dismiss the dialog; success also shows a toast and
 * finishes the screen.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.GetHelpRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

/**
 * 软件帮助界面
 */
public class GetHelpActivity extends BaseActivity {

	private EditText mDescInput;
	private EditText mContactInput;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_help);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mDescInput = (EditText) findViewById(R.id.get_help_desc_input);
		mContactInput = (EditText) findViewById(R.id.get_help_contact_input);
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.get_help_string);
	}

	/**
	 * 验证填写的帮助信息是否合法
	 *
	 * @return 是否合法
	 */
	private boolean checkInput() {
		boolean isInputValidated = false;
		// The description is checked before the contact, and only the first empty field gets focus
		// and an error.
		if (TextUtils.isEmpty(mDescInput.getText())) {
			mDescInput.requestFocus();
			mDescInput.setError(Html.fromHtml(getString(R.string.input_check_help_desc_not_null)));
		} else if (TextUtils.isEmpty(mContactInput.getText())) {
			mContactInput.requestFocus();
			mContactInput.setError(Html.fromHtml(getString(R.string.input_check_help_contact_not_null)));
		} else {
			isInputValidated = true;
		}

		return isInputValidated;
	}

	@Override
	protected void onRightButtonPressed() {
		if (checkInput()) {
			// Kept in a field so the asynchronous callbacks can dismiss it.
			mProgressDialog = UiUtil.showProgressDialog(this);
			GetHelpRequestData requestData = new GetHelpRequestData();
			// The token comes from IFundPreference, where the login screen stores it.
			requestData.setToken(new IFundPreference(this).getUserToken());
			requestData.setContent(mDescInput.getText().toString());
			requestData.setContact(mContactInput.getText().toString());

			HttpRequestable requestable = new HttpRequestable("/users/submit_suggestion/",
					requestData, null);
			HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(
					GetHelpActivity.this) {
				@Override
				public void onSuccess(String data) {
					UiUtil.dismissProgressDialog(mProgressDialog);
					ToastUtil.showShort(GetHelpActivity.this, "提交成功！");
					finish();
				}

				@Override
				public void onError(int errCode, String errDesc) {
					// The dialog is dismissed before the default handling runs, so it never stays
					// on screen after an error.
					UiUtil.dismissProgressDialog(mProgressDialog);
					super.onError(errCode, errDesc);
				}

				@Override
				public void onFailure() {
					UiUtil.dismissProgressDialog(mProgressDialog);
					super.onFailure();
				}
			});

			// The base implementation runs only when input is valid, after the request has been
			// started.
			super.onRightButtonPressed();
		}
	}
}
