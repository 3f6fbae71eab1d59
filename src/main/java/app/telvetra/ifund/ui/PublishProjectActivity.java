/*
 * Collects a project's name, financing amount, city, contact and introduction, validates them and
 * posts them to the server as the current user's submission. Tapping the city row first hides the
 * soft keyboard if it looks open, then shows a city picker popup at the bottom of the screen and
 * dims the window until the popup is dismissed; a confirmed choice replaces both the label and
 * mCity. The title bar's right button runs checkInput and calls publishPrj only when it passes. A
 * successful post broadcasts "update_published_prj", which PublishedPrjActivity listens for to
 * reload its list, and then leaves the screen.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.CityPickerPopUp;

import com.loopj.android.http.RequestParams;

public class PublishProjectActivity extends BaseActivity {
	/** 最大融资金额 10亿 */
	private final static int MAX_MONEY = 100000;
	private EditText mNameEdit;

	private EditText mMoneyEdit;

	private TextView mCityTxt;

	private ViewGroup mCityPart;

	private EditText mContactEdit;

	private EditText mIntroEdit;

	private View rootView;

	/**
	 * Created on the first tap of the city row and reused for later taps.
	 */
	CityPickerPopUp pickerPopUp;

	private String mProvinceId;

	/**
	 * Value sent as the location; it starts as the text the layout gives the city label and
	 * changes only when the picker confirms a city.
	 */
	private String mCity;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_project);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		rootView = findViewById(R.id.root_main);
		mNameEdit = (EditText) findViewById(R.id.pub_prj_name_edit);
		mMoneyEdit = (EditText) findViewById(R.id.pub_prj_money_edit);
		mContactEdit = (EditText) findViewById(R.id.pub_prj_contact_edit);
		mIntroEdit = (EditText) findViewById(R.id.pub_prj_intro_edit);
		mCityTxt = (TextView) findViewById(R.id.pub_prj_city_txt);
		mCity = mCityTxt.getText().toString();
		mCityPart = (ViewGroup) findViewById(R.id.pub_prj_city_part);
		mCityPart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggleSoftInput flips the keyboard's visibility, so it is called only when
				// isSoftPopUp judges the keyboard open, which closes it before the popup covers
				// the bottom of the screen.
				if (isSoftPopUp()) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.toggleSoftInput(
									InputMethodManager.SHOW_IMPLICIT,
									0);
				}
				if (pickerPopUp == null) {
					pickerPopUp = new CityPickerPopUp(
							PublishProjectActivity.this, null);
				}
				pickerPopUp.showAtLocation(
						(View) findViewById(R.id.root_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				setBackgroundAlpha(0.5f);
				// Both listeners are set again on every tap, replacing the previous ones;
				// dismissal undoes the dimming applied just above.
				pickerPopUp
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								setBackgroundAlpha(1f);
							}
						});
				pickerPopUp
						.setOnConfirmListener(new CityPickerPopUp.OnConfirmBtnClickListener() {

							@Override
							public void onConfirm(String cityStr) {
								mCityTxt.setText(cityStr);
								mCity = cityStr;
							}
						});

			}
		});
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.publish_prj_title_string);
	}

	@Override
	protected void onRightButtonPressed() {
		if (checkInput()) {
			publishPrj();
		}
	}

	private boolean checkInput() {
		boolean result = false;
		// Fields are checked in screen order and only the first failing one gets focus and an
		// error, so each press reports one field; result stays false unless every check passes.
		if (TextUtils.isEmpty(mNameEdit.getText())) {
			mNameEdit.requestFocus();
			mNameEdit.setError(Html
					.fromHtml(getString(R.string.input_pub_prj_name_empty)));
		} else if (TextUtils.isEmpty(mMoneyEdit.getText())) {
			mMoneyEdit.requestFocus();
			mMoneyEdit.setError(Html
					.fromHtml(getString(R.string.input_pub_prj_money_empty)));
		} else {
			// parseInt throws NumberFormatException for non-digits and for values beyond int
			// range, and that case shows the same message as an amount above MAX_MONEY; for
			// example "200000" fails the limit and "12a" fails parsing.
			try {
				if (Integer.parseInt(mMoneyEdit.getText().toString()) > MAX_MONEY) {
					mMoneyEdit.requestFocus();
					mMoneyEdit
							.setError(Html
									.fromHtml(getString(R.string.input_pub_prj_money_correct)));
					return result;
				}
			} catch (NumberFormatException e) {
				mMoneyEdit.requestFocus();
				mMoneyEdit.setError(Html
						.fromHtml(getString(R.string.input_pub_prj_money_correct)));
				return result;
			}
			if (TextUtils.isEmpty(mContactEdit.getText())) {
				mContactEdit.requestFocus();
				mContactEdit.setError(Html
						.fromHtml(getString(R.string.input_pub_prj_tel_empty)));
			} else if (TextUtils.isEmpty(mIntroEdit.getText())
					|| mIntroEdit.getText().toString().length() < 20) {
				// Reached when the introduction is empty or shorter than 20 characters, so 19
				// characters is rejected and 20 accepted.
				mIntroEdit.requestFocus();
				mIntroEdit
						.setError(Html
								.fromHtml(getString(R.string.input_pub_prj_intro_invalid)));
			} else {
				result = true;
			}

		}

		return result;

	}

	private void publishPrj() {
		// When called from onRightButtonPressed, checkInput has already made sure the amount
		// parses; an input of 50 is sent as "500000".
		int money = 0;
		if (!TextUtils.isEmpty(mMoneyEdit.getText())) {
			money = Integer.parseInt(mMoneyEdit.getText().toString()) * 10000;
		}
		// The dialog is dismissed in each of the three callbacks below, so every outcome of the
		// request clears it.
		mProgressDialog = UiUtil.showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("mingcheng", mNameEdit.getText().toString());
		params.put("didian", mCity);
		params.put("rongzijine", String.valueOf(money));
		params.put("lianxifangshi", mContactEdit.getText().toString());
		params.put("jieshao", mIntroEdit.getText().toString());
		// The token read from preferences identifies the submitting user and is sent as an
		// ordinary form field.
		params.put("token", new IFundPreference(
				PublishProjectActivity.this)
				.getUserToken());
		HttpRequestable requestable = new HttpRequestable("/app/my/tijiao_xiangmu/",
				null, params);
		HttpJsonRequestExecutor.executePost(requestable,
				new OnHttpResponseCallBack(PublishProjectActivity.this) {

					@Override
					public void onSuccess(String data) {
						UiUtil.dismissProgressDialog(mProgressDialog);
						ToastUtil
								.showShort(PublishProjectActivity.this,
										"提交成功，请通过邮件发送项目详细信息.");
						// PublishedPrjActivity registers for this action and reloads its list from
						// the first page, so the new project shows there once this screen closes.
						sendBroadcast(new Intent("update_published_prj"));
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
	 * Changes the alpha of this activity's whole window: 0.5 dims it while the city picker is
	 * shown, 1 restores it on dismissal.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Estimates whether the keyboard is up by comparing the root view's height with the height of
	 * the visible display frame; for example a 1920 px root with a 1000 px visible frame gives
	 * 920, which is above 100, so true, while a difference of 100 or less is treated as no
	 * keyboard.
	 */
	public boolean isSoftPopUp() {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootView.getRootView().getHeight();
		int heightDiffer = screenHeight - (r.bottom - r.top);
		return heightDiffer > 100;
	}
}
