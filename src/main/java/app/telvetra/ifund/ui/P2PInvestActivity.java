/*
 * Creates an investment order on the server and then opens the investment page for it in a
 * full-screen WebView. onCreate reads the "type" extra to choose between two request models stored
 * under "prj_invest_data": "state" uses ProjectInvestSubmitRequestData and createStateOrder, and
 * any other value uses InvestPhysicalProjectRequestData and createPhysicalOrder. Both order calls
 * pass the parsed CreateProjectInvestOrderResData to loadP2PInvestPage, which adds projectId and
 * the "num" amount to build the page request. When a finished URL contains the confirm path, the
 * activity broadcasts four update intents and, two seconds later, returns RESULT_OK and opens
 * P2PInvestSuccessfullyActivity.
 */
package app.telvetra.ifund.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.CreateProjectInvestOrderResData;
import app.telvetra.ifund.model.InvestPhysicalProjectRequestData;
import app.telvetra.ifund.model.P2PInvestRequestData;
import app.telvetra.ifund.model.ProjectInvestSubmitRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

public class P2PInvestActivity extends Activity {
    private WebView mWebView;
    private String projectId;
    /**
     * Amount from the "num" extra, 0.0 when absent; it is sent formatted to two decimals.
     */
    private double investNum;
    private ProgressDialog mProgressDialog;
    /**
     * "state" selects the state request model and order path; any other value, null included,
     * selects the physical one.
     */
    private String type;
    private ProjectInvestSubmitRequestData projectInvestSubmitRequestData;
    private InvestPhysicalProjectRequestData physicalProjectInvestItemData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getStringExtra("type");
        // TextUtils.equals accepts a null type, which then falls to the else branch, so a missing
        // extra is handled as physical.
        if (TextUtils.equals(type, "state")) {
            projectInvestSubmitRequestData = (ProjectInvestSubmitRequestData) getIntent().getSerializableExtra("prj_invest_data");
            projectId = projectInvestSubmitRequestData.getXiangmu_id();
        } else {
            // The same extra key holds either model, so this cast must match the type. projectId
            // is taken from whichever model was read.
            physicalProjectInvestItemData = (InvestPhysicalProjectRequestData) getIntent().getSerializableExtra("prj_invest_data");
            projectId = physicalProjectInvestItemData.getXiangmu_id();
        }

        investNum = getIntent().getDoubleExtra("num", 0d);

        setContentView(R.layout.activity_p2_pinvest);
        mWebView = (WebView) findViewById(R.id.p2p_web);

        // These settings are applied before either order request, so they are in place when
        // loadP2PInvestPage later loads the URL.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        if (TextUtils.equals(type, "state")) {
            createStateOrder();
        } else {
            createPhysicalOrder();
        }
    }

    private void createPhysicalOrder() {
        mProgressDialog = UiUtil.showProgressDialog(this);
        // Same flow as createStateOrder except for the endpoint and the request model sent.
        HttpRequestable httpRequestable = new HttpRequestable("/app/xiangmu/shiwu_xiangmu_zhichi/", physicalProjectInvestItemData, null);
        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                Gson gson = new Gson();
                CreateProjectInvestOrderResData resData = gson.fromJson(data, CreateProjectInvestOrderResData.class);
                // Reached only on success. On error or failure the dialog is dismissed, no page is
                // loaded and the WebView stays empty.
                loadP2PInvestPage(resData);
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

    private void createStateOrder() {
        mProgressDialog = UiUtil.showProgressDialog(this);
        HttpRequestable httpRequestable = new HttpRequestable("/app/xiangmu/add_touzi/", projectInvestSubmitRequestData, null);
        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                Gson gson = new Gson();
                CreateProjectInvestOrderResData resData = gson.fromJson(data, CreateProjectInvestOrderResData.class);
                loadP2PInvestPage(resData);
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
     * Copies the four order fields from the response and adds the token, projectId and the
     * formatted investNum.
     */
    private void loadP2PInvestPage(CreateProjectInvestOrderResData resData) {
        ToastUtil.showLong(this, "跳转到汇付投标页面...");
        P2PInvestRequestData requestData = new P2PInvestRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setBorrowerCustId(resData.getBorrowerCustId());
        requestData.setDingdanhao(resData.getDingdanhao());
        requestData.setMubiaoe(resData.getMubiaoe());
        requestData.setTouzishijian(resData.getTouzishijian());
        requestData.setXiangmu_id(projectId);
        // investNum is formatted with two decimals, so 500.0 becomes "500.00" and 12.5 becomes
        // "12.50".
        requestData.setZongjine(String.format("%#.2f", investNum));

        HttpRequestable httpRequestable = new HttpRequestable("/huifutianxia/user_zhudongtoubiao/", requestData, null);
        // The page starts loading before the client below is set. That client then sends every
        // later link back into this view.
        mWebView.loadUrl(httpRequestable.getGetRequestURL());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading in the same view keeps navigation inside the
                // WebView, so onPageFinished sees each URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("ToP2PPay", "url:" + url);
                // Success is recognised only by this substring in a finished URL.
                if (url.contains("/muser/publicRequests/activeBidConfirm")) {
                    // All four broadcasts go out at once, before the delay, so receivers
                    // registered for these action strings can refresh.
                    sendBroadcast(new Intent("update_prj_detail"));
                    sendBroadcast(new Intent("update_prj_investor"));
                    sendBroadcast(new Intent("update_prj_invest"));
                    sendBroadcast(new Intent("invest_successfully"));
                    ToastUtil.showLong(P2PInvestActivity.this, "投资/支持成功");
                    // 2000 ms in total with unused 1000 ms ticks, so onFinish runs once, two
                    // seconds later.
                    CountDownTimer timer = new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            setResult(RESULT_OK);
                            // finish() sends RESULT_OK back as this activity closes, and the
                            // success screen is started in its place.
                            finish();
                            startActivity(new Intent(P2PInvestActivity.this, P2PInvestSuccessfullyActivity.class));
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
}
