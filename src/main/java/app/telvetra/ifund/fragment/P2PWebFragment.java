/*
 * Shows a backend payment page inside a WebView and watches for its end. A subclass calls loadPage
 * from onCreateView with the path, action and amount. loadPage builds a P2PRequestData holding the
 * stored user token, turns it into a GET URL, loads that URL and shows the info text as a long
 * toast. Every finished page load whose URL contains finishedUrl then calls the subclass's
 * onFinish.
 */
package app.telvetra.ifund.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.model.P2PRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;

/**
 * Loads a payment-provider page of the backend in a WebView, as P2PCashActivity does, and calls
 * onFinish() when the page ends on the provider's completion URL.
 */
public abstract class P2PWebFragment extends Fragment {

    /**
     * Called from onPageFinished on the UI thread, and more than once if several finished loads
     * match the completion path.
     */
    protected abstract void onFinish();

    protected View loadPage(LayoutInflater inflater, ViewGroup container, String path, String action,
                            String jine, String info, final String finishedUrl) {
        View view = inflater.inflate(R.layout.fragment_p2p_web, container, false);
        WebView webView = (WebView) view.findViewById(R.id.p2p_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        ToastUtil.showLong(getActivity(), info);
        P2PRequestData requestData = new P2PRequestData();
        // The token is null when none has been stored, because IFundPreference returns null by
        // default.
        requestData.setToken(new IFundPreference(getContext()).getUserToken());
        requestData.setAction(action);
        requestData.setJine(jine);
        webView.loadUrl(new HttpRequestable(path, requestData, null).getGetRequestURL());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same WebView keeps the later steps inside the
                // fragment, so onPageFinished still sees the completion URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(getClass().getSimpleName(), "url:" + url);
                if (url.contains(finishedUrl)) {
                    onFinish();
                }
            }
        });
        return view;
    }
}
