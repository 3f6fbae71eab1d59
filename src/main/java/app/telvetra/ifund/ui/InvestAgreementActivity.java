/*
 * Shows the equity-holding agreement for an investment. It reads the project id, amount and
 * percentage from the launching Intent, requests the agreement with the user's token and loads the
 * returned string as a URL into a JavaScript-enabled WebView. initView must run before loadData,
 * because the success callback uses mWebView.
 */
package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.ProjectStakeHoldAgreementRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.AppWebViewClient;

/**
 * 投资协议查看
 */
public class InvestAgreementActivity extends BaseActivity {

    private String prjId;
    private Double money;
    private String percent;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_agreement);
        prjId = getIntent().getStringExtra("prj_id");
        // A missing "money" extra defaults to 0, which is sent as "0.0".
        money = getIntent().getDoubleExtra("money", 0);
        percent = getIntent().getStringExtra("percent");
        initView();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ProjectStakeHoldAgreementRequestData requestData = new ProjectStakeHoldAgreementRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setXiangmu_id(prjId);
        requestData.setGuquanzhanbi(percent);
        // String.valueOf on a Double gives Java's decimal form, so 5000 is sent as "5000.0".
        requestData.setJine(String.valueOf(money));

        HttpRequestable requestable = new HttpRequestable(
                "/app/xiangmu/detail_xiangmu_weituozhigu/", requestData, null);
        HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(
                InvestAgreementActivity.this) {
            @Override
            public void onSuccess(String data) {
                // On an empty reply nothing is loaded and the WebView stays blank.
                if (!TextUtils.isEmpty(data)) {
                    mWebView.loadUrl(data);
                }
            }

        });
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = (WebView) findViewById(R.id.web_view);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_view_progress_bar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The progress bar is handed to AppWebViewClient, which takes over page handling for this
        // WebView.
        mWebView.setWebViewClient(new AppWebViewClient(progressBar));
    }

    @Override
    protected String getTitleString() {
        return "委托持股协议";
    }
}
