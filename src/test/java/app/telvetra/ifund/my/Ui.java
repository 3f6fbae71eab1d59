package app.telvetra.ifund.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.ui.MainActivity;
import app.telvetra.ifund.widget.LoadMoreListView;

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

    /** Scrolls to the end of the list, page after page, until it holds n rows. */
    static void scrollUntil(LoadMoreListView lv, int n) {
        Backend.waitUntil(() -> {
            int total = lv.getAdapter().getCount();
            lv.onScroll(lv, 0, total, total);
            return rows(lv) == n;
        });
    }
}
