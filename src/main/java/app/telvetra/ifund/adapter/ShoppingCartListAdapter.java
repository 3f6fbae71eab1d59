/*
 * Shows cart items as rows with a check box, image, name, price, a quantity editor and an optional
 * icon. It keeps the caller's set of checked cart ids in step with the check boxes. The
 * constructor stores the caller's set by reference. Each check change adds or removes that row's
 * cart id and then calls the OnCommodityCheckListener, so the owner can recount from the set.
 * Quantity changes all go to one shared OnChangeValueListener, and the row position is stored as
 * the quantity view's tag to identify the row.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.ShoppingCartData.CartItem;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.widget.PurchaseItemEditView;
import app.telvetra.ifund.widget.PurchaseItemEditView.OnChangeValueListener;

import java.util.HashSet;
import java.util.List;

public class ShoppingCartListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Ids of checked rows, keyed by cart id so the state survives row recycling; it is public and
	 * is the same set object the constructor received.
	 */
	public HashSet<String> mIsCheck;
	private List<CartItem> mDataList;
	private OnChangeValueListener mChangeValueListener;
	
	public interface OnCommodityCheckListener{
		public void OnCommodityCheck();
	}
	private OnCommodityCheckListener mListener;

	public ShoppingCartListAdapter(Context context, List<CartItem> dataList,HashSet<String> mIsCheck) {
		mContext = context;
		mDataList = dataList;
		this.mIsCheck = mIsCheck;
	}

	public void setOnChangeValueListener(OnChangeValueListener l) {
		mChangeValueListener = l;
	}
	/**
	 * Must be set before any check box is toggled, because the change handler calls it without a
	 * null check.
	 */
	public void setOnCommodityCheckListener(OnCommodityCheckListener l) {
		mListener = l;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null || position >= mDataList.size() ? null
				: mDataList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_shopping_cart, null);
			holder.mCheck = (CheckBox) convertView.findViewById(R.id.cart_item_check);
			holder.mImg = (ImageView) convertView.findViewById(R.id.cart_item_img);
			holder.mName = (TextView) convertView.findViewById(R.id.cart_item_name_txt);
			holder.mPrice = (TextView) convertView.findViewById(R.id.cart_item_price_txt);
			holder.mPurchaseView = (PurchaseItemEditView) convertView.findViewById(R.id.cart_item_purchase_view);
			holder.mQiang = (ImageView) convertView.findViewById(R.id.commodity_item_qiang_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CartItem data = mDataList.get(position);
		
		// Quantity and stock arrive as strings and are parsed with Integer.parseInt, so both must
		// be integer strings.
		holder.mPurchaseView.setValue(Integer.parseInt(data.getShuliang()));
		// Tagging the position lets the one shared listener tell which row's quantity changed.
		holder.mPurchaseView.setTag(position);
		holder.mPurchaseView.setOnChangeValueListener(mChangeValueListener);
		holder.mPurchaseView.setMax(Integer.parseInt(data.getShangpin_xq().getKucun()));
		
		LoadImageUtils.getInstance(mContext).display(holder.mImg, data.getShangpin_xq().getFileurl());
		
		holder.mPrice.setText(data.getShangpin_xq().getDanjia());
		holder.mPrice.getPaint().setFakeBoldText(true);
		holder.mName.setText(data.getShangpin_xq().getMingcheng());
		
		// detach the recycled row's listener so binding doesn't change the previous item's check state
		holder.mCheck.setOnCheckedChangeListener(null);
		// Check state comes from the set rather than the recycled view, so a row shows as checked
		// only when its cart id is in mIsCheck.
		holder.mCheck.setChecked(mIsCheck.contains(data.getGouwuche_id()));
		// The handler reads the id from this tag, so it always acts on the item bound now and not
		// on an earlier one.
		holder.mCheck.setTag(data.getGouwuche_id());
		holder.mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked){
					mIsCheck.add((String)buttonView.getTag());
		    	}else{
		    		mIsCheck.remove((String)buttonView.getTag());
		    	}
				// Called after the set is updated, so the listener sees the new selection.
				mListener.OnCommodityCheck();
			}
		});
		
		// TextUtils.equals returns false for a null value, so only the exact string "1" shows the
		// icon and every other value hides it.
		if (TextUtils.equals(data.getShangpin_xq().getZiyoupinpai(), "1")) {
			holder.mQiang.setVisibility(View.VISIBLE);
		} else {
			holder.mQiang.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Cached subviews of an inflated cart row.
	 */
	class ViewHolder {
		CheckBox mCheck;
		ImageView mImg;
		TextView mName;
		TextView mPrice;
		PurchaseItemEditView mPurchaseView;
		ImageView mQiang;
	}
	

}
