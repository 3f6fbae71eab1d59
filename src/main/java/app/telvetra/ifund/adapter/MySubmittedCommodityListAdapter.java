/*
 * Binds rows for commodities the user submitted: name, category, price with a yuan sign, and the
 * creation date. Each row's four TextViews are looked up once and cached in a holder tag, then
 * rewritten on every bind because rows are recycled. The data list is held by reference and may be
 * null, which gives an empty list.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.SubmittedCommodityData;
import app.telvetra.ifund.utils.ShowedFormatUtil;

import java.util.List;

/**
 * 我提交的商品列表：名称、类别、价格和提交日期
 */
public class MySubmittedCommodityListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives zero rows, so getView never reads a missing list.
	 */
	private List<SubmittedCommodityData> mDataList;

	public MySubmittedCommodityListAdapter(Context context, List<SubmittedCommodityData> list) {
		mContext = context;
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return mDataList == null || position >= mDataList.size() ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and cache views only for a fresh row; recycled rows fetch the holder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_submitted_commodity, null);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.sub_commodity_item_name_txt);
			holder.mTypeTxt = (TextView) convertView.findViewById(R.id.sub_commodity_item_type_txt);
			holder.mPriceTxt = (TextView) convertView.findViewById(R.id.sub_commodity_item_price_txt);
			holder.mTimeTxt = (TextView) convertView.findViewById(R.id.sub_commodity_item_time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SubmittedCommodityData data = mDataList.get(position);
		holder.mNameTxt.setText(data.getMingcheng());
		holder.mTypeTxt.setText(data.getLeibie());
		// The price is shown as returned, with the yuan sign in front and no number formatting.
		holder.mPriceTxt.setText("¥" + data.getJiage());
		// Only the date part of the creation time is shown, via ShowedFormatUtil.getDateStr.
		holder.mTimeTxt.setText(ShowedFormatUtil.getDateStr(data.getCreatetime()));
		return convertView;
	}

	private class ViewHolder {
		TextView mNameTxt;
		TextView mTypeTxt;
		TextView mPriceTxt;
		TextView mTimeTxt;
	}
}
