/*
 * Serves a fixed list of Fragment instances as pager pages. FragmentPagerAdapter calls getItem
 * only for positions whose fragment it does not already hold.
 */
package app.telvetra.ifund.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以固定的Fragment列表作为页面的适配器
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragmentList;

	public TabsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// With a null list getCount is 0, so the pager does not call this; otherwise the position
		// must be below the list size.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}
