/*
 * Text rows for a filter dropdown. One selected index decides whether each row gets the selected
 * or the normal background drawable. Tapping a row sets that index, redraws the list, then reports
 * the position to an optional listener. An optional text size overrides the layout's own size when
 * it is positive.
 */
package app.telvetra.ifund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.telvetra.ifund.R;

import java.util.List;

/**
 * 筛选下拉中的文字列表，选中项用选中背景显示，点击后回调位置
 */
public class TextAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mListData;
	private int mSelectedDrawable;
	private int mNormalDrawable;
	/**
	 * Left at 0 until setTextSize is called; only positive values are applied, so the layout's
	 * size stays otherwise.
	 */
	private float mTextSize;
	/**
	 * -1 matches no row, so nothing is highlighted until a tap or setSelectedPositionNoNotify.
	 */
	private int mSelectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public TextAdapter(Context context, List<String> listData, int selectedDrawable, int normalDrawable) {
		mContext = context;
		mListData = listData;
		mSelectedDrawable = selectedDrawable;
		mNormalDrawable = normalDrawable;
	}

	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * 只记录选中位置，不刷新列表
	 */
	public void setSelectedPositionNoNotify(int position) {
		// Only stores the index; the highlight shows at the next redraw or notifyDataSetChanged.
		mSelectedPos = position;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null || position >= mListData.size() ? null : mListData.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_text, null);
			holder.mTxt = (TextView) convertView.findViewById(R.id.text_item_txt);
			convertView.setTag(holder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder's position is read at tap time because this listener is created
					// once and the recycled view may now show another row.
					mSelectedPos = holder.mPosition;
					// Selection is stored and redrawn before the listener runs, so the listener
					// sees the new selection.
					notifyDataSetChanged();
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, holder.mPosition);
					}
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on every bind so the shared listener reports the row currently shown.
		holder.mPosition = position;
		holder.mTxt.setText(mListData.get(position));
		if (mTextSize > 0) {
			holder.mTxt.setTextSize(mTextSize);
		}
		// The background is set in both cases so a recycled row loses an old highlight.
		convertView.setBackgroundResource(position == mSelectedPos ? mSelectedDrawable : mNormalDrawable);
		return convertView;
	}

	private class ViewHolder {
		TextView mTxt;
		int mPosition;
	}
}
