/*
 * Robolectric tests of the project-publishing screens for user 1, who is logged in after a backend
 * reset. They cover the published list and its detail screen, publishing a project, field
 * validation and paging. Data flows from the publish form into Backend.state().publishedProjects,
 * which already holds one seeded project for user 1. It comes back out through the list, which
 * shows the new project once the publish screen finishes. The money figure is typed in units that
 * are stored times 10000: 80 becomes 800000.
 */
package app.telvetra.ifund.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.ui.PubPrjDetailActivity;
import app.telvetra.ifund.ui.PublishProjectActivity;
import app.telvetra.ifund.ui.PublishedPrjActivity;
import app.telvetra.ifund.widget.ScrollerNumberPicker;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class PublishProjectTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void publishedProjectsListAndARowShowsItsDetail() {
        Activity list = Ui.fromMyPage(R.id.my_page_publish_prj_row);
        ListView lv = list.findViewById(R.id.published_prj_list_view);
        Backend.waitUntil(() -> Ui.rows(lv) == 1);
        View row = Ui.row(lv, 0);
        assertEquals("社区共享厨房", Ui.text(row, R.id.pub_prj_item_name_txt));
        assertEquals("北京市", Ui.text(row, R.id.pub_prj_item_city_txt));
        // The seeded 50 is listed with a decimal and a unit suffix, but the detail screen shows it
        // bare.
        assertEquals("融资金额：50.0万", Ui.text(row, R.id.pub_prj_item_money_txt));

        // Ui.clickRow gives the intent that the row click started, and Backend.open turns it into
        // the detail activity.
        Activity detail = Backend.open(Ui.clickRow(list, lv, 0));
        assertEquals(PubPrjDetailActivity.class, detail.getClass());
        assertEquals("社区共享厨房", Ui.text(detail, R.id.pub_prj_name_txt));
        assertEquals("50", Ui.text(detail, R.id.pub_prj_money_txt));
        assertEquals("13800000001", Ui.text(detail, R.id.pub_prj_contact_txt));
        assertEquals("为社区居民提供可预约的共享厨房空间。", Ui.text(detail, R.id.pub_prj_intro_txt));
    }

    @Test
    public void aPublishedProjectIsStoredAndTheListShowsIt() {
        Activity list = Robolectric.buildActivity(PublishedPrjActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.published_prj_list_view);
        Backend.waitUntil(() -> Ui.rows(lv) == 1);
        list.findViewById(R.id.title_bar_right_btn).performClick();
        Activity publish = Ui.openNext(list);
        assertEquals(PublishProjectActivity.class, publish.getClass());

        Ui.type(publish, R.id.pub_prj_name_edit, "社区托育中心");
        publish.findViewById(R.id.pub_prj_city_part).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The city picker fills asynchronously, so confirming before a selection exists would set
        // an empty city; the picker's default selection produces the asserted text.
        Backend.waitUntil(() -> !picker.<ScrollerNumberPicker>findViewById(R.id.city).getSelectedText().isEmpty());
        picker.findViewById(R.id.picker_confirm_btn).performClick();
        assertEquals("上海市 上海市", Ui.text(publish, R.id.pub_prj_city_txt));
        Ui.type(publish, R.id.pub_prj_money_edit, "80");
        Ui.type(publish, R.id.pub_prj_contact_edit, "13800000001");
        Ui.type(publish, R.id.pub_prj_intro_edit, "为双职工家庭提供社区内的日间托育服务，已有场地。");
        publish.findViewById(R.id.title_bar_right_btn).performClick();
        // Submitting is asynchronous, so the test waits for the screen to finish before reading
        // the toast and the store.
        Backend.waitUntil(() -> publish.isFinishing());

        assertEquals("提交成功，请通过邮件发送项目详细信息.", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new project, because the seeded project sits at 0.
        State.PublishedProject p = Backend.state().publishedProjects.get(1);
        assertEquals("社区托育中心", p.mingcheng);
        assertEquals("上海市 上海市", p.didian);
        // The 80 typed is stored as 80 × 10000 = 800000.
        assertEquals(800000, p.rongzijine, 0);
        assertEquals(1, p.user_id);
        // The list shows the new project first, ahead of the seeded one.
        Backend.waitUntil(() -> Ui.rows(lv) == 2);
        assertEquals("社区托育中心", Ui.text(Ui.row(lv, 0), R.id.pub_prj_item_name_txt));
        assertEquals("融资金额：80.0万", Ui.text(Ui.row(lv, 0), R.id.pub_prj_item_money_txt));
    }

    @Test
    public void eachBadFieldIsRefusedAndNothingIsSent() {
        Activity a = Robolectric.buildActivity(PublishProjectActivity.class).setup().get();
        View submit = a.findViewById(R.id.title_bar_right_btn);
        // Each click stops at the first bad field, so the fields are filled one at a time in the
        // order name, money, contact, intro.
        submit.performClick();
        assertEquals("项目名称不能为空", Ui.error(a, R.id.pub_prj_name_edit));
        Ui.type(a, R.id.pub_prj_name_edit, "项目");
        submit.performClick();
        assertEquals("融资金额不能为空", Ui.error(a, R.id.pub_prj_money_edit));
        // The money must be an integer no greater than 100000: 100001 is too large and 1.5 is not
        // whole, while 100000 passes.
        for (String bad : new String[] {"100001", "1.5"}) {
            // The old error is cleared first so the asserted error comes from this click and not
            // from the previous bad value.
            a.<EditText>findViewById(R.id.pub_prj_money_edit).setError(null);
            Ui.type(a, R.id.pub_prj_money_edit, bad);
            submit.performClick();
            assertEquals("请输入不超过100000的整数金额", Ui.error(a, R.id.pub_prj_money_edit));
        }
        Ui.type(a, R.id.pub_prj_money_edit, "100000");
        submit.performClick();
        assertEquals("联系方式不能为空", Ui.error(a, R.id.pub_prj_contact_edit));
        Ui.type(a, R.id.pub_prj_contact_edit, "13800000001");
        // The intro has 19 characters, one short of the 20 required.
        Ui.type(a, R.id.pub_prj_intro_edit, "一二三四五六七八九十一二三四五六七八九");
        submit.performClick();
        assertEquals("项目介绍不能少于20个字", Ui.error(a, R.id.pub_prj_intro_edit));
        Backend.settle();
        // After settling, the store still holds only the seeded project, so no refused submit
        // reached the backend.
        assertEquals(1, Backend.state().publishedProjects.size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void thePublishedListPagesOnToTheEnd() {
        // Adding 22 projects to the seeded one makes 23, and Ui.scrollUntil must scroll until the
        // list reaches that count, so later pages have to load.
        for (int id = 100; id < 122; id++) {
            State.PublishedProject p = new State.PublishedProject();
            p.xiangmu_id = id;
            p.user_id = 1;
            p.mingcheng = "项目" + id;
            p.createtime = "2024-01-01 10:00:00";
            Backend.state().publishedProjects.add(p);
        }
        Activity list = Robolectric.buildActivity(PublishedPrjActivity.class).setup().get();
        Ui.scrollUntil(list.findViewById(R.id.published_prj_list_view), 23);
    }
}
