/*
 * Base activity for the app's screens. onCreate sets the keyboard mode and registers a receiver
 * that finishes the activity on a "logout" broadcast, and onDestroy unregisters it. A subclass
 * sets its layout, then calls initView, which looks up the optional title-bar views by id and
 * skips any the layout lacks. Subclasses customise the title bar by overriding getTitleString,
 * onTitleBackPressed and onRightButtonPressed.
 */
package app.telvetra.ifund.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvetra.ifund.R;

/**
 * 
 * 所有ACTIVITY的基类，处理标题栏和退出登录广播
 */
public class BaseActivity extends FragmentActivity {

	protected TextView mTitleText;
	private ImageView mBackButton;
	protected TextView mRightButton;
	protected ToggleButton mFavoriteBtn;

	private BroadcastReceiver mLogoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EditText获取焦点设置软键盘在Activity启动时的弹出模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Every live subclass instance holds such a receiver, so one "logout" broadcast closes
		// them all.
		mLogoutReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (TextUtils.equals(intent.getAction(), "logout")) {
					finish();
				}
			}
		};

		final IntentFilter intentFilter = new IntentFilter("logout");
		// Registered in onCreate and paired with the unregister in onDestroy; each instance
		// registers exactly once.
		registerReceiver(mLogoutReceiver, intentFilter);
	}

	/**
	 * 子类需要去在ACTIVITY的ONCREATE里，调用INITVIEW。
	 */
	protected void initView() {
		// findViewById needs the content view, so setContentView must come before this call.
		mTitleText = (TextView)findViewById(R.id.title_bar_txt);
		if(mTitleText != null) {
			// The title is set once here; a later change to getTitleString's result is not
			// reflected.
			mTitleText.setText(getTitleString());
		}

		mBackButton = (ImageView)findViewById(R.id.title_bar_back_btn);
		if(mBackButton != null) {
			mBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTitleBackPressed();
				}
			});
		}

		mRightButton = (TextView)findViewById(R.id.title_bar_right_btn);
		if(mRightButton != null) {
			mRightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightButtonPressed();
				}
			});
		}

		// May be null when the layout has no favorite toggle; subclasses must check before use.
		mFavoriteBtn = (ToggleButton)findViewById(R.id.title_bar_favorite_btn);
	}

	/**
	 * 子类如果需要标题栏，那么需要重写此方法
	 */
	protected String getTitleString() {
		return "";
	}

	/**
	 * 子类如果需要自定义返回按钮行为，那么需要重写此方法。
	 */
	protected void onTitleBackPressed() {
		onBackPressed();
	}

	/**
	 * 子类如果需要处理右侧按钮点击，那么需要重写此方法
	 */
	protected void onRightButtonPressed() {
		Log.d("base", "rightButton pressed");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super keeps the registration from outliving the activity.
		unregisterReceiver(mLogoutReceiver);
		super.onDestroy();
	}
}
