/*
 * Shows the order number and amount from the PayInterData passed in the starting Intent. When the
 * pay button is clicked, it posts the order id, the amount and the callback URL to the server's
 * pay endpoint. A progress dialog covers the request and is dismissed in both callbacks. A JSON
 * reply whose trade_status is TRADE_SUCCESS toasts, broadcasts update_order and closes the screen.
 * Any other reply, including one that is not JSON, keeps the screen open and marks the order
 * unpaid.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpConstants;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.model.PayInterData;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the order number and amount of the PayInterData in "pay_data" and pays the order.
 */
public class PrePayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "pay_data" extra in onCreate; initView and onClick both dereference it, so the
     * starting Intent must carry that extra.
     */
    private PayInterData mPayData;
    private TextView mStatusTxt;
    /**
     * Kept in a field so the HTTP callbacks can dismiss the dialog that onClick opened; each click
     * replaces it with a new dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_pay);
        mPayData = (PayInterData) getIntent().getSerializableExtra("pay_data");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.pre_pay_order_id_txt)).setText("订单号：" + mPayData.getOrderId());
        ((TextView) findViewById(R.id.pre_pay_money_txt)).setText(String.format("￥%.2f", mPayData.getmMoney()));
        mStatusTxt = (TextView) findViewById(R.id.pre_pay_status_txt);
        findViewById(R.id.pre_pay_btn).setOnClickListener(this);
    }

    @Override
    protected String getTitleString() {
        return "订单支付";
    }

    @Override
    public void onClick(View v) {
        mProgressDialog = UiUtil.showProgressDialog(this);
        // The payment provider is reached through a stand-in (see README).
        RequestParams params = new RequestParams();
        params.put("out_trade_no", mPayData.getOrderId());
        // Sent in the same two-decimal form as the displayed amount, e.g. a money value of 12.5
        // goes out as "12.50".
        params.put("total_fee", String.format("%.2f", mPayData.getmMoney()));
        params.put("notify_url", HttpConstants.URL_PAY_CALLBACK);
        HttpJsonRequestExecutor.executePost(HttpConstants.SERVER_HOST_PORT + "/zhifubao/pay/", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        // Starts empty so a body that fails to parse falls through to the unpaid
                        // branch instead of throwing out of the callback.
                        String status = "";
                        try {
                            // optString gives an empty string when trade_status is absent, which
                            // also lands in the unpaid branch.
                            status = new JSONObject(responseString).optString("trade_status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(status, "TRADE_SUCCESS")) {
                            ToastUtil.showShort(PrePayActivity.this, "支付成功");
                            // Sent before finish so any receiver registered for update_order
                            // learns that this order changed.
                            sendBroadcast(new Intent("update_order"));
                            finish();
                        } else {
                            // The order stays unpaid and can be paid again from My orders.
                            mStatusTxt.setText("订单未支付");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        // HTTP or network errors only toast; the status text is left as it was and
                        // the button stays usable for another try.
                        ToastUtil.showShort(PrePayActivity.this, R.string.toast_get_response_failed_string);
                    }
                });
    }
}
