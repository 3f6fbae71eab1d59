/*
 * Shows a page describing rates. loadData asks a common endpoint for the "rate" entry and treats
 * the reply body as a URL to load. The WebView it loads into has JavaScript enabled and an
 * AppWebViewClient tied to a progress bar, both set up in initView.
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
import app.telvetra.ifund.model.AboutRequestData;
import app.telvetra.ifund.widget.AppWebViewClient;

public class P2PRateActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2_prate);
        initView();
        // initView must run first, because the success callback uses mWebView.
        loadData();
    }

    private void loadData() {
        AboutRequestData requestData = new AboutRequestData("rate");
        HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/common/guanyuwomen/",
                        requestData, null),
                new OnHttpResponseCallBack(this) {
                    @Override
                    public void onSuccess(String data) {
                        // A null or empty reply is ignored and the WebView stays blank. Errors and
                        // failures are not overridden here, so the default OnHttpResponseCallBack
                        // handling applies.
                        if (!TextUtils.isEmpty(data)) {
                            mWebView.loadUrl(data);
                        }
                    }
                });
    }

    protected void initView() {
        super.initView();
        mWebView = (WebView) findViewById(R.id.web_view);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_view_progress_bar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The progress bar found above is handed to AppWebViewClient.
        mWebView.setWebViewClient(new AppWebViewClient(progressBar));
    }

    @Override
    protected String getTitleString() {
        return "汇付费率说明";
    }
}
