/*
 * Shows the investors of one project as a list that loads page by page from the server. The
 * project id comes from the fragment arguments, and onCreateView builds the list with a "load
 * more" footer and asks for the first page. Each loadData call sends the user token, the project
 * id and mLastId as a cursor, appends the parsed items to mDataList and moves the cursor to the
 * last item's id. A broadcast with action "update_prj_investor" clears the list, resets the cursor
 * and loads again; its receiver is registered in onCreate and unregistered in onDestroy.
 */
package app.telvetra.ifund.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.InvestorListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.listener.OnFragmentInteractionListener;
import app.telvetra.ifund.model.InvestorData;
import app.telvetra.ifund.model.ProjectWithLastIdRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailInvestorFragment extends Fragment {
    /**
     * Bundle key that newInstance writes the project id under and onCreate reads it back from.
     */
    private static final String ARG_PRJ_ID = "prj_id";

    private String mId;
    private BroadcastReceiver mReceiver;

    private ListView mListView;
    private InvestorListAdapter mAdapter;
    /**
     * Shared with the adapter, so pages are appended here and the adapter is then told to redraw,
     * and clearing it empties the list on screen.
     */
    private ArrayList<InvestorData> mDataList = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the first page; after a page arrives it holds the id of the last
     * investor in that page.
     */
    private int mLastId = 0;
    /**
     * Tapping this row fetches the next page; it is detached once a short page shows there is
     * nothing left.
     */
    private View footer;

    private OnFragmentInteractionListener mListener;

    public static ProjectDetailInvestorFragment newInstance(String id) {
        ProjectDetailInvestorFragment fragment = new ProjectDetailInvestorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRJ_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public ProjectDetailInvestorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getString(ARG_PRJ_ID);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The reset acts on mAdapter, mListView and footer, which are assigned in
                // onCreateView.
                if (TextUtils.equals(intent.getAction(), "update_prj_investor")) {
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    mLastId = 0;
                    // An earlier short page may have removed the footer, so it is added back only
                    // when the list has none, which avoids a second copy.
                    if (mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(footer);
                    }
                    loadData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("update_prj_investor");
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_detail_investor, container, false);
        mListView = (ListView) view.findViewById(R.id.prj_investor_list_view);
        mAdapter = new InvestorListAdapter(getContext(), mDataList);
        footer = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, null);
        mListView.addFooterView(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        mListView.setAdapter(mAdapter);
        loadData();
        return view;
    }

    private void loadData() {
        String uToken = new IFundPreference(getContext()).getUserToken();
        // The cursor goes out as a string: for example, after a page that ended with investor id
        // 57, the next request carries "57".
        ProjectWithLastIdRequestData requestData = new ProjectWithLastIdRequestData(uToken, mId, String.valueOf(mLastId));
        HttpRequestable httpRequestable =
                new HttpRequestable("/app/xiangmu/list_touziren/", requestData, null);
        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(getContext()) {
            @Override
            public void onSuccess(String data) {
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
                            InvestorData investorData = gson.fromJson(item.toString(), InvestorData.class);
                            mDataList.add(investorData);
                            // Each item overwrites the cursor, so after the loop it holds the id
                            // of the final element in the array.
                            mLastId = Integer.parseInt(investorData.getXiangmu_touzizhe_id());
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
            // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
            // fails with a ClassCastException that names the activity.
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

    @Override
    public void onDestroy() {
        // This balances the registerReceiver call in onCreate, so the receiver does not outlive
        // the fragment.
        getContext().unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
