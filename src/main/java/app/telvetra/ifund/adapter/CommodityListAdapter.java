/*
 * Lists goods of one category in list_item_commodity rows. Each row has an image or a failure
 * placeholder, the name, purchase and review counts from string resources, a bold price and a buy
 * button. A brand icon is shown when ziyoupinpai is "1". Rows reuse views through a ViewHolder
 * kept as the row's tag. The buy button bypasses the cart and starts CommodityBuyNowActivity
 * directly. It packs the item's fields into the intent with a quantity of 1.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.MarketCommodityData;
import app.telvetra.ifund.ui.CommodityBuyNowActivity;
import app.telvetra.ifund.utils.LoadImageUtils;

import java.util.List;

/**
 * 根据商品类型列出商品列表适配器
 */
public class CommodityListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MarketCommodityData> mDataList;

	public CommodityListAdapter(Context context,
			List<MarketCommodityData> dataList) {
		mContext = context;
		mDataList = dataList;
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
		// The id is the position, not the goods id; the goods id travels separately in the buy
		// intent.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_commodity, null);
			holder.mImg = (ImageView) convertView
					.findViewById(R.id.commodity_item_img);
			holder.mNameTxt = (TextView) convertView
					.findViewById(R.id.commodity_item_name_txt);
			holder.mPurchasedNumTxt = (TextView) convertView
					.findViewById(R.id.commodity_item_purchased_num_txt);
			holder.mPriceTxt = (TextView) convertView
					.findViewById(R.id.commodity_item_price_txt);
			holder.mCommentNumTxt = (TextView) convertView
					.findViewById(R.id.commodity_item_comment_num_txt);
			holder.mBuyBtn = (Button) convertView
					.findViewById(R.id.commodity_item_buy_btn);
			holder.mQiang = (ImageView) convertView
					.findViewById(R.id.commodity_item_qiang_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener created below can capture this row's item.
		final MarketCommodityData data = mDataList.get(position);
		// An empty or null URL gets the local failure image, which also replaces any picture a
		// recycled row still shows.
		if (!TextUtils.isEmpty(data.getFileurl())) {
			LoadImageUtils.getInstance(mContext).display(holder.mImg,
					data.getFileurl());
		} else {
			holder.mImg.setImageResource(R.mipmap.failed);
		}
		holder.mNameTxt.setText(data.getMingcheng());
		// Both counts fill the placeholders in their format strings, so the resource text must
		// declare a placeholder matching each count's type.
		holder.mPurchasedNumTxt.setText(mContext.getString(
				R.string.commodity_purchased_num_string, data.getGoumaishu()));
		holder.mCommentNumTxt.setText(mContext.getString(
				R.string.commodity_comment_num_string, data.getPingjiashu()));
		// The price is shown as given after the yuan sign, e.g. danjia "9.9" becomes "￥9.9".
		holder.mPriceTxt.setText("￥" + data.getDanjia());
		holder.mPriceTxt.getPaint().setFakeBoldText(true);

		// 单个商品购买
		holder.mBuyBtn.setTag(data);
		// A new listener is set on every bind and captures data, so a recycled button always
		// launches the item it currently shows.
		holder.mBuyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target activity reads these extras by key; price, stock, shipment, brand
				// flag and id all come from the same item.
				Intent intent = new Intent(mContext,
						CommodityBuyNowActivity.class);
				intent.putExtra("price", data.getDanjia());
				intent.putExtra("img", data.getFileurl());
				intent.putExtra("stock", data.getKucun());
				intent.putExtra("name", data.getMingcheng());
				intent.putExtra("shipment", data.getYunfei());
				// The quantity is fixed at 1 because this button buys a single unit of one item.
				intent.putExtra("num", 1);
				intent.putExtra("ziyou", data.getZiyoupinpai());
				intent.putExtra("id", data.getShangpin_id());
				mContext.startActivity(intent);
			}
		});

		// Both branches set visibility so a recycled row never keeps a previous item's icon state.
		if (TextUtils.equals(data.getZiyoupinpai(), "1")) {
			holder.mQiang.setVisibility(View.VISIBLE);
		} else {
			holder.mQiang.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView mImg;
		private TextView mNameTxt;
		private TextView mPriceTxt;
		private TextView mPurchasedNumTxt;
		private TextView mCommentNumTxt;
		private Button mBuyBtn;
		private ImageView mQiang;
	}
}
