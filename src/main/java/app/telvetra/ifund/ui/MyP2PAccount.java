/*
 * Shows the user's account balances: on create it fetches the account state with the stored user
 * token, then shows an open-account prompt, an empty screen with a toast, or the balance panel.
 * The open-account, recharge and cash buttons start other activities for a result, and a RESULT_OK
 * from any of them runs the same fetch again so the figures refresh. The available balance from
 * the last fetch that reached the balance panel is kept in a field and handed to the cash screen
 * as its "max" extra.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.httpUtils.HttpJsonRequestExecutor;
import app.telvetra.ifund.httpUtils.HttpRequestable;
import app.telvetra.ifund.httpUtils.OnHttpResponseCallBack;
import app.telvetra.ifund.model.OnlyTokenData;
import app.telvetra.ifund.model.P2PCheckUserResponseData;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.ToastUtil;
import app.telvetra.ifund.utils.UiUtil;

import com.google.gson.Gson;

/**
 * 我的汇付账户
 */
public class MyP2PAccount extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult re-fetches only for these three,
     * so any new launch that should refresh the balances must add its code there.
     */
    private static final int OPEN_ACCOUNT_REQ = 1;
    private static final int RECHARGE_REQ = 2;
    private static final int CASH_REQ = 3;

    private Button openAccountBtn;
    private Button mRechargeBtn;

    private ProgressDialog mProgressDialog;

    private ViewGroup mContentPart;

    private TextView mBalanceView;
    private TextView mAvailableBalanceView;
    private TextView mFreezeBalanceView;
    // 开户提示界面
    private ViewGroup mOpenAccountView;

    /**
     * Available balance as a number; it stays 0.0 until a fetch reaches the balance panel and
     * keeps its last value if a later fetch stops early or fails, so a cash click can send a stale
     * or zero "max".
     */
    private Double availableBalance = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_p2_paccount);
        initView();
        // initView must run first because the response callback writes into the views it looks up.
        checkAccount();
    }

    @Override
    protected void initView() {
        super.initView();
        mBalanceView = (TextView) findViewById(R.id.account_balance);
        mAvailableBalanceView = (TextView) findViewById(R.id.account_available_balance);
        // 设置字体加粗
        mAvailableBalanceView.getPaint().setFakeBoldText(true);
        mFreezeBalanceView = (TextView) findViewById(R.id.account_freeze_balance);
        // 设置字体加粗
        mFreezeBalanceView.getPaint().setFakeBoldText(true);

        mOpenAccountView = (ViewGroup) findViewById(R.id.open_account);
        openAccountBtn = (Button) findViewById(R.id.open_account_btn);
        openAccountBtn.setOnClickListener(this);

        mContentPart = (ViewGroup) findViewById(R.id.content_part);

        mRechargeBtn = (Button) findViewById(R.id.recharge_btn);
        mRechargeBtn.setOnClickListener(this);

        Button cashBtn = (Button) findViewById(R.id.cash_btn);
        cashBtn.setOnClickListener(this);

        // Labels the title-bar right button that onRightButtonPressed uses to open the card list;
        // checkAccount enables it only once a customer id exists.
        mRightButton.setText("银行卡");
    }

    private void checkAccount() {
        // A new dialog is stored on each call, and every callback path dismisses it before doing
        // anything else.
        mProgressDialog = UiUtil.showProgressDialog(this);
        OnlyTokenData requestData = new OnlyTokenData(new IFundPreference(this).getUserToken());
        HttpRequestable httpRequestable = new HttpRequestable("/huifutianxia/check_userdata/"
                , requestData, null);

        HttpJsonRequestExecutor.executeGet(httpRequestable, new OnHttpResponseCallBack(this) {
            @Override
            public void onSuccess(String data) {
                UiUtil.dismissProgressDialog(mProgressDialog);
                Gson gson = new Gson();
                P2PCheckUserResponseData responseData = gson.fromJson(data, P2PCheckUserResponseData.class);
                // An empty customer id means no account yet: only the open-account prompt shows
                // and the card button is disabled, so the card list cannot be reached.
                if (TextUtils.isEmpty(responseData.getUsrCustId())) {
                    mContentPart.setVisibility(View.GONE);
                    mOpenAccountView.setVisibility(View.VISIBLE);
                    mRightButton.setEnabled(false);
                    return;
                }

                mRightButton.setEnabled(true);
                // A total balance of "-1" is treated as a failed balance lookup: both panels are
                // hidden and a toast is shown, while the card button stays enabled because the
                // account exists.
                if (TextUtils.equals(responseData.getHuifu_zhanghuyue(), "-1")) {
                    mContentPart.setVisibility(View.GONE);
                    mOpenAccountView.setVisibility(View.GONE);
                    ToastUtil.showLong(MyP2PAccount.this, "获取余额失败，请稍后再试。");
                    return;
                }

                mContentPart.setVisibility(View.VISIBLE);
                mOpenAccountView.setVisibility(View.GONE);

                mBalanceView.setText(responseData.getHuifu_zhanghuyue());
                mAvailableBalanceView.setText("￥" + responseData.getHuifu_keyongyue());
                mFreezeBalanceView.setText("￥" + responseData.getHuifu_dongjieyue());

                // Commas are stripped before parsing, e.g. "1,234.50" becomes 1234.5, which
                // becomes the cash screen's limit.
                availableBalance = Double.parseDouble(responseData.getHuifu_keyongyue().replace(",", ""));
            }

            @Override
            public void onError(int errCode, String errDesc) {
                // Dismiss before delegating so the dialog does not stay up after a failed request.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_account_btn:
                Intent openAccountIntent = new Intent(this, P2POpenAccountActivity.class);
                startActivityForResult(openAccountIntent, OPEN_ACCOUNT_REQ);
                break;
            case R.id.recharge_btn:
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                startActivityForResult(rechargeIntent, RECHARGE_REQ);
                break;
            case R.id.cash_btn:
                Intent cashIntent = new Intent(this, P2PCashActivity.class);
                // Passes the balance from the last successful fetch as the withdrawal maximum.
                cashIntent.putExtra("max", availableBalance);
                startActivityForResult(cashIntent, CASH_REQ);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results and other request codes leave the screen as it is; otherwise the account
        // is fetched again so the balances reflect the new account, recharge or cash-out.
        super.onActivityResult(requestCode, resultCode, data);
        // 更新数据
        if (resultCode == RESULT_OK
                && (requestCode == OPEN_ACCOUNT_REQ
                || requestCode == RECHARGE_REQ || requestCode == CASH_REQ)) {
            checkAccount();
        }
    }

    @Override
    protected String getTitleString() {
        return "汇付账户";
    }

    @Override
    protected void onRightButtonPressed() {
        startActivity(new Intent(this, P2PMyCardsActivity.class));
    }
}
