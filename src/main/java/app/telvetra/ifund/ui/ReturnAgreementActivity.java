/*
 * Shows the web page whose address arrives in the "url" extra, with JavaScript turned on and
 * AppWebViewClient driving the page's progress bar.
 */
package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.telvetra.ifund.R;
import app.telvetra.ifund.widget.AppWebViewClient;

public class ReturnAgreementActivity extends BaseActivity {

	private WebView mWebView;
	private String mURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mURL = getIntent().getStringExtra("url");
		setContentView(R.layout.activity_return_agreement);
		// initView must run before loadUrl because it assigns mWebView.
		initView();
		mWebView.loadUrl(mURL);
	}

	@Override
	protected void initView() {
		super.initView();
		mWebView = (WebView) findViewById(R.id.web_view);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_view_progress_bar);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new AppWebViewClient(progressBar));
	}
	
	@Override
	protected String getTitleString() {
		return getString(R.string.retrun_agreement_title_string);
	}

}
