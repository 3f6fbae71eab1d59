/*
 * Binds rows for projects the user published: name, location, labelled and formatted financing
 * amount, and the creation date. Each row's four TextViews are looked up once and kept in a holder
 * tag, then overwritten on every bind so recycled rows show the current project. The data list is
 * held by reference and may be null, which gives an empty list.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.PublishedProjectData;
import app.telvetra.ifund.utils.ShowedFormatUtil;

import java.util.List;

/**
 * 我发布的项目列表：名称、地点、融资金额和提交日期
 */
public class MyPubPrjListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives zero rows, so getView is only called with a list present.
	 */
	private List<PublishedProjectData> mDataList;

	public MyPubPrjListAdapter(Context context, List<PublishedProjectData> list) {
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
		// A new row is inflated only when none is recycled; the holder saves repeated findViewById
		// calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_pub_prj, null);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.pub_prj_item_name_txt);
			holder.mCityTxt = (TextView) convertView.findViewById(R.id.pub_prj_item_city_txt);
			holder.mMoneyTxt = (TextView) convertView.findViewById(R.id.pub_prj_item_money_txt);
			holder.mTimeTxt = (TextView) convertView.findViewById(R.id.pub_prj_item_time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PublishedProjectData data = mDataList.get(position);
		holder.mNameTxt.setText(data.getMingcheng());
		holder.mCityTxt.setText(data.getDidian());
		// The financing amount goes through moneyFormat and gets a label in front.
		holder.mMoneyTxt.setText("融资金额：" + ShowedFormatUtil.moneyFormat(data.getRongzijine()));
		// Only the date part is shown, as produced by ShowedFormatUtil.getDateStr from the
		// creation time.
		holder.mTimeTxt.setText(ShowedFormatUtil.getDateStr(data.getCreatetime()));
		return convertView;
	}

	private class ViewHolder {
		TextView mNameTxt;
		TextView mCityTxt;
		TextView mMoneyTxt;
		TextView mTimeTxt;
	}
}
