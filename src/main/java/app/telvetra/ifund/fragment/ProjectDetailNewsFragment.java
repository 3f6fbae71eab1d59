/*
 * Shows a project's news items as a list that loads page by page. It uses the same cursor scheme
 * as the investor list: each request carries the project id and the id of the last item received,
 * and a page shorter than 10 removes the "load more" footer. The cursor value is captured when a
 * request starts, so a reply that arrives after the cursor has moved is ignored. setEmptyList
 * swaps the list for an empty-state text view.
 */
package app.telvetra.ifund.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.NewsListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.listener.OnFragmentInteractionListener;
import app.telvetra.ifund.model.NewsData;
import app.telvetra.ifund.model.ProjectWithLastIdRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailNewsFragment extends Fragment {
    private static final String ARG_PRJ_ID = "prj_id";

    private String mId;

    private ListView mListView;
    private TextView mEmptyTxt;
    private NewsListAdapter mAdapter;
    /**
     * The adapter reads this list, so items added here appear after notifyDataSetChanged.
     */
    private ArrayList<NewsData> mDataList = new ArrayList<>();
    /**
     * Starts at 0 for the first page. After a page arrives it holds the id of the last news item
     * in that page.
     */
    private int mLastId = 0;
    private View footer;

    private OnFragmentInteractionListener mListener;

    public static ProjectDetailNewsFragment newInstance(String id) {
        ProjectDetailNewsFragment fragment = new ProjectDetailNewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRJ_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectDetailNewsFragment() {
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
        View view = inflater.inflate(R.layout.fragment_project_detail_news, container, false);
        mEmptyTxt = (TextView) view.findViewById(R.id.empty_txt);
        mListView = (ListView) view.findViewById(R.id.prj_news_list_view);
        mAdapter = new NewsListAdapter(getContext(), mDataList);
        footer = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, null);
        mListView.addFooterView(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mListView.setAdapter(mAdapter);
        loadData();
        return view;
    }

    /**
     * Hides the list and shows the empty text instead. This needs onCreateView to have run, since
     * both views are assigned there.
     */
    public void setEmptyList() {
        mListView.setVisibility(View.GONE);
        mEmptyTxt.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        String uToken = new IFundPreference(getContext()).getUserToken();
        ProjectWithLastIdRequestData requestData = new ProjectWithLastIdRequestData(uToken, mId, String.valueOf(mLastId));
        // The cursor is captured per request. For example, two quick taps both send "0"; the first
        // reply appends items and moves mLastId to, say, 40, so the second reply sees 0 ≠ 40 and
        // returns.
        final int lastId = mLastId;
        HttpRequestable httpRequestable =
                new HttpRequestable("/app/xiangmu/list_dongtai/", requestData, null);
        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(getContext()) {
            @Override
            public void onSuccess(String data) {
                // A page already appended by an earlier answer (a second tap) is dropped.
                if (lastId != mLastId) return;
                // On an empty body nothing changes and the footer stays, so another tap retries
                // with the same cursor.
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        // Less than a full page means there is nothing more to load
                        if (jsonArray.length() < 10 && mListView.getFooterViewsCount() > 0) {
                            mListView.removeFooterView(footer);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            NewsData resData = gson.fromJson(item.toString(), NewsData.class);
                            mDataList.add(resData);
                            // The last item's id becomes the next cursor, and this also makes any
                            // reply still in flight stale.
                            mLastId = Integer.parseInt(resData.getXiangmu_dongtai_id());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(getContext(), R.string.toast_get_response_failed_string);
                    }
                    mAdapter.notifyDataSetChanged();
                    UiUtil.setListViewHeightBasedOnChildren(mListView);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that does not implement OnFragmentInteractionListener fails
            // with a ClassCastException.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
