/*
 * Shows the signed-in user's profile and lets them change the portrait or open an editor for job,
 * city or description. loadUserInfo requests the profile with the stored token. On success it
 * keeps the result in userInfo, renders it and saves it to a local file. On error or failure it
 * renders the saved copy instead. A picked or captured image is written as a JPEG and uploaded by
 * updatePortrait, which shows it and broadcasts "update_portrait" on success. A receiver
 * registered in initView and unregistered in onDestroy reloads the profile on "update_user_info"
 * and sets the verification label on "upload_verification".
 */
package app.telvetra.ifund.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.SaveObjLocalFileUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.ActionSheet;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
		ActionSheet.ActionSheetListener {
	/**
	 * onSheetClick switches on these same string resource ids to decide between the camera and the
	 * gallery.
	 */
	private static final int[] sheetItems = new int[] {
			R.string.phone_dcim, R.string.camera };
	private CircleImageView mImg;
	/**
	 * Receives the response body of the last successful portrait upload.
	 */
	private String mPortraitURL = null;
	private TextView mNickNameTxt;
	private ViewGroup mJobPart;
	private TextView mJobTxt;
	private TextView mAgeTxt;
	private TextView mCityTxt;
	private TextView mDescTxt;
	private TextView mWeixinTxt;

	private ViewGroup mNickNamePart;
	private ViewGroup mCityPart;
	private ViewGroup mAgePart;
	private ViewGroup mDescPart;
	private TextView mVerifyTxt;
	/**
	 * Replaced on every loadUserInfo call. The callbacks dismiss whatever dialog this field holds
	 * when they run.
	 */
	private ProgressDialog mProgressDialog;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mImg = (CircleImageView) findViewById(R.id.my_info_img);
		mImg.setOnClickListener(this);
		mNickNameTxt = (TextView) findViewById(R.id.my_info_nickname_txt);
		mWeixinTxt = (TextView) findViewById(R.id.my_info_weixin_txt);
		mJobPart = (ViewGroup) findViewById(R.id.my_info_job_part);
		mJobTxt = (TextView) findViewById(R.id.my_info_job_txt);
		mJobPart.setOnClickListener(this);
		mAgeTxt = (TextView) findViewById(R.id.my_info_age_txt);
		mCityTxt = (TextView) findViewById(R.id.my_info_city_txt);
		mDescTxt = (TextView) findViewById(R.id.my_info_desc_txt);
		mVerifyTxt = (TextView) findViewById(R.id.my_info_verify_txt);

		mNickNamePart = (ViewGroup) findViewById(R.id.my_info_nickname_part);
		mCityPart = (ViewGroup) findViewById(R.id.my_info_city_part);
		mCityPart.setOnClickListener(this);

		mAgePart = (ViewGroup) findViewById(R.id.my_info_age_part);
		mDescPart = (ViewGroup) findViewById(R.id.my_info_desc_part);
		mDescPart.setOnClickListener(this);

		// The request is issued only after every view above is bound, because its callbacks write
		// into those views.
		loadUserInfo();

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// UserInfoChangeActivity broadcasts "update_user_info" after a successful save, so
				// this refetches the profile from the server.
				if (TextUtils.equals(intent.getAction(), "update_user_info")) {
					loadUserInfo();
				} else if (TextUtils.equals(intent.getAction(),
						"upload_verification")) {
					// Sets the label from a fixed status string without asking the server.
					setVerificationInfo("1");
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upload_verification");
		intentFilter.addAction("update_user_info");
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, intentFilter);
	}

	private void setVerificationInfo(String status) {
		UiUtil.setVerifyInfo(mVerifyTxt, status);
	}

	/**
	 * Sends a GET whose only payload is the user token, then renders the result whichever way the
	 * request ends.
	 */
	private void loadUserInfo() {
		mProgressDialog = UiUtil.showProgressDialog(this);

		IFundPreference preference = new IFundPreference(this);
		OnlyTokenData requestData = new OnlyTokenData(preference.getUserToken());
		HttpRequestable httpRequestable = new HttpRequestable(
				"/app/my/my_xiangqing/", requestData, null);
		HttpJsonRequestExecutor.executeGet(httpRequestable,
				new OnHttpResponseCallBack(this) {

					@Override
					public void onSuccess(String data) {
						Gson gson = new Gson();
						// Assigns the field rather than a local variable so that onClick can hand
						// this object to the edit screen.
						userInfo = gson.fromJson(data,
								UserInfo.class);
						updateUserInfo(userInfo);
						SaveObjLocalFileUtil.saveObj(UserInfoActivity.this,
								userInfo, UserInfo.class);
						UiUtil.dismissProgressDialog(mProgressDialog);
					}

					@Override
					public void onError(int errCode, String errDesc) {
						super.onError(errCode, errDesc);
						// The cached copy is only displayed and the userInfo field is left as it
						// was. If no fetch has succeeded, the edit rows stay inactive.
						getUserInfoLocally();
						UiUtil.dismissProgressDialog(mProgressDialog);
					}

					@Override
					public void onFailure() {
						super.onFailure();
						getUserInfoLocally();
						UiUtil.dismissProgressDialog(mProgressDialog);
					}

				});

	}

	/**
	 * getObj is given null as its fallback. A missing cache therefore reaches updateUserInfo as
	 * null and changes nothing.
	 */
	private void getUserInfoLocally() {
		UserInfo userInfo = (UserInfo) SaveObjLocalFileUtil.getObj(
				UserInfoActivity.this, UserInfo.class, null);
		updateUserInfo(userInfo);
	}

	private void updateUserInfo(UserInfo userInfo) {
		// A null profile leaves every view showing its previous text.
		if (userInfo != null) {
			LoadImageUtils.getInstance(UserInfoActivity.this).show(this, mImg,
					userInfo.getFileurl(), R.mipmap.icon_default_portrait);
			mNickNameTxt.setText(userInfo.getNickname());
			mAgeTxt.setText(userInfo.getNianling());
			mCityTxt.setText(userInfo.getChengshi());
			mDescTxt.setText(userInfo.getShuoming());
			mJobTxt.setText(userInfo.getZhiye());
			mWeixinTxt.setText(userInfo.getWeixin());
			setVerificationInfo(userInfo.getZhuangtai());
		}
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.user_info_title_string);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Each edit row starts UserInfoChangeActivity with its own "change_type" and the current
		// profile, but only after a successful server fetch has set userInfo.
		case R.id.my_info_img:
			selectPortraitImg();
			break;
		case R.id.my_info_job_part:
			if (userInfo != null) {
				intent = new Intent(UserInfoActivity.this,
						UserInfoChangeActivity.class);
				intent.putExtra("change_type", "job");
				intent.putExtra("user_info", userInfo);
				startActivity(intent);
			}
			break;
		case R.id.my_info_city_part:
			if (userInfo != null) {
				intent = new Intent(UserInfoActivity.this,
						UserInfoChangeActivity.class);
				intent.putExtra("change_type", "city");
				intent.putExtra("user_info", userInfo);
				startActivity(intent);
			}

			break;
		case R.id.my_info_desc_part:
			if (userInfo != null) {
				intent = new Intent(UserInfoActivity.this,
						UserInfoChangeActivity.class);
				intent.putExtra("change_type", "desc");
				intent.putExtra("user_info", userInfo);
				startActivity(intent);
			}

			break;
		}

	}

	private void selectPortraitImg() {
		UiUtil.showActionSheet(this, sheetItems, this);
	}

	/**
	 * Set only by a successful server fetch in loadUserInfo, and read by the click handlers.
	 */
	UserInfo userInfo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an intent without data is ignored, so no upload starts.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case Constants.LAUNCH_DCIM_CODE:
				handleDCIMBack(data);
				break;
			case Constants.LAUNCH_CAMERA_CODE:
				handleCameraBack(data);
				break;
			}
		}

	}

	/**
	 * 处理从相册选取返回来的图片
	 * 
	 * @param data
	 */
	@SuppressLint("SdCardPath")
	private void handleDCIMBack(Intent data) {
		// Decodes the chosen image at half width and height, so a 4000x3000 photo becomes
		// 2000x1500 with a quarter of the pixels. It is saved as a quality-100 JPEG under
		// /sdcard/iproject/ and uploaded.
		BitmapFactory.Options op = null;
		Uri originalUri = null;
		Bitmap bitmap = null;
		ContentResolver resolver = null;
		String dateChinaStr;
		try {
			// The file name is a timestamp to the second, so two picks within the same second
			// write to the same file.
			dateChinaStr = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)).toString();
			String fileName = dateChinaStr + ".jpg";
			// 得到图片uri
			originalUri = data.getData();
			// 这一步防止内存溢出(OOM)
			op = new BitmapFactory.Options();
			op.inSampleSize = 2;
			// 将uri转成bitmap用以压缩
			resolver = getContentResolver();
			InputStream in = resolver.openInputStream(originalUri);
			bitmap = BitmapFactory.decodeStream(in, null, op);
			in.close();
			// decodeStream gives null when the content is not a decodable image. This returns
			// before any directory or file is created.
			if (bitmap == null) {
				return;
			}

			FileOutputStream out = null;
			File file = new File("/sdcard/iproject/");
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			String filePath = file.getPath() + "/" + fileName;

			try {

				out = new FileOutputStream(filePath);
				// 压缩并保存
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				// The upload starts as soon as the bitmap has been compressed into the file.
				updatePortrait(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 释放Bitmap
			bitmap.recycle();
		} catch (IOException e) {

		}
	}

	/**
	 * Builds multipart params with the image file and the token, then POSTs them. On success it
	 * scales the local file to portrait size, shows it, broadcasts "update_portrait" and deletes
	 * the file. Exceptions are only printed.
	 */
	public void updatePortrait(final String imgPath) {
		try {

			IFundPreference pref = new IFundPreference(this);

			RequestParams params = new RequestParams();
			final File file = new File(imgPath);
			Log.d(UserInfoActivity.class.getSimpleName(),
					String.valueOf(file.length()));
			// A missing or empty file is left out, and the request still goes out carrying only
			// the token.
			if (file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}
			params.put("token", pref.getUserToken());

			HttpRequestable hr = new HttpRequestable(
					"/app/register/uploadheadpic/", null, params);
			HttpJsonRequestExecutor.executePost(hr,
					new OnHttpResponseCallBack(this) {

						@Override
						public void onSuccess(String data) {
							mPortraitURL = data;
							Bitmap bmp = UiUtil.getScaledBitmapFromLocal(
									imgPath, Constants.PORTRAIT_WIDTH, Constants.PORTRAIT_HEIGHT);
							// If the scaled bitmap is null, the portrait view is unchanged and the
							// local file is kept.
							if (bmp != null) {
								mImg.setImageBitmap(bmp);
								sendBroadcast(new Intent("update_portrait"));
								if (file.exists()) {
									file.delete();
								}
							} else {
								Log.d(RegisterUserInfoActivity.class
										.getSimpleName(), "bmp is null");
							}

						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 相机返回之后的方法
	 * 
	 * @param data
	 */
	private void handleCameraBack(Intent data) {
		// Uses the thumbnail bitmap that the camera returns in the "data" extra. It saves the
		// bitmap as a JPEG under Constants.TAKE_PICTURE_PATH and uploads it the same way as a
		// gallery pick.
		File file;
		String dateChinaStr;

		String storageState = Environment.getExternalStorageState();
		// When external storage is not mounted, nothing is saved or uploaded and no message is
		// shown.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			new DateFormat();
			dateChinaStr = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)).toString();
			String fileName = dateChinaStr + ".jpg";

			Bundle bundle = data.getExtras();
			Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
			FileOutputStream out = null;
			file = new File(Constants.TAKE_PICTURE_PATH);
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			// The directory constant is joined to the name with no separator, so it must end with
			// one itself.
			String filePath = Constants.TAKE_PICTURE_PATH + fileName;
			try {

				out = new FileOutputStream(filePath);
				// 压缩并保存
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				updatePortrait(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// Matches the resource id of the chosen sheet entry against the ids in sheetItems.
		switch (stringId) {
		case R.string.camera:
			UiUtil.startCamera(this);
			break;
		case R.string.phone_dcim:
			UiUtil.startDCIM(this);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, which pairs with the registration in initView.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

}
