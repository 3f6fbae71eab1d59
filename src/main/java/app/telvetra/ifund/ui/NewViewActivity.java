/*
 * Shows two fragment pages in a pager under a pair of clickable titles, with an underline image
 * half the screen wide that slides beneath them. onCreate runs initView, then initGuildLine, then
 * addListener: the fragments and views must exist before the adapter is built, and the screen
 * width must be measured before the scroll listener positions the underline. Selecting a page
 * colors its title blue and resets the other, and tapping a title switches pages.
 */
package app.telvetra.ifund.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewViewActivity extends BaseActivity implements View.OnClickListener {
    private TextView bankTextView;
    private TextView zfbTextView;
    private int screenWidth;
    private ImageView guildLineView;
    private ViewPager viewPager;
    private LinearLayout linearLayoutBank;
    private LinearLayout linearLayoutZfb;
    /**
     * Page index last reported by onPageSelected, starting at 0; onPageScrolled uses it to tell
     * which way the underline is moving.
     */
    private int currentPageIndex;
    /**
     * Order defines page indexes: 0 is BankViewFragment, 1 is ZfbFragment, and both listeners rely
     * on it.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private MyFragmentPagerAdapter adapter;
    private ViewPager.OnPageChangeListener homePageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_view);
        initView();
        initGuildLine();
        addListener();
    }

    protected void initView() {
        super.initView();

        bankTextView = (TextView) findViewById(R.id.textBank);
        zfbTextView = (TextView) findViewById(R.id.textZhifubao);
        linearLayoutBank = (LinearLayout) findViewById(R.id.linearLayoutBlogTitleHome);
        linearLayoutBank.setOnClickListener(this);
        linearLayoutZfb = (LinearLayout) findViewById(R.id.linearLayoutBlogTitleRecommend);
        linearLayoutZfb.setOnClickListener(this);
        guildLineView = (ImageView) findViewById(R.id.imageViewGuildLine);
        viewPager = (ViewPager) findViewById(R.id.viewPagerNews);

        BankViewFragment bankViewFragment = new BankViewFragment();
        ZfbFragment zfbFragment = new ZfbFragment();

        fragmentList.add(bankViewFragment);
        fragmentList.add(zfbFragment);
    }

    private void initGuildLine() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels, reused by onPageScrolled; the underline spans half of it, e.g. 1080
        // gives a 540-pixel line.
        screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guildLineView.getLayoutParams();
        lp.width = screenWidth / 2;
        guildLineView.setLayoutParams(lp);
    }

    private void addListener() {
        homePageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Both titles go back to black before the selected one turns blue, so only the
                // selected title is highlighted.
                resetTextView();

                switch (position) {
                    case 0:
                        bankTextView.setTextColor(getResources().getColor(R.color.text_blue));
                        break;
                    case 1:
                        zfbTextView.setTextColor(getResources().getColor(R.color.text_blue));
                        break;
                    default:
                        break;
                }
                currentPageIndex = position;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // leftMargin follows the drag: moving right from page 0 reports position 0 with
                // the offset rising from 0 to 1, e.g. width 1080 and offset 0.5 give a margin of
                // 270.
                if (currentPageIndex == 0 && position == 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guildLineView.getLayoutParams();
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentPageIndex * (screenWidth / 2));
                    guildLineView.setLayoutParams(lp);
                } else if (currentPageIndex == 1 && position == 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guildLineView.getLayoutParams();
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentPageIndex * (screenWidth / 2));
                    guildLineView.setLayoutParams(lp);
                } else if (currentPageIndex == 1 && position == 1) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guildLineView.getLayoutParams();
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentPageIndex * (screenWidth / 2));
                    guildLineView.setLayoutParams(lp);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        // The listener is attached before the adapter, and the adapter gets the fragment list that
        // initView filled.
        viewPager.setOnPageChangeListener(homePageChangeListener);
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    private void resetTextView() {
        bankTextView.setTextColor(getResources().getColor(R.color.text_black));
        zfbTextView.setTextColor(getResources().getColor(R.color.text_black));
    }

    @Override
    protected String getTitleString() {
        return "线下支付方式说明";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBlogTitleHome:
                viewPager.setCurrentItem(0);
                break;
            case R.id.linearLayoutBlogTitleRecommend:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
