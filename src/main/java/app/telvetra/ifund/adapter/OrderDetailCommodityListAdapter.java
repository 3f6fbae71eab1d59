/*
 * Binds each line item of an order detail into a row showing image, name, unit price, quantity,
 * and return and comment buttons. The order status comes from a settable string rather than an
 * OrderData. Button visibility depends on that status, while enabled state and label depend on
 * each item's return and review fields. Clicking return or comment starts ApplyForReturnActivity
 * or CommentOrderActivity, passing the row's OrderDetail, read from the button's tag, as the extra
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
 * 我的订单-订单详情-商品列表的适配器
 */
public class OrderDetailCommodityListAdapter extends BaseAdapter {

	/*
	 * 成员变量
	 */
	private Context mContext;
	private List<OrderData.OrderDetail> mDataList;  // 订单的商品列表
	/**
	 * Defaults to "1", so until setOrderStatus supplies the real status both buttons stay hidden
	 * and the stock check is active.
	 */
	private String mOrderStatus = "1";
	
	/**
	 * 构造器
	 */
	public OrderDetailCommodityListAdapter(Context context, 
			List<OrderData.OrderDetail> ds) {
		mContext = context;
		mDataList = ds;
	}
	
	/**
	 * This only stores the value; rows already drawn keep the old status until the list is
	 * redrawn, for example after notifyDataSetChanged.
	 */
	public void setOrderStatus(String orderStatus) {
		mOrderStatus = orderStatus;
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
		
		// Rows are inflated once and then recycled, with the holder kept as the tag to avoid
		// repeated lookups. Every field below is reset on each bind, so no state carries over from
		// the previous item.
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_order_detail_commodity, null);
			
			holder.mImg = (ImageView) convertView.findViewById(
					R.id.order_detail_item_img);
			
			holder.mName = (TextView) convertView.findViewById(
					R.id.order_detail_item_name_txt);
			
			holder.mPrice = (TextView) convertView.findViewById(
					R.id.order_detail_item_price_txt);
			
			holder.mNum = (TextView) convertView.findViewById(
					R.id.order_detail_item_num_txt);

			holder.mReturn = (Button) convertView.findViewById(
					R.id.order_detail_item_return_btn);
			
			holder.mComment = (Button) convertView.findViewById(
					R.id.order_detail_item_comment_btn);
			
			holder.mQiang = (ImageView) convertView.findViewById(R.id.commodity_item_qiang_icon);
			
			holder.mNotEnough = (TextView) convertView.findViewById(R.id.stock_not_enough);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderData.OrderDetail data = mDataList.get(position);

		LoadImageUtils.getInstance(mContext)
				.show(holder.mImg, data.getShangpin_xq().getFileurl());
		
		holder.mName.setText(data.getShangpin_xq().getMingcheng());
		holder.mPrice.setText("￥" + (data.getDanjia()));
		holder.mNum.setText("数量：" + data.getShuliang());
		// Tags are reset on each bind so the click listeners act on the item this row now shows.
		holder.mReturn.setTag(data);
		holder.mComment.setTag(data);
		
		// 订单状态不是"5"时，不显示"评论"按钮
		if (!TextUtils.equals(mOrderStatus, "5")) {
			holder.mComment.setVisibility(View.GONE);
		} else {
			holder.mComment.setVisibility(View.VISIBLE);
		}
		
		// 订单状态是"0"或"1"时，不显示"退货"按钮
		if (TextUtils.equals(mOrderStatus, "0") 
				|| TextUtils.equals(mOrderStatus, "1")) {
			holder.mReturn.setVisibility(View.GONE);
		} else {
			holder.mReturn.setVisibility(View.VISIBLE);
		}
		
		// The && short-circuits, so quantity and stock are parsed only for status "1", and then
		// both must be integer strings or parseInt throws. Example: quantity "5" against stock "3"
		// shows the warning.
		if (TextUtils.equals(mOrderStatus, "1") && Integer.parseInt(data.getShuliang()) > Integer.parseInt(data.getShangpin_xq().getKucun())) {
			holder.mNotEnough.setVisibility(View.VISIBLE);
		} else {
			holder.mNotEnough.setVisibility(View.GONE);
		}
		
		// The first match wins. A no-return flag of "0" disables the button with a fixed label.
		// Otherwise a return state other than "0" disables it with UiUtil's label for that state.
		// Only state "0" leaves the button enabled.
		if (TextUtils.equals(data.getShangpin_xq().getZhichituihuo(), "0")) {  // 不支持退货
			holder.mReturn.setEnabled(false);
			holder.mReturn.setText("不支持退货");
		} else if (!TextUtils.equals(data.getTuihuo_zhuangtai(), "0")) {
			holder.mReturn.setEnabled(false);
			holder.mReturn.setText(
					UiUtil.getOrderCommodityReturnStatus(data.getTuihuo_zhuangtai()));
		} else {
			holder.mReturn.setEnabled(true);
			holder.mReturn.setText(R.string.return_string);
		}
		
		if (TextUtils.equals(data.getGoumai_pingjia(), "0")) {  // 0代表未评论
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
		
		// Visibility is set both ways so a recycled row never keeps an earlier item's icon.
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
		TextView mNum;
		ImageView mQiang;
		TextView mNotEnough;
		Button mReturn;
		Button mComment;
	}
}
