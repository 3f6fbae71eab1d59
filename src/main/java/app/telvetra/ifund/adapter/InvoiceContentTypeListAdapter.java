/*
 * Single-choice list of invoice content types. One index, mSelected, decides which row's checkbox
 * is ticked. Tapping any row moves that index and redraws the whole list. Each row's click
 * listener is created once, when the row is inflated, and reads the row's current position from
 * the holder.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.model.InvoiceContentTypeData;

import java.util.List;

/**
 * 发票内容单选列表，点击一行即选中该行
 */
public class InvoiceContentTypeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<InvoiceContentTypeData> mDataList;
	/**
	 * Starts at 0, so the first row shows as chosen before any tap. setSelected only stores the
	 * index; callers must call notifyDataSetChanged to see it.
	 */
	private int mSelected = 0;

	public InvoiceContentTypeListAdapter(Context context, List<InvoiceContentTypeData> list) {
		mContext = context;
		mDataList = list;
	}

	public int getSelected() {
		return mSelected;
	}

	public void setSelected(int selected) {
		mSelected = selected;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null || position >= mDataList.size() ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_invoice_content_type, null);
			holder.mNameTxt = (TextView) convertView.findViewById(R.id.invoice_type_item_name_txt);
			holder.mCheck = (CheckBox) convertView.findViewById(R.id.invoice_type_item_check);
			convertView.setTag(holder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the holder, not from getView's argument, because
					// this listener outlives that call and the recycled view may now show another
					// row.
					mSelected = holder.mPosition;
					notifyDataSetChanged();
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, recycled rows included, so the listener picks the row currently
		// shown.
		holder.mPosition = position;
		holder.mNameTxt.setText(mDataList.get(position).getMingcheng());
		// Each row is compared with mSelected, which also clears ticks left on recycled views.
		holder.mCheck.setChecked(position == mSelected);
		return convertView;
	}

	private class ViewHolder {
		TextView mNameTxt;
		CheckBox mCheck;
		int mPosition;
	}
}
