/*
 * Screen for backing a physical-reward tier of a project. It reads the project and the tier from
 * the launching intent and shows them. The user picks a quantity, and the total is that quantity
 * times the tier's qitoue amount. It loads the user's addresses and shows one as the shipping
 * address. Submitting needs the protocol box checked and an address set; it then sends an order
 * request, and on success opens a result screen with the server's total and order number.
 * mShowAddr is shared state: the address load sets it, the picker's result replaces it, and the
 * submit path reads it.
 */
package app.telvetra.ifund.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.model.InvestPhysicalProjectRequestData;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.model.PhysicalProjectInvestItemData;
import app.telvetra.ifund.model.ProjectDetailResponseData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.PurchaseItemEditView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalProjectDoInvestActivity extends BaseActivity implements View.OnClickListener,
		PurchaseItemEditView.OnChangeValueListener {
	/**
	 * Request code given to startActivityForResult for the address picker and matched again in
	 * onActivityResult.
	 */
	public static final int SELECT_ADDR_REQ = 1;
	private ImageView mImg;
	/**
	 * 项目投资单笔最小金额. 初始为 0, 在加载到数据后再赋值.
	 */
	private double mMinMoney = 0;
	/**
	 * Tier from the "invest_item_data" extra; its qitoue string is both the unit amount used for
	 * the total and the danbijine sent with the order.
	 */
	private PhysicalProjectInvestItemData investItemData;
	private ImageView mTypeImg;

	private TextView mNameTxt;

	private TextView mDescTxt;

	private TextView mMinTxt;

	private PurchaseItemEditView mInvestNumView;

	private TextView mTotalTxt;

	/**
	 * Project from the "prj_data" extra; when null, the header views are left unfilled and tapping
	 * the protocol link does nothing.
	 */
	private ProjectDetailResponseData mPrjData;
	/**
	 * 地址列表.
	 */
	private ArrayList<AddrData> mAddrs = new ArrayList<AddrData>();
	/**
	 * 实际展示的地址.
	 */
	private AddrData mShowAddr;
	/**
	 * 接收者.
	 */
	private TextView mRsvTxt;
	/**
	 * 接受者电话号码.
	 */
	private TextView mTelTxt;
	/**
	 * 地址.
	 */
	private TextView mAddrTxt;
	/**
	 * 没有展示地址时的提示信息.
	 */
	private TextView mNoAddrTxt;

	/**
	 * Last value computed by updateValues, i.e. quantity times mMinMoney.
	 */
	private double total;
	
	/**
	 * Created and registered in initView and unregistered in onDestroy, so it lives exactly as
	 * long as the screen.
	 */
	private BroadcastReceiver mReceiver;
	
	private TextView mProtocol;

	private CheckBox mAgreeCheck;
	
	private LinearLayout mAddrLayout;
	
	private TextView mInvestDescTextView;

	private ProgressDialog mProgressDialog;

	private Button mSubBtn;
	
	private RelativeLayout mAddrPart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physical_project_do_invest);
		// Both extras are read before initView because initView fills the views from them.
		mPrjData = (ProjectDetailResponseData) getIntent().getSerializableExtra("prj_data");
		investItemData = (PhysicalProjectInvestItemData) getIntent()
				.getSerializableExtra("invest_item_data");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mRsvTxt = (TextView) findViewById(R.id.buy_summary_receiver_name_txt);
		mTelTxt = (TextView) findViewById(R.id.buy_summary_receiver_tel_txt);
		mAddrTxt = (TextView) findViewById(R.id.buy_summary_addr_txt);
		mNoAddrTxt = (TextView) findViewById(R.id.buy_summary_no_addr_txt);
		mAddrPart = (RelativeLayout) findViewById(R.id.buy_summary_addr_part);
		mAddrLayout = (LinearLayout) findViewById(R.id.buy_summary_addr_layout);
		mAddrPart.setOnClickListener(this);
		// The loading text stays until loadAddr's callback replaces it with an address, the
		// empty-list message or the failure message.
		mNoAddrTxt.setText(R.string.info_loading);
		mNoAddrTxt.setVisibility(View.VISIBLE);
		mAddrLayout.setVisibility(View.GONE);
		// The request starts before the remaining views are bound; its callback only touches the
		// address views bound above.
		loadAddr();
		
		mImg = (ImageView) findViewById(R.id.prj_do_invest_img);
		mTypeImg = (ImageView) findViewById(R.id.prj_do_invest_type_img);
		mNameTxt = (TextView) findViewById(R.id.prj_do_invest_name_txt);
		mDescTxt = (TextView) findViewById(R.id.prj_do_invest_desc_txt);
		mMinTxt = (TextView) findViewById(R.id.prj_do_invest_min_money_txt);
		mMinTxt.getPaint().setFakeBoldText(true);
		mInvestNumView = (PurchaseItemEditView) findViewById(R.id.prj_do_invest_invest_num_item);
		mProtocol = (TextView) findViewById(R.id.project_protocol);
		mProtocol.setOnClickListener(this);
		
		mInvestDescTextView = (TextView) findViewById(R.id.prj_invest_desc);
		
		mAgreeCheck = (CheckBox) findViewById(R.id.prj_do_invest_agree_protocal_check);
		mTotalTxt = (TextView) findViewById(R.id.prj_do_invest_total_txt);
		mTotalTxt.getPaint().setFakeBoldText(true);
		mSubBtn = (Button) findViewById(R.id.prj_do_invest_submit_btn);
		mSubBtn.setOnClickListener(this);
		
		
		if (mPrjData != null) {
			if (mPrjData.getFileurl() != null) {
				LoadImageUtils.getInstance(this).display(mImg,
						mPrjData.getFileurl());
			}
			mTypeImg.setImageResource(UiUtil.getPrjTypeImg(mPrjData.getFenlei()));
			mNameTxt.setText(mPrjData.getMingcheng());
			mDescTxt.setText(mPrjData.getJiandanjieshao());
			mProtocol.setText(getString(R.string.prj_agree_to_protocal_string, mPrjData.getMingcheng()));
		}
		if (investItemData != null) {
			// qitoue must parse as a number: Double.parseDouble throws NumberFormatException on
			// non-numeric text and NullPointerException on null.
			mMinMoney = Double.parseDouble(investItemData.getQitoue());
			mMinTxt.setText(investItemData.getQitoue());
			mInvestDescTextView.setText(investItemData.getJieshao());
		}
		
		mInvestNumView.setOnChangeValueListener(this);
		// Keeps the quantity at 1 or more; updateValues runs right after so the total shows before
		// any change, e.g. 1 × 50.0 shows "50.0".
		mInvestNumView.setMin(1);
		mInvestNumView.setMax(Integer.MAX_VALUE);
		updateValues();
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (TextUtils.equals(intent.getAction(), "invest_successfully")) {
					// 关闭并返回到项目.
					PhysicalProjectDoInvestActivity.this.finish();
				}
				
			}
		};
		registerReceiver(mReceiver, new IntentFilter("invest_successfully"));

	}

	/**
	 * 更新金额.
	 */
	private void updateValues() {
		// Example: quantity 3 with qitoue "50" gives 150.0, shown as "150.0" since String.valueOf
		// on a double keeps the decimal; with no tier, mMinMoney stays 0 and the total is 0.0.
		total = mInvestNumView.getValue() * mMinMoney;
		mTotalTxt.setText(String.valueOf(total));
	}

	@Override
	protected String getTitleString() {
		return "我要支持";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_summary_addr_part:
			// 地址.
			Intent addrIntent = new Intent(this, OrderAddrSelectActivity.class);
			// mShowAddr may still be null here if the address load has not finished or found
			// nothing.
			addrIntent.putExtra("addr", mShowAddr);
			startActivityForResult(addrIntent, SELECT_ADDR_REQ);
			break;
		case R.id.project_protocol:
			// 协议. Without the project (not loaded when the tier was opened) there is none to show.
			if (mPrjData == null) {
				break;
			}
			Intent intent = new Intent(this, ProjectProtocolActivity.class);
			intent.putExtra("id", mPrjData.getXiangmu_id());
			intent.putExtra("name", mPrjData.getMingcheng());
			startActivity(intent);
			break;
		case R.id.prj_do_invest_submit_btn:
			// Only the protocol check happens here; createPhysicalOrder does the address check.
			if (!mAgreeCheck.isChecked()) {
				ToastUtil.showShort(this, R.string.warn_agree_protocol_first);
				break;
			}
			createPhysicalOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 数量变化后更新金额.
	 */
	@Override
	public void onValueChanged(int valueAfterChange, boolean isPlus, View view) {
		updateValues();

	}

	@Override
	public boolean beforeChange(int valueBeforeChange, boolean isPlus,
			View view) {
		return false;
	}

	/**
	 * 加载地址
	 */
	private void loadAddr() {
		// The user token from preferences is the only request field.
		OnlyTokenData reqData = new OnlyTokenData(new IFundPreference(this)
				.getUserToken());
		HttpJsonRequestExecutor.executeGet(new HttpRequestable(
				"/app/dizhi/list_dizhi/", reqData, null),
				new OnHttpResponseCallBack(this) {

					@Override
					public void onSuccess(String data) {

						// The body must be a JSON array of address objects. A malformed body is
						// logged and shown as a failed load.
						try {
							Gson gson = new Gson();
							JSONArray array = new JSONArray(data);
							// On an empty list only the message text changes: the address layout
							// stays hidden and mShowAddr stays null, so submitting is refused.
							if (array.length() == 0) {
								mNoAddrTxt
										.setText(R.string.buy_now_no_addr_string);
							} else {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									AddrData addr = gson.fromJson(obj
											.toString(), AddrData.class);
									mAddrs.add(addr);
									// When several addresses have changyong "1", the last one in
									// the array wins; if none is flagged, the first address is
									// shown.
									if (TextUtils.equals(addr.getChangyong(),
											"1")) {
										mShowAddr = addr;
									}
								}

								if (mShowAddr == null) {
									mShowAddr = mAddrs.get(0);
								}
								mNoAddrTxt
										.setVisibility(android.view.View.GONE);
								mAddrLayout
										.setVisibility(android.view.View.VISIBLE);
								mRsvTxt.setText(mShowAddr.getLianxiren());
								mTelTxt.setText(mShowAddr.getLianxidianhua());
								// Parts are joined with spaces here, while onActivityResult joins
								// them with no separator.
								mAddrTxt.setText(mShowAddr.getProvince_name()
										+ " " + mShowAddr.getCity_name() + " "
										+ mShowAddr.getDistrict_name() + " "
										+ mShowAddr.getDizhi());

							}
						} catch (JSONException e) {
							e.printStackTrace();
							mNoAddrTxt.setText(R.string.load_addr_failed);
						}

					}

					@Override
					public void onFailure() {
						// The failure text is set before the base callback does its own handling.
						mNoAddrTxt.setText(R.string.load_addr_failed);
						super.onFailure();
					}

					@Override
					public void onError(int errCode, String errDesc) {
						mNoAddrTxt.setText(R.string.load_addr_failed);
						super.onError(errCode, errDesc);
					}

				});

	}

	/**
	 * 跳转到选择地址页面回来.
	 * 
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_ADDR_REQ:
			if (resultCode == Activity.RESULT_OK) {
				// The picker's "sel_addr" replaces mShowAddr but is not added to mAddrs.
				AddrData addrData = (AddrData) data.getSerializableExtra("sel_addr");

				mNoAddrTxt.setVisibility(android.view.View.GONE);
				mAddrLayout.setVisibility(android.view.View.VISIBLE);

				mRsvTxt.setText(addrData.getLianxiren());
				mTelTxt.setText(addrData.getLianxidianhua());
				mAddrTxt.setText(addrData.getProvince_name()
						+ addrData.getCity_name() + addrData.getDistrict_name()
						+ addrData.getDizhi());

				mShowAddr = addrData;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 跳转到投资说明页面.
	 */
	private void invest() {
		if (mShowAddr == null) {
			ToastUtil.showShort(this, "还未选择地址");
		} else {
			InvestPhysicalProjectRequestData requestData = new InvestPhysicalProjectRequestData();
			requestData.setToken(new IFundPreference(this).getUserToken());
			requestData.setDanbijine(investItemData.getQitoue());
			requestData.setShiwu_id(investItemData.getShiwu_id());
			requestData.setTouzhiliyou("");
			requestData.setTouzibishu(String.valueOf(mInvestNumView.getValue()));
			requestData.setDizhi_id(mShowAddr.getDizhi_id());
			requestData.setXiangmu_id(investItemData.getXiangmu_id());
			Intent intent = new Intent(this,
					P2PInvestStatementActivity.class);
			intent.putExtra("num", total);
			intent.putExtra("prj_invest_data", requestData);
			intent.putExtra("type", "physical");
			startActivity(intent);
		}
	}


	/**
	 * 创建实物项目订单
	 */
	private void createPhysicalOrder() {
		// Without an address no request is sent and no progress dialog appears.
		if (mShowAddr == null) {
			ToastUtil.showShort(this, "还未选择地址");
			return;
		}
		// Each of the three callbacks below dismisses this dialog, so it closes whether the
		// request succeeds, errors or fails.
		mProgressDialog = UiUtil.showProgressDialog(this);
		InvestPhysicalProjectRequestData requestData = new InvestPhysicalProjectRequestData();
		requestData.setToken(new IFundPreference(this).getUserToken());
		requestData.setDanbijine(investItemData.getQitoue());
		requestData.setShiwu_id(investItemData.getShiwu_id());
		requestData.setTouzhiliyou("");
		requestData.setTouzibishu(String.valueOf(mInvestNumView.getValue()));
		requestData.setDizhi_id(mShowAddr.getDizhi_id());
		requestData.setXiangmu_id(investItemData.getXiangmu_id());
		// touzibishu is the chosen quantity and danbijine the tier's qitoue, so the server gets
		// the parts of the total, not the total computed here.
		HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/xiangmu/shiwu_xiangmu_zhichi/",
				requestData, null), new OnHttpResponseCallBack(this) {

			@Override
			public void onSuccess(String data) {
				UiUtil.dismissProgressDialog(mProgressDialog);
				try {
					// If "zongjine" or "dingdanhao" is missing, the JSONException is only logged
					// and the screen stays open with the dialog already closed.
					JSONObject json = new JSONObject(data.toString());
					String price = json.getString("zongjine");
					String orderNumber = json.getString("dingdanhao");
					submitOK(price, orderNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}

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
	 * Hands the server's total and order number to the result screen, then onBackPressed leaves
	 * this screen so that backing out of the result does not return here.
	 */
	protected void submitOK(String money, String orderNum) {
		Intent intent = new Intent(this, NewViewActivity.class);
		intent.putExtra("ProjectType", "physicall");
		intent.putExtra("ShowPrice", money);
		intent.putExtra("ShowOrderNumber", orderNum);
		startActivity(intent);
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
