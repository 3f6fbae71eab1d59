/*
 * The constructor does all the setup: it makes the window titleless, transparent, full width and
 * anchored to the bottom, then adds one inflated row per string id in the given order. After that,
 * show is the only call needed. Each row dismisses the sheet before calling the listener with the
 * row's string id. The cancel row and taps outside only dismiss, without calling the listener.
 */
package app.telvetra.ifund.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvetra.ifund.R;

/**
 * Dialog at the bottom of the screen listing the given texts and a cancel row. Clicking a text
 * closes it and reports that text's string id.
 */
public class ActionSheet extends Dialog {

	public interface ActionSheetListener {
		void onSheetClick(ActionSheet actionSheet, int stringId);
	}

	public ActionSheet(Context context, int[] stringIds, final ActionSheetListener listener) {
		super(context);
		// requestWindowFeature has to come before setContentView; Android rejects a window feature
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.action_sheet);
		setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout items = (LinearLayout) findViewById(R.id.action_sheet_items);
		for (final int stringId : stringIds) {
			// Inflated with the container as parent but not attached, so the row keeps the layout
			// params from action_sheet_item, then appended in order by addView.
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.action_sheet_item, items, false);
			item.setText(stringId);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onSheetClick(ActionSheet.this, stringId);
				}
			});
			items.addView(item);
		}
		findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
