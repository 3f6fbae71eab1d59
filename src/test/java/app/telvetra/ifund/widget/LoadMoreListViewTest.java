/*
 * Drives onScroll directly to check that reaching the end loads once per loadComplete, and that a
 * page adding fewer rows stops further loads.
 */
package app.telvetra.ifund.widget;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {
    /**
     * This is a field rather than a local because the listener lambda cannot change a local
     * variable.
     */
    private int loads;

    @Test
    public void aFullPageAtTheEndLoadsOnceUntilCompleteAndAShortPageLoadsNoMore() {
        LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication());
        List<String> rows = new ArrayList<>(Collections.nCopies(10, "row"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setLoadMoreListener(() -> loads++);

        // Only items 0 to 4 of 11 are shown, short of the end, so no load is expected.
        list.onScroll(list, 0, 5, 11);
        assertEquals(0, loads);
        // 3 + 8 = 11 reaches the total, and the repeated call must not load a second time.
        list.onScroll(list, 3, 8, 11);
        list.onScroll(list, 3, 8, 11);
        assertEquals(1, loads);
        list.loadComplete();
        list.onScroll(list, 3, 8, 11);
        assertEquals(2, loads);

        list.loadComplete();
        rows.addAll(Collections.nCopies(3, "row"));
        adapter.notifyDataSetChanged();
        // After a short page of 3 rows, reaching the end (6 + 8 = 14) is expected to load nothing.
        list.onScroll(list, 6, 8, 14);
        assertEquals(2, loads);
    }
}
