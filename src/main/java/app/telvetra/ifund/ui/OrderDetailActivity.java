/*
 * Shows one order, looked up by the id passed in the "id" extra, and offers the actions its status
 * allows. loadData requests the order detail with the user token and stores the Gson-parsed
 * OrderDetailData in mData. It then fills the header, receiver, totals, product list and invoice
 * views, and shows or hides the pay, receipt and shipping parts by the status code. The pay button
 * first calls the stock-check endpoint and, on success, opens PrePayActivity with the order number
 * and amount. The accept button posts the receipt confirmation, broadcasts "update_order" and
 * reloads. A receiver registered in initView and unregistered in onDestroy reloads the order when
 * "submit_return" or "comment_commodity" is broadcast.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.OrderDetailCommodityListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.CheckStockRequest;
import app.telvetra.ifund.model.OrderDetailData;
import app.telvetra.ifund.model.OrderDetailRequestData;
import app.telvetra.ifund.model.PayInterData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The order id from the launching intent, sent as dingdan_id on every detail load.
     */
    private String mId;
    private TextView mOrderIdTxt;
    private TextView mOrderTimeTxt;
    private TextView mOrderStatus;


    private TextView mRsvTxt;
    private TextView mTelTxt;
    private TextView mAddrTxt;
    private TextView mShippingTxt;
    private TextView mPayTypeTxt;

    private ListView mCommodityListView;

    private TextView mTotalTxt;
    private TextView mShipmentTxt;
    private TextView mPaymentTxt;
    private Button mPayBtn;
    private Button mAcceptBtn;

    private Button mViewShippingBtn;

    private TextView mInvoiceCompanyTxt;
    private TextView mInvoiceContentTypeTxt;
    private TextView mNoInvoiceTxt;
    private ViewGroup mShowInvoicePart;
    private ViewGroup mShippingPart;
    private ViewGroup mPayingPart;
    private ProgressDialog mProgressDialog;
    private BroadcastReceiver mReceiver;
    /**
     * Null until the first successful load, and replaced on each reload. onClick reads the order
     * id and amount from it, not from mId.
     */
    private OrderDetailData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        mId = (String)getIntent().getSerializableExtra("id");

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mInvoiceCompanyTxt = (TextView)findViewById(R.id.invoice_company_txt);
        mInvoiceContentTypeTxt = (TextView)findViewById(R.id.invoice_content_type_txt);
        mNoInvoiceTxt = (TextView)findViewById(R.id.no_invoice_txt);
        mShowInvoicePart = (ViewGroup)findViewById(R.id.invoice_info_part);

        mShippingPart = (ViewGroup)findViewById(R.id.order_detail_shipping_part);
        mPayingPart =(ViewGroup)findViewById(R.id.order_detail_paying_part);
        mOrderIdTxt = (TextView)findViewById(R.id.order_detail_order_id);
        mOrderTimeTxt = (TextView)findViewById(R.id.order_detail_order_time);
        mOrderStatus = (TextView)findViewById(R.id.order_detail_order_status);

        mRsvTxt = (TextView)findViewById(R.id.buy_summary_receiver_name_txt);
        mTelTxt = (TextView)findViewById(R.id.buy_summary_receiver_tel_txt);
        mAddrTxt = (TextView)findViewById(R.id.buy_summary_addr_txt);
        mShippingTxt = (TextView)findViewById(R.id.buy_summary_shipping_type_txt);
        mPayTypeTxt = (TextView)findViewById(R.id.buy_summary_pay_type_txt);

        mCommodityListView = (ListView)findViewById(R.id.order_detail_commodity_list);

        mTotalTxt = (TextView)findViewById(R.id.order_detail_total_txt);
        mTotalTxt.getPaint().setFakeBoldText(true);
        mShipmentTxt = (TextView)findViewById(R.id.order_detail_shipment_txt);
        mShipmentTxt.getPaint().setFakeBoldText(true);

        mPaymentTxt = (TextView)findViewById(R.id.order_detail_pay_txt);
        mPaymentTxt.getPaint().setFakeBoldText(true);

        mViewShippingBtn = (Button)findViewById(R.id.order_detail_view_shipping_btn);

        mPayBtn = (Button)findViewById(R.id.order_detail_pay_btn);
        mAcceptBtn = (Button)findViewById(R.id.order_detail_accept_btn);
        mAcceptBtn.setOnClickListener(this);

        ImageView imageView = (ImageView)findViewById(R.id.i2);
        imageView.setVisibility(View.GONE);

        // The first load starts before the receiver exists. From then on, each matching broadcast
        // triggers a further loadData.
        loadData();

        // The receiver registered here is paired with unregisterReceiver in onDestroy, so it lives
        // exactly as long as this activity instance.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("MyOrderActivity", intent.getAction());
                // TextUtils.equals also accepts a null action without throwing, simply treating it
                // as no match.
                if(TextUtils.equals(intent.getAction(),"submit_return")||TextUtils.equals(intent.getAction(),"comment_commodity")){
                    Log.d("MyOrderActivity", "inreturn");
                    loadData();
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("submit_return");
        filter.addAction("comment_commodity");
        registerReceiver(mReceiver, filter);

        mPayBtn.setOnClickListener(this);

    }

    private void loadData(){
        mProgressDialog = UiUtil.showProgressDialog(this);
        OrderDetailRequestData requestData = new OrderDetailRequestData();
        IFundPreference preference = new IFundPreference(this);
        requestData.setToken(preference.getUserToken());
        requestData.setDingdan_id(mId);

        HttpRequestable request = new HttpRequestable("/app/dingdan/detail_dingdan/",requestData,null);
        HttpJsonRequestExecutor.executeGet(request,new OnHttpResponseCallBack(this){
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                Gson gson = new Gson();
                // The whole object is replaced. Any view not set again below keeps what an earlier
                // load put there.
                mData = gson.fromJson(data,OrderDetailData.class);

                mOrderIdTxt.setText(mData.getDingdan_xq().getDingdanhao());
                mOrderTimeTxt.setText(ShowedFormatUtil.getTimeNoSecond(mData.getDingdan_xq().getCreatetime()));
                UiUtil.setOrderStatus(mOrderStatus,mData.getDingdan_xq().getZhuangtai());

                mRsvTxt.setText(mData.getShouhuoren_xq().getLianxiren());
                mTelTxt.setText(mData.getShouhuoren_xq().getLianxidianhua());
                mAddrTxt.setText(mData.getShouhuoren_xq().getDizhi());

                // Cleared first. Only statuses "4" and "5" fill it, with the delivery method,
                // further down.
                mShippingTxt.setText("");
                // The raw pay source value goes in first. For any status other than "1", it is
                // overwritten below with the text from UiUtil.getPayType.
                mPayTypeTxt.setText(mData.getDingdan_xq().getZhifulaiyuan());

                // The amounts are shown exactly as the server sent them, with only the "￥" prefix
                // added. No number formatting is applied.
                mTotalTxt.setText("￥"+mData.getDingdan_xq().getZongjia());
                mShipmentTxt.setText("￥"+mData.getDingdan_xq().getYunfei());
                mPaymentTxt.setText("￥"+mData.getDingdan_xq().getZongji());

                OrderDetailCommodityListAdapter adapter = new OrderDetailCommodityListAdapter(OrderDetailActivity.this,mData.getShangpin_lb());
                adapter.setOrderStatus(mData.getDingdan_xq().getZhuangtai());
                mCommodityListView.setAdapter(adapter);
                // Called after setAdapter, so the helper works with the newly loaded product rows.
                UiUtil.setListViewHeightBasedOnChildren(mCommodityListView);

                // 如果未支付则显示支付按钮
                if(TextUtils.equals(mData.getDingdan_xq().getZhuangtai(),"1")){
                    mPayBtn.setVisibility(View.VISIBLE);
                    mPayingPart.setVisibility(View.GONE);
                }else{
                    mPayBtn.setVisibility(View.GONE);
                    mPayingPart.setVisibility(View.VISIBLE);
                    mPayTypeTxt.setText(UiUtil.getPayType(OrderDetailActivity.this,mData.getDingdan_xq().getZhifulaiyuan()));
                }
                // 如果在配送中则显示确认收货按钮
                if(TextUtils.equals(mData.getDingdan_xq().getZhuangtai(),"4")){
                    mAcceptBtn.setVisibility(View.VISIBLE);
                }else{
                    mAcceptBtn.setVisibility(View.GONE);
                }
                // For status "4" or "5", the view-shipping button and the shipping section are
                // shown, and the shipping text gets the delivery method. For every other status,
                // all three are hidden.
                if(TextUtils.equals(mData.getDingdan_xq().getZhuangtai(),"4")||TextUtils.equals(mData.getDingdan_xq().getZhuangtai(),"5")){
                    mViewShippingBtn.setVisibility(View.VISIBLE);
                    mShippingPart.setVisibility(View.VISIBLE);
                    mShippingTxt.setText(mData.getShouhuoren_xq().getPeisongfangshi());
                }else{
                    mViewShippingBtn.setVisibility(View.GONE);
                    mShippingPart.setVisibility(View.GONE);
                    mShippingTxt.setVisibility(View.GONE);
                }

                // Only the first invoice entry is displayed. A null or empty invoice list shows
                // the no-invoice text instead.
                if(mData.getFapiao_xq()!=null&&mData.getFapiao_xq().size()>0) {
                    OrderDetailData.InvoiceInfo invoiceData = mData.getFapiao_xq().get(0);
                    mNoInvoiceTxt.setVisibility(View.GONE);
                    mShowInvoicePart.setVisibility(View.VISIBLE);
                    mInvoiceCompanyTxt.setText(invoiceData.getTaitou());
                    mInvoiceContentTypeTxt.setText(invoiceData.getNeirong());
                }else{
                    mNoInvoiceTxt.setVisibility(View.VISIBLE);
                    mShowInvoicePart.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(int errCode, String errDesc) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                super.onError(errCode,errDesc);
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
        return getString(R.string.order_detail_title_string);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_detail_pay_btn: {
                // Payment first asks the server to check stock. PrePayActivity opens only if that
                // check succeeds. No progress dialog is shown, and errors fall through to the base
                // callback's handling.
                CheckStockRequest request = new CheckStockRequest();
                request.setToken(new IFundPreference(this).getUserToken());
                request.setDingdan_id(mData.getDingdan_xq().getDingdan_id());
                HttpRequestable requestable = new HttpRequestable("/app/dingdan/check_kucun/", request, null);
                HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(this) {
                    @Override
                    public void onSuccess(String data) {
                        Intent intent = new Intent(OrderDetailActivity.this,PrePayActivity.class);
                        PayInterData interData = new PayInterData();
                        interData.setOrderId(mData.getDingdan_xq().getDingdanhao());
                        // zongji must parse as a double here. A non-numeric value throws
                        // NumberFormatException before the payment screen opens.
                        interData.setmMoney(Double.parseDouble(mData.getDingdan_xq().getZongji()));
                        intent.putExtra("pay_data",interData);
                        startActivity(intent);

                    }
                });
                break;
            }
            case R.id.order_detail_accept_btn:

                // The accept request reuses OrderDetailRequestData, since it needs the same token
                // and order id fields. The id comes from the loaded mData.
                OrderDetailRequestData requestData = new OrderDetailRequestData();
                IFundPreference preference = new IFundPreference(this);
                requestData.setToken(preference.getUserToken());
                requestData.setDingdan_id(mData.getDingdan_xq().getDingdan_id());
                mProgressDialog = UiUtil.showProgressDialog(this);
                HttpRequestable requestable = new HttpRequestable("/app/dingdan/shouhuo_dingdan/", requestData, null);
                HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(this) {
                    @Override
                    public void onSuccess(String data) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        // The broadcast announces the status change under "update_order", and the
                        // reload then brings this screen's status, buttons and sections up to
                        // date.
                        sendBroadcast(new Intent("update_order"));
                        loadData();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onError(errCode,errDesc);
                    }

                    @Override
                    public void onFailure() {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onFailure();
                    }
                });
                break;
        }

    }
}
