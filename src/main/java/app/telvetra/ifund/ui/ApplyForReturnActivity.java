/*
 * Lets the user apply to return one order item, passed in as the "order_commodity" extra. The
 * activity loads the list of return reasons from the server into the spinner and shows the item's
 * image, name and price. Images picked from the gallery or taken with the camera are saved as JPEG
 * files and uploaded at once, one at a time. Two lists track the images in step: mImgUrls feeds
 * the grid and ends with an "add" placeholder, and mImgNames collects the server names that
 * submitReturn joins and posts along with the order fields and the chosen reason.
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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.ImgGridAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.OrderData;
import app.telvetra.ifund.model.UploadReturnReasonImgResponseData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.ActionSheet;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class ApplyForReturnActivity extends BaseActivity implements View.OnClickListener,
															ActionSheet.ActionSheetListener, AdapterView.OnItemClickListener {

	/**
	 * Order of the image-source entries in the action sheet; onSheetClick dispatches on these same
	 * string ids.
	 */
	private static final int[] sheetItems = new int[] {R.string.phone_dcim, R.string.camera};

	/**
	 * Upper bound on uploaded images; the grid list holds one extra slot for the add placeholder
	 * until this bound is reached.
	 */
	private static final int MAX_IMG_NUM = 5;

	private GridView mImgGrid;

	private ImageView mCommodityImg;

	private TextView mCommodityNameTxt;

	private TextView mCommodityPriceTxt;

	private Spinner mReturnReasonSpinner;

	private EditText mReturnReasonEdit;

	private Button mSubmitBtn;

	private OrderData.OrderDetail mCommodityData;

	ArrayAdapter<String> mReturnReasonAdapter;

	ImgGridAdapter mImgAdapter;

	private ArrayList<String> mReturnReasons = new ArrayList<String>();

	/**
	 * Grid data: uploaded paths followed by the trailing "add" placeholder, which is dropped once
	 * five images are present.
	 */
	private ArrayList<String> mImgUrls = new ArrayList<String>();

	/**
	 * Server-side names in upload order; these, not the grid entries, are what submitReturn sends.
	 */
	private ArrayList<String> mImgNames = new ArrayList<String>();

	/**
	 * One field is shared by every request; each new request overwrites it, and callbacks dismiss
	 * whichever dialog it holds at that moment.
	 */
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_for_return);
		// Must be read before initView, which dereferences it to fill the header views.
		mCommodityData = (OrderData.OrderDetail)getIntent().getSerializableExtra("order_commodity");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mCommodityImg = (ImageView)findViewById(R.id.return_commodity_img);
		mCommodityNameTxt = (TextView)findViewById(R.id.return_commodity_name);
		mCommodityPriceTxt = (TextView)findViewById(R.id.return_commodity_price);
		mReturnReasonSpinner = (Spinner)findViewById(R.id.return_reason_spinner);
		mReturnReasonEdit = (EditText)findViewById(R.id.return_reason_edit);

		// The adapter wraps mReturnReasons itself, so appending to that list and calling
		// notifyDataSetChanged refreshes the spinner.
		mReturnReasonAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list_view_right_gravity,mReturnReasons);
		mReturnReasonAdapter.setDropDownViewResource(R.layout.spinner_text_view1);
		mReturnReasonSpinner.setAdapter(mReturnReasonAdapter);

		// Asynchronous; the spinner stays empty until the reason list arrives.
		loadReturnReasons();

		LoadImageUtils.getInstance(this).show(mCommodityImg,
				mCommodityData.getShangpin_xq().getFileurl());
		mCommodityNameTxt.setText(mCommodityData.getShangpin_xq().getMingcheng());
		mCommodityPriceTxt.setText(mCommodityData.getDanjia());
		mSubmitBtn = (Button)findViewById(R.id.apply_for_return_submit_btn);
		mSubmitBtn.setOnClickListener(this);

		mImgGrid = (GridView)findViewById(R.id.img_grid);
		// Placeholder slot that onItemClick treats as the add button; it must stay last for the
		// index checks to work.
		mImgUrls.add("add");
		mImgAdapter = new ImgGridAdapter(this, mImgUrls);
		mImgGrid.setAdapter(mImgAdapter);
		mImgGrid.setOnItemClickListener(this);
	}

	private void loadReturnReasons() {
		mProgressDialog = UiUtil.showProgressDialog(this);
		HttpJsonRequestExecutor.executeGet(
				new HttpRequestable("/app/tuihuo/list_tuikuanyuanyin/", null, null),
				new OnHttpResponseCallBack(this) {
					@Override
					public void onSuccess(String data) {
						UiUtil.dismissProgressDialog(mProgressDialog);
						try {
							// The response is expected to be a JSON array. If parsing fails
							// partway, the reasons already added are kept and the adapter is still
							// notified.
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								mReturnReasons.add(jsonArray.get(i).toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mReturnReasonAdapter.notifyDataSetChanged();
						Log.d(ApplyForReturnActivity.class.getSimpleName(), "size:" + mReturnReasons.size());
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

	@Override
	protected String getTitleString() {
		return getString(R.string.apply_for_return_title_string);
	}

	@Override
	public void onClick(View v) {
		// The submit button sends the form; the return_reason_img id opens the image-source sheet.
		switch (v.getId()) {
			case R.id.apply_for_return_submit_btn:
				submitReturn();
				break;
			case R.id.return_reason_img:
				selectPortraitImg();
				break;
			default:
				break;
		}
	}

	private void submitReturn() {
		// The request is built from the order detail, the stored user token and the form's current
		// state.
		mProgressDialog = UiUtil.showProgressDialog(this);
		RequestParams requestParams = new RequestParams();
		IFundPreference ifundPreference = new IFundPreference(this);
		requestParams.put("token", ifundPreference.getUserToken());
		requestParams.put("dingdan_id",mCommodityData.getDingdan_id());
		requestParams.put("mingxi_id", mCommodityData.getMingxi_id());
		requestParams.put("shangpin_id", mCommodityData.getShangpin_xq().getShangpin_id());
		requestParams.put("danjia", mCommodityData.getShangpin_xq().getDanjia());
		requestParams.put("shuliang", mCommodityData.getShuliang());
		requestParams.put("heji", mCommodityData.getHeji());
		requestParams.put("tuihuoliyou", mReturnReasonEdit.getText().toString());
		// getSelectedItem is null when no reasons were loaded.
		requestParams.put("tuihuoyuanyin", (String)mReturnReasonSpinner.getSelectedItem());
		// With no uploads an empty string is sent; names ["a.jpg","b.jpg"] become "a.jpg,b.jpg".
		String imgs = "";
		if(mImgNames.size() > 0) {
			imgs = TextUtils.join(",", mImgNames);
		}
		requestParams.put("wenjianming", imgs);
		HttpJsonRequestExecutor.executePost(new HttpRequestable("/app/tuihuo/shenqing_tuihuo", null, requestParams)
															,new OnHttpResponseCallBack(this) {
																@Override
																public void onSuccess(String data) {
																	UiUtil.dismissProgressDialog(mProgressDialog);
																	ToastUtil.showShort(ApplyForReturnActivity.this
																			,"退货提交成功，稍后买家会联系您处理");
																	// Announces success with the "submit_return" action
																	// before leaving the screen.
																	sendBroadcast(new Intent("submit_return"));
																	onBackPressed();
																}

																@Override
																public void onError(int errCode,String errDesc) {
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
	 * 弹出图片来源选择
	 */
	private void selectPortraitImg() {
		// This activity is the sheet listener, so the choice comes back through onSheetClick.
		UiUtil.showActionSheet(this, sheetItems, this);
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// Each branch launches a picker whose result returns to onActivityResult under the
		// matching request code.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without an intent are ignored, so nothing is uploaded.
		if (resultCode != RESULT_OK)
			return;
		if(data != null) {
			switch (requestCode) {
				// 相机
				case Constants.LAUNCH_CAMERA_CODE:
					handleCameraBack(data);
					break;
				// 相册
				case Constants.LAUNCH_DCIM_CODE:
					handleDCIMBack(data);
					break;
			}
		}
	}

	@SuppressLint("SdCardPath")
	private void handleDCIMBack(Intent data) {
		try {
			// Timestamp-based file name, so each pick gets its own file in the target folder.
			String fileName = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			Uri originalUri = data.getData();
			//获取图片的bitmap 并根据大小压缩
			BitmapFactory.Options op = new BitmapFactory.Options();
			// 按一半尺寸解码
			op.inSampleSize = 2;
			Bitmap bm = null;
			ContentResolver cr = this.getContentResolver();
			// The stream is closed by try-with-resources. With inSampleSize 2, a 4000x3000 photo
			// decodes to 2000x1500.
			try (InputStream in = cr.openInputStream(originalUri)) {
				bm = BitmapFactory.decodeStream(in, null, op);
			}
			FileOutputStream outPut = null;
			// Fixed folder, created on first use.
			File pic = new File("/sdcard/iproject/");
			if(!pic.exists()) {
				pic.mkdirs();
			}
			String path = pic.getPath() + "/" + fileName;
			try {
				outPut = new FileOutputStream(path);
				// Quality 100 keeps the decoded pixels; addImg then uploads the saved file by its
				// path.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, outPut);
				addImg(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Flushing and closing here means the JPEG on disk is complete.
				if(outPut != null) {
					try {
						outPut.flush();
						outPut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The upload reads the file rather than the bitmap, so the bitmap's memory can be
			// released right away.
			bm.recycle();
		} catch (IOException e) {
		}
	}

	private void handleCameraBack(Intent data) {
		Bitmap cameraPhoto;
		// Without mounted external storage the captured photo is dropped.
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			DateFormat df = new DateFormat();
			String fileName = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			// The photo arrives as a Bitmap in the result's "data" extra.
			cameraPhoto = (Bitmap)data.getExtras().get("data");
			FileOutputStream outPut = null;
			File pic = new File(Constants.TAKE_PICTURE_PATH);
			if(!pic.exists()) {
				pic.mkdirs();
			}
			String path = Constants.TAKE_PICTURE_PATH + fileName;
			try {
				outPut = new FileOutputStream(path);
				cameraPhoto.compress(Bitmap.CompressFormat.JPEG, 100, outPut);
				addImg(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if(outPut != null) {
					try {
						outPut.flush();
						outPut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Uploads one saved image together with the user token and, on success, adds it to both image
	 * lists. The local copy is deleted only after a successful upload.
	 */
	public void addImg(String path) {
		try {
			mProgressDialog = UiUtil.showProgressDialog(this);
			RequestParams requestParams = new RequestParams();
			final File file = new File(path);
			// The file is attached only if it exists and is non-empty; the token is sent either
			// way.
			if(file.exists() && file.length() > 0) {
				requestParams.put("uploadfile", file);
			}
			IFundPreference ifundPreference = new IFundPreference(this);
			String token = ifundPreference.getUserToken();
			requestParams.put("token", token);
			HttpRequestable httpRequestable = new HttpRequestable("/app/tuihuo/shangchuan_tupian"
					,null,requestParams);
			HttpJsonRequestExecutor.executePost(httpRequestable, new OnHttpResponseCallBack(this){
				@Override
				public void onSuccess(String data) {
					if(file.exists()) {
						file.delete();
					}
					UiUtil.dismissProgressDialog(mProgressDialog);
					Gson gson = new Gson();
					UploadReturnReasonImgResponseData responseData = gson.fromJson(data,UploadReturnReasonImgResponseData.class);
					// Inserting at size-1 keeps the placeholder last: ["add"] becomes ["x","add"].
					mImgUrls.add(mImgUrls.size() - 1 ,responseData.getFilepath());
					mImgNames.add(responseData.getFileurl());
					// After the fifth upload the list is ["a".."e","add"], six entries, so the
					// placeholder is removed and the grid shows exactly five images.
					if(mImgUrls.size() == MAX_IMG_NUM + 1) {
						mImgUrls.remove(mImgUrls.size() - 1);
					}
					mImgAdapter.notifyDataSetChanged();
				}
				@Override
				public void onFailure() {
					UiUtil.dismissProgressDialog(mProgressDialog);
					super.onFailure();
				}
				@Override
				public void onError(int errCode,String errDesc) {
					UiUtil.dismissProgressDialog(mProgressDialog);
					super.onError(errCode, errDesc);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The add slot is live only while the placeholder exists. With two uploads, urls has 3
		// entries and names has 2, so position 2 opens the picker. With five uploads both have 5
		// entries, so no position matches.
		if(position == mImgUrls.size() - 1 && mImgUrls.size() > mImgNames.size()) {
			// 点击的是最后一个加号
			selectPortraitImg();
		}
	}
}
