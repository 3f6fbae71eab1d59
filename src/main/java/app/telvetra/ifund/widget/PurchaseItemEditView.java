/*
 * A counter with minus and plus buttons around a read-only text field, held between a lower and an
 * upper limit. The limits and the start value come from XML attributes, or default to 0,
 * Integer.MAX_VALUE and 1. On each click, beforeChange is asked first and can veto the step by
 * returning true. Otherwise the value moves by one if the limit allows, the button states are
 * adjusted, and onValueChanged reports the result.
 */
package app.telvetra.ifund.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.telvetra.ifund.R;

public class PurchaseItemEditView extends FrameLayout{
    private OnChangeValueListener mListener;
    private EditText mEditTxt;
    private Button mMinusBtn;
    private Button mPlusBtn;
    /**
     * mCurrent starts from mInit here. The XML constructor re-reads both from attributes.
     */
    private int mMin = 0, mMax = Integer.MAX_VALUE, mInit = 1, mCurrent = mInit;

    public PurchaseItemEditView(Context context) {
        super(context);
        init(context);
    }

    public PurchaseItemEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PurchaseItemEditView, 0, 0);
        try {
            mMin = arr.getInteger(R.styleable.PurchaseItemEditView_lowerLimit, 0);
            mMax = arr.getInteger(R.styleable.PurchaseItemEditView_upperLimit,
                    Integer.MAX_VALUE);
            mInit = arr.getInteger(R.styleable.PurchaseItemEditView_value, 1);
            mCurrent = mInit;
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            arr.recycle();
        }
        init(context);
    }

    /**
     * The value is not clamped. The minus button is enabled only while the value is above the
     * minimum; the plus button is not updated here.
     */
    public void setValue(int val) {
        mCurrent = val;
        updateEdit();
        mMinusBtn.setEnabled(mCurrent > mMin);
    }

    /**
     * Only stores the limit; the plus button's enabled state catches up on the next click.
     */
    public void setMax(int val){
        mMax = val;
        Log.d("purchase", "set max:" + val);
    }

    public void setMin(int min){
        mMin = min;
        // Compares against the current value. It needs init to have run so that mMinusBtn exists.
        mMinusBtn.setEnabled(mCurrent > mMin);
    }

    /**
     * The buttons' starting enabled states are not set here. They change only on clicks, setValue
     * and setMin.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.widget_purchase_item, null);
        addView(layout);

        mMinusBtn = (Button) layout.findViewById(R.id.purchase_minus_btn);
        mPlusBtn = (Button) layout.findViewById(R.id.purchase_plus_btn);
        mEditTxt = (EditText) layout.findViewById(R.id.purchase_edit);
        mEditTxt.setText(String.valueOf(mCurrent));

        mMinusBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener returning true cancels the click completely: no step, no button
                // change and no onValueChanged.
                if (mListener != null &&
                        mListener.beforeChange(mCurrent, false, PurchaseItemEditView.this)) return;
                Log.d("Purchase", "min:" + mMin);
                if (mCurrent > mMin) {
                    mCurrent--;
                    updateEdit();
                }
                // For example, with min 0 and current 1, a click gives 0, disables minus and
                // enables plus. onValueChanged fires even when the value was already at the limit
                // and did not move.
                if (mCurrent == mMin) mMinusBtn.setEnabled(false);
                if (mCurrent < mMax) mPlusBtn.setEnabled(true);
                if (mListener != null)
                    mListener.onValueChanged(mCurrent, false,
                            PurchaseItemEditView.this);
            }
        });

        mPlusBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null &&
                        mListener.beforeChange(mCurrent, true, PurchaseItemEditView.this)) return;
                Log.d("purchase", "plus:" + mMax + ",mCurrent:" + mCurrent);
                // The step happens only below mMax, so the default Integer.MAX_VALUE limit cannot
                // overflow.
                if (mCurrent < mMax) {
                    mCurrent++;
                    updateEdit();
                }
                if (mCurrent == mMax) mPlusBtn.setEnabled(false);
                if (mCurrent > mMin) mMinusBtn.setEnabled(true);
                if (mListener != null)
                    mListener.onValueChanged(mCurrent, true,
                            PurchaseItemEditView.this);
            }
        });

        // The text field is disabled, so the value changes only through the buttons or setValue.
        mEditTxt.setEnabled(false);
    }

    public int getValue() {
        return mCurrent;
    }

    public void setOnChangeValueListener(OnChangeValueListener listener) {
        mListener = listener;
    }

    private void updateEdit() {
        mEditTxt.setText(String.valueOf(mCurrent));
    }

    public interface OnChangeValueListener {
        boolean beforeChange(int cur, boolean isPlus, View v);
        void onValueChanged(int cur, boolean isPlus, View v);
    }
}
