/*
 * Pages through a list of image URLs. For each page shown it creates a fresh center-cropped
 * ImageView, and it removes that view when the pager discards the page.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.telvetra.ifund.utils.LoadImageUtils;

import java.util.List;

/**
 * 图片地址列表的轮播适配器
 */
public class ImgPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mUrlList;

	public ImgPagerAdapter(Context context, List<String> urlList) {
		mContext = context;
		mUrlList = urlList;
	}

	@Override
	public int getCount() {
		return mUrlList == null ? 0 : mUrlList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the ImageView itself, so identity is the whole
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LoadImageUtils.getInstance(mContext).show(img, mUrlList.get(position));
		// The view must be added to the container before it is returned, or the page stays blank;
		// it fills the pager in both directions.
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 列表整体替换后重建全部页面
	 */
	@Override
	public int getItemPosition(Object object) {
		// Because of this, every notifyDataSetChanged destroys and re-creates all pages, and their
		// images load again even when unchanged.
		return POSITION_NONE;
	}
}
