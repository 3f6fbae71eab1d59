/*
 * Drives the commodity detail screen under Robolectric against the stub backend. Each test resets
 * the server state, logs in, opens the screen for one commodity id, and then checks what the
 * screen shows or what it wrote to the server. Waits go through Backend.waitUntil because screen
 * content appears only after the server answers. Favourite and cart tests also build the
 * favourites screen or the main screen, to see a change reach another screen. The private helpers
 * at the end read views, the stub state and badge fields.
 */
package app.telvetra.ifund.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.adapter.MyFavoriteCommodityListAdapter;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.ui.MainActivity;
import app.telvetra.ifund.ui.MyFavoriteActivity;
import app.telvetra.ifund.ui.ReturnAgreementActivity;
import app.telvetra.ifund.utils.UiUtil;
import app.telvetra.ifund.utils.Util;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class CommodityDetailTest {
    /**
     * Toast text expected when an add to cart would go past the stock. It is compared whole, so it
     * must match the screen's message exactly.
     */
    private static final String TOO_MANY = "\u8d2d\u4e70\u91cf\u5df2\u8d85\u5e93\u5b58\u3002";

    @Before
    public void setUp() {
        // The cart list and cart count are static fields, so they are cleared along with the stub
        // state. Otherwise items added in one test would change the stock check and the badge
        // counts of the next.
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        Util.cartList = new ArrayList<>();
        UiUtil.cartCommodityNum = 0;
    }

    @Test
    public void showsTheCommodityWithItsPagesAndComments() {
        Activity detail = open("1");
        // Commodity 1 comes with price, stock, sales and return support in the seed state. Prices
        // show with two decimals after the full-width currency sign.
        assertEquals("￥89.00", text(detail, R.id.commodity_detail_price_txt));
        assertEquals("库存100件", text(detail, R.id.commodity_detail_stock_txt));
        assertEquals("已售230件", text(detail, R.id.commodity_detail_purchased_num_txt));
        assertEquals("支持退货", text(detail, R.id.commodity_detail_is_support_return_txt));
        // The image pager has one page per picture, and this commodity has two.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.commodity_detail_img_pager)).getAdapter().getCount());
        // The intro and spec web views load pages under the server base URL from the ifund.server
        // property, with the commodity id in the path.
        String host = System.getProperty("ifund.server");
        assertEquals(host + "/pages/shangpin/1/jieshao", loadedUrl(detail, R.id.commodity_intro_web));
        assertEquals(host + "/pages/shangpin/1/canshu", loadedUrl(detail, R.id.commodity_attr_web));

        // Comments load once the comment tab is chosen. Three rows with no footer means the single
        // short page was the last.
        detail.findViewById(R.id.commodity_detail_tab_comment_radio).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.commodity_comment_list_view);
        Backend.waitUntil(() -> comments.getAdapter().getCount() == 3 && comments.getFooterViewsCount() == 0);
        // A null convertView makes the adapter build a fresh row, so the check does not depend on
        // what is on screen.
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("第二次购买了。", ((TextView) first.findViewById(R.id.comment_item_content_txt)).getText().toString());
        assertEquals("张伟", ((TextView) first.findViewById(R.id.comment_item_name_txt)).getText().toString());
    }

    @Test
    public void commentsPageTenAtATimeFromTheFooter() {
        // Eleven comments make a full first page of ten plus one left over. They get ids 101 to
        // 111 and all share one timestamp.
        State.Commodity c = Backend.state().commodity(2);
        for (int i = 1; i <= 11; i++) {
            State.CommodityComment comment = new State.CommodityComment();
            comment.shangpin_pingjia_id = 100 + i;
            comment.user_id = 3;
            comment.neirong = "评价" + i;
            comment.createtime = "2024-04-01 10:00:00";
            c.comments.add(comment);
        }
        Activity detail = open("2");
        ListView comments = (ListView) detail.findViewById(R.id.commodity_comment_list_view);
        // While more pages may follow, the adapter also counts the footer, so eleven here means
        // ten comments plus the footer.
        Backend.waitUntil(() -> comments.getAdapter().getCount() == 11);
        assertEquals(1, comments.getFooterViewsCount());
        // Position 10 is the footer, and clicking it fetches the second page. Afterwards the count
        // is still eleven, now all comments, and the footer is gone.
        comments.getAdapter().getView(10, null, comments).performClick();
        Backend.waitUntil(() -> comments.getAdapter().getCount() == 11 && comments.getFooterViewsCount() == 0);
        // The eleventh row holds the comment with the lowest id, so it comes last.
        View last = comments.getAdapter().getView(10, null, comments);
        assertEquals("评价1", ((TextView) last.findViewById(R.id.comment_item_content_txt)).getText().toString());
    }

    @Test
    public void theReturnRulesOpenOnlyWhereReturnsAreSupported() {
        // Commodity 6 does not support returns, so tapping the return row must start no activity.
        Activity noReturns = open("6");
        assertEquals("不支持退货", text(noReturns, R.id.commodity_detail_is_support_return_txt));
        noReturns.findViewById(R.id.commodity_detail_return_part).performClick();
        assertNull(shadowOf(noReturns).getNextStartedActivity());

        Activity detail = open("1");
        detail.findViewById(R.id.commodity_detail_return_part).performClick();
        // For a commodity with returns, the rules screen opens with the return-rules page URL as
        // its url extra.
        Intent rules = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReturnAgreementActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(System.getProperty("ifund.server") + "/pages/shangpin/1/tuihuoguize", rules.getStringExtra("url"));
    }

    @Test
    public void favouritesACommodityAndListsItInMyFavourites() {
        // Commodity 3 is already a favourite in the seed state, so its toggle starts checked;
        // commodity 1 is not. The seed holds two favourites in all.
        ToggleButton seeded = (ToggleButton) open("3").findViewById(R.id.title_bar_favorite_btn);
        assertTrue(seeded.isChecked());
        Activity detail = open("1");
        ToggleButton favourite = (ToggleButton) detail.findViewById(R.id.title_bar_favorite_btn);
        assertFalse(favourite.isChecked());
        assertEquals(2, Backend.state().favourites.size());

        // The first tap adds the favourite on the server, which the success toast and the stub
        // state both confirm.
        favourite.performClick();
        Backend.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(isFavourite(1));

        MyFavoriteActivity mine = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        mine.findViewById(R.id.my_favorite_commodity_tab_radio).performClick();
        ListView list = favouriteCommodities(mine);
        // Newest comes first: commodity 1, just added, is listed before the seeded commodity 3.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("五常有机大米5kg", favouriteName(list, 0));
        assertEquals("蓝牙降噪耳机", favouriteName(list, 1));

        // Tapping again removes the favourite. The favourites list that is already open drops to
        // one row without any action on that screen.
        favourite.performClick();
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(isFavourite(1));
        assertEquals("蓝牙降噪耳机", favouriteName(list, 0));
    }

    @Test
    public void aFavouriteTapOnACommodityThatDidNotLoadIsUndone() {
        // Commodity 99 does not exist, so its name never fills and the open helper's wait could
        // not succeed. The screen is opened directly, and the wait is for the not-found toast.
        Activity detail = Backend.open(new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class)
                .putExtra("id", "99"));
        Backend.waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        ToggleButton favourite = (ToggleButton) detail.findViewById(R.id.title_bar_favorite_btn);
        // A tap when no commodity is loaded must undo the toggle and leave the favourites at the
        // two seeded.
        favourite.performClick();
        Backend.settle();
        assertFalse(favourite.isChecked());
        assertEquals(2, Backend.state().favourites.size());
    }

    @Test
    public void addsToTheCartAndTheBadgesShowTheCount() {
        // The main screen is built and settled first, so its cart tab exists when the badge check
        // runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        Activity detail = open("1");
        // The plus button raises the quantity from one to two, and the stub cart records that
        // quantity.
        detail.findViewById(R.id.purchase_plus_btn).performClick();
        detail.findViewById(R.id.commodity_detail_add_to_cart_btn).performClick();
        Backend.waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Backend.state().cart.size());
        assertEquals(1, Backend.state().cart.get(0).shangpin_id);
        assertEquals(2, Backend.state().cart.get(0).shuliang);

        View tab = main.findViewById(R.id.main_cart_tab_radio);
        View cartButton = detail.findViewById(R.id.commodity_detail_cart_btn);
        // Both badges, on the main cart tab and on the detail's cart button, must show the two
        // pieces.
        Backend.waitUntil(() -> badge(tab) == 2 && badge(cartButton) == 2);
        // The cart button closes the detail and switches the main pager to page 2, the cart, whose
        // first row is commodity 1.
        cartButton.performClick();
        assertTrue(detail.isFinishing());
        Backend.waitUntil(() -> ((ViewPager) main.findViewById(R.id.main_tab_view_pager)).getCurrentItem() == 2);
        ListView cart = (ListView) main.findViewById(R.id.cart_list_view);
        assertEquals("五常有机大米5kg", ((TextView) cart.getAdapter().getView(0, null, cart)
                .findViewById(R.id.cart_item_name_txt)).getText().toString());
    }

    @Test
    public void addingPastTheStockIsRefusedCountingWhatTheCartHolds() {
        // As in the cart test, the main screen is built and settled before the detail opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.settle();
        Activity detail = open("4");
        // The first add of one piece succeeds. The second is refused at once, with no wait,
        // because the stock does not cover another piece.
        detail.findViewById(R.id.commodity_detail_add_to_cart_btn).performClick();
        Backend.waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.commodity_detail_add_to_cart_btn).performClick();
        assertEquals(TOO_MANY, ShadowToast.getTextOfLatestToast());
        // The local cart count for commodity 4 stays at one, the piece from the first add.
        Backend.waitUntil(() -> Util.getCommodityNum("4") == 1);

        // Toasts are cleared so the next assertion can only pass on a toast raised by the new
        // screen.
        ShadowToast.reset();
        // A newly opened detail for the same commodity must refuse too, because the check adds
        // what the cart already holds. The server cart keeps a single row of one piece.
        Activity again = open("4");
        again.findViewById(R.id.commodity_detail_add_to_cart_btn).performClick();
        assertEquals(TOO_MANY, ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertEquals(1, Backend.state().cart.size());
        assertEquals(1, Backend.state().cart.get(0).shuliang);
    }

    /**
     * Opens the detail for the id and waits until the name is filled, which marks the commodity as
     * loaded.
     */
    private static Activity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class);
        intent.putExtra("id", id);
        Activity detail = Backend.open(intent);
        Backend.waitUntil(() -> text(detail, R.id.commodity_detail_name_txt).length() > 0);
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Activity a, int id) {
        WebView web = (WebView) a.findViewById(id);
        // The web view gets its URL only after the commodity arrives, so the shadow's last loaded
        // URL is polled until it is set.
        Backend.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Looks for a commodity favourite of user 1, the logged-in user, in the stub state. Project
     * favourites share this list and differ by type.
     */
    private static boolean isFavourite(int id) {
        for (State.Favourite f : Backend.state().favourites) {
            if (f.user_id == 1 && f.type.equals("shangpin") && f.wenzhang_id == id) return true;
        }
        return false;
    }

    /**
     * Finds the commodity page of the favourites pager by its adapter type rather than its
     * position, and fails the test if no page matches.
     */
    private static ListView favouriteCommodities(Activity mine) {
        ViewPager pager = (ViewPager) mine.findViewById(R.id.my_favorite_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (((ListView) v).getAdapter() instanceof MyFavoriteCommodityListAdapter) return (ListView) v;
        }
        throw new AssertionError("no commodity list");
    }

    private static String favouriteName(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.favorite_commodity_item_name_txt))
                .getText().toString();
    }

    /**
     * The badge keeps its count in private fields read by reflection. A hidden badge counts as
     * zero, so waiting for 2 also proves the badge is shown.
     */
    private static int badge(View v) {
        boolean shown = ReflectionHelpers.getField(v, "isShowNum");
        return shown ? (int) ReflectionHelpers.getField(v, "msgNum") : 0;
    }
}
