/*
 * Runs the app's four-tab main screen, a ViewPager of project, market, shopping-cart and personal
 * fragments kept in step with four radio buttons. onCreate sends a user who is not logged in to
 * LoginActivity and finishes, then wires the radios, registers a broadcast receiver and builds the
 * pager, in that order. The tab index is the shared key: selecting a page checks the radio with
 * the same index, and checking a radio moves the pager to that index. The receiver closes the
 * screen on "logout", jumps to the cart page on "open_cart" and updates the cart tab's badge on
 * "update_cart_in_main".
 */
package app.telvetra.ifund.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.TabsPagerAdapter;
import app.telvetra.ifund.fragment.MarketPageFragment;
import app.telvetra.ifund.fragment.MyPageFragment;
import app.telvetra.ifund.fragment.ProjectsPageFragment;
import app.telvetra.ifund.fragment.ShoppingCartPageFragment;
import app.telvetra.ifund.listener.OnFragmentInteractionListener;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.widget.RedPointRadioButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements
        CompoundButton.OnCheckedChangeListener, OnFragmentInteractionListener {
    TabsPagerAdapter mTabsPagerAdapter;
    ViewPager mViewPager;

    private RadioButton mProjTabRadio;
    private RadioButton mMarketTabRadio;
    private RedPointRadioButton mCartTabRadio;
    private RadioButton mMyTabRadio;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // finish() does not end onCreate, so a logged-out start still runs initView and
        // buildViewTabsPager; the receiver is then registered and stays paired with the
        // unregisterReceiver in onDestroy.
        if (!new IFundPreference(this).isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        initView();
        buildViewTabsPager();
    }

    private void initView() {
        mProjTabRadio = (RadioButton) findViewById(R.id.main_proj_tab_radio);
        // The first tab is checked before its listener is attached, so onCheckedChanged does not
        // run while mViewPager is still null; attaching the listener first would call
        // setCurrentItem on null.
        mProjTabRadio.setChecked(true);
        mProjTabRadio.setOnCheckedChangeListener(this);

        mMarketTabRadio = (RadioButton) findViewById(R.id.main_market_tab_radio);
        mMarketTabRadio.setOnCheckedChangeListener(this);

        mCartTabRadio = (RedPointRadioButton) findViewById(R.id.main_cart_tab_radio);
        mCartTabRadio.setOnCheckedChangeListener(this);

        mMyTabRadio = (RadioButton) findViewById(R.id.main_my_tab_radio);
        mMyTabRadio.setOnCheckedChangeListener(this);
        initReceiver();
    }

    /**
     * The receiver stays registered from here until onDestroy, so these actions are also handled
     * while the screen is in the background.
     */
    private void initReceiver(){
        IntentFilter intentFilter = new IntentFilter("logout");
        intentFilter.addAction("open_cart");
        intentFilter.addAction("update_cart_in_main");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(TextUtils.equals(intent.getAction(),"logout")){
                    MainActivity.this.finish();
                }else if(TextUtils.equals(intent.getAction(),"open_cart")){
                    // Index 2 is the cart page because ShoppingCartPageFragment is the third
                    // fragment added in buildViewTabsPager.
                    mViewPager.setCurrentItem(2);
                }else if(TextUtils.equals(intent.getAction(),"update_cart_in_main")){
                    // A missing "commodity_num" extra reads as 0. For a count of 3, the point and
                    // number are shown with 3 and UiUtil.cartCommodityNum becomes 3; for 0 or a
                    // negative count, both are hidden and the button is redrawn.
                    int num = intent.getIntExtra("commodity_num",0);
                    if(num > 0){
                        mCartTabRadio.setIsShowPoint(true);
                        mCartTabRadio.setIsShowNum(true);
                        mCartTabRadio.setMsgNum(num);
                        UiUtil.cartCommodityNum = num;
                    }else{
                        mCartTabRadio.setIsShowPoint(false);
                        mCartTabRadio.setIsShowNum(false);
                        mCartTabRadio.invalidate();
                    }
                }
            }
        };
        registerReceiver(mReceiver,intentFilter);
    }

    /**
     * The order of this list fixes the page indices 0 to 3 used by the receiver and both tab
     * listeners, so reordering fragments means updating every switch as well.
     */
    private void buildViewTabsPager() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(ProjectsPageFragment.newInstance());
        fragmentList.add(MarketPageFragment.newInstance());
        fragmentList.add(ShoppingCartPageFragment.newInstance());
        fragmentList.add(MyPageFragment.newInstance());
        mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        mViewPager = (ViewPager) findViewById(R.id.main_tab_view_pager);
        mViewPager.setAdapter(mTabsPagerAdapter);
        // With four pages, a limit of 3 keeps every page besides the current one alive, so all
        // four fragments are retained while the user moves between tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking a radio here fires onCheckedChanged, which asks the pager for the index
                // it already shows.
                switch (position) {
                    case 0:
                        mProjTabRadio.setChecked(true);
                        break;
                    case 1:
                        mMarketTabRadio.setChecked(true);
                        break;
                    case 2:
                        mCartTabRadio.setChecked(true);
                        break;
                    case 3:
                        mMyTabRadio.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a radio also fires this listener; only the newly checked one moves the pager.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.main_proj_tab_radio:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.main_market_tab_radio:
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.main_cart_tab_radio:
                    mViewPager.setCurrentItem(2);
                    break;
                case R.id.main_my_tab_radio:
                    mViewPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFragmentInteraction(int id, Bundle args) {
        // Only the personal page's logout button is handled, by closing this activity; any other
        // id is ignored.
        switch (id) {
            case R.id.my_page_logout_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in initReceiver.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
