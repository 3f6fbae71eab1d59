package app.telvetra.ifund.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager as tall as the view of the page set by reMeasureCurrentPage (page 0 at first), so it
 * can sit in a ScrollView. Pages are the views of a FragmentPagerAdapter's fragments.
 */
public class MyViewPager extends ViewPager {
	private int current;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reMeasureCurrentPage(int position) {
		current = position;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!(getAdapter() instanceof FragmentPagerAdapter) || current >= getAdapter().getCount()) {
			return;
		}
		Fragment fragment = ((FragmentPagerAdapter) getAdapter()).getItem(current);
		View page = fragment.getView();
		if (page == null) {
			return;
		}
		page.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				page.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
	}
}
