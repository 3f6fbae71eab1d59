/*
 * Checks where the launcher leads. A fresh install ends on the login screen. A stored login
 * reaches MainActivity only once the splash delay is over. The seeded account logs in through the
 * form and reaches a pager with four pages. Each test starts from Backend.reset, either directly
 * or through StartApp.launch.
 */
package app.telvetra.ifund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.telvetra.ifund.ui.FlashEntryActivity;
import app.telvetra.ifund.ui.LoginActivity;
import app.telvetra.ifund.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aNewInstallLandsOnTheLoginScreen() {
        assertTrue(StartApp.launch() instanceof LoginActivity);
    }

    @Test
    public void aLoggedInUserLandsOnMainActivityOnceTheSplashIsOver() {
        Backend.reset();
        // The seeded user is logged in before the launcher is created, so the splash reads it on
        // its first run.
        Backend.loginAs("seed-token-1", "13800000001");
        Activity flash = Robolectric.buildActivity(FlashEntryActivity.class).create().get();
        // Runs main-looper tasks one at a time until 1900 ms of uptime have passed. This stays
        // short of the splash's end, so no activity may have been started yet.
        long end = SystemClock.uptimeMillis() + 1900;
        while (SystemClock.uptimeMillis() < end) shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(shadowOf(flash).peekNextStartedActivity());

        // One more second of idling crosses the delay, so the splash's end falls between 1.9 and
        // 2.9 seconds.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(flash.isFinishing());
    }

    @Test
    public void theSeededUserLogsInAndLandsOnTheFourTabs() {
        final Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.login_tel_input)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password_input)).setText("123456");
        login.findViewById(R.id.login_submit_btn).performClick();
        // The click only sends the request, so the test waits until the login screen has asked to
        // start another activity before reading it.
        Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Backend.open(next);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_tab_view_pager)).getAdapter().getCount());
        // Clicking the last radio tab must move the four-page pager to index 3, the last page.
        main.findViewById(R.id.main_my_tab_radio).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_tab_view_pager)).getCurrentItem());
    }
}
