/*
 * Lists the comments of one project, whose id comes from the fragment arguments, in pages keyed by
 * the id of the last comment received. A tappable footer fetches the next page, and is removed
 * once a page has fewer than 10 comments. A broadcast with action "update_prj_comment" clears the
 * list, resets the cursor, restores the footer and reloads. The receiver is registered in onCreate
 * and unregistered in onDestroy, so it lives as long as the fragment instance.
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
import app.telvetra.ifund.adapter.ProjectCommentListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.listener.OnFragmentInteractionListener;
import app.telvetra.ifund.model.ProjectCommentData;
import app.telvetra.ifund.model.ProjectWithLastIdRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情评论界面
 */
public class ProjectDetailCommentFragment extends Fragment {
    /**
     * Arguments key under which newInstance stores the project id and onCreate reads it.
     */
    private static final String ARG_PRJ_ID = "prj_id";

    private OnFragmentInteractionListener mListener;
    private ListView mListView;
    private ProjectCommentListAdapter mAdapter;
    private ArrayList<ProjectCommentData> mDataList = new ArrayList<>();

    private BroadcastReceiver mReceiver;

    private View footer;

    /**
     * Project id from the arguments; stays null when the fragment has no arguments.
     */
    private String mId;
    /**
     * Id of the last comment appended; 0 requests the first page.
     */
    private int mLastId = 0;

    public static ProjectDetailCommentFragment newInstance(String id) {
        ProjectDetailCommentFragment fragment = new ProjectDetailCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRJ_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getString(ARG_PRJ_ID);
        }
        // Resets paging: clears rows, sets the cursor back to 0 and re-adds the footer if a short
        // page removed it, then loads the first page again.
        mReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                if(TextUtils.equals(intent.getAction(), "update_prj_comment")){
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    mLastId = 0;
                    if(mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView(footer);
                    }
                    loadData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("update_prj_comment");
        // Registered on the context here and unregistered in onDestroy; the two calls must stay
        // paired.
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_detail_comment, container, false);
        mListView = (ListView) view.findViewById(R.id.prj_comment_list_view);
        mAdapter = new ProjectCommentListAdapter(getContext(), mDataList);
        footer = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, null);
        // The footer is added before setAdapter, which older ListView versions require.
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

    private void loadData() {
        ProjectWithLastIdRequestData requestData = new ProjectWithLastIdRequestData(
                new IFundPreference(getContext()).getUserToken(), mId, String.valueOf(mLastId));
        // Records the cursor this request was built with, compared against mLastId when the
        // response arrives.
        final int lastId = mLastId;
        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/xiangmu/list_pingjia/", requestData, null),
                new OnHttpResponseCallBack(getContext()){

                    @Override
                    public void onSuccess(String data) {
                        // A page already appended by an earlier answer (a second tap) is dropped.
                        if (lastId != mLastId) return;
                        if (!TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                // A page of fewer than 10 comments is taken as the last one: 7
                                // results remove the footer. A full page of 10 keeps it, and a
                                // later tap that returns 0 rows removes it.
                                if(jsonArray.length() < 10 && mListView.getFooterViewsCount() > 0) {
                                    mListView.removeFooterView(footer);
                                }
                                for (int i = 0; i < jsonArray.length(); i ++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    ProjectCommentData resData = gson.fromJson(item.toString(), ProjectCommentData.class);
                                    mDataList.add(resData);
                                    // The cursor ends at the id of the last comment in the page,
                                    // which the next footer tap sends.
                                    mLastId = Integer.parseInt(resData.getXiangmu_pingjia_id());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showShort(getContext(), R.string.toast_get_response_failed_string);
                            }
                            mAdapter.notifyDataSetChanged();
                            mListView.requestLayout();
                            // Sizes the list to the total height of its rows after the new data is
                            // drawn.
                            UiUtil.setListViewHeightBasedOnChildren(mListView);
                        }
                    }
                }

        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement OnFragmentInteractionListener fails here
            // with a descriptive ClassCastException.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
