/*
 * Collects a commodity's name, type, origin, price, contact and description, checks them, and
 * posts them to the server with the stored user token. Pressing the title bar's right button runs
 * checkInput, and submitCommodity sends the request only if it passes. The type comes from a
 * bottom popup picker opened by tapping the type row; its confirm callback updates both the label
 * and mType. On success the screen broadcasts update_sub_com_list, which
 * SubmittedCommodityActivity listens for to reload its list, and then closes itself.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.CommodityTypePickerPopUp;

import com.loopj.android.http.RequestParams;

/**
 * 提交商品
 */
public class SubmitCommodityActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNameEdit;
    private TextView mTypeTxt;
    private EditText mOriginEdit;
    private EditText mPriceEdit;
    private EditText mContactEdit;
    private EditText mDescEdit;

    /**
     * Type value that is sent to the server. initView seeds it from the type label's starting
     * text, so if no type is picked, whatever the layout shows is submitted; each confirmed pick
     * replaces it.
     */
    private String mType;

    private ViewGroup mTypePart;
    private CommodityTypePickerPopUp pickerPopUp;
    private ProgressDialog mProgressDialog;

    /**
     * Upper bound for the parsed price, tested with a strict greater-than: 9000000 passes, while
     * 9000000.01 is rejected with the too-big error.
     */
    private final static int MAX_MONEY = 9000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_commodity);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mTypePart = (ViewGroup) findViewById(R.id.submit_commodity_type_part);
        mTypePart.setOnClickListener(this);

        mTypeTxt = (TextView) findViewById(R.id.submit_commodity_type_txt);

        mNameEdit = (EditText) findViewById(R.id.submit_commodity_name_edit);
        // Must run after mTypeTxt is found, because it reads the label's initial text as the
        // default type.
        mType = mTypeTxt.getText().toString();
        mOriginEdit = (EditText) findViewById(R.id.submit_commodity_origin_edit);
        mPriceEdit = (EditText) findViewById(R.id.submit_commodity_price_edit);
        mContactEdit = (EditText) findViewById(R.id.submit_commodity_contact_edit);
        mDescEdit = (EditText) findViewById(R.id.submit_commodity_intro_edit);
    }

    @Override
    protected void onRightButtonPressed() {
        submitCommodity();
    }

    /**
     * Checks the fields in a fixed order: name, origin, price present, price numeric and within
     * MAX_MONEY, then description length. It stops at the first failure, focusing that field and
     * setting its error, so only one error shows at a time. The contact field is not checked and
     * may be sent empty. Returns true only when every check passes.
     */
    public boolean checkInput() {
        boolean result = false;
        if (TextUtils.isEmpty(mNameEdit.getText())) {
            mNameEdit.requestFocus();
            mNameEdit.setError(Html.fromHtml(getString(R.string.commodity_name_not_empty)));
        } else if (TextUtils.isEmpty(mOriginEdit.getText())) {
            mOriginEdit.requestFocus();
            mOriginEdit.setError(Html.fromHtml(getString(R.string.commodity_origin_not_empty)));
        } else if (TextUtils.isEmpty(mPriceEdit.getText())) {
            mPriceEdit.requestFocus();
            mPriceEdit.setError(Html.fromHtml(getString(R.string.commodity_price_not_empty)));
        } else {
            try {
                // Parses the raw text as a double, so "12.5" goes on to the limit check while
                // "abc" or "1,000" throw NumberFormatException and get the format error.
                Double num = Double.parseDouble(mPriceEdit.getText().toString());
                if (num > MAX_MONEY) {
                    mPriceEdit.requestFocus();
                    mPriceEdit.setError(Html.fromHtml(getString(R.string.input_price_to_big)));
                    return result;
                }
            } catch (NumberFormatException e) {
                mPriceEdit.requestFocus();
                mPriceEdit.setError(Html.fromHtml(getString(R.string.input_price_format_error)));
                return result;
            }

            // Counts characters, not words: a 19-character description fails and a 20-character
            // one passes.
            if (mDescEdit.getText().length() < 20) {
                mDescEdit.requestFocus();
                mDescEdit.setError(Html.fromHtml(getString(R.string.commodity_desc_not_empty)));
            } else {
                result = true;
            }
        }
        return result;
    }

    private void submitCommodity() {
        if (checkInput()) {
            // Kept in a field so that each of the three callbacks below can dismiss it, whichever
            // way the request ends.
            mProgressDialog = UiUtil.showProgressDialog(this);

            RequestParams params = new RequestParams();
            // The token is read from preferences at submit time, and the keys are the server's
            // parameter names. The price is sent as the typed text, not as the parsed number.
            params.put("token", new IFundPreference(this).getUserToken());
            params.put("mingcheng", mNameEdit.getText().toString());
            params.put("jiage", mPriceEdit.getText().toString());
            params.put("jieshao", mDescEdit.getText().toString());
            params.put("leibie", mType);
            params.put("lianxifangshi", mContactEdit.getText().toString());
            params.put("yuanchandi", mOriginEdit.getText().toString());
            HttpJsonRequestExecutor.executePost(
                    new HttpRequestable("/app/my/tijiao_shangpin/", null, params),
                    new OnHttpResponseCallBack(SubmitCommodityActivity.this) {
                        @Override
                        public void onSuccess(String data) {
                            UiUtil.dismissProgressDialog(mProgressDialog);
                            ToastUtil.showShort(SubmitCommodityActivity.this, "提交成功，请通过邮件发送商品图片等详细信息.");
                            // Makes SubmittedCommodityActivity reset its paging and fetch its
                            // first page again; this happens before this screen closes.
                            sendBroadcast(new Intent("update_sub_com_list"));
                            onBackPressed();
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            UiUtil.dismissProgressDialog(mProgressDialog);
                            super.onError(errCode, errDesc);
                        }

                        @Override
                        public void onFailure() {
                            UiUtil.dismissProgressDialog(mProgressDialog);
                            super.onFailure();
                        }
                    });
        }
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.submit_commodity_title_string);
    }

    /**
     * Changes the alpha of this whole window: 0.5 dims the screen behind the type picker, and 1
     * restores it when the picker is dismissed.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_commodity_type_part: {
                // The popup is built on the first tap and reused after that, while both listeners
                // below are set again on every tap.
                if (pickerPopUp == null) {
                    pickerPopUp = new CommodityTypePickerPopUp(this, null);
                }
                pickerPopUp.showAtLocation((View) findViewById(R.id.root_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                setBackgroundAlpha(0.5f);
                pickerPopUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });

                pickerPopUp.setOnConfirmListener(new CommodityTypePickerPopUp.OnConfirmBtnClickListener() {
                    @Override
                    public void onConfirm(String type) {
                        // Updates the visible label and the submitted value together so they stay
                        // in step.
                        mTypeTxt.setText(type);
                        mType = type;
                    }
                });
            }
            break;
        }
    }
}
