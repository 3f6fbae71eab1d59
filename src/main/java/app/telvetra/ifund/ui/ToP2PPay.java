/*
 * Decides which account-setup step to show. On creation it asks /huifutianxia/check_userdata/,
 * sending the user's token, whether the user has a customer id. An empty UsrCustId loads the
 * open-account fragment into R.id.container; a present one shows a long toast and loads the
 * bind-card fragment there instead. A progress dialog covers the request and is dismissed on
 * success, error and failure alike.
 */
package app.telvetra.ifund.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.P2PBindCardFragment;
import app.telvetra.ifund.fragment.P2POpenAccountFragment;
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
 * Extends FragmentActivity so that getSupportFragmentManager can host the two support fragments.
 */
public class ToP2PPay extends FragmentActivity {

    private FragmentManager mFragMgr;
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_p2_ppay);

        mFragMgr = getSupportFragmentManager();

        // Runs on every creation, including re-creation, so each time the fragment shown depends
        // on a fresh server check.
        checkOpenAccount();
    }

    private void checkOpenAccount() {
        mProgressDialog = UiUtil.showProgressDialog(this);

        OnlyTokenData requestData = new OnlyTokenData(new IFundPreference(this).getUserToken());
        HttpJsonRequestExecutor.executeGet(
                new HttpRequestable("/huifutianxia/check_userdata/", requestData, null),
                new OnHttpResponseCallBack(ToP2PPay.this) {
                    @Override
                    public void onSuccess(String data) {
                        UiUtil.dismissProgressDialog(mProgressDialog);
                        Gson gson = new Gson();
                        // TextUtils.isEmpty is true for both null and "", so a missing UsrCustId
                        // and an empty one both count as having no account.
                        P2PCheckUserResponseData responseData = gson.fromJson(data, P2PCheckUserResponseData.class);
                        if (TextUtils.isEmpty(responseData.getUsrCustId())) {
                            P2POpenAccountFragment fragment = P2POpenAccountFragment.newInstance();
                            FragmentTransaction fragmentTransaction = mFragMgr.beginTransaction();
                            // Exactly one of the two fragments is in R.id.container per check;
                            // it replaces one restored after a re-creation. The check may
                            // answer after the state was saved, when the screen was left.
                            fragmentTransaction.replace(R.id.container, fragment);
                            fragmentTransaction.commitAllowingStateLoss();
                        } else  {
                            // Both branches build a new fragment and use the same
                            // replace-and-commit steps; only the fragment class and this toast
                            // differ.
                            ToastUtil.showLong(ToP2PPay.this, "您已经在汇付开户，继续绑定银行卡...");
                            P2PBindCardFragment fragment = P2PBindCardFragment.newInstance();
                            FragmentTransaction fragmentTransaction = mFragMgr.beginTransaction();
                            fragmentTransaction.replace(R.id.container, fragment);
                            fragmentTransaction.commitAllowingStateLoss();
                        }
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
                }
        );
    }
}
