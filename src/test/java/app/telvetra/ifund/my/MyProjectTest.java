/*
 * Checks the invested-projects screen, which lists the user's equity and physical investments on
 * two load-more lists held in private fields. One test checks the seeded rows and where a tap
 * leads. The other adds many investments, reaches the screen from the invest-success screen and
 * pages both lists to the end.
 */
package app.telvetra.ifund.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.ui.MyProjectActivity;
import app.telvetra.ifund.ui.P2PInvestSuccessfullyActivity;
import app.telvetra.ifund.ui.PhysicalProjectDetailActivity;
import app.telvetra.ifund.ui.ProjectDetailActivity;
import app.telvetra.ifund.widget.LoadMoreListView;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MyProjectTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void investedProjectsShowBothKindsAndARowOpensItsProject() {
        Activity my = Ui.fromMyPage(R.id.my_page_my_prj_part);
        // The two lists are private fields, read by reflection.
        LoadMoreListView stake = ReflectionHelpers.getField(my, "mInvestedStakeListView");
        LoadMoreListView physical = ReflectionHelpers.getField(my, "mInvestedPhysicalListView");
        Backend.waitUntil(() -> Ui.rows(stake) == 2 && Ui.rows(physical) == 1);

        assertEquals("儿童编程教育平台", Ui.text(Ui.row(stake, 0), R.id.invested_prj_item_name_txt));
        // Totals are shown in units of ten thousand with one decimal, so 20000 shows as 2.0.
        assertEquals("投资总额：2.0万", Ui.text(Ui.row(stake, 0), R.id.invested_prj_item_money_txt));
        assertEquals("智能温室控制系统", Ui.text(Ui.row(stake, 1), R.id.invested_prj_item_name_txt));
        assertEquals("有机大米认购", Ui.text(Ui.row(physical, 0), R.id.invested_prj_item_name_txt));

        Intent detail = Ui.clickRow(my, stake, 1);
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        // The physical tab is chosen before its row is tapped, and a physical project opens its
        // own detail screen.
        my.findViewById(R.id.my_prj_physical_tab_radio).performClick();
        detail = Ui.clickRow(my, physical, 0);
        assertEquals(PhysicalProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("15", detail.getStringExtra("id"));
    }

    @Test
    public void theSuccessScreenLeadsHereAndBothListsPageOnToTheEnd() {
        State st = Backend.state();
        // Ids 100 to 120 make 21 equity projects and 121 to 141 make 21 physical ones, each with
        // one 10000 investment by user 1.
        for (int id = 100; id < 142; id++) {
            State.Project p = new State.Project();
            p.xiangmu_id = id;
            p.touzileixing = id < 121 ? "guquan" : "shiwu";
            p.mingcheng = "项目" + id;
            st.projects.add(p);
            State.Investment i = new State.Investment();
            i.xiangmu_touzizhe_id = id;
            i.xiangmu_id = id;
            i.user_id = 1;
            i.touzishijian = "2024-01-01 10:00:00";
            i.zongjine = 10000;
            st.investments.add(i);
        }
        // A second investment in 111, the project that ends the first page.
        State.Investment again = new State.Investment();
        again.xiangmu_touzizhe_id = 200;
        again.xiangmu_id = 111;
        again.user_id = 1;
        again.zongjine = 10000;
        st.investments.add(again);
        // The success screen's button must lead to the invested-projects screen.
        Activity success = Robolectric.buildActivity(P2PInvestSuccessfullyActivity.class).setup().get();
        success.findViewById(R.id.view_my_project_btn).performClick();
        Activity my = Ui.openNext(success);
        assertEquals(MyProjectActivity.class, my.getClass());
        LoadMoreListView stake = ReflectionHelpers.getField(my, "mInvestedStakeListView");
        LoadMoreListView physical = ReflectionHelpers.getField(my, "mInvestedPhysicalListView");
        // Expected counts are the new projects plus the seeded ones: 21 + 2 equity and 21 + 1
        // physical.
        Ui.scrollUntil(stake, 23);
        Ui.scrollUntil(physical, 22);
        // Rows run from the highest new id down, so 111 sits at index 9, last on the first page of
        // ten. Its two investments add to 20000, shown as 2.0 on one row, and 110 follows directly
        // at index 10 with nothing repeated.
        assertEquals("项目111", Ui.text(Ui.row(stake, 9), R.id.invested_prj_item_name_txt));
        assertEquals("投资总额：2.0万", Ui.text(Ui.row(stake, 9), R.id.invested_prj_item_money_txt));
        assertEquals("项目110", Ui.text(Ui.row(stake, 10), R.id.invested_prj_item_name_txt));
        // Index 20 is the last new equity project, and the seeded ones come after it.
        assertEquals("项目100", Ui.text(Ui.row(stake, 20), R.id.invested_prj_item_name_txt));
    }
}
