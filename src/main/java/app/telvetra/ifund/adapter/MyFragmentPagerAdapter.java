/*
 * Adds nothing to TabsPagerAdapter; it passes the manager and fragment list straight through, so
 * paging works the same.
 */
package app.telvetra.ifund.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 线下支付说明页的Fragment适配器
 */
public class MyFragmentPagerAdapter extends TabsPagerAdapter {

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
