/*
 * Each setValue call rebuilds the tabs and pairs tab i with views.get(i). One PopupWindow serves
 * every tab: its content frame is emptied and refilled with the chosen tab's view. openIndex
 * records the open tab, or -1 for none. The popup is also dismissed when the row leaves the
 * window.
 */
package app.telvetra.ifund.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.telvetra.ifund.R;

import java.util.ArrayList;

/**
 * Row of filter tabs. A tab opens its view in a drop-down below the row; clicking the open tab
 * again or onPressBack closes it.
 */
public class ExpandDropDownListView extends LinearLayout {
	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<Integer> leftDrawables = new ArrayList<Integer>();
	private final FrameLayout dropDownContent;
	private final PopupWindow dropDown;
	private int openIndex = -1;

	public ExpandDropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		dropDownContent = new FrameLayout(context);
		// A single popup for all tabs, full width and as tall as its content, shown below this
		// row.
		dropDown = new PopupWindow(dropDownContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Drawable ids shown left of each tab's text, in tab order; call before setValue.
	 */
	public void setLeftDrawable(ArrayList<Integer> leftDrawables) {
		this.leftDrawables = leftDrawables;
	}

	public void setValue(ArrayList<String> texts, ArrayList<View> views) {
		this.views = views;
		removeAllViews();
		tabs.clear();
		for (int i = 0; i < texts.size(); i++) {
			TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(
					R.layout.expand_drop_down_list_view, this, false);
			tab.setText(texts.get(i));
			// Tabs past the end of leftDrawables get no icon, so the drawable list may be shorter
			// than the texts.
			if (i < leftDrawables.size()) {
				tab.setCompoundDrawablesWithIntrinsicBounds(leftDrawables.get(i), 0, 0, 0);
			}
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean wasOpen = openIndex == index;
					// Always closes first and reopens only for a different tab. With tab 0 open,
					// clicking tab 2 shows view 2, while clicking tab 0 again just closes it.
					onPressBack();
					if (!wasOpen) {
						open(index);
					}
				}
			});
			addView(tab);
			tabs.add(tab);
		}
	}

	private void open(int index) {
		openIndex = index;
		dropDownContent.removeAllViews();
		// A view can have only one parent, so the previous content is removed first; this also
		// lets the same view be added again when its tab reopens.
		dropDownContent.addView(views.get(index));
		dropDown.showAsDropDown(this);
	}

	/**
	 * Closes the open drop-down, if any.
	 */
	public void onPressBack() {
		openIndex = -1;
		dropDown.dismiss();
	}

	public String getTitle(int position) {
		return tabs.get(position).getText().toString();
	}

	public void setTitle(String title, int position) {
		tabs.get(position).setText(title);
	}

	@Override
	protected void onDetachedFromWindow() {
		dropDown.dismiss();
		super.onDetachedFromWindow();
	}
}
