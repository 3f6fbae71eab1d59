/*
 * Hosts P2POpenAccountFragment in R.id.container and acts as its finish listener. When the
 * fragment reports that it is done, the activity shows a toast, waits two seconds on a timer, then
 * finishes with RESULT_OK. P2PInvestStatementActivity uses that result to re-run its account
 * check.
 */
package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.P2POpenAccountFragment;
import app.telvetra.ifund.utils.ToastUtil;

public class P2POpenAccountActivity extends BaseActivity implements P2POpenAccountFragment.OnFinishOpenAccountListener {

    P2POpenAccountFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2_popen_account);
        fragment = P2POpenAccountFragment.newInstance();
        // The listener is set on the new instance before the transaction adds it.
        fragment.setListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void onFinishOpenAccount() {
        ToastUtil.showLong(this,"完成汇付开户。");
        // The timer runs for 2000 ms with 1000 ms ticks and an empty onTick, so only onFinish
        // acts. The screen closes about two seconds after the toast appears.
        new CountDownTimer(2000,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                setResult(RESULT_OK);
                finish();
            }
        }.start();
    }
}
