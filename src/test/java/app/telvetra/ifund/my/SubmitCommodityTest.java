/*
 * Robolectric tests of the commodity-submission screens for user 1, who is logged in after a
 * backend reset. They cover the submitted list and its detail screen, submitting a commodity,
 * field validation and paging. A submission goes from the form into
 * Backend.state().submittedCommodities, which already holds one seeded commodity for user 1. It
 * returns through the list once the submit screen finishes. The type comes from a picker whose
 * entries load asynchronously. The price is kept as the typed string and shown with a yen sign in
 * the list.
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
import app.telvetra.ifund.ui.SubmitCommodityActivity;
import app.telvetra.ifund.ui.SubmittedCommodityActivity;
import app.telvetra.ifund.ui.SubmittedCommodityDetailActivity;
import app.telvetra.ifund.widget.ScrollerNumberPicker;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class SubmitCommodityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void submittedCommoditiesListAndARowShowsItsDetail() {
        Activity list = Ui.fromMyPage(R.id.my_page_submit_commodity_row);
        ListView lv = list.findViewById(R.id.submitted_commodity_list_view);
        Backend.waitUntil(() -> Ui.rows(lv) == 1);
        View row = Ui.row(lv, 0);
        assertEquals("家乡土蜂蜜", Ui.text(row, R.id.sub_commodity_item_name_txt));
        assertEquals("食品", Ui.text(row, R.id.sub_commodity_item_type_txt));
        // The list shows the price with a yen sign, while the detail screen shows it bare.
        assertEquals("¥58", Ui.text(row, R.id.sub_commodity_item_price_txt));

        // Ui.clickRow gives the intent the row click started, and Backend.open turns it into the
        // detail activity.
        Activity detail = Backend.open(Ui.clickRow(list, lv, 0));
        assertEquals(SubmittedCommodityDetailActivity.class, detail.getClass());
        assertEquals("家乡土蜂蜜", Ui.text(detail, R.id.sub_commodity_name_txt));
        assertEquals("陕西", Ui.text(detail, R.id.sub_commodity_origin_txt));
        assertEquals("58", Ui.text(detail, R.id.sub_commodity_price_txt));
        assertEquals("食品", Ui.text(detail, R.id.sub_commodity_type_txt));
        assertEquals("13800000001", Ui.text(detail, R.id.sub_commodity_contact_txt));
        assertEquals("自家养殖的土蜂蜜，500g装。", Ui.text(detail, R.id.sub_commodity_intro_txt));
    }

    @Test
    public void aSubmittedCommodityIsStoredAndTheListShowsIt() {
        Activity list = Robolectric.buildActivity(SubmittedCommodityActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.submitted_commodity_list_view);
        Backend.waitUntil(() -> Ui.rows(lv) == 1);
        list.findViewById(R.id.title_bar_right_btn).performClick();
        Activity submit = Ui.openNext(list);
        assertEquals(SubmitCommodityActivity.class, submit.getClass());

        submit.findViewById(R.id.submit_commodity_type_part).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ScrollerNumberPicker types = popup.findViewById(R.id.type);
        // The type list loads asynchronously, so the test waits for its 4 entries before
        // setDefault(1) selects the second one, which gives the asserted type text.
        Backend.waitUntil(() -> types.getListSize() == 4);
        types.setDefault(1);
        popup.findViewById(R.id.picker_confirm_btn).performClick();
        assertEquals("数码", Ui.text(submit, R.id.submit_commodity_type_txt));
        Ui.type(submit, R.id.submit_commodity_name_edit, "竹制蓝牙音箱");
        Ui.type(submit, R.id.submit_commodity_origin_edit, "福建");
        Ui.type(submit, R.id.submit_commodity_price_edit, "199.5");
        Ui.type(submit, R.id.submit_commodity_contact_edit, "13800000001");
        Ui.type(submit, R.id.submit_commodity_intro_edit, "整块楠竹雕刻外壳，蓝牙五点零，续航十小时。");
        submit.findViewById(R.id.title_bar_right_btn).performClick();
        // Submitting is asynchronous, so the test waits for the screen to finish before reading
        // the toast and the store.
        Backend.waitUntil(() -> submit.isFinishing());

        assertEquals("提交成功，请通过邮件发送商品图片等详细信息.", ShadowToast.getTextOfLatestToast());
        // Index 1 is the new commodity, because the seeded one sits at 0.
        State.SubmittedCommodity c = Backend.state().submittedCommodities.get(1);
        assertEquals("竹制蓝牙音箱", c.mingcheng);
        assertEquals("数码", c.leibie);
        assertEquals("福建", c.yuanchandi);
        // jiage keeps the typed "199.5" as a string, and the list shows it unrounded as ¥199.5.
        assertEquals("199.5", c.jiage);
        assertEquals(1, c.user_id);
        Backend.waitUntil(() -> Ui.rows(lv) == 2);
        // The list shows the new commodity first, ahead of the seeded one.
        assertEquals("竹制蓝牙音箱", Ui.text(Ui.row(lv, 0), R.id.sub_commodity_item_name_txt));
        assertEquals("¥199.5", Ui.text(Ui.row(lv, 0), R.id.sub_commodity_item_price_txt));
    }

    @Test
    public void eachBadFieldIsRefusedAndNothingIsSent() {
        Activity a = Robolectric.buildActivity(SubmitCommodityActivity.class).setup().get();
        View submit = a.findViewById(R.id.title_bar_right_btn);
        // Each click stops at the first bad field checked, so the fields are filled one at a time:
        // name, then origin, then price.
        submit.performClick();
        assertEquals("商品名称不能为空", Ui.error(a, R.id.submit_commodity_name_edit));
        Ui.type(a, R.id.submit_commodity_name_edit, "商品");
        submit.performClick();
        assertEquals("商品产地不能为空", Ui.error(a, R.id.submit_commodity_origin_edit));
        Ui.type(a, R.id.submit_commodity_origin_edit, "福建");
        submit.performClick();
        assertEquals("商品价格不能为空", Ui.error(a, R.id.submit_commodity_price_edit));
        // A non-numeric price and a price just over 9000000 each get their own error, while
        // 9000000 itself is accepted below.
        String[][] bad = {{"abc", "价格格式不正确"}, {"9000000.01", "价格不能超过9000000"}};
        for (String[] b : bad) {
            // The old error is cleared first so each assertion reads the error from this click.
            a.<EditText>findViewById(R.id.submit_commodity_price_edit).setError(null);
            Ui.type(a, R.id.submit_commodity_price_edit, b[0]);
            submit.performClick();
            assertEquals(b[1], Ui.error(a, R.id.submit_commodity_price_edit));
        }
        Ui.type(a, R.id.submit_commodity_price_edit, "9000000");
        // The contact field is never filled here, yet the intro error is the one reported; the
        // intro has 19 characters, one short of 20.
        Ui.type(a, R.id.submit_commodity_intro_edit, "一二三四五六七八九十一二三四五六七八九");
        submit.performClick();
        assertEquals("商品介绍不能少于20个字", Ui.error(a, R.id.submit_commodity_intro_edit));
        Backend.settle();
        // After settling, only the seeded commodity is stored, so no refused submit reached the
        // backend.
        assertEquals(1, Backend.state().submittedCommodities.size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theSubmittedListPagesOnToTheEnd() {
        // Adding 22 commodities to the seeded one makes 23, and Ui.scrollUntil must scroll until
        // the list reaches that count, so later pages have to load.
        for (int id = 100; id < 122; id++) {
            State.SubmittedCommodity c = new State.SubmittedCommodity();
            c.shangpin_id = id;
            c.user_id = 1;
            c.mingcheng = "商品" + id;
            c.createtime = "2024-01-01 10:00:00";
            Backend.state().submittedCommodities.add(c);
        }
        Activity list = Robolectric.buildActivity(SubmittedCommodityActivity.class).setup().get();
        Ui.scrollUntil(list.findViewById(R.id.submitted_commodity_list_view), 23);
    }
}
