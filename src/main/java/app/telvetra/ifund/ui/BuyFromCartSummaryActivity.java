/*
 * Shows an order confirmation screen for the cart items passed in the launching Intent under
 * "data", lets the user pick a delivery address and invoice details through two child screens, and
 * submits the order. onCreate reads the summary and scans its items before initView fills in the
 * address, item list and totals. onActivityResult writes the returned address or invoice into
 * mShowAddr and mInvoice, and createOrder reads both of them. createOrder sends a cart-order
 * request, then on success a stock-check request for the returned order id, and only after that
 * second success opens PrePayActivity and closes this screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.BuySummaryCommodityListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.model.CheckStockRequest;
import app.telvetra.ifund.model.CreateOrderFromCartRequestData;
import app.telvetra.ifund.model.CreateOrderResponseData;
import app.telvetra.ifund.model.InvoiceSimpleData;
import app.telvetra.ifund.model.PayInterData;
import app.telvetra.ifund.model.ShoppingCartSummaryData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class BuyFromCartSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cart summary from the launching Intent; it is dereferenced in onCreate without a null check,
     * so the screen cannot start without the "data" extra.
     */
    private ShoppingCartSummaryData mSummaryData;
    private ListView mCommodityListView;
    /**
     * Address currently displayed and sent with the order; null means none has been chosen, which
     * makes createOrder stop with a toast.
     */
    private AddrData mShowAddr;
    private RelativeLayout mAddrPart;
    private TextView mShipmentTxt;
    private TextView mPaymentTxt;
    private TextView mPayTypeTxt;
    private TextView mShippingTxt;
    private TextView mAddrTxt;
    private TextView mNoAddrTxt;
    private TextView mRsvTxt;
    private TextView mTelTxt;
    private LinearLayout mAddrLayout;
    private EditText mReferrerEdit ;
    private Button mPayBtn;
    private ProgressDialog mProgressDialog;
    private ViewGroup mReferrerPart;
    private String shipment;

    /**
     * Invoice choice sent to ChooseInvoiceInfoActivity and replaced by its result; it starts as
     * "no invoice" with the header "个人".
     */
    private InvoiceSimpleData mInvoice;
    private TextView mInvoiceCompanyTxt;
    private TextView mInvoiceContentTypeTxt;
    private TextView mNoInvoiceTxt;
    private ViewGroup mInvoicePart;
    private ViewGroup mShowInvoicePart;

    private boolean isZiyou = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_from_cart_summary);
        mSummaryData = (ShoppingCartSummaryData) getIntent().getSerializableExtra("data");
        // The loop stops at the first item whose flag equals "1"; TextUtils.equals returns false
        // for a null flag, so such an item leaves isZiyou false.
        for (ShoppingCartSummaryData.CartSummaryItem item : mSummaryData.getMingxi()) { // 检查是否有自营品牌
            if (TextUtils.equals(item.getShangpin_xq().getZiyoupinpai(), "1")) {
                isZiyou = true;
                break;
            }
        }
        // initView must run after mSummaryData is set, because it reads the address, items and
        // totals from it.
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

        // The invoice details start hidden, which matches the default no-invoice mInvoice built
        // just below.
        mShowInvoicePart.setVisibility(View.GONE);
        mNoInvoiceTxt.setVisibility(View.VISIBLE);

        mInvoicePart.setOnClickListener(this);

        // With isInvoice false, createOrder sends empty taitou and neirong until the invoice
        // screen returns a different choice.
        mInvoice = new InvoiceSimpleData();
        mInvoice.setTaitou("个人");
        mInvoice.setNeirong("");
        mInvoice.setIsInvoice(false);

        mShippingTxt = (TextView) findViewById(R.id.buy_summary_shipping_type_txt);
        mPayTypeTxt = (TextView) findViewById(R.id.buy_summary_pay_type_txt);
        mShipmentTxt = (TextView) findViewById(R.id.buy_summary_shipment_txt);
        mShipmentTxt.getPaint().setFakeBoldText(true);
        mPaymentTxt = (TextView) findViewById(R.id.buy_summary_payment_txt);
        mPaymentTxt.getPaint().setFakeBoldText(true);
        mRsvTxt = (TextView) findViewById(R.id.buy_summary_receiver_name_txt);
        mTelTxt = (TextView) findViewById(R.id.buy_summary_receiver_tel_txt);
        mAddrTxt = (TextView) findViewById(R.id.buy_summary_addr_txt);
        mNoAddrTxt = (TextView) findViewById(R.id.buy_summary_no_addr_txt);
        mAddrLayout = (LinearLayout) findViewById(R.id.buy_summary_addr_layout);
        mShowAddr = mSummaryData.getDizhi();
        // With no address in the summary, only the placeholder text is set; the address layout
        // keeps its layout visibility.
        if (mShowAddr != null) {
            mNoAddrTxt.setVisibility(View.GONE);
            mAddrLayout.setVisibility(View.VISIBLE);
            mRsvTxt.setText(mShowAddr.getLianxiren());
            mTelTxt.setText(mShowAddr.getLianxidianhua());
            // The parts are joined with one space between them; the same text built in
            // onActivityResult has no separators.
            mAddrTxt.setText(mShowAddr.getProvince_name() + " "
                    + mShowAddr.getCity_name() + " "
                    + mShowAddr.getDistrict_name() + " "
                    + mShowAddr.getDizhi());
        } else {
            mNoAddrTxt.setText(R.string.buy_now_no_addr_string);
        }
        mCommodityListView = (ListView) findViewById(R.id.buy_summary_commodity_list_view);
        BuySummaryCommodityListAdapter adapter = new BuySummaryCommodityListAdapter(this, mSummaryData.getMingxi());
        mCommodityListView.setAdapter(adapter);
        UiUtil.setListViewHeightBasedOnChildren(mCommodityListView);
        // Both amounts are shown as the strings the summary holds, with a yen prefix and a "+" on
        // the shipping fee.
        mShipmentTxt.setText("+￥" + mSummaryData.getYoujifei());
        mPaymentTxt.setText("￥" + mSummaryData.getZongji());
        mAddrPart = (RelativeLayout) findViewById(R.id.buy_summary_addr_part);
        mAddrPart.setOnClickListener(this);
        mPayBtn = (Button) findViewById(R.id.buy_summary_do_pay_btn);
        mPayBtn.setOnClickListener(this);
    }

    @Override
    protected String getTitleString() {
        return "订单确认";
    }

    @Override
    public void onClick(View v) {
        // The current address or invoice is passed to each child screen so that it can show the
        // existing choice.
        switch (v.getId()) {
            case R.id.buy_summary_do_pay_btn:
                createOrder();
                break;
            case R.id.buy_summary_addr_part:
                Intent intent = new Intent(this, OrderAddrSelectActivity.class);
                intent.putExtra("addr", mShowAddr);
                startActivityForResult(intent, SELECT_ADDR_REQ);
                break;
            case R.id.invoice:
                Intent invoiceIntent = new Intent(this, ChooseInvoiceInfoActivity.class);
                invoiceIntent.putExtra("invoice", mInvoice);
                startActivityForResult(invoiceIntent, SELECT_INVOICE_REQ);
                break;
        }
    }

    /**
     * These request codes only tell the two child screens apart in onActivityResult, so they must
     * differ from each other.
     */
    public static final int SELECT_ADDR_REQ = 0x01;
    public static final int SELECT_INVOICE_REQ = 0x02;

    /**
     * Only RESULT_OK results change state; a cancelled child screen leaves the previous address or
     * invoice in place.
     */
    protected void onActivityResult(int requstCode, int resultCode, Intent data) {
        switch (requstCode) {
            case SELECT_ADDR_REQ:
                if (resultCode == RESULT_OK) {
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
                    // The whole object is replaced, so the next createOrder call and the next
                    // invoice screen both see the returned choice.
                    mInvoice = (InvoiceSimpleData) data.getSerializableExtra("invoice");
                    if (mInvoice.isInvoice()) {
                        mShowInvoicePart.setVisibility(View.VISIBLE);
                        mNoInvoiceTxt.setVisibility(View.GONE);
                        mInvoiceCompanyTxt.setText(mInvoice.getTaitou());
                        mInvoiceContentTypeTxt.setText(mInvoice.getNeirong());
                    } else {
                        mShowInvoicePart.setVisibility(View.GONE);
                        mNoInvoiceTxt.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Builds the order request from the summary totals, the chosen address, the referrer field and
     * the invoice choice, then chains the stock check on success.
     */
    private void createOrder() {
        if (mShowAddr == null) { // 未选择收货地址
            ToastUtil.showShort(this, R.string.buy_now_no_addr_string);
            return;
        }
        // The dialog is shown before the first request, and each of that request's callbacks
        // dismisses it.
        mProgressDialog = UiUtil.showProgressDialog(this);
        CreateOrderFromCartRequestData requestData = new CreateOrderFromCartRequestData();
        IFundPreference pref = new IFundPreference(this);
        requestData.setToken(pref.getUserToken());
        requestData.setDizhi_id(mShowAddr.getDizhi_id());
        requestData.setLiuyan("");
        requestData.setYunfei(mSummaryData.getYoujifei());
        // The payment source is fixed to "zhifubao" and the buyer message is always empty.
        requestData.setZhifulaiyuan("zhifubao");
        requestData.setZongji(mSummaryData.getZongji());
        requestData.setZongjia(mSummaryData.getZongjia());
        requestData.setTuijianren(mReferrerEdit.getText().toString());
        // Invoice fields are blanked when no invoice is wanted, because the invoice screen can
        // return a neirong even then.
        if (!mInvoice.isInvoice()) {
            requestData.setTaitou("");
            requestData.setNeirong("");
        } else {
            requestData.setTaitou(mInvoice.getTaitou());
            requestData.setNeirong(mInvoice.getNeirong());
        }
        // Each item id from the summary goes into the request, in list order.
        ArrayList<String> cartItems = new ArrayList<>();
        for (ShoppingCartSummaryData.CartSummaryItem item : mSummaryData.getMingxi()) {
            cartItems.add(item.getGouwuche_id());
        }
        requestData.setGouwuche_id(cartItems);
        HttpRequestable request = new HttpRequestable("/app/dingdan/gouwuche_shengchengdingdan/", requestData, null);
        HttpJsonRequestExecutor.executeGet(request, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // dingdan_id from this response drives the stock check, while dingdanhao and
                // zongji are used later for the payment screen.
                final CreateOrderResponseData responseData = gson.fromJson(data, CreateOrderResponseData.class);
                UiUtil.dismissProgressDialog(mProgressDialog);
                // The cart refresh broadcast goes out as soon as the order exists, before the
                // stock check and whatever its result.
                sendBroadcast(new Intent("update_cart"));
                ToastUtil.showShort(BuyFromCartSummaryActivity.this,
                        "生成订单，继续支付");
                CheckStockRequest request = new CheckStockRequest();
                IFundPreference pref = new IFundPreference(BuyFromCartSummaryActivity.this);
                request.setToken(pref.getUserToken());
                request.setDingdan_id(responseData.getDingdan_id());
                HttpRequestable req = new HttpRequestable("/app/dingdan/check_kucun/", request, null);
                // This callback overrides only onSuccess, so a failed stock check falls to the
                // base class handling and the screen stays open.
                HttpJsonRequestExecutor.executeGet(req, new OnHttpResponseCallBack(BuyFromCartSummaryActivity.this) {
                    @Override
                    public void onSuccess(String data) {
                        Intent intent = new Intent(BuyFromCartSummaryActivity.this, PrePayActivity.class);
                        PayInterData interData = new PayInterData();
                        interData.setOrderId(responseData.getDingdanhao());
                        // zongji must be a numeric string; for example "12.50" becomes 12.5, while
                        // a non-numeric value makes parseDouble throw.
                        interData.setmMoney(Double.parseDouble(responseData.getZongji()));
                        intent.putExtra("pay_data", interData);
                        startActivity(intent);
                        // Closing here means going back from the payment screen does not return to
                        // this confirmation.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure() {
                UiUtil.dismissProgressDialog(mProgressDialog);
                sendBroadcast(new Intent("update_cart"));
                super.onFailure();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                sendBroadcast(new Intent("update_cart"));
                super.onError(errCode, errDesc);
            }
        });
    }

}
