/*
 * Binds each line item of one order into a row showing image, name, unit price, and return and
 * comment buttons. The buttons' visibility follows the status of the OrderData given to the
 * constructor, so every row of one adapter shares it. Their enabled state and label follow the
 * item's own return and review fields. Each button carries its row's OrderDetail as a tag, and its
 * listener reads that tag to start ApplyForReturnActivity or CommentOrderActivity with the extra
 * "order_commodity".
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.OrderData;
import app.telvetra.ifund.ui.ApplyForReturnActivity;
import app.telvetra.ifund.ui.CommentOrderActivity;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.UiUtil;

import java.util.List;

/**
 * 订单中商品列表的适配器
 */
public class OrderCommodityListAdapter extends BaseAdapter {

	/*
	 * 成员变量
	 */
	private Context mContext;
	/**
	 * Stored by reference, not copied; getCount and getItem read it live, so the caller's changes
	 * show after notifyDataSetChanged.
	 */
	private List<OrderData.OrderDetail> mDataList;  // 订单的商品列表
	/**
	 * Supplies the status string that every row checks; only getZhuangtai is read from it.
	 */
	private OrderData mOrderData;
	
	/**
	 * 构造器
	 */
	public OrderCommodityListAdapter(Context context, List<OrderData.OrderDetail> ds,
			OrderData od) {
		mContext = context;
		mDataList = ds;
		mOrderData = od;
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mDataList == null || position >= mDataList.size()) 
				? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, 
			ViewGroup parent) {
		
		ViewHolder holder;
		
		// Rows are inflated once and then recycled, with the holder kept as the view's tag to
		// avoid repeated findViewById calls. Every field below is reset on each bind, so a
		// recycled row keeps nothing from its previous item.
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_order_commodity, null);
			
			holder.mImg = (ImageView) convertView.findViewById(
					R.id.order_commodity_item_img);
			
			holder.mName = (TextView) convertView.findViewById(
					R.id.order_commodity_item_name_txt);
			
			holder.mPrice = (TextView) convertView.findViewById(
					R.id.order_commodity_item_price_txt);
			
			holder.mReturn = (Button) convertView.findViewById(
					R.id.order_commodity_item_return_btn);
			
			holder.mComment = (Button) convertView.findViewById(
					R.id.order_commodity_item_comment_btn);
			
			holder.mQiang = (ImageView) convertView.findViewById(R.id.commodity_item_qiang_icon);
			
			holder.mStockNotEnough = (TextView) convertView.findViewById(R.id.stock_not_enough);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderData.OrderDetail data = mDataList.get(position);
		
		LoadImageUtils.getInstance(mContext)
				.display(holder.mImg, data.getShangpin_xq().getFileurl());
		
		holder.mName.setText(data.getShangpin_xq().getMingcheng());
		holder.mPrice.setText("￥" + (data.getDanjia()));
		holder.mPrice.getPaint().setFakeBoldText(true);
		// The tags are rewritten on every bind, so the listeners, which read the item from the
		// clicked view, act on the item this recycled row now shows.
		holder.mReturn.setTag(data);
		holder.mComment.setTag(data);

		// 订单状态不是"5"时，不显示"评论"按钮
		if (!TextUtils.equals(mOrderData.getZhuangtai(), "5")) {
			holder.mComment.setVisibility(View.GONE);
		} else {
			holder.mComment.setVisibility(View.VISIBLE);
		}
		
		// 订单状态是"0"或"1"时，不显示"退货"按钮
		if (TextUtils.equals(mOrderData.getZhuangtai(), "0") 
				|| TextUtils.equals(mOrderData.getZhuangtai(), "1")) {
			holder.mReturn.setVisibility(View.GONE);
		} else {
			holder.mReturn.setVisibility(View.VISIBLE);
		}
		
		// The && short-circuits, so quantity and stock are parsed only for status "1", and then
		// both must be integer strings or parseInt throws. Example: quantity "3" against stock "2"
		// shows the warning, while "2" against "2" does not.
		if (TextUtils.equals(mOrderData.getZhuangtai(), "1") && Integer.parseInt(data.getShuliang()) > Integer.parseInt(data.getShangpin_xq().getKucun())) {
			holder.mStockNotEnough.setVisibility(View.VISIBLE);
		} else {
			holder.mStockNotEnough.setVisibility(View.GONE);
		}
		
		// The first match wins. A no-return flag of "0" disables the button with a fixed label.
		// Otherwise any return state other than "0" disables it with UiUtil's text for that state,
		// so a supported item with state "2" gets a disabled button with UiUtil's label for "2".
		// The button is enabled only when the state is "0".
		if (TextUtils.equals(data.getShangpin_xq().getZhichituihuo(), "0")) {  // 不支持退货
			holder.mReturn.setEnabled(false);
			holder.mReturn.setText("不支持退货");
		} else if (!TextUtils.equals(data.getTuihuo_zhuangtai(), "0")) {
			holder.mReturn.setEnabled(false);
			holder.mReturn.setText(UiUtil.getOrderCommodityReturnStatus(data.getTuihuo_zhuangtai()));
		} else {
			holder.mReturn.setEnabled(true);
			holder.mReturn.setText(R.string.return_string);
		}
		
		// 设置评论状态
		if (TextUtils.equals(data.getGoumai_pingjia(), "0")) {  // 0代表未评论,可点击评论
			holder.mComment.setEnabled(true);
			holder.mComment.setText(R.string.comment_string);
		} else {  // 已评论的，则设为不可点击
			holder.mComment.setEnabled(false);
			holder.mComment.setText(R.string.commented_string);
		}
		holder.mReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 退货
				Intent intent = new Intent(mContext, ApplyForReturnActivity.class);
				OrderData.OrderDetail commodityData = (OrderData.OrderDetail) v.getTag();
				intent.putExtra("order_commodity", commodityData);
				mContext.startActivity(intent);
			}
		});
		
		holder.mComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderData.OrderDetail commodityData = (OrderData.OrderDetail) v.getTag();
				// 跳转到评论界面
				Intent intent = new Intent(mContext, CommentOrderActivity.class);
				intent.putExtra("order_commodity", commodityData);
				mContext.startActivity(intent);
			}
		});
		
		// Visibility is set both ways so a recycled row never keeps the icon from an earlier item.
		if (TextUtils.equals(data.getShangpin_xq().getZiyoupinpai(), "1")) {
			holder.mQiang.setVisibility(View.VISIBLE);
		} else {
			holder.mQiang.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * ViewHolder 封装item中的View
	 */
	private class ViewHolder {
		ImageView mImg;
		TextView mName;
		TextView mPrice;
		ImageView mQiang;
		TextView mStockNotEnough;
		
		Button mReturn;
		Button mComment;
	}
}
