/*
 * Binds ProjectData entries to list_item_project rows. Each row shows an image from the file URL,
 * a type icon, name and description, target and minimum amounts, a completion percentage with a
 * matching progress bar, and counts. Rows reuse recycled views through a ViewHolder kept in the
 * view's tag. Every field is reassigned on each bind, so nothing from an earlier item carries
 * over. The amount and completion fields are parsed from strings during binding and must be
 * numeric.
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

public class ProjectListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProjectData> mListData;

	public ProjectListAdapter(Context context, List<ProjectData> listData) {
		mContext = context;
		mListData = listData;
	}

	public int getCount() {
		// A null list yields zero rows.
		return mListData == null ? 0 : mListData.size();
	}

	public ProjectData getItem(int position) {
		// Returns null for a null list or an index at or past the end, instead of throwing.
		return mListData == null || position >= mListData.size() ? null
				: mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Read before the row is prepared; the list is non-null whenever getCount allowed this
		// position.
		ProjectData data = mListData.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_project, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.prj_item_img);
			holder.mTypeImg = (ImageView) convertView
					.findViewById(R.id.prj_item_type_img);
			holder.mNameTxt = (TextView) convertView
					.findViewById(R.id.prj_item_name_txt);
			holder.mDescTxt = (TextView) convertView
					.findViewById(R.id.prj_item_desc_txt);
			holder.mTargetTxt = (TextView) convertView
					.findViewById(R.id.prj_item_target_amount_txt);
			holder.mMinTxt = (TextView) convertView
					.findViewById(R.id.prj_item_min_amount_txt);
			holder.mFinishedTxt = (TextView) convertView
					.findViewById(R.id.prj_item_finished_percent_txt);
			holder.mInvestorTxt = (TextView) convertView
					.findViewById(R.id.prj_item_investor_num_txt);
			holder.mCityTxt = (TextView) convertView
					.findViewById(R.id.prj_item_city_txt);
			holder.mViewedTxt = (TextView) convertView
					.findViewById(R.id.prj_item_viewed_num_txt);
			holder.mCommentTxt = (TextView) convertView
					.findViewById(R.id.prj_item_comment_num_txt);
			holder.mProgressBar = (ProgressBar) convertView
					.findViewById(R.id.prj_item_finished_percent_progress_bar);
			// Fixed at 100, so the completion value times 100 maps directly to bar progress.
			holder.mProgressBar.setMax(100);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 具体赋值处理
		LoadImageUtils.getInstance(mContext).show(holder.mImg,
				data.getFileurl());
		holder.mTypeImg.setImageResource(UiUtil.getPrjTypeImg(data.getFenlei()));
		holder.mNameTxt.setText(data.getMingcheng());
		holder.mDescTxt.setText(data.getJiandanjieshao());
		holder.mTargetTxt.setText(ShowedFormatUtil.moneyFormat(data.getMubiaoe()));
		holder.mMinTxt.setText(ShowedFormatUtil.moneyFormat(data.getQitoue()));
		// Shows the parsed amount truncated to an integer, e.g. "500.8" shows "500"; a non-numeric
		// string makes parseDouble throw.
		holder.mMinTxt.setText(String.valueOf((int)Double.parseDouble(data.getQitoue())));
		holder.mFinishedTxt.setText(ShowedFormatUtil.convertPrjFinishedToPercent(data.getWanchenglv()));
		holder.mInvestorTxt.setText(data.getTouzirenshu());
		holder.mCityTxt.setText(data.getChengshi());
		holder.mViewedTxt.setText(data.getChakanrenshu());
		holder.mCommentTxt.setText(data.getPingjiashu());
		// The completion value is multiplied by 100 and truncated, so "0.5" gives 50 and "0.457"
		// gives 45.
		holder.mProgressBar.setProgress((int)(Double.parseDouble(data.getWanchenglv())*100));
		return convertView;
	}

	/**
	 * Row view cache, created once per inflated row and found again through the view's tag.
	 */
	private class ViewHolder {
		ImageView mImg;
		ImageView mTypeImg;
		TextView mNameTxt;
		TextView mDescTxt;
		TextView mTargetTxt;
		TextView mMinTxt;
		TextView mFinishedTxt;
		TextView mInvestorTxt;
		TextView mCityTxt;
		TextView mViewedTxt;
		TextView mCommentTxt;
		ProgressBar mProgressBar;
	}

}
