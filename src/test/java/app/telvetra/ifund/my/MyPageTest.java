/*
 * Covers the My tab of the main screen: the header filled from the server profile, the rows that
 * open other screens, logout, the cached profile used when the profile call fails, and a screen
 * closed before the profile arrives. Each test starts from a reset stub state with user 1 logged
 * in.
 */
package app.telvetra.ifund.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.AboutAppActivity;
import app.telvetra.ifund.ui.AddressManageActivity;
import app.telvetra.ifund.ui.ChangePwdActivity;
import app.telvetra.ifund.ui.GetHelpActivity;
import app.telvetra.ifund.ui.LoginActivity;
import app.telvetra.ifund.ui.MainActivity;
import app.telvetra.ifund.ui.MyFavoriteActivity;
import app.telvetra.ifund.ui.MyOrderActivity;
import app.telvetra.ifund.ui.MyProjectActivity;
import app.telvetra.ifund.ui.PublishedPrjActivity;
import app.telvetra.ifund.ui.SubmittedCommodityActivity;
import app.telvetra.ifund.ui.UserInfoActivity;
import app.telvetra.ifund.utils.SaveObjLocalFileUtil;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void myPageShowsTheServersProfileOpensEachRowAndLogsOut() {
        // The city is changed in the stub state first, so a header showing it proves the profile
        // came from the server.
        Backend.state().user(1).chengshi = "杭州市";
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my_tab_radio).performClick();
        ImageView portrait = main.findViewById(R.id.my_page_portrait_img);
        // The wait also covers the portrait, which counts as loaded once it is a bitmap 64 pixels
        // wide.
        Backend.waitUntil(() -> "杭州市".equals(text(main, R.id.my_page_city_txt))
                && portrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("张伟", text(main, R.id.my_page_name_txt));
        assertEquals("32岁", text(main, R.id.my_page_age_txt));

        // Rows and screens are parallel arrays: the row at each index must start the screen at the
        // same index.
        int[] rows = {R.id.my_page_my_info_row, R.id.my_page_my_prj_part, R.id.my_page_my_order_part,
                R.id.my_page_publish_prj_row, R.id.my_page_submit_commodity_row, R.id.my_page_my_favorite_row,
                R.id.my_page_addr_manage_row, R.id.my_page_change_pwd_row, R.id.my_page_get_help_row,
                R.id.my_page_about_row};
        Class<?>[] screens = {UserInfoActivity.class, MyProjectActivity.class, MyOrderActivity.class,
                PublishedPrjActivity.class, SubmittedCommodityActivity.class, MyFavoriteActivity.class,
                AddressManageActivity.class, ChangePwdActivity.class, GetHelpActivity.class, AboutAppActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes each started intent off the queue, so every click is
            // checked against its own intent.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // A profile is cached before logout. Logout must open the login screen, clear the login
        // flag, remove the cache and finish the main screen.
        assertNotNull(SaveObjLocalFileUtil.getObj(main, UserInfo.class, null));
        main.findViewById(R.id.my_page_logout_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new IFundPreference(main).isLogin());
        assertNull(SaveObjLocalFileUtil.getObj(main, UserInfo.class, null));
        Backend.waitUntil(main::isFinishing);
    }

    @Test
    public void theHeaderFallsBackToTheCachedProfileWhenTheCallFails() {
        // The first main screen loads the profile while the server still answers.
        Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> "张伟".equals(text(first, R.id.my_page_name_txt)));
        Backend.state().tokens = null; // the server now fails (HTTP 500) every call that carries a token
        Backend.state().user(1).name = "张三";

        // This screen's profile call fails, so the header must show the earlier name, age and city
        // rather than the name just changed on the server. An error toast appears, and the user
        // stays logged in.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> "张伟".equals(text(main, R.id.my_page_name_txt)));
        assertEquals("32岁", text(main, R.id.my_page_age_txt));
        assertEquals("北京市", text(main, R.id.my_page_city_txt));
        assertTrue(ShadowToast.showedToast("网络请求失败，请稍后重试"));
        assertTrue(new IFundPreference(main).isLogin());
    }

    @Test
    public void leavingBeforeTheProfileArrivesIsSafe() {
        // Holding the state's lock keeps the server from answering while the screen goes through
        // pause, stop and destroy.
        synchronized (Backend.state()) { // the server answers only once the screen is gone
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // Once the lock is released, the late answer arrives. The test has no assertion and passes
        // if this completes without an exception.
        Backend.settle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
