/*
 * Shows a project's news page in a WebView with JavaScript turned on. loadData sends the user
 * token and project id to a fixed path, and the response body is loaded as the URL. setEmptyList
 * replaces the WebView and progress bar with an empty-state text view.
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
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.ProjectInfoCommonRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.AppWebViewClient;

public class ProjectDetailNewsPageFragment extends Fragment {
    private static final String ARG_PRJ_ID = "prj_id";

    private String mId;

    private WebView mWebView;
    private TextView mEmptyTxt;
    /**
     * Kept as a field, not a local, so that setEmptyList can hide it as well as the WebView.
     */
    private ProgressBar progressBar;

    public static ProjectDetailNewsPageFragment newInstance(String id) {
        ProjectDetailNewsPageFragment fragment = new ProjectDetailNewsPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRJ_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectDetailNewsPageFragment() {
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
        View view = inflater.inflate(R.layout.fragment_project_detail_news_page, container, false);
        mEmptyTxt = (TextView) view.findViewById(R.id.empty_txt);
        mWebView = (WebView) view.findViewById(R.id.prj_news_web);
        progressBar = (ProgressBar) view.findViewById(R.id.web_view_progress_bar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The progress bar is handed to the client, which is built for this WebView.
        mWebView.setWebViewClient(new AppWebViewClient(progressBar));
        loadData();
        return view;
    }

    private void loadData() {
        String uToken = new IFundPreference(getContext()).getUserToken();
        ProjectInfoCommonRequestData requestData = new ProjectInfoCommonRequestData(uToken, mId);
        HttpRequestable httpRequestable =
                new HttpRequestable("/app/xiangmu/detail_xiangmu_dongtai/", requestData, null);
        // The reply is treated as a URL string. An empty reply leaves the WebView untouched.
        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(getContext()) {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    mWebView.loadUrl(data);
                }
            }
        });
    }

    /**
     * Hides the WebView and its progress bar and shows the empty text. All three are assigned in
     * onCreateView, so this depends on the view having been created.
     */
    public void setEmptyList() {
        mWebView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.VISIBLE);
    }

}
