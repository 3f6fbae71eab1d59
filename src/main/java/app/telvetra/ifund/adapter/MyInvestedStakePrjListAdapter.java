/*
 * Binds rows for projects the user invested in: image, category icon, name, two amount lines and
 * an investment date. getView fills the shared parts and hands the two amount TextViews to the
 * protected showAmounts hook. Subclasses override that hook to change those lines while keeping
 * this layout and holder. The base hook shows the formatted total and, when present, the equity
 * share.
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
import app.telvetra.ifund.model.InvestedPrjData;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.UiUtil;

import java.util.List;

/**
 * 我投资的股权项目：图片、类型图标、名称、投资总额、股权占比和投资日期
 */
public class MyInvestedStakePrjListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives zero rows, so getView only reads a list that exists.
	 */
	private List<InvestedPrjData> mDataList;

	public MyInvestedStakePrjListAdapter(Context context, List<InvestedPrjData> list) {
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
		// Only a fresh row is inflated and its six views cached; recycled rows reuse the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_invested_prj, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.invested_prj_item_img);
			holder.mTypeImg = (ImageView) convertView.findViewById(R.id.invested_prj_item_type_img);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.invested_prj_item_name_txt);
			holder.mMoneyTxt = (TextView) convertView.findViewById(R.id.invested_prj_item_money_txt);
			holder.mDetailTxt = (TextView) convertView.findViewById(R.id.invested_prj_item_detail_txt);
			holder.mTimeTxt = (TextView) convertView.findViewById(R.id.invested_prj_item_time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InvestedPrjData data = mDataList.get(position);
		LoadImageUtils.getInstance(mContext).show(holder.mImg, data.getFileurl());
		// The category value maps to a drawable resource id through UiUtil.getPrjTypeImg.
		holder.mTypeImg.setImageResource(UiUtil.getPrjTypeImg(data.getFenlei()));
		holder.mNameTxt.setText(data.getMingcheng());
		// Runs on every bind, so overrides must set both lines each time or recycled rows keep old
		// text.
		showAmounts(holder.mMoneyTxt, holder.mDetailTxt, data);
		holder.mTimeTxt.setText(ShowedFormatUtil.getDateStr(data.getTouzishijian()));
		return convertView;
	}

	/**
	 * 投资总额和股权占比
	 */
	protected void showAmounts(TextView moneyTxt, TextView detailTxt, InvestedPrjData data) {
		// The detail line is set to an empty string rather than left alone when the share is
		// empty. A recycled row therefore does not keep the previous project's share.
		moneyTxt.setText("投资总额：" + ShowedFormatUtil.moneyFormat(data.getZongjine()));
		// 股权占比可能未返回
		detailTxt.setText(TextUtils.isEmpty(data.getGuquanzhanbi()) ? ""
				: "股权占比：" + ShowedFormatUtil.convertPrjFinishedToPercent(data.getGuquanzhanbi()));
	}

	private class ViewHolder {
		ImageView mImg;
		ImageView mTypeImg;
		TextView mNameTxt;
		TextView mMoneyTxt;
		TextView mDetailTxt;
		TextView mTimeTxt;
	}
}
