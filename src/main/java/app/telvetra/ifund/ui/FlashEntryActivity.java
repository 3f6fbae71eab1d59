/*
 * Shows a splash screen that fades its root layout in over FLASH_TIME milliseconds. It then opens
 * MainActivity or LoginActivity, depending on the login flag stored in IFundPreference, and
 * finishes itself. The navigation is posted with the same delay as the animation, so the fade
 * completes before the next screen starts.
 */
package app.telvetra.ifund.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import app.telvetra.ifund.R;
import app.telvetra.ifund.preference.IFundPreference;

/**
 * 进入应用的闪屏界面
 */
public class FlashEntryActivity extends Activity {

	/*闪屏停留时间*/
	private final int FLASH_TIME = 2000;

	/**总的闪烁布局*/
	private RelativeLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_entry);
		initView();
		startAnimation();
		// checkLogin only posts delayed work, so it returns at once and the fade keeps running
		// meanwhile.
		checkLogin();
	}

	/**
	 * 检查是否已经登录, 如果已经登录,启动MainActivity,如果没有,启动LoginActivity
	 */
	private void checkLogin() {
		IFundPreference preference = new IFundPreference(this);
		if(preference.isLogin()) {
			startMainActivity();
		}else{
			startLoginActivity();
		}
	}

	/**
	 * 获取控件
	 */
	private void initView(){
		mLayout = (RelativeLayout) findViewById(R.id.entry_layout);
	}

	/**
	 * 开始动画
	 */
	private void startAnimation(){
		// Fades from 30% to full opacity.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f,1.0f);
		alphaAnimation.setDuration(FLASH_TIME);
		//动画结束后停留在停止处
		alphaAnimation.setFillAfter(true);
		mLayout.setAnimation(alphaAnimation);
	}

	/**
	 * 启动主界面
	 */
	private void startMainActivity(){
		// A Handler created on the main thread uses its looper, so the Runnable runs on the UI
		// thread after FLASH_TIME, which is 2000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips navigation if the splash is already finishing, for example after a back
				// press during the delay.
				if (isFinishing()) {
					return;
				}
				startActivity(new Intent(FlashEntryActivity.this,MainActivity.class));
				FlashEntryActivity.this.finish();
			}
		}, FLASH_TIME);
	}


	/**
	 * 启动登陆界面
	 */
	private void startLoginActivity(){
		// Follows the same delayed pattern as startMainActivity, with the login screen as the
		// target.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				startActivity(new Intent(FlashEntryActivity.this,LoginActivity.class));
				FlashEntryActivity.this.finish();
			}
		}, FLASH_TIME);
	}

}
