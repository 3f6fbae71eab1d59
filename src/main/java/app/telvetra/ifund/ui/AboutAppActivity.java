package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpConstants;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.AboutRequestData;
import app.telvetra.ifund.widget.AppWebViewClient;

/**
 * Shows the "about us" page whose URL the server answers.
 */
public class AboutAppActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		initView();
		loadData();
	}

	private void loadData() {
		AboutRequestData requestData = new AboutRequestData("about");
		HttpRequestable requestable = new HttpRequestable(HttpConstants.URL_ABOUT, requestData, null);
		HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(this) {
			@Override
			public void onSuccess(String data) {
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
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new AppWebViewClient(progressBar));
	}

	@Override
	protected String getTitleString() {
		return "关于我们";
	}

}
