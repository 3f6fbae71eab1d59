/*
 * Shows one row per order with its number, status, total and creation time, plus a nested ListView
 * of its line items fed by a new OrderCommodityListAdapter. Delete asks for confirmation first.
 * Both delete and confirm-receipt send a request through executeGet, show a progress dialog, and
 * broadcast "update_order" on success. Pay first sends a stock check and opens PrePayActivity only
 * when that check succeeds. Tapping the title opens OrderDetailActivity, tapping a line item opens
 * CommodityDetailActivity, and which buttons appear depends only on the order's status string.
 */
package app.telvetra.ifund.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.CheckStockRequest;
import app.telvetra.ifund.model.DeleteOrderRequestData;
import app.telvetra.ifund.model.OrderData;
import app.telvetra.ifund.model.OrderDetailRequestData;
import app.telvetra.ifund.model.PayInterData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.ui.OrderDetailActivity;
import app.telvetra.ifund.ui.PrePayActivity;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.UiUtil;

import java.util.List;

/**
 * 我的订单的列表
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * getView indexes this list directly, so its size must match what getCount reports.
	 */
	private List<OrderData> mDataList; // 订单的List集合
	private Context mContext;
	/**
	 * One field is shared by the delete and confirm-receipt flows; each response callback
	 * dismisses whatever dialog the field holds when it runs.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * 构造器
	 */
	public OrderListAdapter(Context context, List<OrderData> ds) {
		mDataList = ds;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mDataList == null || position >= mDataList.size()) ? null
				: mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Declared final because the nested list's item click listener reads this order's line
		// items.
		final OrderData data = mDataList.get(position);
		ViewHolder holder;

		// Rows are inflated once and then recycled, with the holder stored as the tag. Everything
		// below is rebound each time, so nothing leaks from the previous order.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_order, null);

			holder.mOrderId = (TextView) convertView
					.findViewById(R.id.order_item_order_id); // 订单编号
			holder.mStatus = (TextView) convertView
					.findViewById(R.id.order_item_order_status); // 订单状态
			holder.mTime = (TextView) convertView
					.findViewById(R.id.order_item_order_time); // 订单时间
			holder.mListView = (ListView) convertView
					.findViewById(R.id.order_item_commodity_list);
			holder.mTitle = (ViewGroup) convertView
					.findViewById(R.id.order_title_part);
			holder.mDeleteBtn = (Button) convertView
					.findViewById(R.id.order_item_delete_btn);
			holder.mAcceptBtn = (Button) convertView
					.findViewById(R.id.order_item_accept_btn);
			holder.mPayBtn = (Button) convertView
					.findViewById(R.id.order_item_pay_btn);
			holder.mPayment = (TextView) convertView
					.findViewById(R.id.order_item_order_payment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示订单编号、订单状态、实付款（即总金额）、订单时间
		holder.mOrderId.setText(data.getDingdanhao());
		holder.mOrderId.getPaint().setFakeBoldText(true);
		UiUtil.setOrderStatus(holder.mStatus, data.getZhuangtai()); // 订单状态
		holder.mPayment.setText("￥" + data.getZongji()); // 实付款
		holder.mTime // 下单时间即订单创建的时间，显示到分钟
				.setText(ShowedFormatUtil
						.getTimeNoSecond(data.getCreatetime()));

		// 设置title_part的标签
		holder.mTitle.setTag(data);
		// 设置删除按钮的标签
		holder.mDeleteBtn.setTag(data.getDingdan_id());
		// 设置付款按钮的标签
		holder.mPayBtn.setTag(data);
		// 设置确认收货按钮的标签
		holder.mAcceptBtn.setTag(data.getDingdan_id());

		// The listeners below cast the tags set above. The title and pay button hold an OrderData,
		// while delete and accept hold the dingdan_id String, so changing a tag's type means
		// changing its cast.
		holder.mTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.order_title_part) {
					OrderData orderData = (OrderData) v.getTag();
					Intent intent = new Intent(mContext,
							OrderDetailActivity.class);
					// Passes dingdan_id, not the displayed order number, under the extra "id".
					intent.putExtra("id", orderData.getDingdan_id());
					mContext.startActivity(intent);
				}
			}
		});

		// 订单商品列表
		OrderCommodityListAdapter adapter = new OrderCommodityListAdapter(
				mContext, data.getDingdan_mx(), data);
		// A fresh adapter on each bind gives the nested list this order's items and status; the
		// adapter from a recycled row is dropped.
		holder.mListView.setAdapter(adapter);
		holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same getDingdan_mx list the nested adapter displays, so the
				// tapped row and the opened item match.
				OrderData.OrderDetail orderDetail = data
						.getDingdan_mx().get(position);
				// 跳转到商品详情界面
				Intent intent = new Intent(mContext,
						CommodityDetailActivity.class);
				intent.putExtra("id", orderDetail.getShangpin_id());
				mContext.startActivity(intent);
			}
		});

		// The status picks the buttons: "1" shows pay and delete, "4" shows confirm-receipt, and
		// any other value hides all three. Example: status "4" leaves only the confirm-receipt
		// button.
		if (TextUtils.equals(data.getZhuangtai(), "1")) {
			holder.mPayBtn.setVisibility(View.VISIBLE);
		} else {
			holder.mPayBtn.setVisibility(View.GONE);
		}

		if (TextUtils.equals(data.getZhuangtai(), "4")) {
			holder.mAcceptBtn.setVisibility(View.VISIBLE);
		} else {
			holder.mAcceptBtn.setVisibility(View.GONE);
		}

		// 根据不同的订单状态，显示不同的功能按钮
		if (TextUtils.equals(data.getZhuangtai(), "1")) {
			holder.mDeleteBtn.setVisibility(View.VISIBLE); // 可删除
		} else {
			holder.mDeleteBtn.setVisibility(View.GONE);
		}

		// Runs after setAdapter, so it acts on this order's line items rather than those of a
		// recycled row.
		UiUtil.setListViewHeightBasedOnChildren2(holder.mListView);

		holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 该订单的ID
				final String id = (String) v.getTag();

				// The negative button has an empty listener, so the dialog simply closes and no
				// request is sent.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("删除订单");
				builder.setMessage("确认删除该订单吗？");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// 显示Loading对话框
								mProgressDialog = UiUtil
										.showProgressDialog(mContext);

								// The request carries the stored user token and the order id read
								// from the delete button's tag.
								DeleteOrderRequestData deleteData = new DeleteOrderRequestData();
								deleteData.setToken(new IFundPreference(
										mContext).getUserToken());
								deleteData.setDingdan_id(id);

								HttpRequestable requestable = new HttpRequestable(
										"/app/dingdan/delete_dingdan/",
										deleteData, null);
								// On success the dialog is dismissed and an "update_order"
								// broadcast is sent; this adapter's list is not changed here. The
								// error and failure paths dismiss the dialog before handing off to
								// the base callback.
								HttpJsonRequestExecutor.executeGet(requestable,
										new OnHttpResponseCallBack(mContext) {

											@Override
											public void onSuccess(String data) {
												UiUtil.dismissProgressDialog(mProgressDialog);
												mContext.sendBroadcast(new Intent("update_order"));
											}
											
											@Override
											public void onError(int errCode,
													String errDesc) {
												UiUtil.dismissProgressDialog(mProgressDialog);
												super.onError(errCode, errDesc);
											}
											
											@Override
											public void onFailure() {
												UiUtil.dismissProgressDialog(mProgressDialog);
												super.onFailure();
											}
										});
							}
						});

				builder.show();
			}
		});

		holder.mPayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				final OrderData orderData = (OrderData) v.getTag();

				// Unlike delete and accept, no progress dialog is shown here. Only onSuccess is
				// overridden, so errors and failures are left to the base callback.
				CheckStockRequest request = new CheckStockRequest();
				request.setToken(new IFundPreference(mContext).getUserToken());
				request.setDingdan_id(orderData.getDingdan_id());
				HttpRequestable requestable = new HttpRequestable("/app/dingdan/check_kucun/", request, null);
				HttpJsonRequestExecutor.executeGet(requestable, 
						new OnHttpResponseCallBack(mContext) {
					
					@Override
					public void onSuccess(String data) {
						
						PayInterData interData = new PayInterData();
						Intent intent = new Intent(mContext, PrePayActivity.class);
						// PrePayActivity receives dingdanhao, the displayed order number, rather
						// than dingdan_id.
						interData.setOrderId(orderData.getDingdanhao());
						// zongji must be a decimal string or parseDouble throws; for example,
						// "128.50" becomes 128.5.
						interData.setmMoney(Double.parseDouble(orderData.getZongji()));
						intent.putExtra("pay_data", interData);
						mContext.startActivity(intent);
					}
				});
			}
		});

		holder.mAcceptBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String orderId = (String) v.getTag();

				OrderDetailRequestData detailData = new OrderDetailRequestData();
				detailData
						.setToken(new IFundPreference(mContext).getUserToken());
				detailData.setDingdan_id(orderId);
				// 显示Loading对话框
				mProgressDialog = UiUtil.showProgressDialog(mContext);
				HttpRequestable requestable = new HttpRequestable(
						"/app/dingdan/shouhuo_dingdan/", detailData, null);
				// Handled like delete: the dialog is dismissed on every outcome, and
				// "update_order" is broadcast only on success.
				HttpJsonRequestExecutor.executeGet(requestable,
						new OnHttpResponseCallBack(mContext) {

							@Override
							public void onSuccess(String data) {
								UiUtil.dismissProgressDialog(mProgressDialog);
								mContext.sendBroadcast(new Intent("update_order"));
							}
							
							@Override
							public void onError(int errCode, String errDesc) {
								UiUtil.dismissProgressDialog(mProgressDialog);
								super.onError(errCode, errDesc);
							}
							
							@Override
							public void onFailure() {
								UiUtil.dismissProgressDialog(mProgressDialog);
								super.onFailure();
							}
						});
			}
		});

		return convertView;
	}

	/**
	 * ViewHolder封装View
	 */
	class ViewHolder {

		TextView mOrderId;
		TextView mStatus;
		TextView mPayment;
		TextView mTime;
		ListView mListView;
		Button mDeleteBtn;
		Button mPayBtn;
		Button mAcceptBtn;
		ViewGroup mTitle;
	}
}
