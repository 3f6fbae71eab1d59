/*
 * Binds one investor row per InvestorData: avatar, name, labelled and formatted amount, investment
 * date and reason. Each row's five views are looked up once and cached in a holder tag for reuse.
 * Avatars load rounded from their URL; an empty URL falls back to a rounded local placeholder, so
 * every bind sets some image.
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
import app.telvetra.ifund.model.InvestorData;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.UiUtil;

import java.util.List;

/**
 * 项目投资人列表：头像、昵称、投资金额、投资日期和投资理由
 */
public class InvestorListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A null list gives zero rows; because the list view then never asks for a row, getView can
	 * read the list without a null check.
	 */
	private List<InvestorData> mDataList;

	public InvestorListAdapter(Context context, List<InvestorData> list) {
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
		// First use of this row view: inflate it, find the five child views once and keep them in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_investor, null);
			holder.mImg = (ImageView) convertView.findViewById(R.id.investor_item_img);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.investor_item_name_txt);
			holder.mMoneyTxt = (TextView) convertView.findViewById(R.id.investor_item_money_txt);
			holder.mTimeTxt = (TextView) convertView.findViewById(R.id.investor_item_time_txt);
			holder.mReasonTxt = (TextView) convertView.findViewById(R.id.investor_item_reason_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InvestorData data = mDataList.get(position);
		// getUserinfo() is dereferenced with no check, so each item must carry user info.
		if (!TextUtils.isEmpty(data.getUserinfo().getFileurl())) {
			LoadImageUtils.getInstance(mContext).displayRounded(mContext, holder.mImg, data.getUserinfo().getFileurl());
		} else {
			holder.mImg.setImageDrawable(UiUtil.getRoundedBitmap(mContext, R.mipmap.failed));
		}
		holder.mNameTxt.setText(data.getUserinfo().getName());
		// The label is prepended to whatever moneyFormat returns for the total amount.
		holder.mMoneyTxt.setText("投资金额：" + ShowedFormatUtil.moneyFormat(data.getZongjine()));
		holder.mTimeTxt.setText(ShowedFormatUtil.getDateStr(data.getTouzishijian()));
		holder.mReasonTxt.setText(data.getTouzhiliyou());
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView mNameTxt;
		TextView mMoneyTxt;
		TextView mTimeTxt;
		TextView mReasonTxt;
	}
}
