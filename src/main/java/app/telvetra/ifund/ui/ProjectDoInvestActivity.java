/*
 * Shows an investment form for one project passed in the launching intent, loads the user's
 * delivery addresses and submits an investment order. onCreate reads the project and calls
 * initView, which parses the project's numeric strings, caps the share-count picker, starts the
 * address request and registers a receiver that closes the screen on an "invest_successfully"
 * broadcast. Each picker change runs updateValues, which recomputes the total, the stake fraction
 * and the yearly profit. submit sends the count, the stake from the last updateValues and the
 * chosen address id. The address comes from loadAddr's default or from the selection screen
 * through onActivityResult.
 */
package app.telvetra.ifund.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.model.ProjectDetailResponseData;
import app.telvetra.ifund.model.ProjectInvestSubmitRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.LoadImageUtils;
import app.telvetra.ifund.utils.ShowedFormatUtil;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.PurchaseItemEditView;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDoInvestActivity extends BaseActivity implements View.OnClickListener, PurchaseItemEditView.OnChangeValueListener {

    /**
     * Request code for the address picker; onActivityResult only acts on a result that carries
     * this code.
     */
    public static final int SELECT_ADDR_REQ = 1;
    /**
     * Registered at the end of initView and unregistered unconditionally in onDestroy, so the two
     * calls must stay paired.
     */
    private BroadcastReceiver mReceiver;
    private Button mSubBtn;

    private TextView mLeftMoneyTxt;
    private ProgressDialog mProgressDialog;

    /**
     * Amount of one investment unit, parsed from getQitoue; the picker counts units of this size.
     */
    private double mMinMoney = 0;
    /**
     * mPrjTotal is the funding target, mCompanyTotal is the divisor for the stake fraction, and
     * mProfitRate multiplies the total to give yearly profit.
     */
    private double mPrjTotal = 0, mCompanyTotal = 0, mProfitRate = 0;
    /**
     * Largest number of units still purchasable and the picker's maximum; it stays 0 when no
     * project was passed.
     */
    private int mLeftNum = 0;
    private TextView mMaxNumTxt;
    private TextView mTotalTxt;
    private TextView mStatePercentTxt;
    private CheckBox mAgreeCheck;
    private TextView mReasonTxt;
    private TextView mMinTxt;
    private TextView mTelTxt;
    private TextView mAddrTxt;
    private TextView mRsvTxt;
    private TextView mNoAddrTxt;
    private RelativeLayout mAddrPart;
    private LinearLayout mAddrLayout;
    private ImageView mImg;
    private ImageView mTypeImg;
    private TextView mNameTxt;
    private TextView mDescTxt;
    private PurchaseItemEditView mInvestNumView;
    private ProjectDetailResponseData mPrjData;
    /**
     * Address whose id is sent with the order; null until loadAddr finds at least one address or
     * the user picks one, and submit is not reached while it is null.
     */
    private AddrData mShowAddr;
    private ArrayList<AddrData> mAddrs = new ArrayList<>();
    private TextView mProtocol;

    /**
     * These three are recomputed together by updateValues; statePercent is a fraction, so 0.015
     * means 1.5 %.
     */
    private double total;
    private double statePercent;
    private double profitPerYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_do_invest);
        Intent intent = getIntent();
        // The project arrives serialized under "data"; if it is absent, the numeric fields keep
        // their zero defaults.
        mPrjData = (ProjectDetailResponseData) intent.getSerializableExtra("data");
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mRsvTxt = (TextView) findViewById(R.id.buy_summary_receiver_name_txt);
        mTelTxt = (TextView) findViewById(R.id.buy_summary_receiver_tel_txt);
        mAddrTxt = (TextView) findViewById(R.id.buy_summary_addr_txt);
        mNoAddrTxt = (TextView) findViewById(R.id.buy_summary_no_addr_txt);
        mAddrPart = (RelativeLayout) findViewById(R.id.buy_summary_addr_part);
        mAddrLayout = (LinearLayout) findViewById(R.id.buy_summary_addr_layout);
        mAddrPart.setOnClickListener(this);
        // Placeholder shown until loadAddr's callbacks replace the text or reveal the address
        // layout.
        mNoAddrTxt.setText(R.string.info_loading);
        mNoAddrTxt.setVisibility(View.VISIBLE);
        mAddrLayout.setVisibility(View.GONE);
        loadAddr();

        mImg = (ImageView) findViewById(R.id.prj_do_invest_img);
        mTypeImg = (ImageView) findViewById(R.id.prj_do_invest_type_img);
        mNameTxt = (TextView) findViewById(R.id.prj_do_invest_name_txt);
        mDescTxt = (TextView) findViewById(R.id.prj_do_invest_desc_txt);
        mMinTxt = (TextView) findViewById(R.id.prj_do_invest_min_money_txt);
        mMinTxt.getPaint().setFakeBoldText(true);
        mInvestNumView = (PurchaseItemEditView) findViewById(R.id.prj_do_invest_invest_num_item);
        mStatePercentTxt = (TextView) findViewById(R.id.prj_do_invest_state_percent_txt);
        mStatePercentTxt.getPaint().setFakeBoldText(true);
        mProtocol = (TextView) findViewById(R.id.project_protocol);
        mProtocol.setOnClickListener(this);;
        mMaxNumTxt = (TextView) findViewById(R.id.prj_do_invest_max_num_txt);
        mLeftMoneyTxt = (TextView) findViewById(R.id.prj_do_invest_left_money_txt);
        mReasonTxt = (TextView) findViewById(R.id.prj_do_invest_reason_txt);
        mAgreeCheck = (CheckBox) findViewById(R.id.prj_do_invest_agree_protocal_check);
        mTotalTxt = (TextView) findViewById(R.id.prj_do_invest_total_txt);
        mTotalTxt.getPaint().setFakeBoldText(true);
        mSubBtn = (Button) findViewById(R.id.prj_do_invest_submit_btn);
        mSubBtn.setOnClickListener(this);

        if (mPrjData != null) {
            if (mPrjData.getFileurl() != null){
                LoadImageUtils.getInstance(this).display(mImg,mPrjData.getFileurl());
            }
            mTypeImg.setImageResource(UiUtil.getPrjTypeImg(mPrjData.getFenlei()));
            mNameTxt.setText(mPrjData.getMingcheng());
            mDescTxt.setText(mPrjData.getJiandanjieshao());
            mMinTxt.setText(getString(R.string.money,mPrjData.getQitoue()));
            mProtocol.setText(getString(R.string.prj_agree_to_state_protocal_string,mPrjData.getMingcheng()));
            // The project's amounts arrive as strings; a non-numeric value throws here uncaught
            // and aborts initView.
            mMinMoney = Double.parseDouble(mPrjData.getQitoue());
            mPrjTotal = Double.parseDouble(mPrjData.getMubiaoe());
            mCompanyTotal = Double.parseDouble(mPrjData.getZuizhongguzhi());
            mProfitRate = Double.parseDouble(mPrjData.getNianshouyilv());
            Double leftMoney = mPrjTotal - Double.parseDouble(mPrjData.getYitoue());
            // Remaining money divided by the unit amount and truncated: target 100000, invested
            // 35000 and unit 5000 give 65000 / 5000 = 13 units.
            mLeftNum = (int)(leftMoney / mMinMoney);
            mLeftMoneyTxt.setText(getString(R.string.left_invest_money_string, ShowedFormatUtil.moneyFormat(String.valueOf(leftMoney))));
            mMaxNumTxt.setText(getString(R.string.invest_max_num_string, mPrjData.getXiantoubishu()));
            // Also capped by the remaining count of allowed investments: a limit of 10 with 4
            // already made gives 6, so min(13, 6) = 6.
            mLeftNum = Math.min(mLeftNum, Integer.parseInt(mPrjData.getXiantoubishu()) - Integer.parseInt(mPrjData.getYitoubishu()));
        }

        mInvestNumView.setOnChangeValueListener(this);
        // The maximum is set before the minimum of 1, and updateValues then reads whatever value
        // the picker currently holds.
        mInvestNumView.setMax(mLeftNum);
        mInvestNumView.setMin(1);
        // Fills the total and stake once before the user touches the picker.
        updateValues();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Another component broadcasts this action after a successful investment, and the
                // form closes in response.
                if (TextUtils.equals(intent.getAction(), "invest_successfully")) {
                    finish();
                }
            }
        };
        registerReceiver(mReceiver, new IntentFilter("invest_successfully"));
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.do_invest_title_string);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_summary_addr_part: {
                Intent intent = new Intent(this, OrderAddrSelectActivity.class);
                // The current address, possibly null, is handed to the picker; the choice comes
                // back in onActivityResult.
                intent.putExtra("addr", mShowAddr);
                startActivityForResult(intent, SELECT_ADDR_REQ);
                break;
            }
            case R.id.project_protocol:{
                Intent intent = new Intent(this, ProjectProtocolActivity.class);
                // The protocol screen fetches the agreement by this id and titles itself with the
                // name.
                intent.putExtra("id", mPrjData.getXiangmu_id());
                intent.putExtra("name", mPrjData.getMingcheng());
                startActivity(intent);
                break;
            }
            case R.id.prj_do_invest_submit_btn: {
                // A zero count is rejected before the agreement check, and both checks stop before
                // the confirmation dialog opens.
                if (mInvestNumView.getValue() == 0) {
                    ToastUtil.showShort(this, R.string.warn_invest_num_invalid);
                    break;
                }
                if (!mAgreeCheck.isChecked()) {
                    ToastUtil.showShort(this, R.string.warn_agree_protocol_first);
                    break;
                }
                // A risk confirmation is required before submitting; the negative button only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("确认投资");
                builder.setMessage("本投资为无固定收益投资，存在投资风险。");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton("确认投资", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address is checked only after confirmation, so a user without one
                        // sees the dialog and then a toast.
                        if (mShowAddr == null)
                        {
                            ToastUtil.showShort(ProjectDoInvestActivity.this,"还未选择地址");
                        }
                        else
                        {
                            submit();
                        }

                    }

                });
                builder.show();
                break;
            }
        }
    }


    /**
     * Shows a progress dialog, builds the order from the project, the picker and the chosen
     * address, and sends it; every callback path dismisses the dialog first. On success four
     * fields are read from the reply, and if any is missing the JSONException is printed and the
     * screen stays open.
     */
    private void submit() {

        mProgressDialog = UiUtil.showProgressDialog(this);
        ProjectInvestSubmitRequestData requestData = new ProjectInvestSubmitRequestData();
        // The unit amount is sent rather than the total; the unit count goes separately in
        // setTouzibishu.
        requestData.setDanbijine(mPrjData.getQitoue());
        // The raw fraction from the last updateValues is sent, for example "0.015" rather than
        // 1.5.
        requestData.setGuquanzhanbi(String.valueOf(statePercent));
        requestData.setToken(new IFundPreference(this).getUserToken());
        requestData.setTouzhiliyou(mReasonTxt.getText().toString());
        requestData.setTouzibishu(String.valueOf(mInvestNumView.getValue()));
        requestData.setXiangmu_id(mPrjData.getXiangmu_id());
        // Reached only through the confirmed dialog path, where mShowAddr was checked as non-null.
        requestData.setDizhi_id(mShowAddr.getDizhi_id());
        HttpRequestable requestable = new HttpRequestable("/app/xiangmu/add_touzi/", requestData, null);

        HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                try {
                    JSONObject resultJSON = new JSONObject(data.toString());
                    String pojId = resultJSON.getString("xiangmu_id");
                    String zhanbi = resultJSON.getString("guquanzhanbi");
                    String money = resultJSON.getString("zongjine");
                    String order = resultJSON.getString("dingdanhao");
                    submitOK(pojId, zhanbi, money, order);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errCode, String errDesc) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                // The dialog is dismissed before the base callback handles the error.
                super.onError(errCode, errDesc);
            }

            @Override
            public void onFailure() {
                UiUtil.dismissProgressDialog(mProgressDialog);
                super.onFailure();
            }

        });
    }

    /**
     * Broadcasts two refresh actions for other screens, opens the result screen with the project
     * id, stake, amount and order number returned by the server, then leaves this form.
     */
    protected void submitOK(String pojId, String zhanbi, String money, String orderNum) {
        sendBroadcast(new Intent("update_prj_detail"));
        sendBroadcast(new Intent("update_prj_investor"));
        Intent intent = new Intent(this, NewViewActivity.class);
        intent.putExtra("ProjectType", "stock");
        intent.putExtra("ProjectId", pojId);
        intent.putExtra("ZhanBi", zhanbi);
        intent.putExtra("ShowPrice", money);
        intent.putExtra("ShowOrderNumber", orderNum);
        startActivity(intent);
        ToastUtil.showShort(this, R.string.info_invest_successfully);
        // Closes this form, so going back from the result screen skips it.
        onBackPressed();
    }

    @Override
    public void onValueChanged(int valueAfterChange, boolean isPlus, View view) {
        updateValues();
    }

    @Override
    public boolean beforeChange(int valueBeforeChange, boolean isPlus, View view) {
        return false;
    }

    private void updateValues() {
        // Example: 3 units of 5000 give 15000; with a divisor of 1000000 statePercent is 0.015 and
        // the label reads "1.50 %".
        total = mInvestNumView.getValue() * mMinMoney;
        statePercent = total / mCompanyTotal;
        profitPerYear = total * mProfitRate;
        mTotalTxt.setText(String.valueOf(total));
        // "%#.2f" gives two decimals, and "%%" adds a literal percent sign after the value scaled
        // by 100.
        mStatePercentTxt.setText(String.format("%#.2f %%", statePercent * 100));

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in initView.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_ADDR_REQ:
                if (resultCode == RESULT_OK) {
                    // The picked address comes back under "sel_addr"; its parts are joined without
                    // the spaces that loadAddr puts between them.
                    AddrData addrData = (AddrData) data.getSerializableExtra("sel_addr");
                    mNoAddrTxt.setVisibility(View.GONE);
                    mAddrLayout.setVisibility(View.VISIBLE);
                    mRsvTxt.setText(addrData.getLianxiren());
                    mTelTxt.setText(addrData.getLianxidianhua());
                    mAddrTxt.setText(addrData.getProvince_name() + addrData.getCity_name()
                            + addrData.getDistrict_name() + addrData.getDizhi());
                    // Replaces any address chosen by loadAddr; submit sends this one.
                    mShowAddr = addrData;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the user's addresses with the stored token. An empty list shows the no-address
     * message. Otherwise each entry is parsed with Gson, the last one flagged changyong "1" is
     * kept, the first entry is the fallback, and the address views are revealed.
     */
    private void loadAddr() {
        OnlyTokenData reqData = new OnlyTokenData(new IFundPreference(this).getUserToken());
        HttpRequestable requestable = new HttpRequestable("/app/dizhi/list_dizhi/", reqData, null);

        HttpJsonRequestExecutor.executeGet(requestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() == 0) {
                        mNoAddrTxt.setText(R.string.buy_now_no_addr_string);
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            AddrData addr = gson.fromJson(item.toString(), AddrData.class);
                            mAddrs.add(addr);
                            // A later flagged entry overwrites an earlier one, so the last flagged
                            // address wins.
                            if (TextUtils.equals(addr.getChangyong(), "1")) {
                                mShowAddr = addr;
                            }
                        }
                        // When no entry is flagged, the first address in the list is used.
                        if (mShowAddr == null) {
                            mShowAddr = mAddrs.get(0);
                        }
                        mNoAddrTxt.setVisibility(View.GONE);
                        mAddrLayout.setVisibility(View.VISIBLE);
                        mRsvTxt.setText(mShowAddr.getLianxiren());
                        mTelTxt.setText(mShowAddr.getLianxidianhua());
                        mAddrTxt.setText(mShowAddr.getProvince_name() + " " + mShowAddr.getCity_name()
                                + " " + mShowAddr.getDistrict_name() + " " + mShowAddr.getDizhi());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply shows the same failure text as a network failure or a
                    // server error.
                    mNoAddrTxt.setText(R.string.load_addr_failed);
                }
            }

            @Override
            public void onFailure() {
                mNoAddrTxt.setText(R.string.load_addr_failed);
                super.onFailure();
            }

            @Override
            public void onError(int errCode, String errDesc) {
                mNoAddrTxt.setText(R.string.load_addr_failed);
                super.onError(errCode, errDesc);
            }
        });
    }
}
