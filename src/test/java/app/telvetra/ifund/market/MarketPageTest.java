/*
 * Exercises the market tab of the main screen. Setup finds the market fragment and its load-more
 * list, then scrolls until all thirteen seeded commodities are loaded. Tests pick filter and sort
 * options from popup menus, then check row order, row text and the intents that row taps start.
 * The list's adapter carries a trailing footer item, which the names helper leaves out.
 */
package app.telvetra.ifund.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.MarketPageFragment;
import app.telvetra.ifund.ui.CommodityBuyNowActivity;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.ui.MainActivity;
import app.telvetra.ifund.widget.LoadMoreListView;

@RunWith(RobolectricTestRunner.class)
public class MarketPageTest {
    private MainActivity main;
    private MarketPageFragment market;
    private LoadMoreListView list;

    @Before
    public void openMarket() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_market_tab_radio).performClick();
        // The market fragment is found among the main screen's fragments by its type.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketPageFragment) market = (MarketPageFragment) f;
        }
        list = (LoadMoreListView) market.getView().findViewById(R.id.load_more_list);
        showAll();
    }

    @Test
    public void browsesTheMarketByTypeAndOrderAndRefreshes() {
        // With no filter the first row is commodity 13, and tapping it starts the detail with that
        // id as a string.
        assertEquals("坚果礼盒", names().get(0));
        assertEquals("已售310件", rowText(0, R.id.commodity_item_purchased_num_txt));
        assertEquals("￥128.00", rowText(0, R.id.commodity_item_price_txt));
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13", detail.getStringExtra("id"));

        // Tab 0 filters by type and leaves three items. Tabs 1 and 2 each sort, tab 1 by price as
        // the next test shows.
        choose(0, "数码");
        Backend.waitUntil(() -> names().size() == 3);
        assertEquals(Arrays.asList("机械键盘", "智能运动手环", "蓝牙降噪耳机"), names());
        choose(2, "从高到低");
        Backend.waitUntil(() -> names().equals(Arrays.asList("蓝牙降噪耳机", "智能运动手环", "机械键盘")));
        assertEquals("评价2条", rowText(0, R.id.commodity_item_comment_num_txt));
        choose(1, "从高到低");
        Backend.waitUntil(() -> names().equals(Arrays.asList("机械键盘", "蓝牙降噪耳机", "智能运动手环")));

        // Lowering commodity 3's price on the server and refreshing moves it to the bottom of the
        // high-to-low price order, so the refresh must reload from the server.
        Backend.state().commodity(3).danjia = 99;
        market.onRefresh();
        Backend.waitUntil(() -> names().get(2).equals("蓝牙降噪耳机"));
        assertEquals("￥99.00", rowText(2, R.id.commodity_item_price_txt));

        // Clearing the type filter brings all thirteen back.
        choose(0, "不限");
        showAll();
    }

    @Test
    public void pagesTenAtATimeInTheChosenOrderUntilAShortPage() {
        choose(1, "从低到高");
        Backend.waitUntil(() -> names().get(0).equals("云南小粒咖啡豆500g"));
        showAll();
        List<String> sorted = new ArrayList<>();
        for (int i = 0; i < 13; i++) sorted.add(rowText(i, R.id.commodity_item_price_txt));
        // Prices rise across the page break after ten rows, and equal prices may sit side by side.
        assertEquals(Arrays.asList("￥68.00", "￥88.00", "￥89.00", "￥128.00", "￥129.00", "￥129.00", "￥159.00",
                "￥199.00", "￥239.00", "￥299.00", "￥399.00", "￥399.00", "￥459.00"), sorted);
        // Thirteen distinct names mean no row was repeated or lost between pages.
        assertEquals(13, new HashSet<>(names()).size());
        // One more scroll after the short last page must load nothing further.
        scrollToEnd();
        Backend.settle();
        assertEquals(13, names().size());
    }

    @Test
    public void aRowsBuyButtonOpensBuyNowWithThatCommodity() {
        rowView(0).findViewById(R.id.commodity_item_buy_btn).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityBuyNowActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("13", buy.getStringExtra("id"));
        // The price extra is the number with two decimals and no currency sign. Stock goes as a
        // string and quantity as an int of 1.
        assertEquals("128.00", buy.getStringExtra("price"));
        assertEquals("120", buy.getStringExtra("stock"));
        assertEquals(1, buy.getIntExtra("num", 0));
    }

    /**
     * Taps the given tab of the filter bar, then taps the option with matching text in the popup
     * it opens. Fails if no option matches.
     */
    private void choose(int tab, String text) {
        ((ViewGroup) market.getView().findViewById(R.id.expand_view)).getChildAt(tab).performClick();
        View layer = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        ListView options = (ListView) layer.findViewById(R.id.listView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            if (((TextView) row.findViewById(R.id.text_item_txt)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    private void showAll() {
        // Each poll scrolls to the end again, so pages keep loading until thirteen names are
        // present.
        Backend.waitUntil(() -> {
            scrollToEnd();
            return names().size() == 13;
        });
    }

    private void scrollToEnd() {
        // Reports every row as visible, which puts the end of the list on screen; the test uses
        // this to request the next page.
        int total = list.getAdapter().getCount();
        list.onScroll(list, 0, total, total);
    }

    private View rowView(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private String rowText(int i, int id) {
        return ((TextView) rowView(i).findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // The last adapter item is the footer, so it is left out.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) out.add(rowText(i, R.id.commodity_item_name_txt));
        return out;
    }
}
