/*
 * Binds favourite-project rows: image, category icon, name, a kind label and a short description.
 * Each row's five views are found once and kept in a holder tag, and every field is rewritten on
 * each bind because rows are recycled. The category icon's resource id comes from
 * UiUtil.getPrjTypeImg, and the kind label is chosen from the investment type string.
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
import app.telvetra.ifund.model.FavoriteItemData;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.UiUtil;

import java.util.List;

/**
 * 收藏的项目列表：图片、类型图标、名称、股权或实物标识和简介
 */
public class MyFavoritePrjListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives zero rows, so getView never runs against a missing list.
	 */
	private List<FavoriteItemData> mDataList;

	public MyFavoritePrjListAdapter(Context context, List<FavoriteItemData> list) {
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
		// A new row is inflated only when no recycled one is offered; otherwise the cached holder
		// is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_favorite_prj, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.favorite_prj_item_img);
			holder.mTypeImg = (ImageView) convertView.findViewById(R.id.favorite_prj_item_type_img);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.favorite_prj_item_name_txt);
			holder.mKindTxt = (TextView) convertView.findViewById(R.id.favorite_prj_item_kind_txt);
			holder.mDescTxt = (TextView) convertView.findViewById(R.id.favorite_prj_item_desc_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FavoriteItemData data = mDataList.get(position);
		// The project image is requested for every row; there is no empty-URL check here.
		LoadImageUtils.getInstance(mContext).show(holder.mImg, data.getFileurl());
		// Category value in, drawable resource id out; the mapping lives in UiUtil.
		holder.mTypeImg.setImageResource(UiUtil.getPrjTypeImg(data.getFenlei()));
		holder.mNameTxt.setText(data.getMingcheng());
		// Only the exact string "shiwu" gives the physical-goods label. Null or any other value,
		// empty included, gives the equity label.
		holder.mKindTxt.setText(TextUtils.equals(data.getTouzileixing(), "shiwu") ? "实物" : "股权");
		holder.mDescTxt.setText(data.getJiandanjieshao());
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		ImageView mTypeImg;
		TextView mNameTxt;
		TextView mKindTxt;
		TextView mDescTxt;
	}
}
