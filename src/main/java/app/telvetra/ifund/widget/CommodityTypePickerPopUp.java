/*
 * A full-screen PopupWindow that animates in from the bottom and hosts a CommodityTypePicker from
 * its layout. Cancel only dismisses; confirm hands the picker's currently selected text to the
 * registered OnConfirmBtnClickListener and then dismisses. The listener is optional.
 */
package app.telvetra.ifund.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import app.telvetra.ifund.R;

public class CommodityTypePickerPopUp extends PopupWindow{

	private Context mContext;

	private View root;
	private Button mCancleBtn;
	private Button mConfirmBtn;

	private CommodityTypePicker mPicker;

	private OnConfirmBtnClickListener mConfirmListener;

	public interface OnConfirmBtnClickListener {
		void onConfirm(String typeName);
	}

    public void setOnConfirmListener(OnConfirmBtnClickListener listener) {
        mConfirmListener = listener;
    }

	public CommodityTypePickerPopUp(Activity context, View.OnClickListener itemClick) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		root = inflater.inflate(R.layout.commodity_type_picker_popup,null);
		setContentView(root);
		// Not focusable; the empty BitmapDrawable background together with outside touches lets a
		// tap outside the content dismiss the window.
		setFocusable(false);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupFromBottomWindowAnimation);
		mCancleBtn = (Button)root.findViewById(R.id.picker_cancel_btn);
		mConfirmBtn = (Button)root.findViewById(R.id.picker_confirm_btn);
		mPicker = (CommodityTypePicker)root.findViewById(R.id.typepicker);

		mCancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The text is read at click time, so it reflects wherever the picker has settled;
                // the popup closes even when no listener is set.
                if(mConfirmListener != null){
                    mConfirmListener.onConfirm(mPicker.getType_string());
                }
				dismiss();
			}
		});
	}
}
