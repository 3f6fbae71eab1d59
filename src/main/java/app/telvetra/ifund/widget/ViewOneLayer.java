/*
 * Lists strings in a ListView through TextAdapter and reports taps. setData replaces the items and
 * rebuilds a parallel list of values, each the item's 1-based position as a string. When a
 * listener is set, a tap on position i records that item's text as showText and passes the value
 * and text to the listener.
 */
package app.telvetra.ifund.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewOneLayer extends RelativeLayout implements ViewBaseAction{
	private Context mContext;

	// 数据
	private List<String> items = new ArrayList<String>();
	private List<String> itemsVaule = new ArrayList<String>();

	private ListView mListView;
	private TextAdapter adapter;

	// 监听选择项
	private ViewOneLayer.OnSelectListener mOnSelectListener;

	/**
	 * Keeps "item1" until a tap is handled with a listener set. Taps made without a listener leave
	 * it unchanged.
	 */
	private String showText="item1";

	public String getShowText() {
		return showText;
	}

	// 更新显示内容
	public void setData(List<String> listData) {
		// items is cleared and refilled in place, while itemsVaule is replaced by a new list.
		items.clear();
		items.addAll(listData);
		itemsVaule=new ArrayList<String>();
		// 每项的值为从1开始的序号
		for(int i=0;i<items.size();i++){
			// For example, ["North", "South"] gets the values "1" and "2".
			itemsVaule.add(String.valueOf(i+1));
		}
		Log.d("view one layer", "set data" + items.size());
		adapter.notifyDataSetChanged();
	}

	public void setData(String[] listData){
		items.clear();
		// The array is wrapped by Arrays.asList, so it must not be null. Unlike the list overload,
		// this one does not log.
		items.addAll(Arrays.asList(listData));
		itemsVaule=new ArrayList<String>();
		// 每项的值为从1开始的序号
		for(int i=0;i<items.size();i++){
			itemsVaule.add(String.valueOf(i+1));
		}
		adapter.notifyDataSetChanged();
	}
	public ViewOneLayer(Context context) {
		super(context);
		init(context);
	}

	public ViewOneLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewOneLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 初始化
	private void init(Context context) {
		this.mContext = context;
		// Because attachToRoot is true, the inflated layout becomes this view's children, and
		// findViewById below finds the list inside it.
		LayoutInflater.from(context).inflate(R.layout.view_distance, this, true);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_mid));
		mListView = (ListView) findViewById(R.id.listView);
		adapter = new TextAdapter(context, items, R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Without a listener, a tap does nothing at all, not even updating showText.
				if (mOnSelectListener != null) {
					showText=items.get(position);
					mOnSelectListener.onItemSelect(itemsVaule.get(position), items.get(position));
				}
			}
		});
	}

	public void setOnSelectListener(ViewOneLayer.OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}
	
	// 选择监听
	public interface OnSelectListener {
		void onItemSelect(String vaule, String text);
	}

	/**
	 * show and hide have empty bodies, so calling them does nothing.
	 */
	@Override
	public void show() {
	}

	@Override
	public void hide() {

	}
}
