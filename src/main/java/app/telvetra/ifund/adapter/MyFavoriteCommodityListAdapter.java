/*
 * Binds favourite-commodity rows: image, name, price with a yuan sign, and a badge that appears
 * only for items marked "1". Child views are looked up once per inflated row and cached in a
 * holder tag, and every field is reset on each bind so recycled rows show the current item.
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

import java.util.List;

/**
 * 收藏的商品列表：图片、名称、单价，自营品牌显示标识
 */
public class MyFavoriteCommodityListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives zero rows, so getView is only reached with a list present.
	 */
	private List<FavoriteItemData> mDataList;

	public MyFavoriteCommodityListAdapter(Context context, List<FavoriteItemData> list) {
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
		// Inflate a new row only when none is recycled; its four views are cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_favorite_commodity, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.favorite_commodity_item_img);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.favorite_commodity_item_name_txt);
			holder.mPriceTxt = (TextView) convertView.findViewById(R.id.favorite_commodity_item_price_txt);
			holder.mZiyouTxt = (TextView) convertView.findViewById(R.id.favorite_commodity_item_ziyou_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FavoriteItemData data = mDataList.get(position);
		// The image is requested for every row, empty URL or not; what happens then is up to
		// LoadImageUtils.
		LoadImageUtils.getInstance(mContext).show(holder.mImg, data.getFileurl());
		holder.mNameTxt.setText(data.getMingcheng());
		// The price is shown as returned, with only the yuan sign in front and no number
		// formatting.
		holder.mPriceTxt.setText("¥" + data.getDanjia());
		// Only the exact string "1" shows the badge; null or any other value uses GONE, which also
		// frees its space. Setting visibility in both cases keeps recycled rows from showing a
		// stale badge.
		holder.mZiyouTxt.setVisibility(TextUtils.equals(data.getZiyoupinpai(), "1") ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView mNameTxt;
		TextView mPriceTxt;
		TextView mZiyouTxt;
	}
}
