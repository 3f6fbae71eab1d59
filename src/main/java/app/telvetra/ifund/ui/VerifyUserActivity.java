/*
 * Lets a user finish real-name verification by entering a name and ID number and attaching a
 * photo, then posting all three to the server. A photo is picked through an action sheet, which
 * opens the camera or the gallery. onActivityResult hands the returned image to a handler that
 * saves it as a JPEG file and shows a preview. That file's path, kept in mLocalFileName, is what
 * checkInput requires and what updateInfo uploads. On success the activity returns the entered
 * name to its caller and closes.
 */
package app.telvetra.ifund.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.InputFormatCheckUtil;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.ActionSheet;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * 个人用户注册时如果信息不全可以完善用户信息,只需要进行实名认证即可
 */
public class VerifyUserActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.ActionSheetListener, CompoundButton.OnCheckedChangeListener{
	/**
	 * Options offered in the picture sheet; onSheetClick matches them by string id, not by
	 * position, so reordering them is harmless.
	 */
	private static final int[] sheetItems = {
		R.string.phone_dcim,
		R.string.camera
	};
	private ImageView mImg;		// 添加认证的图片
	private EditText mNameInput;
	private EditText mIdInput;
	private Button mSubmitBtn;
	/**
	 * Set from the server's success data.
	 */
	private String mPortraitURL = null;
	/**
	 * Path of the last saved picture; it stays null until a camera or gallery image is written,
	 * and checkInput blocks submission while it is null.
	 */
	private String mLocalFileName;// 资质证明图片文件
	/**
	 * Sent as is with every submission; nothing shown here changes it.
	 */
	private String mIdType = "1";	// 证件类型
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_user);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView)findViewById(R.id.verify_user_img_intro_txt)).setText(Html.fromHtml(getString(R.string.verify_user_intro_string)));
		mImg = (ImageView)findViewById(R.id.verify_user_img);
		mImg.setOnClickListener(this);
		mNameInput = (EditText) findViewById(R.id.verify_user_name_input);
		mIdInput = (EditText) findViewById(R.id.verify_user_id_input);
		mSubmitBtn = (Button) findViewById(R.id.verify_user_submit_btn);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.verify_user_title_string);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_user_img:
			selectPortraitImg();
			break;
		case R.id.verify_user_submit_btn:
			updateInfo();
			break;
		}
	}
	
	private void selectPortraitImg() {
		UiUtil.showActionSheet(this, sheetItems, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case Constants.LAUNCH_CAMERA_CODE:
				handleCameraBack(data);
				break;
			case Constants.LAUNCH_DCIM_CODE:
				handleDCIMBack(data);
				break;
			default:
				break;
			}
		}
	}
	
	@SuppressLint("SdCardPath")
	private void handleDCIMBack(Intent data) {

		try {
			// The file name comes from the current time, so each pick gets a new file unless two
			// land in the same second.
			String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			Uri originalUri = data.getData();
			BitmapFactory.Options op = new BitmapFactory.Options();
			// Halves each dimension while decoding, so a 4000x3000 photo becomes 2000x1500 and
			// uses a quarter of the memory.
			op.inSampleSize = 2;

			ContentResolver resolver = getContentResolver();
			InputStream in = resolver.openInputStream(originalUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, op);
			in.close();
			// A stream that is not a decodable image leaves the earlier selection untouched.
			if (bitmap == null) {
				return;
			}

			FileOutputStream fout = null;
			String filename = null;
			File file = new File("/sdcard/iproject/");
			if (!file.exists()) {
				file.mkdirs();
			}

			filename = file.getPath() + "/" + name;
			try {
				fout = new FileOutputStream(filename);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);

				// Recorded only after the output file opens; if opening fails, the catch below
				// runs and the old path is kept.
				mLocalFileName = filename;
				Bitmap bmp = UiUtil.getScaledBitmapFromLocal(filename, 100, 100);
				if (bmp != null) {
					mImg.setImageBitmap(bmp);
				} else {
					Log.d(RegisterUserInfoActivity.class.getSimpleName(), "bmp is null");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.flush();
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The full-size bitmap is no longer needed because the preview is reloaded from the
			// saved file.
			bitmap.recycle();
		} catch (IOException e) {
			// 无法读取所选图片时忽略
		}
	}
	
	/**
	 * Checks the name, then the ID, then the photo, and stops at the first failure, so only one
	 * error shows at a time.
	 */
	private boolean checkInput() {
		boolean inputValid = false;
		if (TextUtils.isEmpty(mNameInput.getText())) {
			mNameInput.requestFocus();
			mNameInput.setError(Html.fromHtml(getString(R.string.input_name_empty)));
		} else if (TextUtils.isEmpty(mIdInput.getText())
				|| !InputFormatCheckUtil.isValidIdCode(mIdInput.getText().toString())) {
			mIdInput.requestFocus();
			mIdInput.setError(Html.fromHtml(getString(R.string.input_id_invalid)));
		} else if (mLocalFileName == null) {
			ToastUtil.showShort(this, "请选择认证照片");
		} else {
			inputValid = true;
		}
		return inputValid;
	}
	
	public void updateInfo() {
		if (checkInput()) {
			Log.d("verifyuser", "updateInfo,file:" + mLocalFileName);
			mProgressDialog = UiUtil.showProgressDialog(VerifyUserActivity.this);
			try {
				RequestParams params = new RequestParams();
				File file = new File(mLocalFileName);
				// An empty or vanished file is left out, but the text fields are still posted.
				if(file.exists() && file.length() > 0){
					params.put("uploadfile", file);
				}
				params.put("token", new IFundPreference(VerifyUserActivity.this)
						.getUserToken());
				params.put("name", mNameInput.getText().toString());
				params.put("zhengjianleixing", mIdType);
				params.put("zhengjianhaoma", mIdInput.getText().toString());
				HttpRequestable requestable = new HttpRequestable("/app/register/uploadshengfenzheng/", null,
						params);

				HttpJsonRequestExecutor.executePost(requestable,
						new OnHttpResponseCallBack(VerifyUserActivity.this) {

							@Override
							public void onSuccess(String data) {
								mProgressDialog.dismiss();
								mPortraitURL = data;
								// The local copy is removed once the server has accepted it.
								File file = new File(mLocalFileName);
								if(file.exists())
									file.delete();
								sendBroadcast(new Intent("upload_verification"));
								// Reuses the launching Intent so the caller receives the entered
								// name under "user_name".
								Intent intent = getIntent();
								intent.putExtra("user_name", mNameInput.getText().toString());
								setResult(RESULT_OK, intent);
								onBackPressed();
							}

							@Override
							public void onError(int errCode, String errDesc) {
								mProgressDialog.dismiss();
								super.onError(errCode, errDesc);
							}

							@Override
							public void onFailure() {
								mProgressDialog.dismiss();
								super.onFailure();
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Does nothing unless external storage is mounted, in which case mLocalFileName keeps its
	 * previous value.
	 */
	private void handleCameraBack(Intent data) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			new DateFormat();
			String name = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			// The picture arrives as a Bitmap in the result extras rather than as a file.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			FileOutputStream fout = null;
			String filename = null;
			File file = new File(Constants.TAKE_PICTURE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			filename = Constants.TAKE_PICTURE_PATH + name;
			try {
				fout = new FileOutputStream(filename);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				mLocalFileName = filename;
				Bitmap bmp = UiUtil.getScaledBitmapFromLocal(filename, 100, 100);
				if (bmp != null) {
					mImg.setImageBitmap(bmp);
				} else {
					Log.d(RegisterUserInfoActivity.class.getSimpleName(),
							"bmp is null");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.flush();
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
