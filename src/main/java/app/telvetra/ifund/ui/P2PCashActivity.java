/*
 * Shows a cash-out form, fills in the user's default card from a card-list query, and on a valid
 * amount swaps the form for a WebView that loads the cash-out page built from the token and
 * amount. initView reads the "max" extra and starts loadDefaultCard at once, and the button
 * handler checks the input before cash() runs. All navigation stays inside the WebView. When a
 * finished page URL contains the confirm path, the activity returns RESULT_OK after a two-second
 * delay. The progress dialog field is shared between the card request and its three callbacks, and
 * each callback dismisses it.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.P2PCardsInfoData;
import app.telvetra.ifund.model.P2PRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

public class P2PCashActivity extends BaseActivity implements View.OnClickListener {
    private EditText mCashSumView;
    private WebView mWebView;
    private Button mCashBtn;
    /**
     * Upper limit from the "max" intent extra, 0.0 when the extra is absent; here it is only used
     * to build the input hint.
     */
    private Double max;
    private TextView defaultCardBankView;
    private TextView defaultCardIdView;
    /**
     * Form container that onClick hides once the amount parses, so the WebView takes its place.
     */
    private ViewGroup content;
    /**
     * Set by loadDefaultCard and dismissed by whichever of onSuccess, onFailure or onError runs.
     */
    private ProgressDialog mProgressDialog;
    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2_pcash);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // getDoubleExtra returns 0d when no "max" extra was passed, so the hint then shows a limit
        // of 0.0.
        max = getIntent().getDoubleExtra("max", 0d);
        mCashSumView = (EditText) findViewById(R.id.cash_sum_input);
        mCashSumView.setHint("最高取现金额：" + max);
        mCashBtn = (Button) findViewById(R.id.cash_btn);
        mCashBtn.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.p2p_web);
        content = (ViewGroup) findViewById(R.id.content);
        defaultCardIdView = (TextView) findViewById(R.id.default_cash_card_id);
        defaultCardBankView = (TextView) findViewById(R.id.default_cash_card_bank);
        infoView = (TextView) findViewById(R.id.info);
        mRightButton.setText("费率说明");
        // Runs after every view lookup above, because the response callback writes into
        // defaultCardBankView, defaultCardIdView and infoView.
        loadDefaultCard();
    }

    @Override
    protected void onRightButtonPressed() {
        startActivity(new Intent(this,P2PRateActivity.class));
    }

    /**
     * 加载默认银行卡
     */
    private void loadDefaultCard() {
        mProgressDialog = UiUtil.showProgressDialog(this);
        P2PRequestData requestData = new P2PRequestData();
        requestData.setAction("chaxunyinhangka");
        requestData.setToken(new IFundPreference(this).getUserToken());

        HttpRequestable httpRequestable = new HttpRequestable("/huifutianxia/chaxun_yinhangka/", requestData, null);
        // executeGet sends a request holding the action and the user token; the callback below
        // picks which card, if any, to show.
        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                Gson gson = new Gson();
                P2PCardsInfoData resData = gson.fromJson(data, P2PCardsInfoData.class);
                // Stays false when the list is null, empty or has no card flagged "Y", and that
                // case shows the hint below.
                Boolean isHaveDefaultCard = false;
                if (resData.getUsrCardInfolist() != null && resData.getUsrCardInfolist().size() > 0) {
                    for (P2PCardsInfoData.CardInfo info : resData.getUsrCardInfolist()) {
                        // A card qualifies if either flag is "Y". The loop stops at the first
                        // match, so with several flagged cards only the earliest in the list is
                        // shown.
                        if (TextUtils.equals(info.getExpressFlag(), "Y") || TextUtils.equals(info.getIsDefault(), "Y")) {
                            // 默认提现卡,默认还款卡
                            defaultCardBankView.setText(Constants.BANK_ID_NAME_MAP.get(info.getBankId()));
                            defaultCardIdView.setText(info.getCardId());
                            isHaveDefaultCard=true;
                            break;
                        }
                    }
                }
                if(isHaveDefaultCard==false){
                    infoView.setVisibility(View.VISIBLE);
                    infoView.setText("您还没有默认取现银行卡，请在我的银行卡页面绑定默认取现银行卡.");
                }
            }

            @Override
            public void onFailure() {
                UiUtil.dismissProgressDialog(mProgressDialog);
                // The dialog is dismissed before control passes to the base callback's failure
                // handling; onError below does the same.
                super.onFailure();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                super.onError(errCode, errDesc);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_btn:
                // Parsing here only checks the input; the value is thrown away and parsed again in
                // cash(). An empty field also throws NumberFormatException, so "" or "abc" sets
                // the error and leaves the form visible.
                try {
                    Double.parseDouble(mCashSumView.getText().toString());
                } catch (NumberFormatException e) {
                    mCashSumView.setError("请输入取现金额");
                    break;
                }
                // The form is swapped for the WebView before cash() starts loading.
                content.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                cash();
                break;
        }
    }

    /**
     * 在网页中打开汇付取现页面
     */
    private void cash() {
        // Enables JavaScript and DOM storage, fits the page to the screen width and adds zoom
        // controls, all before the URL is loaded.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        ToastUtil.showLong(this, "跳转至汇付取现页面...");
        P2PRequestData requestData = new P2PRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setAction("quxian");
        // onClick has refused an empty or non-numeric entry. Valid input is sent with two
        // decimals, e.g. "100" becomes "100.00" and "12.5" becomes "12.50".
        requestData.setJine(String.format("%#.2f", Double.parseDouble(mCashSumView.getText().toString())));
        HttpRequestable httpRequestable = new HttpRequestable("/huifutianxia/user_chongzhitixian/", requestData, null);
        // getGetRequestURL builds the URL from the path and the request data; the client set just
        // below handles the page events that follow.
        mWebView.loadUrl(httpRequestable.getGetRequestURL());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link in this same view and returning true keeps the whole flow in
                // the WebView, so onPageFinished can check every URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("ToP2PPay", "url:" + url);
                // Success is detected only by this substring in a finished URL; any other page
                // leaves the activity open.
                if (url.contains("/muser/result/TRANS/0300/1/cahsConfirm")) {
                    ToastUtil.showLong(P2PCashActivity.this, "完成取现.");
                    // Runs 2000 ms in total with 1000 ms ticks. onTick does nothing, so the only
                    // effect is a two-second wait before onFinish.
                    CountDownTimer timer = new CountDownTimer(2000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            setResult(RESULT_OK);
                            // onBackPressed closes the activity, carrying the RESULT_OK set on the
                            // line before.
                            onBackPressed();
                        }
                    };
                    timer.start();

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    @Override
    protected String getTitleString() {
        return "取现";
    }
}
