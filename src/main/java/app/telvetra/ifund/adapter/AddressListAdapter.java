/*
 * Binds a list of AddrData to rows of list_item_address, reusing each row's views through a
 * ViewHolder stored as the row's tag. A row shows the contact name in bold, the phone, and the
 * joined province, city, district and street. The address gets a green default-address prefix when
 * changyong is "1". The edit button carries its row's AddrData and opens AddModifyAddressActivity
 * for a result with AddressManageActivity.ADD_ADDR_REQ, so the context must be an Activity. The
 * delete flag is only stored and returned; rows do not read it.
 */
package app.telvetra.ifund.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.ui.AddModifyAddressActivity;
import app.telvetra.ifund.ui.AddressManageActivity;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddrData> mDataList;
	private boolean delete;

	public AddressListAdapter(Context context, List<AddrData> list) {
		super();
		delete = false;
		this.mContext = context;
		this.mDataList = list;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to index it.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing; a negative position still
		// throws from List.get.
		if (mDataList != null && position < mDataList.size()) {
			return mDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(final int position) {
		// The id is just the position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_address, null);
			holder.mNameTxt = (TextView) convertView
					.findViewById(R.id.address_item_name_txt);
			// Set once when the row is inflated; the paint keeps it when the row is recycled.
			holder.mNameTxt.getPaint().setFakeBoldText(true);// 加粗显示
			holder.mTelTxt = (TextView) convertView
					.findViewById(R.id.address_item_tel_txt);
			holder.mAddrTxt = (TextView) convertView
					.findViewById(R.id.address_item_address_txt);
			holder.mEditBtn = (ImageButton) convertView
					.findViewById(R.id.address_item_edit_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AddrData data = mDataList.get(position);
		holder.mTelTxt.setText(data.getLianxidianhua());
		holder.mNameTxt.setText(data.getLianxiren());
		// The parts are joined with no separator, and a null part appears as the text "null"
		// through string concatenation.
		String detailAddr = data.getProvince_name() + data.getCity_name()
				+ data.getDistrict_name() + data.getDizhi();
		// Re-tagged on every bind so a recycled row's button points at its current address, not
		// the one it was inflated for.
		holder.mEditBtn.setTag(data);
		// TextUtils.equals tolerates a null changyong, which simply gets the plain branch.
		if (TextUtils.equals(data.getChangyong(), "1")) {
			holder.mAddrTxt
					.setText(Html
							.fromHtml("<html><body>"
									+ "<font color='#2bb681'><strong><tt>默认地址 <tt></strong></font>"
									+ detailAddr + "</body><html>"));
		} else {
			// Plain text must be set here too, or a recycled row would keep the styled
			// default-address text from an earlier row.
			holder.mAddrTxt.setText(detailAddr);
		}

		holder.mEditBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address comes from the button's tag, which is refreshed on each bind, and is
				// sent under the key "data".
				AddrData data = (AddrData) v.getTag();
				Intent intent = new Intent(mContext,
						AddModifyAddressActivity.class);
				intent.putExtra("data", data);
				((Activity) mContext).startActivityForResult(intent, AddressManageActivity.ADD_ADDR_REQ);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView mNameTxt;
		TextView mTelTxt;
		TextView mAddrTxt;
		RadioButton mRadio;
		ImageButton mEditBtn;
	}
}
