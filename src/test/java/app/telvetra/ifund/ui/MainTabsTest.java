package app.telvetra.ifund.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.utils.SaveObjLocalFileUtil;

/** The main screen's tabs and cart badge, and the forced logout when the server forgets the token. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void tabsAndPagerFollowEachOtherAndTheCartBadgeShowsTheBroadcastCount() {
        Backend.loginAs("seed-token-1", "13800000001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_tab_view_pager);
        main.findViewById(R.id.main_market_tab_radio).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertTrue(checked(main, R.id.main_my_tab_radio));
        assertFalse(checked(main, R.id.main_market_tab_radio));
        main.findViewById(R.id.main_proj_tab_radio).performClick();
        assertEquals(0, pager.getCurrentItem());

        View cart = main.findViewById(R.id.main_cart_tab_radio);
        assertEquals("", badge(cart));
        send(new Intent("update_cart_in_main").putExtra("commodity_num", 3));
        assertEquals("3", badge(cart));
        send(new Intent("update_cart_in_main").putExtra("commodity_num", 0));
        assertEquals("", badge(cart));

        send(new Intent("open_cart"));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(checked(main, R.id.main_cart_tab_radio));
    }

    @Test
    public void anUnknownTokenLogsOutClosesOpenScreensAndOpensTheLoginScreen() {
        Backend.loginAs("unknown-token", "13800000001");
        SaveObjLocalFileUtil.saveObj(app, new UserInfo(), UserInfo.class);
        final Activity pwd = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitUntil(() -> main.isFinishing() && pwd.isFinishing());

        assertFalse(new IFundPreference(app).isLogin());
        assertEquals(null, SaveObjLocalFileUtil.getObj(app, UserInfo.class, null));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    /** The text drawn in the red point, "" when no point is drawn. */
    private static String badge(View radio) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        radio.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        if (drawn.getCirclePaintHistoryCount() == 0) return "";
        return drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
    }
}
