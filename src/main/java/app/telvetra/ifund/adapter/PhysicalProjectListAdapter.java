/*
 * Binds ProjectData entries to list_item_physical_project rows. Each row gets an image loaded from
 * the item's file URL, a type icon, text fields, a percentage text with a matching progress bar,
 * and formatted money amounts. Rows are inflated only when the list view passes no recycled view,
 * and the found subviews are kept in a ViewHolder tag. Every field is rewritten on each bind.
 * Several numeric fields arrive as strings and are parsed with Double.parseDouble during binding,
 * so each must be a numeric string.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.ProjectData;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.UiUtil;

import java.util.List;

public class PhysicalProjectListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProjectData> mListData;

	public PhysicalProjectListAdapter(Context context,
			List<ProjectData> listData) {
		mContext = context;
		mListData = listData;
	}

	public int getCount() {
		// A null list reports zero rows.
		return mListData == null ? 0 : mListData.size();
	}

	public ProjectData getItem(int position) {
		// Returns null rather than throwing for a null list or a position at or past the end.
		return mListData == null || position >= mListData.size() ? null
				: mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Fetched before the row is prepared; the list is non-null here whenever getCount returned
		// a positive count.
		ProjectData data = mListData.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_physical_project, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.prj_item_img);
			holder.mTypeImg = (ImageView) convertView
					.findViewById(R.id.prj_item_type_img);
			holder.mNameTxt = (TextView) convertView
					.findViewById(R.id.prj_item_name_txt);
			holder.mDescTxt = (TextView) convertView
					.findViewById(R.id.prj_item_desc_txt);
			holder.mSupportNumTxt = (TextView) convertView
					.findViewById(R.id.prj_item_support_num_txt);
			holder.mInvestedTxt = (TextView) convertView
					.findViewById(R.id.prj_item_invested_txt);
			holder.mFinishedTxt = (TextView) convertView
					.findViewById(R.id.prj_item_finished_percent_txt);
			holder.mCityTxt = (TextView) convertView
					.findViewById(R.id.prj_item_city_txt);
			holder.mViewedTxt = (TextView) convertView
					.findViewById(R.id.prj_item_viewed_num_txt);
			holder.mCommentTxt = (TextView) convertView
					.findViewById(R.id.prj_item_comment_num_txt);
			holder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.prj_item_finished_percent_progress_bar);
			// The max is set once at inflation because it never changes; getView scales the
			// completion value into the 0 to 100 range.
			holder.mProgressBar.setMax(100);
			holder.mTargetNumText = (TextView) convertView.findViewById(R.id.prj_item_target_num_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 具体赋值处理
		LoadImageUtils.getInstance(mContext).show(holder.mImg,
				data.getFileurl());
		String[] mArray = mContext.getResources().getStringArray(
				R.array.prj_type_array);
		holder.mTypeImg.setImageResource(UiUtil.getPrjTypeImg(data.getFenlei()));
		holder.mNameTxt.setText(data.getMingcheng());
		holder.mDescTxt.setText(data.getJiandanjieshao());
		holder.mFinishedTxt.setText(ShowedFormatUtil.convertPrjFinishedToPercent(data.getWanchenglv()));
		holder.mCityTxt.setText(data.getChengshi());
		holder.mViewedTxt.setText(data.getChakanrenshu());
		holder.mCommentTxt.setText(data.getPingjiashu());
		// The same value shown as a percentage is multiplied by 100 and truncated toward zero,
		// e.g. "0.5" gives 50 and "0.457" gives 45; a non-numeric string makes parseDouble throw.
		holder.mProgressBar.setProgress((int)(Double.parseDouble(data.getWanchenglv())*100));
		holder.mSupportNumTxt.setText(data.getTouzirenshu());
		// The amount is shown as a whole number by truncating the parsed double, e.g. "1234.9"
		// shows "1234".
		holder.mInvestedTxt.setText(String.valueOf((int)Double.parseDouble(data.getYitoue())));
		holder.mTargetNumText.setText(ShowedFormatUtil.moneyFormat(data.getMubiaoe()));
		return convertView;
	}

	/**
	 * Caches the row's views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		ImageView mImg;
		ImageView mTypeImg;
		TextView mNameTxt;
		TextView mDescTxt;
		TextView mTargetNumText;
		TextView mSupportNumTxt;
		TextView mInvestedTxt;
		TextView mFinishedTxt;
		TextView mCityTxt;
		TextView mViewedTxt;
		TextView mCommentTxt;
		ProgressBar mProgressBar;
	}

}
