/*
 * Shows one commodity's parameter page in a WebView. The commodity id arrives through the fragment
 * arguments and is read in onCreate, which the framework runs before onCreateView. Once the view
 * exists, loadData sends the user token and that id in a GET to the parameter endpoint. The answer
 * is a URL, which the WebView then loads. mWebView is assigned before loadData is called because
 * the response callback loads into it.
 */
package app.telvetra.ifund.fragment;

import android.app.Activity;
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
import app.telvetra.ifund.model.CommodityInfoCommonRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.AppWebViewClient;

public class CommodityDetailAttrFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ID
    private static final String ARG_ID = "id";
    private String mId;
    private WebView mWebView;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id
     * @return A new instance of fragment CommodityDetailAttrFragment.
     */
    public static CommodityDetailAttrFragment newInstance(String id) {
        // Keeping the id in the arguments bundle instead of a field lets the framework hand it
        // back when it recreates the fragment, and onCreate reads it from there.
        CommodityDetailAttrFragment fragment = new CommodityDetailAttrFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public CommodityDetailAttrFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mId stays null and is passed that way into the request data.
            mId = getArguments().getString(ARG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_commodity_detail_attr, container, false);
        mWebView = (WebView) view.findViewById(R.id.commodity_attr_web);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.web_view_progress_bar);
        // JavaScript is enabled before any page is loaded, so it applies to the page that loadData
        // fetches. The progress bar is handed to the client that handles this view's page loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new AppWebViewClient(progressBar));
        loadData();
        return view;
    }

    private void loadData(){
        CommodityInfoCommonRequestData data =
                new CommodityInfoCommonRequestData(new IFundPreference(getContext()).getUserToken(),mId);
        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/shangpin/detail_shangpin_canshu/",data,null),
                new OnHttpResponseCallBack(getContext()) {
                    @Override
                    public void onSuccess(String data) {
                        // The response body itself is the URL to load. An empty body leaves the
                        // WebView blank and does nothing else.
                        if(!TextUtils.isEmpty(data)){
                            mWebView.loadUrl(data);
                        }
                    }
                }
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

 }
