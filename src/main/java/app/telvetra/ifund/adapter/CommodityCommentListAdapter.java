/*
 * Binds CommodityCommentData to review rows: the reviewer's rounded avatar, name, formatted time,
 * review text and score bar. Rows reuse views through a ViewHolder stored as the row's tag. The
 * avatar comes from LoadImageUtils when the user has an image URL. Otherwise a locally rounded
 * failure image is shown instead. The time text comes from ShowedFormatUtil, and the score string
 * is parsed into the bar's progress.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.CommodityCommentData;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.UiUtil;

import java.util.List;

/**
 * 商品评价列表数据适配器
 */
public class CommodityCommentListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CommodityCommentData> mDataList;
	
	public CommodityCommentListAdapter(Context context, List<CommodityCommentData> list) {
		this.mContext = context;
		this.mDataList = list;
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
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_commodity_comment, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.comment_item_img);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.comment_item_name_txt);
			holder.mContentTxt = (TextView) convertView.findViewById(R.id.comment_item_content_txt);
			holder.mTimeTxt = (TextView) convertView.findViewById(R.id.comment_item_time_txt);
			holder.mRating = (RatingBar) convertView.findViewById(R.id.comment_item_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommodityCommentData data = mDataList.get(position);
		// Getting userinfo assumes each comment carries a user. An empty or null URL falls to the
		// local image, which also clears any avatar left on a recycled row.
		if (!TextUtils.isEmpty(data.getUserinfo().getFileurl())) {
			LoadImageUtils.getInstance(mContext).displayRounded(mContext, holder.mImg, data.getUserinfo().getFileurl());
		} else {
			holder.mImg.setImageDrawable(UiUtil.getRoundedBitmap(mContext, R.mipmap.failed));
		}
		holder.mNameTxt.setText(data.getUserinfo().getName());
		// The raw createtime is passed with the context; the displayed form is decided by
		// ShowedFormatUtil.
		holder.mTimeTxt.setText(ShowedFormatUtil.getTimeStr(data.getCreatetime(), mContext));
		holder.mContentTxt.setText(data.getNeirong());
		// Integer.valueOf throws NumberFormatException for a null or non-numeric fenshu. The value
		// sets progress rather than rating, so e.g. "4" fills stars according to the bar's max and
		// numStars from the layout.
		holder.mRating.setProgress(Integer.valueOf(data.getFenshu()));
		
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView mNameTxt;
		TextView mTimeTxt;
		TextView mContentTxt;
		RatingBar mRating;
	}
}
