/*
 * A full-screen PopupWindow that animates in from the bottom and hosts a
 * ProvinceCityDistrictPicker. Cancel dismisses; confirm first checks the picker's three ids and,
 * only when none is "-1", passes the combined display string and the province, city and district
 * ids to the OnConfirmBtnClickListener before dismissing. Unlike the category popup this one is
 * focusable. The listener is optional and may be set at any time before confirm is tapped.
 */
package app.telvetra.ifund.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import app.telvetra.ifund.R;

public class DistrictPickerPopUp extends PopupWindow {

    private Context mContext;

    private View root;
    private Button mCancleBtn;
    private Button mConfirmBtn;

    private ProvinceCityDistrictPicker mPicker;

    private OnConfirmBtnClickListener mConfirmListener;

    public interface OnConfirmBtnClickListener {
        void onConfirm(String provinceCityDistrict, String provinceId, String cityId, String districtId);
    }

    public void setOnConfirmListener(OnConfirmBtnClickListener listener) {
        mConfirmListener = listener;
    }

    public DistrictPickerPopUp(Activity context, View.OnClickListener itemClick) {
        super(context);
        mContext = context;
        Log.d("DistrictPicker", "init district picker");
        LayoutInflater inflater = LayoutInflater.from(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        root = inflater.inflate(R.layout.district_picker_popup, null);
        setContentView(root);
        // Focusable, so while shown the popup window receives key events rather than the activity
        // beneath it.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupFromBottomWindowAnimation);
        // The background drawable is what lets setOutsideTouchable dismiss the popup on a tap
        // outside its content.
        setBackgroundDrawable(new BitmapDrawable());
        mCancleBtn = (Button) root.findViewById(R.id.picker_cancel_btn);
        mConfirmBtn = (Button) root.findViewById(R.id.picker_confirm_btn);
        mPicker = (ProvinceCityDistrictPicker) root.findViewById(R.id.districtPicker);

        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm only when province, city and district are all selected
                if(TextUtils.equals(mPicker.getProvinceId(), "-1") ||
                        TextUtils.equals(mPicker.getCityId(), "-1") ||
                        TextUtils.equals(mPicker.getDistrictId(), "-1")) {
                    // The popup stays open and no callback fires; e.g. province and city chosen
                    // but district still "-1" makes the tap do nothing.
                    return;
                }
                // All four values are read from the picker at click time, after the check above
                // has passed.
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm(mPicker.getProvinceCityDistrictString(),
                            mPicker.getProvinceId(), mPicker.getCityId(), mPicker.getDistrictId());
                }
                // Dismisses even when no listener is registered.
                dismiss();
            }
        });
    }
}
