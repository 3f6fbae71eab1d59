/*
 * Collects a registering user's profile, portrait and identity verification, then submits them. An
 * optional "user_info" extra prefills the form. The city comes from a bottom popup picker. A
 * portrait chosen from the gallery or camera is saved as a JPEG, posted to the upload endpoint at
 * once, and the returned URL is loaded into the round image. Submitting needs the four text fields
 * filled and isVerify set, which only a RESULT_OK from VerifyUserActivity does; a successful
 * submit, like the back key, opens LoginActivity and finishes this screen.
 */
package app.telvetra.ifund.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.RegisterUserInfoRequestData;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.ActionSheet;
import app.telvetra.ifund.widget.CityPickerPopUp;

import com.loopj.android.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class RegisterUserInfoActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener  {
	
	/**
	 * Request code for the verification screen; onActivityResult matches it to set isVerify and
	 * read the user name.
	 */
	private static final int VERIFY_USER_REQ_CODE = 1;
	/**
	 * String resource ids shown in the action sheet; onSheetClick switches on these same ids, so
	 * the array and the switch must stay in step.
	 */
	private static final int[] sheetItems = new int[]{R.string.phone_dcim,R.string.camera};

	private CircleImageView mPortraitImg;
	private EditText mNicknameEdit;
	private EditText mWeixinEdit;
	private EditText mSelfDescEdit;
	private EditText mJobEdit;
	private Button mSubmitBtn;
	private TextView mVerifyTxt;
	private TextView mCityTxt;
	private ViewGroup mVerifyPart;
	private ViewGroup mCityPart;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Set to the response body of the last successful portrait upload, which is then loaded into
	 * mPortraitImg.
	 */
	private String mPortraitURL = null; 
	
	private CityPickerPopUp pickerPopUp;
	
	/**
	 * Filled from the "user_name" extra of a successful verification result.
	 */
	private String mUserName;
	private String mCity;
	
	/**
	 * Gates both submitUserInfo and reopening the verification screen; it turns true only after
	 * VERIFY_USER_REQ_CODE returns RESULT_OK and never goes back to false.
	 */
	private boolean isVerify = false;
	
	/**
	 * Profile passed in by the caller; when null, fillOldData leaves the layout's default text in
	 * place.
	 */
	private UserInfo userInfo = null;
	/**
	 * Assigned in initView and read by isSoftPopUp, so the city click works only after initView
	 * has run.
	 */
	private View rootView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user_info);
		// Read before initView because initView ends by calling fillOldData, which needs it.
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		rootView = findViewById(R.id.root_main);
		mPortraitImg = (CircleImageView) findViewById(R.id.register_portrait_img);
		mPortraitImg.setOnClickListener(this);
		mNicknameEdit = (EditText) findViewById(R.id.register_nickname_input);
		mWeixinEdit = (EditText) findViewById(R.id.register_weixin_input);
		mSelfDescEdit = (EditText) findViewById(R.id.register_self_desc_input);
		mJobEdit = (EditText) findViewById(R.id.register_job_input);
		mSubmitBtn = (Button) findViewById(R.id.register_submit_userinfo_btn);
		mSubmitBtn.setOnClickListener(this);
		mVerifyTxt = (TextView) findViewById(R.id.register_info_verify_txt);
		
		mVerifyPart = (ViewGroup) findViewById(R.id.register_info_verify_part);
		mVerifyPart.setOnClickListener(this);
		
		mCityPart = (ViewGroup) findViewById(R.id.my_info_city_part);
		mCityTxt = (TextView) findViewById(R.id.register_info_city_txt);
		// mCity is read from the label as laid out; fillOldData sets it to the passed city. After that
		// it changes only when the picker confirms.
		mCity = mCityTxt.getText().toString();
		mCityPart.setOnClickListener(this);
		
		// Sets the verification label for state "0" before any result arrives; a successful
		// verification later overwrites this text.
		UiUtil.setVerifyInfo(mVerifyTxt, "0");
		fillOldData();
	}
	
	/**
	 * 用传入的用户资料填充界面
	 */
	private void fillOldData(){
		if(userInfo != null){
			LoadImageUtils.getInstance(this).show(mPortraitImg, userInfo.getFileurl());
			mNicknameEdit.setText(userInfo.getNickname());
			mWeixinEdit.setText(userInfo.getWeixin());
			mSelfDescEdit.setText(userInfo.getShuoming());
			mJobEdit.setText(userInfo.getZhiye());
			mCityTxt.setText(userInfo.getChengshi());
			mCity = userInfo.getChengshi();
		}
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.register_user_info_string);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_info_city_part:
			// toggleSoftInput flips the keyboard state, so it is called only when the keyboard
			// seems to be showing, which makes the toggle close it.
			if(isSoftPopUp()){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
			}
			// The picker is built once and reused; the dismiss and confirm listeners are set again
			// on every click, replacing the earlier ones.
			if(pickerPopUp == null){
				pickerPopUp = new CityPickerPopUp(this, null);
			}
			pickerPopUp.showAtLocation((View) findViewById(R.id.root_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Dims the whole window to half opacity while the picker is open; the dismiss listener
			// puts it back to 1.
			setBackgroundAlpha(0.5f); 
			pickerPopUp.setOnDismissListener(new PopupWindow.OnDismissListener() { 
				@Override 
				public void onDismiss() { 
					setBackgroundAlpha(1f); 
				} 
			}); 
			pickerPopUp.setOnConfirmListener(new CityPickerPopUp.OnConfirmBtnClickListener() {
				@Override
				public void onConfirm(String cityStr) {
					mCityTxt.setText(cityStr);
					mCity = cityStr;
					
				}
			});
			break;
		case R.id.register_portrait_img://更换头像事件
			selectPortraitImg();
			break;
		case R.id.register_info_verify_part://提交身份验证
			if(!isVerify){//尚未完成身份验证
				Intent intent = new Intent(this, VerifyUserActivity.class);
				startActivityForResult(intent, VERIFY_USER_REQ_CODE);
			}
			break;
		case R.id.register_submit_userinfo_btn://提交所有提交资料
			if(checkInput()){//验证输入合法性
				submitUserInfo();
			}
			break;
		}
	}

	/**
	 * Changes the alpha of the activity's own window through its layout params. For example, 0.5f
	 * dims it and 1f restores it.
	 */
	public void setBackgroundAlpha(float bgAlpha) { 
	    WindowManager.LayoutParams lp = getWindow().getAttributes(); 
	    lp.alpha = bgAlpha; 
	    getWindow().setAttributes(lp); 
	} 
	
	/**
	 * 验证输入合法性
	 * @return
	 */
	private boolean checkInput() {
		// Checks nickname, weixin, job and self description in that order and stops at the first
		// empty one, focusing it and showing its error. Returns true only when all four have text.
		// The city is not checked.
		boolean isOK = false;
		if(TextUtils.isEmpty(mNicknameEdit.getText())){
			mNicknameEdit.requestFocus();
			mNicknameEdit.setError(Html.fromHtml(getString(R.string.input_check_enter_nickname)));
		}else if(TextUtils.isEmpty(mWeixinEdit.getText())){
			mWeixinEdit.requestFocus();
			mWeixinEdit.setError(Html.fromHtml(getString(R.string.input_check_enter_weixin)));
		}else if(TextUtils.isEmpty(mJobEdit.getText())){
			mJobEdit.requestFocus();
			mJobEdit.setError(Html.fromHtml(getString(R.string.input_check_enter_job)));
		}else if(TextUtils.isEmpty(mSelfDescEdit.getText())){
			mSelfDescEdit.requestFocus();
			mSelfDescEdit.setError(Html.fromHtml(getString(R.string.input_check_enter_dream)));
		}else{
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 提交用户资料到后台
	 */
	private void submitUserInfo() {
		
		// Verification is checked after checkInput, so missing fields are reported first and this
		// toast comes only once all of them are filled.
		if(!isVerify){
			ToastUtil.showShort(this, "必须提交身份验证，才能完成注册");
			return;
		}
		
		RegisterUserInfoRequestData data = new RegisterUserInfoRequestData();
		data.setNickname(mNicknameEdit.getText().toString());
		data.setChengshi(mCity);
		data.setWeixin(mWeixinEdit.getText().toString());
		data.setZhiye(mJobEdit.getText().toString());
		data.setShuoming(mSelfDescEdit.getText().toString());
		
		// The stored user token goes with the form so the server can link it to the registering
		// account.
		IFundPreference preference = new IFundPreference(this);
		String token = preference.getUserToken();
		data.setToken(token);
		
		HttpRequestable requestable = new HttpRequestable(
				"/app/register/regist_user_saveinfo/", data, null);
		// Only success is overridden here; errors and failures go to the base callback's own
		// handling, and the screen stays open.
		HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(this) {
			@Override
			public void onSuccess(String data) {
				startLoginActivity();
			}
		});
	}
	
	/**
	 * 跳转到登陆页面
	 */
	private void startLoginActivity(){
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so going back from login does not
		// return to the form.
		finish();
	}
	
	/**
	 * 更换头像
	 */
	private void selectPortraitImg(){
		UiUtil.showActionSheet(this, sheetItems, this);
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// Receives one of the sheetItems resource ids and opens the matching picker.
		switch(stringId){
		case R.string.camera:
			UiUtil.startCamera(this);
			break;
		case R.string.phone_dcim:
			UiUtil.startDCIM(this);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Verification is handled separately from the image results and reads the "user_name"
		// extra from the returned intent.
		if(resultCode == RESULT_OK && requestCode == VERIFY_USER_REQ_CODE){
			Log.d("Reigister", "on result:");
			isVerify = true;
			mUserName = data.getStringExtra("user_name");
			mVerifyTxt.setText("保存成功，请提交");
		}
		// Both image handlers read from the returned intent, so they run only when it is non-null.
		if(resultCode == RESULT_OK && data != null){
			switch(requestCode){
			case Constants.LAUNCH_CAMERA_CODE:
				handleCameraBack(data);
				break;
			case Constants.LAUNCH_DCIM_CODE:
				handleDCIMBack(data);
				break;
			}
		}
	}
	
	@SuppressLint("SdCardPath")
	private void handleDCIMBack(Intent data){
		CharSequence sDateFormat = "yyyyMMdd_hhmmss";  
		String imageName = DateFormat.format(sDateFormat,   Calendar.getInstance(Locale.CHINA)) + ".jpg";  
		Uri selectedImage = data.getData();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Width and height are both halved, so a 4000x3000 photo decodes to 2000x1500, a quarter
		// of the pixels.
		options.inSampleSize = 2; /*代表缩小到1/2*/
		Bitmap bitmap = null;
		try {
			ContentResolver cr = getContentResolver();
			InputStream in = cr.openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// A null bitmap means the stream could not be decoded, so nothing is saved or
			// uploaded.
			if (bitmap == null) {
				return;
			}
			FileOutputStream out = null;
			File file = new File("/sdcard/iproject/");
			if (!file.exists()) {
				file.mkdirs();
			}
			String filePath = file.getPath() + "/" + imageName;
			try {
				out = new FileOutputStream(filePath);
				// 把数据写入文件，100表示最高质量
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				// The upload starts right after the JPEG is written, and the upload's success
				// callback deletes this file.
				updatePortrait(filePath);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			// The decoded bitmap is freed once it has been written out.
			bitmap.recycle();
		} catch (IOException e1) {
		}
	}
	
	private void handleCameraBack(Intent data){
		// When external storage is not mounted, the camera result is dropped and no file is
		// written or uploaded.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
        {   
			CharSequence sDateFormat = "yyyyMMdd_hhmmss";  
			String imageName = DateFormat.format(sDateFormat,   Calendar.getInstance(Locale.CHINA)) + ".jpg";  
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			FileOutputStream out = null;
			File file = new File(Constants.TAKE_PICTURE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The name is appended straight to TAKE_PICTURE_PATH, so that constant must end with a
			// path separator.
			String filePath = Constants.TAKE_PICTURE_PATH + imageName;
			try {
				out = new FileOutputStream(filePath);
				// 把数据写入文件，100表示最高质量
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				updatePortrait(filePath);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 修改头像
	 * @param imgPath
	 */
	public void updatePortrait(String imgPath) {
		try {
			RequestParams params = new RequestParams();
			final File file = new File(imgPath);
			// A missing or empty file is left out, and the request is then sent with only the
			// token.
			if (file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}
			
			IFundPreference preference = new IFundPreference(this);
			String token = preference.getUserToken();
			params.put("token", token);
			
			HttpRequestable requestable = new HttpRequestable(
					"/app/register/uploadheadpic/", null, params);
			// The dialog is shown before the post, and the success, error and failure callbacks
			// each dismiss it.
			mProgressDialog = UiUtil.showProgressDialog(this);
			HttpJsonRequestExecutor.executePost(requestable, new OnHttpResponseCallBack(this) {
				@Override
				public void onSuccess(String data) {
					UiUtil.dismissProgressDialog(mProgressDialog);
					// The response body is used directly as the portrait's image URL.
					mPortraitURL = data;
					LoadImageUtils.getInstance(RegisterUserInfoActivity.this).show(mPortraitImg,
							mPortraitURL);
					// The local JPEG is removed only after a successful upload; on error or
					// failure it stays on disk.
					if (file.exists()) {
						file.delete();
					}
				}
				@Override
				public void onError(int errCode, String errDesc) {
					UiUtil.dismissProgressDialog(mProgressDialog);
					// The base handling runs after the dialog is dismissed, so the dialog does not
					// stay on screen.
					super.onError(errCode, errDesc);
				}
				@Override
				public void onFailure() {
					UiUtil.dismissProgressDialog(mProgressDialog);
					super.onFailure();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onBackPressed() {
		// Back goes to login and finishes this screen, the same path as a successful submit.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
		/**
		 * Compares the root view's height with the window's visible frame. For example, a height
		 * of 1920 with a visible 1200 gives a difference of 720, which is over 100 and counts as
		 * the keyboard showing, while 1920 against 1860 gives 60 and does not.
		 */
		public boolean isSoftPopUp() {
		    Rect r = new Rect();
		 
		    rootView.getWindowVisibleDisplayFrame(r);
		    int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
		    if (heightDiff > 100) { // 如果高度差超过100像素，就很有可能是有软键盘...
		        return true;
		    }else{
		    	return false;
		    }
		}
	
}
