/*
 * Shows a grid of images from a list of URL strings. Any entry equal to "add" shows the platform's
 * add icon instead of a loaded image. Each cell's ImageView is found once and cached in a holder
 * kept as the view's tag.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.utils.LoadImageUtils;

import java.util.List;

/**
 * 退货图片网格，列表中的"add"项显示为添加按钮
 */
public class ImgGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null, which gives an empty grid. The caller's list is stored as is, so changes to it
	 * appear after notifyDataSetChanged.
	 */
	private List<String> mUrlList;

	public ImgGridAdapter(Context context, List<String> urlList) {
		mContext = context;
		mUrlList = urlList;
	}

	@Override
	public int getCount() {
		return mUrlList == null ? 0 : mUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrlList == null || position >= mUrlList.size() ? null : mUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled cell, so one is inflated and its holder
		// stored as the tag. Recycled cells read the holder back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_img, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.return_reason_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = mUrlList.get(position);
		// TextUtils.equals is null-safe, so a null entry goes to the image loader rather than
		// throwing here.
		if (TextUtils.equals(url, "add")) {
			holder.mImg.setImageResource(android.R.drawable.ic_input_add);
		} else {
			LoadImageUtils.getInstance(mContext).show(holder.mImg, url);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
	}
}
