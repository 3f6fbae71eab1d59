/*
 * Binds project news rows: optional picture, title, content and creation date. Child views are
 * found once per inflated row and cached in a holder tag. The picture is hidden when its URL is
 * empty and shown and loaded otherwise, so each bind decides its visibility afresh.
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
import app.telvetra.ifund.model.NewsData;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ShowedFormatUtil;

import java.util.List;

/**
 * 项目动态列表：配图、标题、内容和发布日期，没有配图时隐藏图片
 */
public class NewsListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives zero rows, so getView only runs with a list present.
	 */
	private List<NewsData> mDataList;

	public NewsListAdapter(Context context, List<NewsData> list) {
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
		// Inflate only when no recycled row is offered, and cache the four views in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_news, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.news_item_img);
			holder.mTitleTxt = (TextView) convertView.findViewById(R.id.news_item_title_txt);
			holder.mContentTxt = (TextView) convertView.findViewById(R.id.news_item_content_txt);
			holder.mTimeTxt = (TextView) convertView.findViewById(R.id.news_item_time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsData data = mDataList.get(position);
		// An empty or null URL hides the picture with GONE, so the text takes its space and
		// nothing is loaded.
		if (TextUtils.isEmpty(data.getFileurl())) {
			holder.mImg.setVisibility(View.GONE);
		} else {
			// Visibility must be restored here, because a recycled row may have hidden the picture
			// for an earlier item without one.
			holder.mImg.setVisibility(View.VISIBLE);
			LoadImageUtils.getInstance(mContext).show(holder.mImg, data.getFileurl());
		}
		holder.mTitleTxt.setText(data.getBiaoti());
		holder.mContentTxt.setText(data.getNeirong());
		// Only the date part is shown, via ShowedFormatUtil.getDateStr.
		holder.mTimeTxt.setText(ShowedFormatUtil.getDateStr(data.getCreatetime()));
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView mTitleTxt;
		TextView mContentTxt;
		TextView mTimeTxt;
	}
}
