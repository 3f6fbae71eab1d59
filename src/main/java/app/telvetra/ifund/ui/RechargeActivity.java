/*
 * Takes a recharge amount and, once it parses as a number, hides the form and shows a
 * P2PRechargeFragment for that amount in the container. The fragment reports completion through
 * OnFinishRecharge, after which the activity shows a toast, waits two seconds and finishes with
 * RESULT_OK. The right button opens the rate explanation screen.
 */
package app.telvetra.ifund.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.P2PRechargeFragment;
import app.telvetra.ifund.utils.ToastUtil;

public class RechargeActivity extends BaseActivity implements
		View.OnClickListener, P2PRechargeFragment.OnFinishRechargeListener {
	private ViewGroup mContent;

	private ViewGroup mFragmentContainer;

	private EditText mRechargeSumInput;

	private Button mRechargeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mContent = (ViewGroup) findViewById(R.id.content);
		mFragmentContainer = (ViewGroup) findViewById(R.id.container);
		mRechargeSumInput = (EditText) findViewById(R.id.recharge_sum_input);
		mRechargeBtn = (Button) findViewById(R.id.recharge_btn);
		mRechargeBtn.setOnClickListener(this);
		mRightButton.setText("费率说明");
	}

	@Override
	protected void onRightButtonPressed() {
		startActivity(new Intent(this, P2PRateActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_btn:
			// Parsing is only a validity check here: empty or non-numeric text throws and shows
			// the error instead of opening the recharge page, and loadRechargePage parses the same
			// text again.
			try {
				Double.parseDouble(mRechargeSumInput.getText().toString());
			} catch (NumberFormatException e) {
				mRechargeSumInput.setError("请输入充值金额");
				break;
			}
			loadRechargePage();
			break;

		default:
			break;
		}
	}

	private void loadRechargePage() {
		// The form is hidden before the fragment is added so only the recharge page shows.
		mContent.setVisibility(View.GONE);
		mFragmentContainer.setVisibility(View.VISIBLE);
		FragmentManager fragmentMgr = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentMgr.beginTransaction();
		P2PRechargeFragment fragment = P2PRechargeFragment
				.newInstance(Double.parseDouble(mRechargeSumInput.getText()
						.toString()));
		fragment.setListener(this);
		transaction.add(R.id.container, fragment);
		transaction.commit();
	}

	@Override
	public void OnFinishRecharge() {
		ToastUtil.showLong(this, "充值成功！");
		// The 2000 ms timer with 1000 ms ticks serves only as a delay: onTick does nothing and
		// onFinish returns RESULT_OK to the caller and closes, leaving the toast on screen for two
		// seconds first.
		CountDownTimer timer = new CountDownTimer(2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				setResult(RESULT_OK);
				finish();
			}
		};
		timer.start();
	}

	@Override
	protected String getTitleString() {
		return "充值";
	}
}
