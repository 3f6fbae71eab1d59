/*
 * Edits one profile field of the user: job, city or description, chosen by the "change_type" extra
 * and prefilled from the UserInfo passed as "user_info". Only that field's input is made visible.
 * The right button copies the whole passed profile into a request, overwrites the chosen field,
 * adds the token and sends a GET. On success the response replaces the locally saved profile,
 * "update_user_info" is broadcast so UserInfoActivity refetches, and the screen closes. The city
 * comes from a popup picker that dims the window while it is open.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.RegisterUserInfoRequestData;
import app.telvetra.ifund.model.RegisterUserInfoResponseData;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.SaveObjLocalFileUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.CityPickerPopUp;

import com.google.gson.Gson;

public class UserInfoChangeActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewGroup mCityPart;
	private TextView mCityTxt;
	private EditText mJobEdit;
	private String mChangeType;
	private UserInfo mUserInfo;
	private EditText mDesEdit;
	private TextView mLeftNum;
	/**
	 * The counter shows this limit minus the current length, so 30 typed characters display 70.
	 */
	private static final int DESC_CHAR_MAX = 100;
	CityPickerPopUp pickerPopUp;
	private TextView mHintTxt;
	private View rootView;
	/**
	 * Stays null until the city picker confirms a choice.
	 */
	private String mCity;
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_change);
		mChangeType = getIntent().getStringExtra("change_type");
		// initView dereferences this for every recognised change type. UserInfoActivity sends it
		// only when it is non-null.
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		rootView = findViewById(R.id.root_main);
		mRightButton.setText("保存");
		mJobEdit = (EditText) findViewById(R.id.change_user_info_job_input);
		mDesEdit = (EditText) findViewById(R.id.change_user_info_desc_input);
		mHintTxt = (TextView) findViewById(R.id.change_user_info_hint);
		mLeftNum = (TextView) findViewById(R.id.change_user_info_left_num);
		mCityPart = (ViewGroup) findViewById(R.id.change_user_info_city_part);
		mCityPart.setOnClickListener(this);
		mCityTxt = (TextView) findViewById(R.id.change_user_info_city_txt);

		// Any other change type shows no input, and saving then resends the profile unchanged.
		if (TextUtils.equals(mChangeType, "desc")) {
			mTitleText.setText(R.string.change_desc_title_string);
			mDesEdit.setVisibility(View.VISIBLE);
			mLeftNum.setVisibility(View.VISIBLE);
			mDesEdit.setText(mUserInfo.getShuoming());
			// The first count reflects the prefilled description, before any typing.
			mLeftNum.setText(getString(R.string.prj_do_comment_left_char_string,
					(DESC_CHAR_MAX - mDesEdit.getText().length())));
			mDesEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				// Recomputed after every edit, including deletions.
				@Override
				public void afterTextChanged(Editable s) {
					mLeftNum.setText(getString(
							R.string.prj_do_comment_left_char_string,
							(DESC_CHAR_MAX - mDesEdit.getText().length())));

				}
			});
		} else {
			if (TextUtils.equals(mChangeType, "city")) {
				mTitleText.setText(R.string.change_city_title_string);
				mCityPart.setVisibility(View.VISIBLE);
				mCityTxt.setText(mUserInfo.getChengshi());
			} else if (TextUtils.equals(mChangeType, "job")) {
				mTitleText.setText(R.string.change_job_title_string);
				mJobEdit.setVisibility(View.VISIBLE);
				mJobEdit.setText(mUserInfo.getZhiye());
			}
		}
	}


	@Override
	protected void onRightButtonPressed() {
		submitUserInfo();
	}

	private void submitUserInfo() {
		mProgressDialog = UiUtil.showProgressDialog(UserInfoChangeActivity.this);
		// Starting from the full passed profile means every field not being edited is resent with
		// its existing value.
		RegisterUserInfoRequestData data = null;
		data = new RegisterUserInfoRequestData(mUserInfo);
		if (TextUtils.equals(mChangeType, "city") && mCity != null) {
			// mCity is only set when the city picker confirms a choice; until then the city stays.
			data.setChengshi(mCity);
		}
		// Description and job always take the current input text, even when it was not changed.
		if (TextUtils.equals(mChangeType, "desc")) {
			data.setShuoming(mDesEdit.getText().toString());
		}
		if (TextUtils.equals(mChangeType, "job")) {
			data.setZhiye(mJobEdit.getText().toString());
		}
		data.setToken(new IFundPreference(this).getUserToken());
		HttpRequestable hr = new HttpRequestable(
				"/app/register/regist_user_saveinfo/", data, null);
		HttpJsonRequestExecutor.executeGet(hr, new OnHttpResponseCallBack(
				this) {
			@Override
			public void onSuccess(String data) {
				UiUtil.dismissProgressDialog(mProgressDialog);
				saveUserInfo(data);
				sendBroadcast(new Intent("update_user_info"));
				// toggleSoftInput flips the keyboard state, so it is called only when the keyboard
				// appears to be open, which closes it before leaving.
				if (isSoftPopUp()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				}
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

	/**
	 * Rebuilds the profile from the response fields, keeping the portrait URL and name from the
	 * passed profile and the phone number from preferences. The result overwrites the local copy
	 * that UserInfoActivity falls back to.
	 */
	private void saveUserInfo(String data) {
		Gson gson = new Gson();
		RegisterUserInfoResponseData responseData = gson.fromJson(data,
				RegisterUserInfoResponseData.class);

		IFundPreference pref = new IFundPreference(this);
		UserInfo userInfo = new UserInfo();
		userInfo.setChengshi(responseData.getChengshi());
		userInfo.setFileurl(mUserInfo.getFileurl());
		userInfo.setMobile(pref.getUserTel());
		userInfo.setName(mUserInfo.getName());
		userInfo.setWeixin(responseData.getWeixin());
		userInfo.setZhiye(responseData.getZhiye());
		userInfo.setNickname(responseData.getNickname());
		userInfo.setChengshi(responseData.getChengshi());
		
		userInfo.setShuoming(responseData.getShuoming());
		SaveObjLocalFileUtil.saveObj(UserInfoChangeActivity.this, userInfo,
				UserInfo.class);
	}


	@Override
	protected String getTitleString() {
		return getString(R.string.change_user_info_title_string);
	}

	/**
	 * 设置此Activity的背景遮罩效果
	 * 
	 * @param bgAlpha
	 *            (1.0-0.0:亮-黑)
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// An alpha of 0.5 dims the window while the picker is open, and 1.0 restores it on
		// dismiss.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_user_info_city_part:
			// The popup is created once and reused. Its listeners are set again on every click,
			// replacing the earlier ones.
			if (pickerPopUp == null) {
				pickerPopUp = new CityPickerPopUp(this, null);
			}
			pickerPopUp.showAtLocation((View) findViewById(R.id.root_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			setBackgroundAlpha(0.5f);
			pickerPopUp
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							setBackgroundAlpha(1.0f);
						}
					});
			pickerPopUp
					.setOnConfirmListener(new CityPickerPopUp.OnConfirmBtnClickListener() {
						@Override
						public void onConfirm(String cityStr) {
							// Shows the confirmed city and stores it for submitUserInfo.
							mCityTxt.setText(cityStr);
							mCity = cityStr;
						}
					});
			break;
		}
	}

	/**
	 * Treats a gap of more than 100 pixels between the root view height and the visible frame as
	 * an open keyboard. A root of 1920 with a 1200-high visible frame gives 720, so it returns
	 * true.
	 */
	public boolean isSoftPopUp() {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootView.getRootView().getHeight();
		int heightDifference = screenHeight - (r.bottom - r.top);
		if (heightDifference > 100) {
			return true;
		} else {
			return false;
		}
	}
}
