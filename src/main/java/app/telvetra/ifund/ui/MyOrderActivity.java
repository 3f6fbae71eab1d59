/*
 * Lists the user's orders in a LoadMoreListView under a SwipeRefreshLayout, paging through them
 * from the "/app/dingdan/list_dingdan/" endpoint. loadData(true) starts again from lastid "0" and
 * replaces the list, while loadData(false) sends mLastId and appends. Pull-to-refresh, load-more
 * and several broadcasts all go through loadData. Each successful page is parsed with Gson into
 * OrderData, and mLastId follows the getDingdan_id of the last parsed order. On success, failure
 * or error alike, the refresh spinner is stopped and loadComplete is called on the list.
 */
package app.telvetra.ifund.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.OrderListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.OnlyTokenLastIdData;
import app.telvetra.ifund.model.OrderData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.widget.LoadMoreListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListView.LoadMoreListener {
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private OrderListAdapter mAdapter;

    /**
     * This list is given to the adapter, and loadData clears and appends to this same object.
     */
    private List<OrderData> mOrderList = new ArrayList<OrderData>();

    // id of the last loaded order, used for paging
    private String mLastId = "0";
    private BroadcastReceiver mReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeLayout.setOnRefreshListener(this);
        mListView = (LoadMoreListView) findViewById(R.id.my_order_load_more_list);
        mAdapter = new OrderListAdapter(this,mOrderList);
        mListView.setAdapter(mAdapter);
        mListView.setLoadMoreListener(this);
        // The spinner's end offset is 24dp converted to pixels, for example 48 px on a screen with
        // density 2.
        mSwipeLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeLayout.setRefreshing(true);
        // The first fetch starts from "0" and fills the list from empty.
        loadData(true);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("MyOrderActivity",intent.getAction());
                // An order change reported elsewhere ("submit_return", "comment_commodity" or
                // "update_order") reloads from the first page, which drops any pages added by
                // scrolling.
                if(TextUtils.equals(intent.getAction(),"submit_return")
                        ||TextUtils.equals(intent.getAction(),"comment_commodity")
                        ||TextUtils.equals(intent.getAction(),"update_order")){
                    Log.d("MyOrderActivity","inreturn");
                   loadData(true);
                }
                // MainActivity handles the same "open_cart" action by switching to its cart page,
                // while this screen closes.
                if(TextUtils.equals(intent.getAction(),"open_cart")){
                    MyOrderActivity.this.finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("submit_return");
        filter.addAction("comment_commodity");
        filter.addAction("update_order");
        filter.addAction("open_cart");
        registerReceiver(mReceiver, filter);
    }

    private void loadData(final boolean isClear){
        mSwipeLayout.setRefreshing(true);
        OnlyTokenLastIdData requestData = new OnlyTokenLastIdData();
        requestData.setToken(new IFundPreference(this).getUserToken());
        // If the last shown order's getDingdan_id is "57", a load-more request sends lastid "57";
        // a refresh always sends "0".
        requestData.setLastid(isClear ? "0" : mLastId);
        HttpJsonRequestExecutor.executeGet(new HttpRequestable("/app/dingdan/list_dingdan/", requestData, null),
                new OnHttpResponseCallBack(this) {
                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        if(isClear) {
                            // Reset with the list, so after a failed refresh load-more still
                            // follows the rows on screen.
                            mLastId = "0";
                            mOrderList.clear();
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(data);
                            // mLastId is overwritten for each parsed order, so it ends on the last
                            // one's id. An empty array on load-more leaves it unchanged, and a
                            // parse error leaves it on the last good item.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                OrderData item = gson.fromJson(jsonObject.toString(), OrderData.class);
                                mOrderList.add(item);
                                mLastId = item.getDingdan_id();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The notify and spinner calls follow the catch, so even a malformed body
                        // refreshes the view and ends the loading state.
                        mAdapter.notifyDataSetChanged();
                        mSwipeLayout.setRefreshing(false);
                        mListView.loadComplete();
                    }

                    @Override
                    public void onFailure() {
                        // Both failure paths stop the spinner and call loadComplete before the
                        // base callback's own handling, so a failed request does not leave the
                        // screen showing a load in progress.
                        mSwipeLayout.setRefreshing(false);
                        mListView.loadComplete();
                        super.onFailure();
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        mSwipeLayout.setRefreshing(false);
                        mListView.loadComplete();
                        super.onError(errCode, errDesc);
                    }
                });
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.my_order_string);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh replaces the whole list from the first page.
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // Reaching the list's end appends the next page after mLastId.
        loadData(false);
    }


    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in initView.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
