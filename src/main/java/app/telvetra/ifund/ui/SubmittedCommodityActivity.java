/*
 * Shows the user's submitted commodities in a list that loads page by page, using the id of the
 * last item received as the cursor for the next request. loadData(true) restarts from cursor "0",
 * shows a progress dialog and replaces the list, while loadData(false), called from the list's
 * load-more callback, appends. A receiver for update_sub_com_list is registered in initView and
 * unregistered in onDestroy; it reloads from the start when SubmitCommodityActivity reports a
 * successful submit. The right button opens that submit screen, and tapping a row opens the detail
 * screen with that row's data.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.MySubmittedCommodityListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.OnlyTokenLastIdData;
import app.telvetra.ifund.model.SubmittedCommodityData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.LoadMoreListView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已提交的商品
 */
public class SubmittedCommodityActivity extends BaseActivity {

    /**
     * Shared with the adapter, so it is changed in place and the adapter is notified; the field is
     * never reassigned.
     */
    private ArrayList<SubmittedCommodityData> mListData = new ArrayList<>();
    private MySubmittedCommodityListAdapter mAdapter;
    private LoadMoreListView mListView;

    /**
     * Paging cursor. "0" asks for the first page, and after each response it holds the shangpin_id
     * of the last item parsed: items 31, 30, 29 leave "29" for the next load-more. An empty page
     * leaves it unchanged.
     */
    private String mLastId = "0";
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_submitted_commodity);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mRightButton.setText(R.string.do_publish_prj);

        mListView = (LoadMoreListView) findViewById(R.id.submitted_commodity_list_view);
        mAdapter = new MySubmittedCommodityListAdapter(this, mListData);
        mListView.setAdapter(mAdapter);
        mListView.setFooterDividersEnabled(false);
        mListView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubmittedCommodityData data = mListData.get(position);
                Intent intent = new Intent(SubmittedCommodityActivity.this, SubmittedCommodityDetailActivity.class);
                // Sent as the "data" extra, which SubmittedCommodityDetailActivity reads back with
                // getSerializableExtra and casts to SubmittedCommodityData.
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });

        loadData(true);

        IntentFilter intentFilter = new IntentFilter("update_sub_com_list");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "update_sub_com_list")) {
                    loadData(true);
                }
            }
        };
        // initView runs once from onCreate, so the receiver is registered once per instance and
        // matches the single unregisterReceiver call in onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    private BroadcastReceiver mReceiver;

    @Override
    protected void onRightButtonPressed() {
        startActivity(new Intent(this, SubmitCommodityActivity.class));
    }

    /**
     * With isClear true, it resets the cursor before building the request, shows a progress dialog
     * and clears the list once the response arrives. With false, it keeps both the cursor and the
     * current items and appends the next page. Every outcome, whether success, error or failure,
     * calls loadComplete on the list.
     */
    private void loadData(final boolean isClear) {
        if (isClear) {
            mLastId = "0";
        }

        OnlyTokenLastIdData requestData = new OnlyTokenLastIdData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setLastid(mLastId);

        if (isClear) {
            mProgressDialog = UiUtil.showProgressDialog(this);
        }

        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/app/my/list_tijiao_shangpin/", requestData, null),
                new OnHttpResponseCallBack(SubmittedCommodityActivity.this) {
                    @Override
                    public void onSuccess(String data) {
                        // Only clearing loads open a dialog, so only they dismiss one.
                        if (isClear) {
                            UiUtil.dismissProgressDialog(mProgressDialog);
                        }

                        Gson gson = new Gson();
                        try {
                            if (isClear) {
                                // The list is cleared before the body is parsed, so a refresh
                                // whose body is not a JSON array leaves the list empty.
                                mListData.clear();
                            }
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                SubmittedCommodityData item = gson.fromJson(obj.toString(), SubmittedCommodityData.class);
                                mListData.add(item);
                                // Overwritten for each item, so after the loop it holds the id of
                                // the last element of this page.
                                mLastId = item.getShangpin_id();
                            }
                        } catch (JSONException e) {
                            // A malformed element stops parsing there. Items already added stay in
                            // the list, the adapter is still notified below, and a toast is shown.
                            e.printStackTrace();
                            ToastUtil.showShort(SubmittedCommodityActivity.this, R.string.toast_get_response_failed_string);
                        }

                        mAdapter.notifyDataSetChanged();
                        mListView.loadComplete();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        if (isClear) {
                            UiUtil.dismissProgressDialog(mProgressDialog);
                        }
                        mListView.loadComplete();
                        super.onError(errCode, errDesc);
                    }

                    @Override
                    public void onFailure() {
                        if (isClear) {
                            UiUtil.dismissProgressDialog(mProgressDialog);
                        }
                        mListView.loadComplete();
                        super.onFailure();
                    }
                }
        );
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.submitted_commodity_title_string);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
