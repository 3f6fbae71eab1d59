/*
 * Binds AddrData to rows of list_item_select_address for picking one address; a checkbox marks the
 * row whose dizhi_id equals mCheckId. The caller supplies mCheckId and a check listener. Each bind
 * detaches the listener, sets the checked state, then reattaches it, so the listener hears only
 * user taps. Each checkbox's tag holds its row's AddrData so the listener can tell which address
 * changed. The edit button opens AddModifyAddressActivity for a result with
 * OrderAddrSelectActivity.ADD_ADDR_REQ, so the context must be an Activity.
 */
package app.telvetra.ifund.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.ui.AddModifyAddressActivity;
import app.telvetra.ifund.ui.OrderAddrSelectActivity;

import java.util.List;

public class AddressSelectListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddrData> mDataList;
	private boolean delete;
	private String mCheckId;// 当前选中的地址id
	private CompoundButton.OnCheckedChangeListener mCheckListener;

	public AddressSelectListAdapter(Context context, List<AddrData> list) {
		super();
		delete = false;
		this.mContext = context;
		this.mDataList = list;
	}

	public String getCheckId() {
		return mCheckId;
	}

	/**
	 * Only stores the id; rows show the new selection the next time getView runs for them, for
	 * example after notifyDataSetChanged.
	 */
	public void setCheckId(String mCheckId) {
		this.mCheckId = mCheckId;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}

	/**
	 * Rows bound while this is null get no listener until they are bound again.
	 */
	public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
		this.mCheckListener = listener;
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
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_select_address, null);
			holder.mNameTxt = (TextView) convertView
					.findViewById(R.id.address_item_name_txt);
			holder.mNameTxt.getPaint().setFakeBoldText(true);// 加粗显示
			holder.mTelTxt = (TextView) convertView
					.findViewById(R.id.address_item_tel_txt);
			holder.mAddrTxt = (TextView) convertView
					.findViewById(R.id.address_item_address_txt);
			holder.mEditBtn = (ImageButton) convertView
					.findViewById(R.id.address_item_edit_btn);
			holder.mCheck = (CheckBox) convertView
					.findViewById(R.id.address_select_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AddrData data = mDataList.get(position);
		holder.mTelTxt.setText(data.getLianxidianhua());
		holder.mNameTxt.setText(data.getLianxiren());
		
		// Unlike the management list, the parts are separated by single spaces; a null part prints
		// as "null".
		String detailAddr = data.getProvince_name() + " " + data.getCity_name()
				+ " " + data.getDistrict_name() + " " + data.getDizhi();
		holder.mAddrTxt.setText(detailAddr);

		holder.mEditBtn.setTag(data);

		// With mCheckId "12", a row whose dizhi_id is "12" is checked and one with "13" is
		// cleared. A null id on both sides also counts as equal and checks the row.
		if (TextUtils.equals(data.getDizhi_id(), mCheckId)) {
			// Without detaching first, setChecked on a recycled row would fire the caller's
			// listener as if the user had tapped it.
			holder.mCheck.setOnCheckedChangeListener(null);
			holder.mCheck.setChecked(true);
			if (mCheckListener != null) {
				holder.mCheck.setOnCheckedChangeListener(mCheckListener);
			}
		} else {
			holder.mCheck.setOnCheckedChangeListener(null);
			// The state is reset explicitly because a recycled checkbox keeps the checked state of
			// whatever row used it before.
			holder.mCheck.setChecked(false);
			if (mCheckListener != null) {
				holder.mCheck.setOnCheckedChangeListener(mCheckListener);
			}
		}
		// Refreshed each bind so the listener reads the current row's address, not a stale one
		// from reuse.
		holder.mCheck.setTag(data);

		holder.mEditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddrData data = (AddrData) v.getTag();
				Intent intent = new Intent(mContext,
						AddModifyAddressActivity.class);
				// The address travels under the key "data"; the result returns with
				// OrderAddrSelectActivity's request code.
				intent.putExtra("data", data);
				((Activity) mContext).startActivityForResult(intent, OrderAddrSelectActivity.ADD_ADDR_REQ);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView mNameTxt;
		TextView mTelTxt;
		TextView mAddrTxt;
		TextView mDelTxt;
		RadioButton mRadio;
		ImageButton mEditBtn;
		CheckBox mCheck;
	}
}
