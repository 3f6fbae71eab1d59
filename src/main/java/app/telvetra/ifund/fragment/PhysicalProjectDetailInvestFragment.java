/*
 * Lists the investment items of one physical project, whose id comes from the fragment arguments.
 * onCreate reads the id and registers a receiver for "update_prj_invest". onCreateView binds a
 * ListView to an adapter over mDataList and calls loadData, which fetches the items with the
 * stored token, appends each parsed entry and resizes the ListView. The public setters pass
 * project data, the invest switch and the past-time flag to the adapter. The receiver clears the
 * list and reloads it until onDestroy unregisters it.
 */
package app.telvetra.ifund.fragment;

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
import app.telvetra.ifund.adapter.ProjectInvestItemListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.PhysicalProjectInvestItemData;
import app.telvetra.ifund.model.ProjectDetailRequestData;
import app.telvetra.ifund.model.ProjectDetailResponseData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PhysicalProjectDetailInvestFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PhysicalProjectDetailInvestFragment extends Fragment {
    /**
     * The key under which newInstance stores the project id and onCreate reads it back.
     */
    private static final String ARG_PRJ_ID = "prj_id";

    /**
     * Stays null if no arguments were set, and loadData then sends a null project id.
     */
    private String mId;

    private ListView mListView;
    private ProjectInvestItemListAdapter mAdapter;

    /**
     * The same list the adapter displays; loadData appends to it, and the receiver and
     * onCreateView clear it.
     */
    private ArrayList<PhysicalProjectInvestItemData> mDataList = new ArrayList<>();

    /**
     * Registered in onCreate and unregistered in onDestroy, so it spans the whole fragment
     * lifetime, not one view.
     */
    private BroadcastReceiver mReceiver;

    public static PhysicalProjectDetailInvestFragment newInstance(String id) {
        PhysicalProjectDetailInvestFragment fragment = new PhysicalProjectDetailInvestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRJ_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mAdapter is created in onCreateView, so this and the other adapter setters need the view to
     * exist.
     */
    public void setPrjDataToAdapter(ProjectDetailResponseData data) {
        mAdapter.setProjectData(data);
    }

    public PhysicalProjectDetailInvestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mId = getArguments().getString(ARG_PRJ_ID);
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(TextUtils.equals(intent.getAction(), "update_prj_invest")){
                    // Clearing and notifying before the reload removes the old rows at once; since
                    // loadData only appends, skipping the clear would mix old and new items.
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    loadData();
                }
            }
        };

        IntentFilter filter = new IntentFilter("update_prj_invest");
        getContext().registerReceiver(mReceiver, filter);
    }

    /**
     * Notifies so the rows already on screen redraw with the new flag.
     */
    public void setInvestEnabled(boolean enable) {
        mAdapter.setInvestEnabled(enable);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_project_detail_invest, container, false);

        mListView = (ListView) rootView.findViewById(R.id.prj_invest_list_view);
        // The adapter wraps mDataList itself. Changes to the list become visible only after
        // notifyDataSetChanged. A new view loads the list again, so earlier rows are dropped.
        mDataList.clear();
        mAdapter = new ProjectInvestItemListAdapter(getContext(), mDataList);
        mListView.setAdapter(mAdapter);

        loadData();
        return rootView;
    }

    public void setIsPassTime(boolean isPassTime){
        mAdapter.setIsPassTime(isPassTime);
        mAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        ProjectDetailRequestData data = new ProjectDetailRequestData();
        String token = new IFundPreference(getContext()).getUserToken();

        data.setToken(token);
        data.setXiangmu_id(mId);
        HttpRequestable get = new HttpRequestable("/app/xiangmu/shiwu_xiangmu_liebiao/", data, null);
        HttpJsonRequestExecutor.executeGet(get, new OnHttpResponseCallBack(getContext()) {
            @Override
            public void onSuccess(String data) {
                // An empty body is ignored entirely, leaving the list and the layout unchanged.
                if(!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    try {
                        // The body is read as a JSON array, and each element is turned back into a
                        // string and parsed by Gson into one item; an array of three objects adds
                        // three rows.
                        JSONArray array = new JSONArray(data);
                        for(int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            PhysicalProjectInvestItemData resData = gson.fromJson(object.toString(), PhysicalProjectInvestItemData.class);
                            mDataList.add(resData);
                        }
                    } catch (JSONException e) {
                        // A JSON error partway keeps the items parsed before it, shows a toast and
                        // still reaches the notify below.
                        e.printStackTrace();
                        ToastUtil.showShort(getContext(), R.string.toast_get_response_failed_string);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.requestLayout();
                    // Runs after the new rows are in the adapter, so the height helper sees the
                    // current row count.
                    UiUtil.setListViewHeightBasedOnChildren(mListView);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, not with the view, so the receiver keeps
        // reloading the list even while no view exists.
        getContext().unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
