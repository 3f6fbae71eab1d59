/*
 * Binds project comment rows: commenter avatar, name, comment text and time. Each row's views are
 * found once and cached in a holder tag. Avatars load rounded from their URL, or fall back to a
 * rounded local placeholder when the URL is empty. The time is formatted with the context, unlike
 * the date-only rows in the other lists.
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
import app.telvetra.ifund.model.ProjectCommentData;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.UiUtil;

import java.util.List;

/**
 * 项目评论列表：头像、昵称、评论内容和评论时间
 */
public class ProjectCommentListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives zero rows, so getView reads the list without a null check.
	 */
	private List<ProjectCommentData> mDataList;

	public ProjectCommentListAdapter(Context context, List<ProjectCommentData> list) {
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
		// Inflate a new row only when none is recycled; its four views go into the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_prj_comment, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.prj_comment_item_img);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.prj_comment_item_name_txt);
			holder.mContentTxt = (TextView) convertView.findViewById(R.id.prj_comment_item_content_txt);
			holder.mTimeTxt = (TextView) convertView.findViewById(R.id.prj_comment_item_time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProjectCommentData data = mDataList.get(position);
		// getUserinfo() is used unchecked, so every comment item must carry user info.
		if (!TextUtils.isEmpty(data.getUserinfo().getFileurl())) {
			LoadImageUtils.getInstance(mContext).displayRounded(mContext, holder.mImg, data.getUserinfo().getFileurl());
		} else {
			// Always setting the placeholder keeps a recycled row from showing the previous
			// commenter's avatar.
			holder.mImg.setImageDrawable(UiUtil.getRoundedBitmap(mContext, R.mipmap.failed));
		}
		holder.mNameTxt.setText(data.getUserinfo().getName());
		holder.mContentTxt.setText(data.getNeirong());
		// getTimeStr takes the context as well as the timestamp, so its output may depend on
		// resources.
		holder.mTimeTxt.setText(ShowedFormatUtil.getTimeStr(data.getCreatetime(), mContext));
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView mNameTxt;
		TextView mContentTxt;
		TextView mTimeTxt;
	}
}
