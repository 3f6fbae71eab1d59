package app.telvetra.ifund.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.CommodityDetailCommentFragment;
import app.telvetra.ifund.model.OrderData;
import app.telvetra.ifund.model.PayInterData;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.ui.MyOrderActivity;
import app.telvetra.ifund.ui.OrderDetailActivity;
import app.telvetra.ifund.ui.PrePayActivity;
import stubserver.PaymentStandIn;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() {
        // Starts every test from a fresh backend state, so orders deleted or comments and returns
        // added by one test never leak into the next.
        Backend.reset();
        // Logs in as the seeded user whose four orders these tests read; favourites and orders
        // elsewhere are keyed to user id 1.
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void payingStaysUnpaidUntilThePaymentIsMadeThenTheOrderIsPaid() {
        // Builds the pay data from order 3's own record, so the screen's order number and money
        // can be checked against what the backend holds.
        PayInterData data = new PayInterData();
        data.setOrderId(order(3).dingdanhao);
        data.setmMoney(order(3).zongji);
        final Activity pay = Robolectric.buildActivity(PrePayActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PrePayActivity.class).putExtra("pay_data", data)).setup().get();
        assertEquals("订单号：20240320100000003", text(pay, R.id.pre_pay_order_id_txt));
        assertEquals("￥238.00", text(pay, R.id.pre_pay_money_txt));

        pay.findViewById(R.id.pre_pay_btn).performClick();
        Backend.waitUntil(() -> text(pay, R.id.pre_pay_status_txt).equals("订单未支付"));
        assertEquals("1", order(3).zhuangtai);
        assertFalse(pay.isFinishing());
        // No broadcast may be sent while payment fails; this is also what lets `get(0)` further
        // down refer to the success broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        PaymentStandIn.setPaid(true);
        pay.findViewById(R.id.pre_pay_btn).performClick();
        Backend.waitUntil(pay::isFinishing);
        assertEquals("2", order(3).zhuangtai);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("update_order",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void myOrdersOpenDetailsAndCommoditiesPayReceiveAndDelete() {
        final Activity a = myOrders();
        // `orderRow` is called afresh for each assertion because it builds a new row view from the
        // adapter's current data.
        assertEquals("20240320100000003", text(orderRow(a, 3), R.id.order_item_order_id));
        assertEquals("待付款", text(orderRow(a, 3), R.id.order_item_order_status));

        orderRow(a, 1).findViewById(R.id.order_title_part).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        // Position 1 in order 1's commodity list is its second item; the assertion below expects
        // that item to open commodity "9".
        shadowOf(items(orderRow(a, 1))).performItemClick(1);
        Intent commodity = shadowOf(a).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), commodity.getComponent().getClassName());
        assertEquals("9", commodity.getStringExtra("id"));

        orderRow(a, 3).findViewById(R.id.order_item_pay_btn).performClick();
        assertPayStarted(a, 3);

        orderRow(a, 2).findViewById(R.id.order_item_accept_btn).performClick();
        // The condition re-fetches the row on every poll, so it turns true only once the adapter
        // holds the updated status of order 2.
        Backend.waitUntil(() -> "已完成".equals(text(orderRow(a, 2), R.id.order_item_order_status)));
        assertEquals("5", order(2).zhuangtai);

        orderRow(a, 3).findViewById(R.id.order_item_delete_btn).performClick();
        // Deleting asks for confirmation first; only the positive button of that dialog sends the
        // delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With order 3 gone, the list drops from 4 orders to 3.
        Backend.waitUntil(() -> count(a) == 3);
        assertNull(order(3));
    }

    @Test
    public void orderButtonsFollowTheStatusAndAStockShortageStopsPayment() {
        Activity a = myOrders();
        // The seeded orders cover three states: 4 is unpaid with a stock shortage, 2 is shipped,
        // and 1 is finished.
        View unpaid = orderRow(a, 4), shipped = orderRow(a, 2), done = orderRow(a, 1);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_item_delete_btn).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.order_item_accept_btn).getVisibility());
        assertEquals(View.GONE, item(unpaid, 0).findViewById(R.id.order_commodity_item_return_btn).getVisibility());
        assertEquals(View.VISIBLE, item(unpaid, 0).findViewById(R.id.stock_not_enough).getVisibility());
        assertEquals(View.GONE, shipped.findViewById(R.id.order_item_pay_btn).getVisibility());
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.order_item_accept_btn).getVisibility());
        assertEquals(View.GONE, item(shipped, 0).findViewById(R.id.order_commodity_item_comment_btn).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.order_item_delete_btn).getVisibility());
        assertEquals("评价", text(item(done, 0), R.id.order_commodity_item_comment_btn));
        assertEquals("退货", text(item(done, 0), R.id.order_commodity_item_return_btn));

        unpaid.findViewById(R.id.order_item_pay_btn).performClick();
        // The shortage check replies asynchronously, so the test waits for a toast before reading
        // its text.
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("商品“智能运动手环”库存不足，仅剩1件", ShadowToast.getTextOfLatestToast());
        // No activity is started, and order 4 stays at zhuangtai "1", so payment never began.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("1", order(4).zhuangtai);
    }

    @Test
    public void ordersComeTenAPageAndTheNextPageFollowsTheLastShownOrder() {
        // Adds orders 101 to 108 for user 1, giving 8 + 4 seeded = 12 orders. Each new order
        // reuses the first item object of order 3.
        for (int id = 101; id <= 108; id++) {
            State.Order o = new State.Order();
            o.dingdan_id = id;
            o.user_id = 1;
            o.dingdanhao = "20240401" + id;
            o.items.add(order(3).items.get(0));
            Backend.state().orders.add(o);
        }
        final Activity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Reaching 12 takes two pages: with ten per page, the first page holds 108 down to 101 and
        // then 4 and 3.
        Backend.waitUntil(() -> count(a) == 12);
        ListView list = (ListView) a.findViewById(R.id.my_order_load_more_list);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 12; i++) ids.append(((OrderData) list.getAdapter().getItem(i)).getDingdan_id()).append(' ');
        // The list is newest id first, and the second page continues after order 3 with 2 and 1,
        // with no gap and no repeat.
        assertEquals("108 107 106 105 104 103 102 101 4 3 2 1 ", ids.toString());
        // After every pending reply has been handled, the count is still 12, so no extra or
        // duplicate page was appended.
        Backend.settle();
        assertEquals(12, count(a));
    }

    @Test
    public void orderDetailShowsOrderReceiverInvoiceItemsAndAmounts() {
        // Raises `danjia` of commodity 1 before the detail opens; the item price is still expected
        // to read ￥89.00 below.
        Backend.state().commodity(1).danjia = 99;
        Activity a = myOrders();
        orderRow(a, 1).findViewById(R.id.order_title_part).performClick();
        final Activity d = Backend.open(shadowOf(a).getNextStartedActivity());
        final View v = d.getWindow().getDecorView();
        // The detail loads asynchronously; the order number appearing marks the moment its data
        // has arrived.
        Backend.waitUntil(() -> text(v, R.id.order_detail_order_id).equals("20240301100000001"));
        assertEquals("已完成", text(v, R.id.order_detail_order_status));
        assertEquals("张伟", text(v, R.id.buy_summary_receiver_name_txt));
        assertEquals("13800000001", text(v, R.id.buy_summary_receiver_tel_txt));
        assertEquals("北京市 北京市 朝阳区 建国路88号1单元101室", text(v, R.id.buy_summary_addr_txt));
        assertEquals("支付宝", text(v, R.id.buy_summary_pay_type_txt));
        assertEquals("个人", text(v, R.id.invoice_company_txt));
        assertEquals("食品", text(v, R.id.invoice_content_type_txt));
        // The amounts add up as 417.00 goods + 10.00 shipment = 427.00 to pay.
        assertEquals("￥417.00", text(v, R.id.order_detail_total_txt));
        assertEquals("￥10.00", text(v, R.id.order_detail_shipment_txt));
        assertEquals("￥427.00", text(v, R.id.order_detail_pay_txt));
        ListView items = (ListView) d.findViewById(R.id.order_detail_commodity_list);
        assertEquals(2, items.getAdapter().getCount());
        View first = items.getAdapter().getView(0, null, items);
        assertEquals("五常有机大米5kg", text(first, R.id.order_detail_item_name_txt));
        assertEquals("数量：2", text(first, R.id.order_detail_item_num_txt));
        assertEquals("￥89.00", text(first, R.id.order_detail_item_price_txt));
        assertEquals(View.GONE, d.findViewById(R.id.order_detail_pay_btn).getVisibility());
    }

    @Test
    public void orderDetailReceivesAShippedOrderAndPaysAnUnpaidOne() {
        // Setting `zhichituihuo` to "0" on commodity 3 should make the item's return button
        // disabled, with the no-return text.
        Backend.state().commodity(3).zhichituihuo = "0";
        final Activity shipped = detail("2");
        ListView items = (ListView) shipped.findViewById(R.id.order_detail_commodity_list);
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("不支持退货", text(item, R.id.order_detail_item_return_btn));
        assertFalse(item.findViewById(R.id.order_detail_item_return_btn).isEnabled());
        assertEquals("不开发票", text(shipped, R.id.no_invoice_txt));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.no_invoice_txt).getVisibility());
        shipped.findViewById(R.id.order_detail_accept_btn).performClick();
        // After accepting, the detail refreshes its own status, zhuangtai becomes "5", and the
        // accept button is hidden.
        Backend.waitUntil(() -> "已完成".equals(text(shipped, R.id.order_detail_order_status)));
        assertEquals("5", order(2).zhuangtai);
        assertEquals(View.GONE, shipped.findViewById(R.id.order_detail_accept_btn).getVisibility());

        Activity unpaid = detail("3");
        assertEquals(View.GONE, unpaid.findViewById(R.id.order_detail_accept_btn).getVisibility());
        unpaid.findViewById(R.id.order_detail_pay_btn).performClick();
        assertPayStarted(unpaid, 3);
    }

    @Test
    public void aCommentOnABoughtItemIsStoredAndListedWithTheCommodity() {
        final Activity a = myOrders();
        // Item 0 of finished order 1 still has the comment button enabled.
        item(orderRow(a, 1), 0).findViewById(R.id.order_commodity_item_comment_btn).performClick();
        final Activity c = Backend.open(shadowOf(a).getNextStartedActivity());
        ((RatingBar) c.findViewById(R.id.comment_order_rating_bar)).setRating(4);
        ((EditText) c.findViewById(R.id.comment_order_comment_edit)).setText("米很香，还会再买");
        c.findViewById(R.id.title_bar_right_btn).performClick();
        Backend.waitUntil(c::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        List<State.CommodityComment> comments = Backend.state().commodity(1).comments;
        // The new comment is appended, so it is the last entry of commodity 1; the rating of 4 is
        // stored as the string "4".
        assertEquals("米很香，还会再买", comments.get(comments.size() - 1).neirong);
        assertEquals("4", comments.get(comments.size() - 1).fenshu);
        // My orders picks up the change, and the item's comment button turns to the commented text
        // and is disabled.
        Backend.waitUntil(() -> "已评价".equals(text(item(orderRow(a, 1), 0), R.id.order_commodity_item_comment_btn)));
        assertFalse(item(orderRow(a, 1), 0).findViewById(R.id.order_commodity_item_comment_btn).isEnabled());

        // Hosts the commodity comment fragment in a bare activity so it can be checked without
        // opening the commodity screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommodityDetailCommentFragment.newInstance("1")).commitNow();
        final ListView list = (ListView) host.findViewById(R.id.commodity_comment_list_view);
        // Three seeded comments plus the new one make 4, and the newest is listed first at
        // position 0.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 4);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("米很香，还会再买", text(newest, R.id.comment_item_content_txt));
        assertEquals("张伟", text(newest, R.id.comment_item_name_txt));
    }

    @Test
    public void aCommentWithoutTextIsRefusedWithTheServersMessage() {
        Activity a = myOrders();
        item(orderRow(a, 1), 0).findViewById(R.id.order_commodity_item_comment_btn).performClick();
        Activity c = Backend.open(shadowOf(a).getNextStartedActivity());
        // Submits with no text and no rating set; the backend's refusal message is shown, and
        // commodity 1 keeps its 3 comments.
        c.findViewById(R.id.title_bar_right_btn).performClick();
        Backend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        assertEquals(3, Backend.state().commodity(1).comments.size());
    }

    @Test
    public void aReturnWithReasonTextAndPhotoIsRecordedAndTheItemShowsItsStatus() {
        final Activity a = myOrders();
        final Activity r = applyForReturn(a);
        ((Spinner) r.findViewById(R.id.return_reason_spinner)).setSelection(1);
        ((EditText) r.findViewById(R.id.return_reason_edit)).setText("左耳没有声音");
        addPhoto(r, 0);
        r.findViewById(R.id.apply_for_return_submit_btn).performClick();
        Backend.waitUntil(r::isFinishing);
        assertEquals("退货提交成功，稍后买家会联系您处理", ShadowToast.getTextOfLatestToast());
        // This is the only return in the fresh state, so `get(0)` is the one just submitted, for
        // item 3 of order 2.
        State.ReturnRequest t = Backend.state().returns.get(0);
        assertEquals(2, t.dingdan_id);
        assertEquals(3, t.mingxi_id);
        assertEquals("商品与描述不符", t.tuihuoyuanyin);
        assertEquals("左耳没有声音", t.tuihuoliyou);
        // `wenjianming` names the uploaded photo, and that name must exist among the backend's
        // uploads.
        assertTrue(Backend.state().uploads.containsKey(t.wenjianming));
        // Item status "3" is what My orders then shows as the in-progress return text, with the
        // return button disabled.
        assertEquals("3", order(2).items.get(0).tuihuo_zhuangtai);
        Backend.waitUntil(() -> "退货处理中".equals(text(item(orderRow(a, 2), 0), R.id.order_commodity_item_return_btn)));
        assertFalse(item(orderRow(a, 2), 0).findViewById(R.id.order_commodity_item_return_btn).isEnabled());
    }

    @Test
    public void aReturnTakesAtMostFivePhotosAndSendsThemAll() {
        Activity r = applyForReturn(myOrders());
        // Each `addPhoto` taps the last cell, so this relies on the add cell staying last while
        // there are fewer than five photos.
        for (int i = 0; i < 5; i++) addPhoto(r, i);
        GridView grid = (GridView) r.findViewById(R.id.img_grid);
        // After five photos the grid holds 5 cells and no add cell remains.
        assertEquals(5, grid.getAdapter().getCount());
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf(grid).performItemClick(4);
        // Tapping a photo cell opens no new action sheet: the latest dialog is still the one from
        // the last photo.
        assertSame(sheet, ShadowDialog.getLatestDialog());
        r.findViewById(R.id.apply_for_return_submit_btn).performClick();
        Backend.waitUntil(r::isFinishing);
        // All five file names are sent together, joined by commas, in `wenjianming`.
        assertEquals(5, Backend.state().returns.get(0).wenjianming.split(",").length);
    }

    private static Activity applyForReturn(Activity orders) {
        // Storage must read as mounted before the return button is tapped and the screen that
        // takes photos opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Returns are applied for on item 0 of shipped order 2, the earphones, whose name the
        // screen must show.
        item(orderRow(orders, 2), 0).findViewById(R.id.order_commodity_item_return_btn).performClick();
        final Activity r = Backend.open(shadowOf(orders).getNextStartedActivity());
        assertEquals("蓝牙降噪耳机", text(r, R.id.return_commodity_name));
        // The reason spinner fills asynchronously; 6 entries means the reasons have arrived.
        Backend.waitUntil(() -> ((Spinner) r.findViewById(R.id.return_reason_spinner)).getAdapter().getCount() == 6);
        return r;
    }

    /** Taps the add cell, picks the camera in the sheet and hands its photo back; waits for the upload. */
    private static void addPhoto(Activity r, final int index) {
        final GridView grid = (GridView) r.findViewById(R.id.img_grid);
        // The add cell is the grid's last cell, so clicking the last position opens the action
        // sheet.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(1).performClick();
        Intent camera = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Delivers an 8×8 bitmap under "data", in the same form a camera app would return a
        // thumbnail.
        shadowOf(r).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The cell at `index` stops being "add" only once the photo has been taken in, so the next
        // photo starts from a settled grid.
        Backend.waitUntil(() -> grid.getAdapter().getCount() > index && !"add".equals(grid.getAdapter().getItem(index)));
    }

    static Activity myOrders() {
        final Activity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Waits until all four seeded orders have loaded before any row is looked up.
        Backend.waitUntil(() -> count(a) == 4);
        return a;
    }

    private static Activity detail(String id) {
        final Activity d = Backend.open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("id", id));
        // An empty order number means the detail has not loaded yet.
        Backend.waitUntil(() -> !text(d, R.id.order_detail_order_id).isEmpty());
        return d;
    }

    private static void assertPayStarted(Activity from, int id) {
        // Peeking does not consume the intent, so the `getNextStartedActivity` call below still
        // gets it.
        Backend.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PrePayActivity.class.getName(), next.getComponent().getClassName());
        PayInterData data = (PayInterData) next.getSerializableExtra("pay_data");
        assertEquals(order(id).dingdanhao, data.getOrderId());
        // The money is a floating-point value, so it is compared within 0.001.
        assertEquals(order(id).zongji, data.getmMoney(), 0.001);
    }

    static int count(Activity a) {
        // Subtracts the one trailing entry that is not an order: 4 orders show as an adapter count
        // of 5.
        return ((ListView) a.findViewById(R.id.my_order_load_more_list)).getAdapter().getCount() - 1;
    }

    /** The row of My orders that shows the order with this id. */
    static View orderRow(Activity a, int id) {
        ListView list = (ListView) a.findViewById(R.id.my_order_load_more_list);
        // Scans only the first `count(a)` positions, so the trailing entry is never cast to
        // `OrderData`. Ids are compared as strings, because `getDingdan_id` returns a string.
        for (int i = 0; i < count(a); i++) {
            if (((OrderData) list.getAdapter().getItem(i)).getDingdan_id().equals(String.valueOf(id))) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        // A missing order fails the test with its id instead of returning null.
        throw new AssertionError("no order " + id);
    }

    static ListView items(View orderRow) {
        return (ListView) orderRow.findViewById(R.id.order_item_commodity_list);
    }

    static View item(View orderRow, int i) {
        return items(orderRow).getAdapter().getView(i, null, items(orderRow));
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static State.Order order(int id) {
        // Linear scan over the backend's orders; it returns null once an order is deleted, which
        // the delete test relies on.
        for (State.Order o : Backend.state().orders) if (o.dingdan_id == id) return o;
        return null;
    }
}
