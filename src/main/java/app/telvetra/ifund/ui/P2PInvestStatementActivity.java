/*
 * Shows the screen before an investment. It reads the amount, a mode string and a serialized
 * request object from the launching intent, asks the server whether the user has a customer id,
 * and from the reply shows either an open-account button or the recharge and invest buttons. Mode
 * "state" carries a ProjectInvestSubmitRequestData and shows an agreement checkbox that must be
 * ticked before investing. Any other mode carries an InvestPhysicalProjectRequestData and hides
 * that checkbox. The check repeats when the open-account or recharge screen returns RESULT_OK, and
 * an "invest_successfully" broadcast closes this screen.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.InvestPhysicalProjectRequestData;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.model.P2PCheckUserResponseData;
import app.telvetra.ifund.model.ProjectInvestSubmitRequestData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

public class P2PInvestStatementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult re-runs checkOpenAccount for
     * either of them.
     */
    public static final int OPEN_ACCOUNT_REQ = 1;
    public static final int RECHARGE_REQ = 2;

    /**
     * Written by checkOpenAccount from whether the reply holds a non-empty customer id.
     */
    private boolean isOpenAccount = false;
    private String p2pCustId;
    /**
     * onCreate fills only one of these two fields, chosen by type; the other stays null.
     */
    private ProjectInvestSubmitRequestData projectInvestSubmitRequestData;
    private InvestPhysicalProjectRequestData physicalProjectInvestItemData;
    private Double investNum = 0.0;
    private String type;

    private ProgressDialog mProgressDialog;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0.0 when the extra is absent; the balance comparison then disables invest
        // only for a balance below zero.
        investNum = getIntent().getDoubleExtra("num", 0.0);
        type = getIntent().getStringExtra("type");
        // TextUtils.equals treats a null type as not equal to "state", so a missing extra takes
        // the physical-project branch.
        if (TextUtils.equals(type, "state")) {
            projectInvestSubmitRequestData = (ProjectInvestSubmitRequestData) getIntent().getSerializableExtra("prj_invest_data");
        } else {
            physicalProjectInvestItemData = (InvestPhysicalProjectRequestData) getIntent().getSerializableExtra("prj_invest_data");
        }
        // The layout must be set before initView, because initView looks up its views.
        setContentView(R.layout.activity_p2_pinvest_statement);
        initView();
    }

    private TextView mTextView;
    private Button mOpenAccountBtn, mRechargeBtn, mInvestBtn;
    private CheckBox stakeAgreeCheck;
    private TextView agreement;
    ViewGroup agreementPart;

    protected void initView() {
        super.initView();
        mTextView = (TextView) findViewById(R.id.text1);

        mOpenAccountBtn = (Button) findViewById(R.id.p2p_open_account_btn);
        mOpenAccountBtn.setOnClickListener(this);

        mRechargeBtn = (Button) findViewById(R.id.p2p_recharge_btn);
        mRechargeBtn.setOnClickListener(this);

        mInvestBtn = (Button) findViewById(R.id.p2p_invest_btn);
        mInvestBtn.setOnClickListener(this);

        agreement = (TextView) findViewById(R.id.agreement_txt);
        agreement.setOnClickListener(this);

        stakeAgreeCheck = (CheckBox) findViewById(R.id.stake_agree_check);
        agreementPart = (ViewGroup) findViewById(R.id.agreement_part);
        // The agreement section is visible only in "state" mode, the same mode in which the invest
        // click requires the checkbox.
        if (TextUtils.equals(type, "state")) {
            agreementPart.setVisibility(View.VISIBLE);
        } else {
            agreementPart.setVisibility(View.GONE);
        }
        // Closes this screen when the invest flow broadcasts "invest_successfully". It is
        // registered once per initView call and unregistered in onDestroy.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "invest_successfully")) {
                    finish();
                }
            }
        };
        registerReceiver(mReceiver, new IntentFilter("invest_successfully"));
        // Runs on each creation, and again from onActivityResult after an open-account or recharge
        // screen returns RESULT_OK.
        checkOpenAccount();
    }

    @Override
    protected String getTitleString() {
        return "投资说明";
    }

    private void checkOpenAccount() {
        // The dialog is dismissed in each of the three callbacks: success, error and failure.
        mProgressDialog = UiUtil.showProgressDialog(this);
        OnlyTokenData requestData = new OnlyTokenData(new IFundPreference(this).getUserToken());
        HttpJsonRequestExecutor.executeGet(new HttpRequestable("/huifutianxia/check_userdata/",
                        requestData, null),
                new OnHttpResponseCallBack(this) {
                    @Override
                    public void onSuccess(String data) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        Gson gson = new Gson();
                        P2PCheckUserResponseData responseData = gson.fromJson(data, P2PCheckUserResponseData.class);
                        // A null or empty customer id counts as no account, so only the
                        // open-account button stays visible.
                        if (TextUtils.isEmpty(responseData.getUsrCustId())) {
                            isOpenAccount = false;
                            mTextView.setText("您还未在汇付开户，请开户。");
                            mOpenAccountBtn.setVisibility(View.VISIBLE);
                            mRechargeBtn.setVisibility(View.GONE);
                            mInvestBtn.setVisibility(View.GONE);
                        } else {
                            isOpenAccount = true;
                            p2pCustId = responseData.getUsrCustId();
                            mOpenAccountBtn.setVisibility(View.GONE);
                            mRechargeBtn.setVisibility(View.VISIBLE);
                            mInvestBtn.setVisibility(View.VISIBLE);
                            // With "-1" only the message changes; the invest button keeps whatever
                            // enabled state it had before.
                            if (TextUtils.equals(responseData.getHuifu_keyongyue(), "-1")) {
                                mTextView.setText("暂时无法获得您在汇付账户中的余额信息，请稍后再试。");
                            } else {
                                // Example: with investNum 1000.0 the suggested balance shows
                                // 1002.5, from 1000.0 * 1.0025.
                                mTextView.setText("投资金额：" + String.valueOf(investNum) + ",\n" + "您的可用余额为：" + responseData.getHuifu_keyongyue() + ",\n" +
                                        "建议账户可用余额> " + String.valueOf(investNum * (1.0025)));
                                // Commas are stripped before parsing, so "1,500.00" becomes
                                // 1500.0. The button is disabled only when the balance is strictly
                                // below the amount, so an equal balance still allows investing.
                                if (Double.parseDouble(responseData.getHuifu_keyongyue().replace(",", "")) < investNum) {
                                    mInvestBtn.setEnabled(false);
                                } else {
                                    mInvestBtn.setEnabled(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        // Calls the base handler after the dialog is dismissed, so the callback's
                        // default error handling still runs.
                        super.onError(errCode, errDesc);
                    }

                    @Override
                    public void onFailure() {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        super.onFailure();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p2p_open_account_btn:
                Intent openAccountIntent = new Intent(this, P2POpenAccountActivity.class);
                startActivityForResult(openAccountIntent, OPEN_ACCOUNT_REQ);
                break;
            case R.id.p2p_recharge_btn:
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                startActivityForResult(rechargeIntent, RECHARGE_REQ);
                break;
            case R.id.p2p_invest_btn:
                Intent investIntent = new Intent(this, P2PInvestActivity.class);
                // In "state" mode an unticked checkbox shows a toast and returns early, so
                // P2PInvestActivity is not started.
                if (TextUtils.equals(type, "state")  ) {
                    if(!stakeAgreeCheck.isChecked()){
                        ToastUtil.showLong(this,"投资前需要同意签署《委托持股协议》");
                        return;
                    }
                    investIntent.putExtra("prj_invest_data", projectInvestSubmitRequestData);
                } else {
                    investIntent.putExtra("prj_invest_data", physicalProjectInvestItemData);
                }
                // Forwards the same amount and type extras this screen received, alongside the
                // matching request object.
                investIntent.putExtra("num", investNum);
                investIntent.putExtra("type", type);
                startActivity(investIntent);
                break;
            case R.id.agreement_txt:
                Intent intent = new Intent(this, InvestAgreementActivity.class);
                // Reads projectInvestSubmitRequestData, which is filled only in "state" mode, the
                // only mode in which the agreement text is visible.
                intent.putExtra("prj_id", projectInvestSubmitRequestData.getXiangmu_id());
                intent.putExtra("money", investNum);
                intent.putExtra("percent", projectInvestSubmitRequestData.getGuquanzhanbi());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh; a cancelled screen leaves the current display
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == OPEN_ACCOUNT_REQ || requestCode == RECHARGE_REQ) {
                checkOpenAccount();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
