/*
 * Full-screen popup holding a CityPicker with cancel and confirm buttons. Cancel only dismisses
 * it. Confirm passes the picker's combined province and city text to the registered
 * OnConfirmBtnClickListener, if there is one, and then dismisses it. The picker loads its own data
 * when the layout is inflated.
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

/**
 * 单击选择地址的PopupWindow
 *
 */
public class CityPickerPopUp extends PopupWindow{
	
	private Context mContext;
	private Button mCancleBtn;
	private Button mConfirmBtn;
	private CityPicker mPicker;
	private View root;
	
	private OnConfirmBtnClickListener mConfirmListener;
	
	/**
	 * Without a listener, confirm just closes the popup.
	 */
	public void setOnConfirmListener(OnConfirmBtnClickListener listener){
		mConfirmListener = listener;
	}
	
	public CityPickerPopUp(Activity context,View.OnClickListener itemClick){
		super(context);
		mContext = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		root = inflater.inflate(R.layout.city_picker_popup, null);
		setContentView(root);
		
		// Focusable together with outside-touchable lets a tap outside or the back key dismiss the
		// popup. On older PopupWindow versions that only works when a background drawable is set.
		setFocusable(true);
		setOutsideTouchable(true);
		
		setAnimationStyle(R.style.PopupFromBottomWindowAnimation); 
		setBackgroundDrawable(new BitmapDrawable());
		
		mCancleBtn = (Button) root.findViewById(R.id.picker_cancel_btn);
		mConfirmBtn = (Button) root.findViewById(R.id.picker_confirm_btn);
		mPicker = (CityPicker) root.findViewById(R.id.citypicker);
		
		mCancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    dismiss();
				
			}
		});
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mConfirmListener != null){
					mConfirmListener.onConfirm(mPicker.getCity_string());
				}
				dismiss();
			}
		});
		
	}
	
	public static interface OnConfirmBtnClickListener{
		public void onConfirm(String city);
	}
}
