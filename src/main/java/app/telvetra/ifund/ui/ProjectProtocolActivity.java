/*
 * Shows the service agreement for one project. onCreate reads the project id and name from the
 * intent, runs initView, sets the title to the name plus a fixed suffix, then calls loadData.
 * loadData requests the agreement with the user token and project id and loads the returned string
 * into the WebView as a URL. initView must run before loadData because the callback uses mWebView.
 */
package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.ProjectDetailRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.AppWebViewClient;

public class ProjectProtocolActivity extends BaseActivity{
    private WebView mWebView;
    private String prjId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_protocol);
        // ProjectDoInvestActivity supplies this under "id" and the project name under "name".
        prjId = getIntent().getStringExtra("id");
        initView();
        // Set after initView so it follows the base view setup.
        mTitleText.setText(getIntent().getStringExtra("name") + "服务协议");
        loadData();

    }

    private void loadData() {
        ProjectDetailRequestData requestData = new ProjectDetailRequestData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setXiangmu_id(prjId);
        HttpRequestable requestable = new HttpRequestable("/app/xiangmu/detail_xiangmu_xieyi/", requestData, null);
        HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                // An empty or null reply leaves the page blank; a non-empty body is used directly
                // as the URL to load.
                if (!TextUtils.isEmpty(data)) {
                    mWebView.loadUrl(data);
                }
            }
        });
    }

            @Override
    protected void initView() {
        super.initView();
        mWebView = (WebView) findViewById(R.id.agreement_web_view);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_view_progress_bar);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled, and AppWebViewClient receives the progress bar shown while pages
        // load.
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new AppWebViewClient(progressBar));
    }

}
