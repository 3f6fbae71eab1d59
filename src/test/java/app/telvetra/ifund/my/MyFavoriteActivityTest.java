/*
 * Checks the favourites screen, which shows project favourites and commodity favourites on two
 * pages of one pager. Setup waits until both lists hold their one seeded row. Tests then read
 * rows, tap them and look at the activity each tap starts. The helpers find each page by its
 * adapter type, not by its position.
 */
package app.telvetra.ifund.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.MyFavoriteCommodityListAdapter;
import app.telvetra.ifund.adapter.MyFavoritePrjListAdapter;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.ui.MyFavoriteActivity;
import app.telvetra.ifund.ui.PhysicalProjectDetailActivity;
import app.telvetra.ifund.ui.ProjectDetailActivity;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {
    private Activity a;

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        // Each list holds exactly one seeded favourite of user 1.
        Backend.waitUntil(() -> count(MyFavoritePrjListAdapter.class) == 1
                && count(MyFavoriteCommodityListAdapter.class) == 1);
    }

    @Test
    public void favouriteProjectsAndCommoditiesShowOnTwoPagesAndOpenTheirDetails() {
        View prj = row(MyFavoritePrjListAdapter.class, 0);
        assertEquals("社区生鲜连锁", text(prj, R.id.favorite_prj_item_name_txt));
        // A project row shows the project's kind along with its name.
        assertEquals("股权", text(prj, R.id.favorite_prj_item_kind_txt));
        View commodity = row(MyFavoriteCommodityListAdapter.class, 0);
        assertEquals("蓝牙降噪耳机", text(commodity, R.id.favorite_commodity_item_name_txt));
        // This screen's price uses the half-width yen sign, unlike the full-width sign on the
        // market and detail screens.
        assertEquals("¥399.00", text(commodity, R.id.favorite_commodity_item_price_txt));

        // Choosing the commodity tab moves the pager to page 1.
        a.findViewById(R.id.my_favorite_commodity_tab_radio).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.my_favorite_pager)).getCurrentItem());

        // Item clicks go through the shadow, so they work on either page whatever page is showing.
        // A project opens its detail with its id and name as extras.
        shadowOf(list(MyFavoritePrjListAdapter.class)).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("社区生鲜连锁", next.getStringExtra("prj_name"));
        shadowOf(list(MyFavoriteCommodityListAdapter.class)).performItemClick(0);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
    }

    @Test
    public void aChangedProjectFavouriteReloadsAndAPhysicalProjectOpensItsOwnDetail() {
        // A physical project favourite for user 1 is added straight into the stub state. The
        // screen sees it only after the change broadcast makes it reload.
        State.Favourite f = new State.Favourite();
        f.user_id = 1;
        f.type = "xiangmu";
        f.wenzhang_id = 15;
        Backend.state().favourites.add(f);
        a.sendBroadcast(new Intent("change_prj_favor"));
        Backend.waitUntil(() -> count(MyFavoritePrjListAdapter.class) == 2);
        // The new favourite comes first, and its physical kind decides which detail screen it
        // opens.
        assertEquals("实物", text(row(MyFavoritePrjListAdapter.class, 0), R.id.favorite_prj_item_kind_txt));
        shadowOf(list(MyFavoritePrjListAdapter.class)).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PhysicalProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("15", next.getStringExtra("id"));
    }

    /**
     * Returns the pager child whose adapter has the given type. Each child is cast to a list view,
     * and the test fails if none matches.
     */
    private ListView list(Class<?> adapterType) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.my_favorite_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView l = (ListView) pager.getChildAt(i);
            if (adapterType.isInstance(l.getAdapter())) return l;
        }
        throw new AssertionError("no page for " + adapterType);
    }

    private int count(Class<?> adapterType) {
        return list(adapterType).getAdapter().getCount();
    }

    private View row(Class<?> adapterType, int position) {
        return list(adapterType).getAdapter().getView(position, null, list(adapterType));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
