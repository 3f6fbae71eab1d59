/*
 * Address form used both to add and to edit. onCreate chooses the object to fill: either the
 * address passed in, whose dizhi_id then goes back with the save, or a new empty AddrData. The
 * region comes from a DistrictPickerPopUp that writes ids and names straight into mAddr. Contact,
 * phone, street and the default flag are copied from the form only at save time. The title-bar
 * button validates the form, then sends mAddr to URL_ADDR_ADD whether adding or editing.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpConstants;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.DistrictPickerPopUp;

/**
 * Adds an address, or edits the AddrData passed in the "data" extra. Closes with RESULT_OK once
 * the server has saved it.
 */
public class AddModifyAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContactEdit;
    private EditText mTelEdit;
    private TextView mRegionTxt;
    private EditText mStreetEdit;
    private CheckBox mDefaultCheck;
    private DistrictPickerPopUp mPickerPopUp;
    private ProgressDialog mProgressDialog;
    /** Null when adding. */
    private AddrData mEditAddr;
    /**
     * The object that is filled and sent. When editing, it is mEditAddr itself, so the picker's
     * changes land on the object that was passed in.
     */
    private AddrData mAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_modify_address);
        mEditAddr = (AddrData) getIntent().getSerializableExtra("data");
        mAddr = mEditAddr == null ? new AddrData() : mEditAddr;
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mRightButton.setText("保存");
        mContactEdit = (EditText) findViewById(R.id.add_addr_contact_input);
        mTelEdit = (EditText) findViewById(R.id.add_addr_tel_input);
        mRegionTxt = (TextView) findViewById(R.id.add_addr_region_txt);
        mStreetEdit = (EditText) findViewById(R.id.add_addr_street_input);
        mDefaultCheck = (CheckBox) findViewById(R.id.add_addr_default_check);
        findViewById(R.id.add_addr_region_part).setOnClickListener(this);
        // The form is pre-filled only when editing, so an edit screen starts with the old region
        // already held in mAddr.
        if (mEditAddr != null) {
            mContactEdit.setText(mEditAddr.getLianxiren());
            mTelEdit.setText(mEditAddr.getLianxidianhua());
            mRegionTxt.setText(mEditAddr.getProvince_name() + " " + mEditAddr.getCity_name() + " "
                    + mEditAddr.getDistrict_name());
            mStreetEdit.setText(mEditAddr.getDizhi());
            mDefaultCheck.setChecked(TextUtils.equals(mEditAddr.getChangyong(), "1"));
        }
    }

    @Override
    protected String getTitleString() {
        return mEditAddr == null ? "添加地址" : "修改地址";
    }

    @Override
    public void onClick(View v) {
        // Registered in this class only on the region row. The picker is built on the first tap
        // and then reused, keeping its listener.
        if (mPickerPopUp == null) {
            mPickerPopUp = new DistrictPickerPopUp(this, null);
            mPickerPopUp.setOnConfirmListener(new DistrictPickerPopUp.OnConfirmBtnClickListener() {
                @Override
                public void onConfirm(String provinceCityDistrict, String provinceId, String cityId, String districtId) {
                    // The picker joins the three names with single spaces.
                    String[] names = provinceCityDistrict.split(" ");
                    mAddr.setProvince_id(provinceId);
                    mAddr.setCity_id(cityId);
                    mAddr.setDistrict_id(districtId);
                    mAddr.setProvince_name(names[0]);
                    mAddr.setCity_name(names[1]);
                    mAddr.setDistrict_name(names[2]);
                    // Shows the picker's text exactly as given, rather than rebuilding it from
                    // mAddr.
                    mRegionTxt.setText(provinceCityDistrict);
                }
            });
        }
        mPickerPopUp.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onRightButtonPressed() {
        // The checks run in form order and stop at the first empty field, showing a toast for it.
        // The region check reads mAddr, so an address being edited passes it without reopening the
        // picker.
        if (TextUtils.isEmpty(mContactEdit.getText())) {
            ToastUtil.showShort(this, "请输入联系人");
        } else if (TextUtils.isEmpty(mTelEdit.getText())) {
            ToastUtil.showShort(this, "请输入联系电话");
        } else if (TextUtils.isEmpty(mAddr.getDistrict_name())) {
            ToastUtil.showShort(this, "请选择所在地区");
        } else if (TextUtils.isEmpty(mStreetEdit.getText())) {
            ToastUtil.showShort(this, "请输入详细地址");
        } else {
            saveAddr();
        }
    }

    /**
     * The text fields are copied into mAddr only here, so typing does not change the object until
     * the user saves.
     */
    private void saveAddr() {
        mProgressDialog = UiUtil.showProgressDialog(this);
        mAddr.setToken(new IFundPreference(this).getUserToken());
        mAddr.setLianxiren(mContactEdit.getText().toString());
        mAddr.setLianxidianhua(mTelEdit.getText().toString());
        mAddr.setDizhi(mStreetEdit.getText().toString());
        // Written as "1" or "0", the same values initView reads back when editing.
        mAddr.setChangyong(mDefaultCheck.isChecked() ? "1" : "0");
        HttpRequestable request = new HttpRequestable(HttpConstants.URL_ADDR_ADD, mAddr, null);
        HttpJsonRequestExecutor.executeGet(request, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                // RESULT_OK lets AddressManageActivity reload its list; leaving the screen any
                // other way leaves that list unchanged.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                // The dialog is dismissed in every outcome, before OnHttpResponseCallBack's
                // default error handling runs.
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
