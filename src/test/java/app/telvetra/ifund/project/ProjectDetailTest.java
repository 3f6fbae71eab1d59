package app.telvetra.ifund.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.PhysicalProjectDetailInvestFragment;
import app.telvetra.ifund.fragment.ProjectDetailCommentFragment;
import app.telvetra.ifund.fragment.ProjectDetailHomePageFragment;
import app.telvetra.ifund.fragment.ProjectDetailInvestorFragment;
import app.telvetra.ifund.fragment.ProjectDetailModeFragment;
import app.telvetra.ifund.fragment.ProjectDetailNewsPageFragment;
import app.telvetra.ifund.ui.MyFavoriteActivity;
import app.telvetra.ifund.ui.PhysicalProjectDetailActivity;
import app.telvetra.ifund.ui.ProjectDetailActivity;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest {

    @Before
    public void setUp() {
        // Each test starts from fresh backend data, so view counts, favourites and added comments
        // do not carry over between tests.
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        // Touch mode is set before any screen opens.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void equityDetailShowsHeaderImagesAndFiveTabs() {
        FragmentActivity a = detail(ProjectDetailActivity.class, "智能温室控制系统", "1");
        // The header fills in asynchronously; the project name appearing shows that the detail
        // reply has been applied.
        Backend.waitUntil(() -> text(a, R.id.prj_detail_name_txt).equals("智能温室控制系统"));
        assertEquals("智能温室控制系统", text(a, R.id.title_bar_txt));
        assertEquals("50.0万", text(a, R.id.prj_detail_target_amount_txt));
        assertEquals("5000", text(a, R.id.prj_detail_min_amount_txt));
        assertEquals("500.0万", text(a, R.id.project_total_text));
        assertEquals("10.00000000%", text(a, R.id.project_sold_text));
        assertEquals("30.0%", text(a, R.id.prj_detail_finished_percent_txt));
        assertEquals("3", text(a, R.id.prj_detail_investor_num_txt));
        assertEquals("27", text(a, R.id.prj_detail_viewed_num_txt));
        assertEquals("李明", text(a, R.id.prj_detail_organizer_name_txt));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lead_part).getVisibility());
        // The screen shows 27 viewers while the stored count is already 28, so opening the detail
        // raises the view count by one on the server.
        assertEquals(28, Backend.state().project(1).chakanrenshu);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.commodity_detail_img_pager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.commodity_detail_nav_dots_layout)).getChildCount());

        // The web tabs load server pages under "/pages/xiangmu/<id>/", built from the
        // `ifund.server` system property.
        String page = System.getProperty("ifund.server") + "/pages/xiangmu/1/";
        Backend.waitUntil(() -> rows(frag(a, ProjectDetailCommentFragment.class), R.id.prj_comment_item_content_txt).size() == 3);
        assertEquals(page + "zhuye", url(frag(a, ProjectDetailHomePageFragment.class)));
        assertEquals(page + "moshi", url(frag(a, ProjectDetailModeFragment.class)));
        assertEquals(page + "dongtai", url(frag(a, ProjectDetailNewsPageFragment.class)));
        assertEquals(Arrays.asList("李明", "张伟"),
                rows(frag(a, ProjectDetailInvestorFragment.class), R.id.investor_item_name_txt));
        a.findViewById(R.id.prj_detail_tab_comment_radio).performClick();
        // The comment tab is pager page 4, the fifth of the five tabs.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.prj_detail_pager)).getCurrentItem());
    }

    @Test
    public void physicalDetailShowsHeaderSupportTiersAndTabs() {
        FragmentActivity a = detail(PhysicalProjectDetailActivity.class, "有机大米认购", "15");
        Backend.waitUntil(() -> text(a, R.id.prj_detail_name_txt).equals("有机大米认购"));
        assertEquals("5.0万", text(a, R.id.prj_detail_target_num_txt));
        assertEquals("12000", text(a, R.id.prj_detail_invested_txt));
        assertEquals("24.0%", text(a, R.id.prj_detail_finished_percent_txt));
        assertEquals("66", text(a, R.id.prj_detail_support_num_txt));
        assertEquals("王芳", text(a, R.id.prj_detail_organizer_name_txt));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.commodity_detail_img_pager)).getAdapter().getCount());

        PhysicalProjectDetailInvestFragment tiers = frag(a, PhysicalProjectDetailInvestFragment.class);
        Backend.waitUntil(() -> rows(tiers, R.id.invest_item_money_txt).size() == 2);
        assertEquals(Arrays.asList("￥100.00", "￥500.00"), rows(tiers, R.id.invest_item_money_txt));
        assertEquals("限投200笔", rows(tiers, R.id.invest_item_limit_num_txt).get(0));
        // The reload broadcast first empties the tier list, and then the same 2 tiers come back
        // from the server.
        reloadEmptiesAtOnce(a, "update_prj_invest", tiers);
        Backend.waitUntil(() -> rows(tiers, R.id.invest_item_money_txt).size() == 2);
        // Reloading the tiers leaves the pager on page 0.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.prj_detail_pager)).getCurrentItem());
        String page = System.getProperty("ifund.server") + "/pages/xiangmu/15/";
        Backend.waitUntil(() -> rows(frag(a, ProjectDetailCommentFragment.class), R.id.prj_comment_item_content_txt).size() == 1);
        assertEquals(page + "zhuye", url(frag(a, ProjectDetailHomePageFragment.class)));
        assertEquals(page + "dongtai", url(frag(a, ProjectDetailNewsPageFragment.class)));
        assertEquals(Arrays.asList("张伟"), rows(frag(a, ProjectDetailInvestorFragment.class), R.id.investor_item_name_txt));
    }

    @Test
    public void investorsAndCommentsPageByTappingTheirFooter() {
        State.Project p = Backend.state().project(3);
        // Gives project 3 eleven comments and eleven investments by user 3; the chained assignment
        // gives each pair the same timestamp.
        for (int k = 0; k < 11; k++) {
            State.ProjectComment c = new State.ProjectComment();
            c.xiangmu_pingjia_id = 100 + k;
            c.user_id = 3;
            c.neirong = "评论" + k;
            p.comments.add(c);
            State.Investment i = new State.Investment();
            i.xiangmu_touzizhe_id = 100 + k;
            i.xiangmu_id = 3;
            i.user_id = 3;
            c.createtime = i.touzishijian = "2024-06-01 10:00:00";
            Backend.state().investments.add(i);
        }
        FragmentActivity a = detail(ProjectDetailActivity.class, "儿童编程教育平台", "3");
        Fragment comments = frag(a, ProjectDetailCommentFragment.class);
        Fragment investors = frag(a, ProjectDetailInvestorFragment.class);
        // A page holds 10 rows, so neither list may show more than 10 before its footer is tapped.
        Backend.waitUntil(() -> rows(comments, R.id.prj_comment_item_content_txt).size() == 10
                && rows(investors, R.id.investor_item_name_txt).size() == 10);
        // Comments are listed newest first: the last one added, "评论10", is row 0.
        assertEquals("评论10", rows(comments, R.id.prj_comment_item_content_txt).get(0));
        reloadEmptiesAtOnce(a, "update_prj_comment", comments);
        reloadEmptiesAtOnce(a, "update_prj_investor", investors);
        Backend.waitUntil(() -> rows(comments, R.id.prj_comment_item_content_txt).size() == 10
                && rows(investors, R.id.investor_item_name_txt).size() == 10);
        tapFooter(comments);
        tapFooter(investors);
        // The second page brings the totals to 11 comments and 12 investors (11 added + 1 seeded),
        // with the seeded investor last.
        Backend.waitUntil(() -> rows(comments, R.id.prj_comment_item_content_txt).size() == 11
                && rows(investors, R.id.investor_item_name_txt).size() == 12);
        assertEquals("评论0", rows(comments, R.id.prj_comment_item_content_txt).get(10));
        assertEquals("张伟", rows(investors, R.id.investor_item_name_txt).get(11));
        // Once every row has arrived, both lists remove their footer.
        assertEquals(0, findList(comments.getView()).getFooterViewsCount());
        assertEquals(0, findList(investors.getView()).getFooterViewsCount());
    }

    @Test
    public void favouriteToggleIsRecordedAndListedInMyFavourites() {
        FragmentActivity a = detail(ProjectDetailActivity.class, "智能温室控制系统", "1");
        Backend.waitUntil(() -> text(a, R.id.prj_detail_name_txt).length() > 0);
        Activity mine = Backend.open(new Intent(a, MyFavoriteActivity.class));
        ListView list = findList(mine.getWindow().getDecorView());
        // User 1 starts with one seeded favourite; the favourites screen stays open and is
        // expected to refresh as the detail toggles.
        Backend.waitUntil(() -> ProjectListTest.rows(list, R.id.favorite_prj_item_name_txt).equals(Arrays.asList("社区生鲜连锁")));

        ToggleButton fav = (ToggleButton) a.findViewById(R.id.title_bar_favorite_btn);
        assertFalse(fav.isChecked());
        fav.performClick();
        // The new favourite is listed above the seeded one, and the backend records it for user 1
        // under type "xiangmu".
        Backend.waitUntil(() -> ProjectListTest.rows(list, R.id.favorite_prj_item_name_txt).size() == 2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("智能温室控制系统", "社区生鲜连锁"), ProjectListTest.rows(list, R.id.favorite_prj_item_name_txt));
        assertTrue(favourite(1));

        fav.performClick();
        Backend.waitUntil(() -> ProjectListTest.rows(list, R.id.favorite_prj_item_name_txt).size() == 1);
        assertFalse(favourite(1));

        // A physical project is favourited through the same toggle and is listed first, with its
        // own kind text.
        FragmentActivity b = detail(PhysicalProjectDetailActivity.class, "有机大米认购", "15");
        Backend.waitUntil(() -> text(b, R.id.prj_detail_name_txt).length() > 0);
        b.findViewById(R.id.title_bar_favorite_btn).performClick();
        Backend.waitUntil(() -> ProjectListTest.rows(list, R.id.favorite_prj_item_kind_txt).equals(Arrays.asList("实物", "股权")));
        assertTrue(favourite(15));
    }

    @Test
    public void aFavouriteTapOnAProjectThatDidNotLoadIsUndone() {
        for (Class<? extends FragmentActivity> c : Arrays.asList(ProjectDetailActivity.class, PhysicalProjectDetailActivity.class)) {
            // The toast record is cleared on each pass, so `showedToast` only sees the message
            // from the screen opened in this pass.
            ShadowToast.reset();
            FragmentActivity a = detail(c, "不存在", "99");
            Backend.waitUntil(() -> ShadowToast.showedToast("项目不存在"));
            ToggleButton fav = (ToggleButton) a.findViewById(R.id.title_bar_favorite_btn);
            fav.performClick();
            // After all pending replies are handled, the toggle must be unchecked again, and no
            // favourite must exist for id 99.
            Backend.settle();
            assertFalse(fav.isChecked());
            assertFalse(favourite(99));
        }
    }

    @Test
    public void investOnlyWhileFundingAndNotFullAndNewsOnlyForInvestors() {
        // Setting `yitoubishu` to 100 makes project 1 full, so its invest button is disabled and a
        // toast explains why.
        Backend.state().project(1).yitoubishu = 100;
        FragmentActivity full = detail(ProjectDetailActivity.class, "智能温室控制系统", "1");
        Backend.waitUntil(() -> text(full, R.id.prj_detail_name_txt).length() > 0);
        assertFalse(full.findViewById(R.id.prj_detail_invest_btn).isEnabled());
        assertEquals("该项目投资笔数已满", ShadowToast.getTextOfLatestToast());
        FragmentActivity warming = detail(ProjectDetailActivity.class, "新能源充电桩网络", "4");
        Backend.waitUntil(() -> text(warming, R.id.prj_detail_name_txt).length() > 0);
        // Project 4 hides its invest button and hides the news web page.
        assertEquals(View.GONE, warming.findViewById(R.id.prj_detail_invest_btn).getVisibility());
        assertEquals(View.GONE, findWeb(frag(warming, ProjectDetailNewsPageFragment.class).getView()).getVisibility());
    }

    @Test
    public void leavingADetailBeforeItsListsArriveIsSafe() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhysicalProjectDetailActivity.class)
                .putExtra("prj_name", "有机大米认购").putExtra("id", "15");
        // Holding the backend's lock keeps the replies from being produced until the activity has
        // gone through pause, stop and destroy.
        synchronized (Backend.state()) { // the server answers only once the screen is gone
            Robolectric.buildActivity(PhysicalProjectDetailActivity.class, open).setup().pause().stop().destroy();
        }
        // Lets the delayed replies arrive at the destroyed screen; the test passes as long as
        // nothing throws.
        Backend.settle();
    }

    /** A reload broadcast empties the list at once, while the server has not answered yet. */
    private static void reloadEmptiesAtOnce(Activity a, String action, Fragment f) {
        ListView list = findList(f.getView());
        // The lock stops the server from answering, so what is checked is the list right after the
        // broadcast and before new data arrives.
        synchronized (Backend.state()) {
            a.sendBroadcast(new Intent(action));
            // Runs the main looper so the broadcast receiver handles the reload before the count
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            // A count equal to the number of footers means no data rows are left.
            assertEquals(list.getFooterViewsCount(), list.getCount());
        }
    }

    private static boolean favourite(int id) {
        for (State.Favourite f : Backend.state().favourites) {
            // A project favourite matches on user 1, type "xiangmu" and the project id held in
            // `wenzhang_id`.
            if (f.user_id == 1 && f.type.equals("xiangmu") && f.wenzhang_id == id) return true;
        }
        return false;
    }

    private static void tapFooter(Fragment f) {
        ListView list = findList(f.getView());
        // The footer is the list's last position; its view is built and clicked to load the next
        // page.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
    }

    static <T extends Activity> T detail(Class<T> c, String name, String id) {
        return Backend.open(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("prj_name", name).putExtra("id", id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T frag(FragmentActivity a, Class<T> c) {
        // Matches the exact class, so a subclass is not found; if no fragment of that class
        // exists, the test fails with its simple name.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getClass() == c) return c.cast(f);
        throw new AssertionError(c.getSimpleName());
    }

    private static String url(Fragment f) {
        return shadowOf(findWeb(f.getView())).getLastLoadedUrl();
    }

    private static WebView findWeb(View v) {
        // Depth-first search in child order; it returns the first `WebView` found, or null if
        // there is none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWeb(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    static List<String> rows(Fragment f, int textId) {
        // Reads one text view per data row through `ProjectListTest.rows`, using the fragment's
        // first `ListView`.
        return ProjectListTest.rows(findList(f.getView()), textId);
    }

    private static ListView findList(View v) {
        // Same depth-first search as `findWeb`, but for the first `ListView`.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
