package app.telvetra.ifund.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the given progress bar while a page loads and hides it when the page has finished.
 */
public class AppWebViewClient extends WebViewClient {
	private final ProgressBar progressBar;

	public AppWebViewClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
	}
}
