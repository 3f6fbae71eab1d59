/*
 * Lets the user rate and comment on one purchased order item and submits the review to the server.
 * onCreate reads the item from the intent and binds the rating bar and text field. The
 * right-button hook then sends the review as a GET request. Each outcome closes the progress
 * dialog, and only the success path announces the review and leaves the screen.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.CommentOrderRequestData;
import app.telvetra.ifund.model.OrderData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

public class CommentOrderActivity extends BaseActivity {
	private OrderData.OrderDetail mData ;
	private RatingBar mRatingBar;
	private EditText mEdit;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_order);
		// The extra must hold an OrderData.OrderDetail, because its mingxi_id and shangpin_id are
		// sent with the review. If the extra is missing, mData stays null.
		mData = (OrderData.OrderDetail) getIntent().getSerializableExtra("order_commodity");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mRatingBar = (RatingBar) findViewById(R.id.comment_order_rating_bar);
		mEdit = (EditText) findViewById(R.id.comment_order_comment_edit);
	}

	@Override
	protected void onRightButtonPressed() {
		mProgressDialog = UiUtil.showProgressDialog(CommentOrderActivity.this);
		CommentOrderRequestData requestData = new CommentOrderRequestData();
		requestData.setToken(new IFundPreference(this).getUserToken());
		// The rating is sent as the float's string form, so three and a half stars becomes "3.5"
		// and three stars becomes "3.0".
		requestData.setFenshu(String.valueOf(mRatingBar.getRating()));
		requestData.setMingxi_id(mData.getMingxi_id());
		requestData.setNeirong(mEdit.getText().toString());
		requestData.setShangpin_id(mData.getShangpin_id());
		HttpRequestable req = new HttpRequestable("/app/dingdan/add_pingjia/", requestData,null);
		HttpJsonRequestExecutor.executeGet(req, new OnHttpResponseCallBack(this) {
			@Override
			public void onSuccess(String data) {
				UiUtil.dismissProgressDialog(mProgressDialog);
				ToastUtil.showShort(CommentOrderActivity.this, R.string.info_comment_successfully);
				// Announces the saved review through a "comment_commodity" broadcast, then leaves
				// the screen the same way the back key would.
				sendBroadcast(new Intent("comment_commodity"));
				onBackPressed();
			}
			@Override
			public void onError(int errCode, String errDesc) {
				// Both failure paths close the dialog before handing off to the base callback's
				// own handling.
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
		return getString(R.string.order_comment_title_string);
	}
}
