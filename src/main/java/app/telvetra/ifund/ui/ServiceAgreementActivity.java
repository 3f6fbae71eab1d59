/*
 * Fetches the address of an agreement page and shows it. A GET to the common "guanyuwomen"
 * endpoint carries the kind from getKind, and a non-empty response body is loaded as a URL into
 * the WebView set up by initView.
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

public class ServiceAgreementActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		initView();
		// loadData comes after initView because its callback loads into mWebView.
		loadData();
	}

	private void loadData() {
		AboutRequestData requestData = new AboutRequestData(getKind());
		HttpRequestable requestable = new HttpRequestable(
				"/app/common/guanyuwomen/", requestData, null);
		HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(this) {
			@Override
			public void onSuccess(String data) {
				// An empty response leaves the WebView blank and shows no error here.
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

	/**
	 * Protected so a subclass can ask the same endpoint for a different kind; this screen uses
	 * "clause".
	 */
	protected String getKind() {
		return "clause";
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.agreement_title_string);
	}
	
}
