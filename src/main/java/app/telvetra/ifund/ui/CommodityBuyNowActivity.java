/*
 * Shows a checkout screen for buying one commodity at once and turns it into an order. onCreate
 * copies the commodity's stock, image, price, name, quantity, shipment and id from the intent.
 * initView then fills the views, caps the quantity at the stock and starts loading the user's
 * addresses. updatePayment recomputes the payment text whenever the quantity changes, and the
 * address and invoice chosen on other screens come back through onActivityResult. The pay button
 * needs a chosen address; createOrder then sends the order and, on success, opens the prepayment
 * screen with the server's order number and total.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.model.CreateOrderFromBuyNowRequestData;
import app.telvetra.ifund.model.CreateOrderResponseData;
import app.telvetra.ifund.model.InvoiceSimpleData;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.model.PayInterData;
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

public class CommodityBuyNowActivity extends BaseActivity implements View.OnClickListener{
	private String ziyou;
	private String name;
	private String imgUrl;
	private String price;
	private int mNum;
	private String shipment;
	private String stock;

	private ImageView mImg;
	private TextView mNameTxt;
	private TextView mPriceTxt;
	private TextView mShipmentTxt;
	private TextView mPaymentTxt;
	private Button mPayBtn;
	private PurchaseItemEditView mPurchaseView;
	private String commodityId;
	private RelativeLayout mAddrPart;
	private TextView mRsvTxt;
	private TextView mTelTxt;
	private TextView mAddrTxt;
	private TextView mNoAddrTxt;
	private LinearLayout mAddrLayout;
	private TextView mInvoiceCompanyTxt;
	private TextView mInvoiceContentTypeTxt;
	private TextView mNoInvoiceTxt;
	private ViewGroup mShowInvoicePart;
	private EditText mReferrerEdit;
	private ViewGroup mReferrerPart;
	private ImageView mQiang;
	private ViewGroup mInvoicePart;
	/**
	 * Invoice choice sent with the order. It starts as a personal title with empty content and
	 * invoicing off, and is replaced by whatever the invoice screen returns.
	 */
	private InvoiceSimpleData mInvoice;
	/**
	 * 收货地址数据的集合
	 */
	private ArrayList<AddrData> mAddrs = new ArrayList<AddrData>();
	
	
	/**
	 * Request codes that onActivityResult uses to tell an address result from an invoice result.
	 */
	public static final int SELECT_ADDR_REQ = 1;
	public static final int SELECT_INVOICE_REQ = 2;
	
	/**
	 * Address the order will ship to. It is null until the list loads with at least one entry or
	 * the user picks one, and the pay button refuses to continue while it is null.
	 */
	private AddrData mShowAddr;
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_buy_now);
		Intent intent = getIntent();
		stock = intent.getStringExtra("stock");
		imgUrl = intent.getStringExtra("img");
		price = intent.getStringExtra("price");
		name = intent.getStringExtra("name");
		// A missing quantity extra gives 0. The value is later pushed into the quantity editor,
		// whose minimum is set to 1.
		mNum = intent.getIntExtra("num", 0);
		shipment = intent.getStringExtra("shipment");
		commodityId = intent.getStringExtra("id");
		ziyou = intent.getStringExtra("ziyou");
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mReferrerPart = (ViewGroup) findViewById(R.id.buy_summary_referrer_part);
		mReferrerEdit = (EditText) findViewById(R.id.buy_summary_referrer_edit);

		mInvoiceCompanyTxt = (TextView) findViewById(R.id.invoice_company_txt);
		mInvoiceContentTypeTxt = (TextView) findViewById(R.id.invoice_content_type_txt);
		mNoInvoiceTxt = (TextView) findViewById(R.id.no_invoice_txt);
		mInvoicePart = (ViewGroup) findViewById(R.id.invoice);
		mShowInvoicePart = (ViewGroup) findViewById(R.id.invoice_info_part);
		// The invoice block starts hidden with the no-invoice text shown, matching the default
		// mInvoice built just below.
		mShowInvoicePart.setVisibility(View.GONE);
		mNoInvoiceTxt.setVisibility(View.VISIBLE);
		mInvoicePart.setOnClickListener(this);
		mInvoice = new InvoiceSimpleData();
		mInvoice.setTaitou("个人");
		mInvoice.setNeirong("");
		mInvoice.setIsInvoice(false);
		
		mQiang = (ImageView) findViewById(R.id.commodity_item_qiang_icon);
		
		
		mRsvTxt = (TextView) findViewById(R.id.buy_summary_receiver_name_txt);
		mTelTxt = (TextView) findViewById(R.id.buy_summary_receiver_tel_txt);
		mAddrTxt = (TextView) findViewById(R.id.buy_summary_addr_txt);
		mNoAddrTxt = (TextView) findViewById(R.id.buy_summary_no_addr_txt);
		mAddrLayout = (LinearLayout) findViewById(R.id.buy_summary_addr_layout);
		mImg = (ImageView) findViewById(R.id.commodity_buy_now_img);
		mNameTxt = (TextView) findViewById(R.id.commodity_buy_now_name_txt);
		mPriceTxt = (TextView) findViewById(R.id.commodity_buy_now_price_txt);
		mPriceTxt.getPaint().setFakeBoldText(true);
		mPurchaseView = (PurchaseItemEditView) findViewById(R.id.commodity_buy_now_purchase_item_view);
		mShipmentTxt = (TextView) findViewById(R.id.commodity_buy_now_shipment_txt);
		mShipmentTxt.getPaint().setFakeBoldText(true);
		mPaymentTxt = (TextView) findViewById(R.id.commodity_buy_now_payment_txt);
		mPaymentTxt.getPaint().setFakeBoldText(true);
		mPayBtn = (Button) findViewById(R.id.commodity_buy_now_do_pay_btn);
		mPayBtn.setOnClickListener(this);
		mAddrPart = (RelativeLayout) findViewById(R.id.buy_summary_addr_part);
		mAddrPart.setOnClickListener(this);
		
		// stock arrives as a string and must parse as an int; a missing or non-numeric extra
		// throws NumberFormatException here. The allowed quantity becomes 1 to stock.
		mPurchaseView.setMax(Integer.parseInt(stock));	
		mPurchaseView.setMin(1);
		// Every quantity change recomputes the shipment and payment texts.
		mPurchaseView.setOnChangeValueListener(new PurchaseItemEditView.OnChangeValueListener() {
			@Override
			public void onValueChanged(int valueAfterChange, boolean isPlus, View view) {
				updatePayment();
			}
			@Override
			public boolean beforeChange(int valueBeforeChange, boolean isPlus,View view) {
				return false;
			}
		});
		mPayBtn.setOnClickListener(this);
		LoadImageUtils.getInstance(CommodityBuyNowActivity.this).display(mImg, imgUrl);
		mNameTxt.setText(name);
		mPriceTxt.setText(price);
		// The quantity is set before updatePayment runs, so the first total already reflects the
		// requested amount.
		mPurchaseView.setValue(mNum);
		updatePayment();
		// Until the address list arrives, the no-address text shows a loading message in place of
		// the address block.
		mNoAddrTxt.setText(R.string.info_loading);
		mNoAddrTxt.setVisibility(View.VISIBLE);
		mAddrLayout.setVisibility(View.GONE);
		// 加载地址
		loadAddr();
	}

	private void updatePayment() {
		// Shipment is parsed and reformatted as a double, so "5" shows as "5.0". createOrder later
		// reads this text back, and a non-numeric shipment throws NumberFormatException.
		String shipmentText = String.valueOf(Double.parseDouble(shipment));
		// Shipment is added once to price times quantity. With price "10", shipment "5" and 2 items
		// this shows 25.0. The text is the double's string form, so whole numbers end in ".0".
		String paymentText = String.valueOf(Double.parseDouble(price) * mPurchaseView.getValue() + Double.parseDouble(shipment));
		mShipmentTxt.setText(shipmentText);
		mPaymentTxt.setText(paymentText);
	}
	
	/**
	 * Fetches the user's saved addresses, sending only the login token, and picks one to display.
	 */
	private void loadAddr(){
		IFundPreference pref = new IFundPreference(CommodityBuyNowActivity.this);
		OnlyTokenData reqData = new OnlyTokenData(pref.getUserToken());
		HttpRequestable req = new HttpRequestable("/app/dizhi/list_dizhi/", reqData,null);
		HttpJsonRequestExecutor.executeGet(req,new OnHttpResponseCallBack(this) {
			@Override
			public void onSuccess(String data) {
				try {
					Gson gson = new Gson();
		            JSONArray jsonArray = new JSONArray(data);
		            // An empty list keeps mShowAddr null and swaps the loading text for the
		            // no-address message, so paying is blocked until the user picks an address.
		            if(jsonArray.length() ==0){
		            	mNoAddrTxt.setText(R.string.buy_now_no_addr_string);
		            }else{
		            for (int i = 0; i < jsonArray.length(); i++) {
		                 JSONObject item = jsonArray.getJSONObject(i);
		                 AddrData addr = gson.fromJson(item.toString(),AddrData.class);
						mAddrs.add(addr);
						// Every entry is added to mAddrs. The loop keeps overwriting mShowAddr, so
						// if several entries have changyong "1", the last of them is shown.
						if(TextUtils.equals(addr.getChangyong(), "1")){
							mShowAddr = addr;
						}
		            }
		            // When no entry is marked, the first address in the list is used.
		            if(mShowAddr == null){
		            	mShowAddr = mAddrs.get(0);
		            }
		            mNoAddrTxt.setVisibility(View.GONE);
		            mAddrLayout.setVisibility(View.VISIBLE);
					mRsvTxt.setText(mShowAddr.getLianxiren());
					mTelTxt.setText(mShowAddr.getLianxidianhua());
					mAddrTxt.setText(mShowAddr.getProvince_name()+" "+mShowAddr.getCity_name()+" "+
							mShowAddr.getDistrict_name()+" "+mShowAddr.getDizhi());
		            }
				} catch (JSONException e) {
					// Malformed JSON is only printed. Entries parsed before the error stay in
					// mAddrs, and the address text is not updated.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {
				// Both failure paths replace the loading text with a load-failed message before
				// the base callback's own handling.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_ADDR_REQ:
			if(resultCode == RESULT_OK){
				// The address screen returns its choice in the "sel_addr" extra. The choice
				// replaces mShowAddr and makes the address block visible.
				AddrData addrData = (AddrData) data.getSerializableExtra("sel_addr");
				mNoAddrTxt.setVisibility(View.GONE);
				mAddrLayout.setVisibility(View.VISIBLE);
				mRsvTxt.setText(addrData.getLianxiren());
				mTelTxt.setText(addrData.getLianxidianhua());
				mAddrTxt.setText(addrData.getProvince_name() + addrData.getCity_name() + addrData.getDistrict_name() + addrData.getDizhi());
				mShowAddr = addrData;
			}
			break;
		case SELECT_INVOICE_REQ:
			if (resultCode == RESULT_OK) {
				mInvoice = (InvoiceSimpleData) data.getSerializableExtra("invoice");
				// A result with invoicing off hides the invoice block again. The returned object
				// still replaces mInvoice and decides what createOrder sends.
				if(mInvoice.isInvoice()){
					mShowInvoicePart.setVisibility(View.VISIBLE);
					mNoInvoiceTxt.setVisibility(View.GONE);
					mInvoiceCompanyTxt.setText(mInvoice.getTaitou());
					mInvoiceContentTypeTxt.setText(mInvoice.getNeirong());
				}else{
					mShowInvoicePart.setVisibility(View.GONE);
					mNoInvoiceTxt.setVisibility(View.VISIBLE);
				}

			}
			break;

		default:
			break;
		}
	}

    @Override
    protected String getTitleString(){
        return getString(R.string.buy_now_title);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commodity_buy_now_do_pay_btn:
			// Without an address, the pay button only shows a toast and no order is sent.
			if(mShowAddr == null){
				ToastUtil.showShort(CommodityBuyNowActivity.this,"请先选择地址信息");
			}else{
				createOrder();
			}
			break;
		case R.id.buy_summary_addr_part:
			Intent toSelectAddr = new Intent(CommodityBuyNowActivity.this,OrderAddrSelectActivity.class);
			// The current address, which may still be null, goes to the address screen in the
			// "addr" extra. Its reply arrives under SELECT_ADDR_REQ.
			toSelectAddr.putExtra("addr", mShowAddr);
			startActivityForResult(toSelectAddr, SELECT_ADDR_REQ);
			break;
		case R.id.invoice:
			Intent toSelectInvoice = new Intent(CommodityBuyNowActivity.this,ChooseInvoiceInfoActivity.class);
			// The current invoice choice goes out in the "invoice" extra. The reply arrives under
			// SELECT_INVOICE_REQ.
			toSelectInvoice.putExtra("invoice", mInvoice);
			startActivityForResult(toSelectInvoice, SELECT_INVOICE_REQ);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the buy-now order request from the screen state and sends it. mShowAddr is non-null
	 * here because onClick checks it first.
	 */
	private void createOrder() {
		mProgressDialog = UiUtil.showProgressDialog(CommodityBuyNowActivity.this);
		CreateOrderFromBuyNowRequestData requestData = new CreateOrderFromBuyNowRequestData();
		requestData.setToken(new IFundPreference(this).getUserToken());
		requestData.setShangpin_id(commodityId);
		requestData.setDanjia(price);
		requestData.setDizhi_id(mShowAddr.getDizhi_id());
		requestData.setLiuyan("");
		requestData.setShuliang(String.valueOf(mPurchaseView.getValue()));
		// Shipment and total are read back from the text updatePayment wrote, so the request
		// carries exactly what the user saw, such as "5.0" and "25.0".
		requestData.setYunfei(mShipmentTxt.getText().toString());
		requestData.setZhifulaiyuan("zhifubao");
		requestData.setZongji(mPaymentTxt.getText().toString());
		requestData.setTaitou("");
		requestData.setTuijianren(mReferrerEdit.getText().toString());
		// Title and content are sent only when invoicing is on; otherwise both go out empty.
		if(!mInvoice.isInvoice()){
			requestData.setTaitou("");
			requestData.setNeirong("");
		}else{
			requestData.setTaitou(mInvoice.getTaitou());
			requestData.setNeirong(mInvoice.getNeirong());
		}
		// The total and shipment are parsed back from the displayed text rather than recomputed
		// from price and quantity.
		String totalPric = mPaymentTxt.getText().toString();
		String totalShip = mShipmentTxt.getText().toString();
		Double totalDouble = Double.valueOf(totalPric);
		Double shipDouble = Double.valueOf(totalShip);
		// Shipment is subtracted once from the displayed total. With a total of 25.0 and shipment
		// 5.0, zongjia is sent as 20.0.
		requestData.setZongjia(String.valueOf(totalDouble - shipDouble));
		HttpRequestable req = new HttpRequestable("/app/dingdan/liji_zhifu/", requestData,null);
		HttpJsonRequestExecutor.executeGet(req, new OnHttpResponseCallBack(this) {
			@Override
			public void onSuccess(String data) {
				UiUtil.dismissProgressDialog(mProgressDialog);
				ToastUtil.showShort(CommodityBuyNowActivity.this, "继续支付");
				Gson gson = new Gson();
				// The response must parse to CreateOrderResponseData with a numeric zongji,
				// because that value becomes the double amount handed to payment.
				CreateOrderResponseData responseData = gson.fromJson(data, CreateOrderResponseData.class);
				UiUtil.dismissProgressDialog(mProgressDialog);
				// Sends an "update_cart" broadcast, then hands the server's order number and total
				// to PrePayActivity in the "pay_data" extra. finish() then removes this checkout,
				// so going back does not return to it.
				sendBroadcast(new Intent("update_cart"));
				ToastUtil.showShort(CommodityBuyNowActivity.this, "生成订单，继续支付");
				Intent intent = new Intent(CommodityBuyNowActivity.this,PrePayActivity.class);
				PayInterData payData = new PayInterData();
				payData.setOrderId(responseData.getDingdanhao());
				payData.setmMoney(Double.parseDouble(responseData.getZongji()));
				intent.putExtra("pay_data", payData);
				startActivity(intent);
				finish();
			}
			@Override
			public void onError(int errCode, String errDesc) {
				// Both failure paths close the dialog and leave the checkout open with its current
				// choices, so the order can be sent again.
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
}
