/*
 * Loads the main screen's project tabs against the stub server and checks paging, the drop-down
 * filters, and the reset of filters after returning from a project. A tab fragment is found among
 * the child fragments of the main screen's first fragment. Filter values are chosen by opening a
 * tab's popup and clicking the entry with matching text. Rows are read as the project name of
 * every data row. Each pick starts a new load, so every check polls with Backend.waitUntil.
 */
package app.telvetra.ifund.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.PhysicalProjectsFragment;
import app.telvetra.ifund.fragment.StakeProjectsFragment;
import app.telvetra.ifund.ui.MainActivity;
import app.telvetra.ifund.ui.ProjectDetailActivity;
import app.telvetra.ifund.widget.ExpandDropDownListView;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

    @Before
    public void setUp() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void equityProjectsPageByLastIdAndEachFilterNarrowsTheRows() {
        StakeProjectsFragment f = tab(StakeProjectsFragment.class);
        ListView list = (ListView) f.getView().findViewById(R.id.load_more_list);
        // The first page holds 10 rows; settle lets pending requests finish before the clicks
        // below.
        Backend.waitUntil(() -> names(list).size() == 10);
        Backend.settle();
        // Position 1 is the second row; its name and id 13 must travel in the extras of the detail
        // screen it opens.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("跨境电商选品平台", open.getStringExtra("prj_name"));
        assertEquals("13", open.getStringExtra("id"));

        // Selecting the last loaded row reaches the end of the list, which loads the next page and
        // brings the list to 14 rows.
        list.setSelection(9);
        Backend.waitUntil(() -> names(list).size() == 14);
        assertEquals(Arrays.asList("新能源充电桩网络", "儿童编程教育平台", "社区生鲜连锁", "智能温室控制系统"),
                names(list).subList(10, 14));

        pick(dropDown(f, 0, R.id.listView), "已完成");
        Backend.waitUntil(() -> names(list).equals(Arrays.asList("智慧养老服务", "宠物医疗连锁")));
        // A new pick on the same filter tab replaces the earlier value rather than narrowing it
        // further, giving 9 rows.
        pick(dropDown(f, 0, R.id.listView), "融资中");
        Backend.waitUntil(() -> names(list).size() == 9);
        // The city list is looked up before the province is picked; it fills with that province's
        // 2 cities only after the pick.
        ListView cities = dropDown(f, 1, R.id.child_list);
        pick(dropDown(f, 1, R.id.group_list), "浙江省");
        Backend.waitUntil(() -> cities.getAdapter().getCount() == 2);
        pick(cities, "杭州市");
        Backend.waitUntil(() -> names(list).equals(Arrays.asList("跨境电商选品平台", "无人机植保服务", "手工皮具工作室")));
        // Filters from different tabs combine: state, city and amount together leave one project.
        pick(dropDown(f, 2, R.id.listView), "10万以下");
        Backend.waitUntil(() -> names(list).equals(Arrays.asList("手工皮具工作室")));

        // A project is added straight to the state with a city and a mubiaoe of 60000 that satisfy
        // the current filters. Only a refresh can show it, and it then comes first.
        State.Project p = new State.Project();
        p.xiangmu_id = 30;
        p.mingcheng = "西湖龙井茶园";
        p.chengshi = "杭州市";
        p.mubiaoe = 60000;
        Backend.state().projects.add(p);
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        Backend.waitUntil(() -> names(list).equals(Arrays.asList("西湖龙井茶园", "手工皮具工作室")));
    }

    @Test
    public void physicalProjectsFilterByCategoryFromTheServer() {
        PhysicalProjectsFragment f = tab(PhysicalProjectsFragment.class);
        ListView list = (ListView) f.getView().findViewById(R.id.load_more_list);
        Backend.waitUntil(() -> names(list).size() == 4);
        Backend.settle();
        pick(dropDown(f, 2, R.id.listView), "10万以下");
        Backend.waitUntil(() -> names(list).equals(Arrays.asList("手工茶叶", "原创绘本出版", "有机大米认购")));
        pick(dropDown(f, 1, R.id.listView), "农业");
        Backend.waitUntil(() -> names(list).equals(Arrays.asList("手工茶叶", "有机大米认购")));
        pick(dropDown(f, 0, R.id.listView), "融资中");
        Backend.waitUntil(() -> names(list).equals(Arrays.asList("有机大米认购")));
    }

    @Test
    public void filtersClearedOnReturnFromAProjectAlsoResetTheirTabTitles() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StakeProjectsFragment stake = tab(main.get(), StakeProjectsFragment.class);
        PhysicalProjectsFragment physical = tab(main.get(), PhysicalProjectsFragment.class);
        ListView stakes = (ListView) stake.getView().findViewById(R.id.load_more_list);
        ListView physicals = (ListView) physical.getView().findViewById(R.id.load_more_list);
        Backend.waitUntil(() -> names(stakes).size() == 10 && names(physicals).size() == 4);
        Backend.settle();
        pick(dropDown(stake, 0, R.id.listView), "已完成");
        pick(dropDown(physical, 2, R.id.listView), "10万以下");
        Backend.waitUntil(() -> names(stakes).size() == 2 && names(physicals).size() == 3);

        // Opening a project and then running the screen through stop and restart stands for coming
        // back from the detail screen.
        stakes.performItemClick(null, 0, 0);
        main.pause().stop().restart().start().resume();
        // Both lists return to their unfiltered sizes, 10 and 4, once their refreshes end.
        Backend.waitUntil(() -> !refreshing(stake) && !refreshing(physical)
                && names(stakes).size() == 10 && names(physicals).size() == 4);
        ExpandDropDownListView stakeTabs = (ExpandDropDownListView) stake.getView().findViewById(R.id.expand_view);
        ExpandDropDownListView physicalTabs = (ExpandDropDownListView) physical.getView().findViewById(R.id.expand_view);
        // Each filter tab's title goes back to its default string: tab 0 on the equity list and
        // tab 2 on the physical list.
        assertEquals(stake.getString(R.string.prj_type_btn_string), stakeTabs.getTitle(0));
        assertEquals(stake.getString(R.string.prj_money_btn_string), physicalTabs.getTitle(2));
    }

    private static boolean refreshing(Fragment f) {
        return ((SwipeRefreshLayout) f.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    private static <T extends Fragment> T tab(Class<T> c) {
        return tab(Robolectric.buildActivity(MainActivity.class).setup().get(), c);
    }

    private static <T extends Fragment> T tab(FragmentActivity main, Class<T> c) {
        // The first fragment of the main screen is taken as the holder of the project tabs. A tab
        // that is not found fails with an AssertionError naming the class.
        Fragment projects = main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : projects.getChildFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c.getSimpleName());
    }

    private static List<String> names(ListView list) {
        return rows(list, R.id.prj_item_name_txt);
    }

    /**
     * Builds a fresh row view for each data row and reads one TextView from it. Footer rows are
     * left out by subtracting getFooterViewsCount from the count.
     */
    static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static ListView dropDown(Fragment f, int tab, int listId) {
        ((ViewGroup) f.getView().findViewById(R.id.expand_view)).getChildAt(tab).performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
    }

    private static void pick(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Matches against the adapter's item, so the items must equal the given String; the
            // click goes to a freshly built row view.
            if (text.equals(a.getItem(i))) {
                a.getView(i, null, list).performClick();
                return;
            }
        }
        // Fails the test when no entry matches, instead of leaving the filter unchanged.
        fail("no choice " + text);
    }
}
