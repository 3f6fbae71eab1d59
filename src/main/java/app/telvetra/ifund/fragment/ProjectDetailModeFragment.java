/*
 * Shows one project's page in a WebView with JavaScript turned on, with a progress bar handed to
 * the WebView client. When the view is built, loadData sends the user token and project id to the
 * path from getPagePath, and the server's reply is loaded as the page URL.
 */
package app.telvetra.ifund.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.ProjectInfoCommonRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.AppWebViewClient;

public class ProjectDetailModeFragment extends Fragment {
    private static final String ARG_PRJ_ID = "prj_id";

    private String mId;
    private WebView mWebView;

    public static ProjectDetailModeFragment newInstance(String id) {
        ProjectDetailModeFragment fragment = new ProjectDetailModeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRJ_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectDetailModeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getString(ARG_PRJ_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_detail_mode, container, false);
        // The WebView is assigned before loadData is called, because the response callback loads
        // into it.
        mWebView = (WebView) view.findViewById(R.id.prj_mode_web);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.web_view_progress_bar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new AppWebViewClient(progressBar));
        loadData();
        return view;
    }

    /**
     * loadData reads the endpoint from here. Because the method is protected and not final, a
     * subclass can point the same screen at another path.
     */
    protected String getPagePath() {
        return "/app/xiangmu/detail_xiangmu_moshi/";
    }

    private void loadData() {
        String uToken = new IFundPreference(getContext()).getUserToken();
        ProjectInfoCommonRequestData requestData = new ProjectInfoCommonRequestData(uToken, mId);
        HttpRequestable httpRequestable =
                new HttpRequestable(getPagePath(), requestData, null);
        // The response body is the URL itself, not JSON.
        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(getContext()) {
            @Override
            public void onSuccess(String data) {
                // An empty body leaves the WebView as it was, with no page loaded.
                if (!TextUtils.isEmpty(data)) {
                    mWebView.loadUrl(data);
                }
            }
        });
    }

}
