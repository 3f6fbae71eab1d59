package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;

import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.P2PBindCardFragment;
import app.telvetra.ifund.utils.ToastUtil;

/**
 * Hosts the card-binding fragment and closes with RESULT_OK after binding finishes.
 */
public class P2PBindCardActivity extends BaseActivity implements P2PBindCardFragment.OnFinishBindCardListener {

    P2PBindCardFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2_pbind_card);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = P2PBindCardFragment.newInstance();
        fragment.setListener(this);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void OnFinishBindCard() {
        // The success toast shows at once; the result is set and the screen closed 2 s later, as
        // the other provider screens do. The 1 s ticks do nothing.
        CountDownTimer timer = new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                setResult(RESULT_OK);
                onBackPressed();
            }
        };
        timer.start();

        ToastUtil.showLong(this, "绑卡成功");
    }
}
