package app.telvetra.ifund.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.ui.MainActivity;
import app.telvetra.ifund.widget.LoadMoreListView;
import stubserver.State;

/** Small helpers shared by the tests of the screens reached from the My page. */
final class Ui {
    private Ui() {
    }

    /** Opens the main screen, turns to the My tab, clicks the row and opens what it starts. */
    static <T extends Activity> T fromMyPage(int rowId) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_my_tab_radio).performClick();
        main.findViewById(rowId).performClick();
        return Backend.open(shadowOf(main).getNextStartedActivity());
    }

    static <T extends Activity> T openNext(Activity from) {
        return Backend.open(shadowOf(from).getNextStartedActivity());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Data rows of a list (its footers not counted). */
    static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
    }

    static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    static Intent clickRow(Activity a, ListView lv, int position) {
        lv.performItemClick(row(lv, position), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The WebView's last URL, fetched as a browser would (following redirects): where it ends. */
    static String browse(WebView web) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            c.getResponseCode();
            String end = c.getURL().toString();
            c.disconnect();
            return end;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the page's end URL to the app's own WebViewClient, as the WebView would. */
    static void finished(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's count-down timers run out. */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static State.Account account(int userId) {
        return Backend.state().account(userId);
    }

    /** Scrolls to the end of the list, page after page, until it holds n rows. */
    static void scrollUntil(LoadMoreListView lv, int n) {
        Backend.waitUntil(() -> {
            int total = lv.getAdapter().getCount();
            lv.onScroll(lv, 0, total, total);
            return rows(lv) == n;
        });
    }
}
