/*
 * Shows a read-only summary of cart items in list_item_buy_summary_commodity rows. Each row has
 * the goods image, name, a bold price prefixed with the yuan sign, a quantity label and an icon
 * shown when ziyoupinpai is "1". Rows reuse views through a ViewHolder kept as the row's tag. All
 * shown fields come from each item's shangpin_xq details, except the quantity, and nothing in a
 * row reacts to clicks.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.ShoppingCartSummaryData.CartSummaryItem;
import app.telvetra.ifund.utils.LoadImageUtils;

import java.util.List;

public class BuySummaryCommodityListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CartSummaryItem> mDataList;
	
	public BuySummaryCommodityListAdapter(Context context, List<CartSummaryItem> datalist) {
		mContext = context;
		mDataList = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (mDataList != null && position < mDataList.size()) {
			return mDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_buy_summary_commodity, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.buy_summary_item_img);
			holder.mName = (TextView) convertView.findViewById(R.id.buy_summary_item_name_txt);
			holder.mPrice = (TextView) convertView.findViewById(R.id.buy_summary_item_price_txt);
			holder.mNum = (TextView) convertView.findViewById(R.id.buy_summary_item_num_txt);
			holder.mQiang = (ImageView) convertView.findViewById(R.id.commodity_item_qiang_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getShangpin_xq is dereferenced four times below, so every item is expected to carry its
		// goods details.
		CartSummaryItem data = mDataList.get(position);
		LoadImageUtils.getInstance(mContext).show(holder.mImg, data.getShangpin_xq().getFileurl());
		holder.mName.setText(data.getShangpin_xq().getMingcheng());
		// The price is shown as given, e.g. danjia "12.5" renders as "￥12.5", with no rounding or
		// formatting.
		holder.mPrice.setText("￥" + data.getShangpin_xq().getDanjia());
		// Re-applied on every bind; bold on the paint persists across reuse anyway.
		holder.mPrice.getPaint().setFakeBoldText(true);// 加粗显示
		holder.mNum.setText("数量：" + data.getShuliang());
		
		// Both branches set visibility so a recycled row never keeps the icon state of a previous
		// item.
		if (TextUtils.equals(data.getShangpin_xq().getZiyoupinpai(), "1")) {
			holder.mQiang.setVisibility(View.VISIBLE);
		} else {
			holder.mQiang.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView mImg;
		TextView mName;
		TextView mPrice;
		TextView mNum;
		ImageView mQiang;
	}

}
