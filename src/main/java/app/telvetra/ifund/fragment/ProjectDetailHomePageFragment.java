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
import app.telvetra.ifund.httpUtils.HttpConstants;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.ProjectInfoCommonRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.AppWebViewClient;

/**
 * Shows a project's home page in a WebView; the server answers the page URL.
 */
public class ProjectDetailHomePageFragment extends Fragment {
    private static final String ARG_PRJ_ID = "prj_id";

    private String mId;
    private WebView mWebView;

    public static ProjectDetailHomePageFragment newInstance(String prjId) {
        ProjectDetailHomePageFragment fragment = new ProjectDetailHomePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRJ_ID, prjId);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectDetailHomePageFragment() {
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
        View view = inflater.inflate(R.layout.fragment_project_detail_home_page, container, false);
        mWebView = (WebView) view.findViewById(R.id.prj_home_web);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.web_view_progress_bar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new AppWebViewClient(progressBar));
        loadData();
        return view;
    }

    private void loadData() {
        String uToken = new IFundPreference(getContext()).getUserToken();
        ProjectInfoCommonRequestData requestData = new ProjectInfoCommonRequestData(uToken, mId);
        HttpRequestable httpRequestable =
                new HttpRequestable(HttpConstants.URL_PRJ_HOME_PAGE, requestData, null);
        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(getContext()) {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    mWebView.loadUrl(data);
                }
            }
        });
    }

}
