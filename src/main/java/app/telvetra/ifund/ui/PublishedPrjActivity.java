/*
 * Shows the current user's submitted projects in a paged list fetched from the server.
 * loadData(true) restarts from last id "0" and replaces the list once a response arrives, while
 * loadData(false), triggered by the list's load-more callback, continues from the id of the last
 * item received. A broadcast receiver reloads from the start whenever PublishProjectActivity
 * reports a new submission; it is registered in initView and unregistered in onDestroy. Tapping a
 * row opens PubPrjDetailActivity with that row's data, and the right button opens the publish
 * form.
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
import app.telvetra.ifund.adapter.MyPubPrjListAdapter;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.OnlyTokenLastIdData;
import app.telvetra.ifund.model.PublishedProjectData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.LoadMoreListView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishedPrjActivity extends BaseActivity {
	private LoadMoreListView mListView;

	private MyPubPrjListAdapter mAdapter;

	/**
	 * Shared with the adapter, so changes made here appear only after notifyDataSetChanged.
	 */
	private ArrayList<PublishedProjectData> mListData = new ArrayList<PublishedProjectData>();

	/**
	 * Paging cursor: "0" asks for the first page, and after each response it holds the xiangmu_id
	 * of the last item parsed; an empty page leaves it unchanged.
	 */
	private String mPublishedLastId = "0";

	private ProgressDialog mProgressDialog;
	
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published_prj);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mRightButton.setText(R.string.do_publish_prj);
		mListView = (LoadMoreListView) findViewById(R.id.published_prj_list_view);
		mAdapter = new MyPubPrjListAdapter(this, mListData);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is used directly as an index into mListData.
				PublishedProjectData data = mListData.get(position);
				Intent intent = new Intent(PublishedPrjActivity.this, PubPrjDetailActivity.class);
				intent.putExtra("data", data);
				startActivity(intent);
			}
		});
		loadData(true);
		IntentFilter intentFilter = new IntentFilter("update_published_prj");
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (TextUtils.equals(intent.getAction(), "update_published_prj")) {
					loadData(true);
				}
			}
		};
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onRightButtonPressed() {
		startActivity(new Intent(PublishedPrjActivity.this, PublishProjectActivity.class));
	}
	
	private void loadData(final boolean isClear) {
		if (isClear) {
			mPublishedLastId = "0";
		}
		OnlyTokenLastIdData requestData = new OnlyTokenLastIdData();
		requestData.setToken( new IFundPreference(this).getUserToken());
		requestData.setLastid(mPublishedLastId);
		mProgressDialog = UiUtil.showProgressDialog(this);
		HttpRequestable requestable = new HttpRequestable("/app/my/list_tijiao_xiangmu/",
				requestData, null);
		HttpJsonRequestExecutor.executeGet(requestable,
				new OnHttpResponseCallBack(this) {

					@Override
					public void onSuccess(String data) {
						UiUtil.dismissProgressDialog(mProgressDialog);
						Gson gson = new Gson();
						try {
							// Old rows are cleared only when the reply arrives, so they stay
							// visible during a refresh; if parsing stops partway on a
							// JSONException, the items added before it are kept and shown.
							if (isClear) {
								mListData.clear();
							}
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								PublishedProjectData item = gson.fromJson(obj.toString(), PublishedProjectData.class);
								mListData.add(item);
								mPublishedLastId = item.getXiangmu_id();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs whether or not parsing failed, so the adapter is refreshed and the
						// list told the load ended after every successful reply.
						mAdapter.notifyDataSetChanged();
						mListView.loadComplete();
					}

					@Override
					public void onError(int errCode, String errDesc) {
						UiUtil.dismissProgressDialog(mProgressDialog);
						// loadComplete is called here and in onFailure as in onSuccess, so the
						// list is told the load ended even when the request failed.
						mListView.loadComplete();
						super.onError(errCode, errDesc);
					}

					@Override
					public void onFailure() {
						UiUtil.dismissProgressDialog(mProgressDialog);
						mListView.loadComplete();
						super.onFailure();
					}
				});
	}
	
	@Override
	protected String getTitleString() {
		return getString(R.string.published_prj_title_string);
	}
	@Override
	protected void onDestroy() {
		// Paired with the registration in initView, so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
