/*
 * Drives the cart tab of the main screen and the checkout summary under Robolectric against the
 * stub backend. openCart resets the state, logs in as user 1, seeds three cart rows and opens the
 * cart tab, so every test starts from three unticked rows. Tests tick rows, change counts, delete
 * and check out through views, then compare the cart total, the row texts and the backend's cart
 * and order lists. checkout opens the summary the pay button starts, and an update_cart broadcast
 * makes the tab reload after the state is changed behind it.
 */
package app.telvetra.ifund.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.model.InvoiceSimpleData;
import app.telvetra.ifund.model.PayInterData;
import app.telvetra.ifund.model.ShoppingCartSummaryData;
import app.telvetra.ifund.ui.BuyFromCartSummaryActivity;
import app.telvetra.ifund.ui.MainActivity;
import app.telvetra.ifund.ui.PrePayActivity;
import app.telvetra.ifund.utils.Util;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {
    /**
     * The main screen with the cart tab open, built fresh before each test.
     */
    private MainActivity main;
    /**
     * The cart list view of main, looked up once the tab is open.
     */
    private ListView list;

    @Before
    public void openCart() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        // Rows 201, 202 and 203 hold two of commodity 1 and one each of commodities 3 and 12; the
        // list shows them in this order.
        cartRow(201, 1, 2);
        cartRow(202, 3, 1);
        cartRow(203, 12, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the cart tab loads the list; the wait needs all three seeded rows before any
        // test body runs.
        main.findViewById(R.id.main_cart_tab_radio).performClick();
        list = (ListView) main.findViewById(R.id.cart_list_view);
        Backend.waitUntil(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void ticksRowsChangesACountAndChecksOut() {
        assertEquals("五常有机大米5kg", text(row(0), R.id.cart_item_name_txt));
        assertEquals("89.00", text(row(0), R.id.cart_item_price_txt));
        assertEquals("2", text(row(0), R.id.purchase_edit));
        // Nothing is ticked yet, and a zero total shows without cents.
        assertEquals("￥0", total());
        row(0).findViewById(R.id.cart_item_check).performClick();
        // Ticking row 0 gives 2 × 89.00 = 178.00.
        assertEquals("￥178.00", total());
        main.findViewById(R.id.cart_select_all_check).performClick();
        // Select all adds rows 1 and 2 for 665.00, so commodities 3 and 12 add 487.00 together.
        assertEquals("￥665.00", total());

        // Keeps this row view so the count shown on the same view can be checked after the change.
        View first = row(0);
        first.findViewById(R.id.purchase_plus_btn).performClick();
        // The plus button raises the stored count of row 0 to 3; the total then grows by one unit
        // of 89.00 to 754.00.
        Backend.waitUntil(() -> Backend.state().cart.get(0).shuliang == 3);
        Backend.waitUntil(() -> "￥754.00".equals(total()));
        assertEquals("3", text(first, R.id.purchase_edit));
        // getCommodityNum for "1" now reads 3, the same as row 0's new count.
        assertEquals(3, Util.getCommodityNum("1"));
        View tab = main.findViewById(R.id.main_cart_tab_radio);
        // msgNum is a private field of the tab, read by reflection; the wait expects 5, the sum of
        // the counts 3, 1 and 1.
        Backend.waitUntil(() -> ReflectionHelpers.<Integer>getField(tab, "msgNum") == 5);

        // With all rows ticked, paying starts the summary with the three rows and the 754.00 total
        // in its data extra.
        main.findViewById(R.id.cart_do_pay_btn).performClick();
        Backend.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent summary = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyFromCartSummaryActivity.class.getName(), summary.getComponent().getClassName());
        ShoppingCartSummaryData data = (ShoppingCartSummaryData) summary.getSerializableExtra("data");
        assertEquals(3, data.getMingxi().size());
        assertEquals("754.00", data.getZongjia());
    }

    @Test
    public void deletesARowOnlyWhenConfirmedByCountingDownOrLongPress() {
        // Row 1 has a count of 1, so minus asks to delete the row instead of dropping to 0.
        row(1).findViewById(R.id.purchase_minus_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // settle lets pending work finish, so the unchanged cart size shows the negative button
        // deleted nothing.
        Backend.settle();
        assertEquals(3, Backend.state().cart.size());

        row(1).findViewById(R.id.purchase_minus_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, Backend.state().cart.size());
        // After the delete, the commodity 12 row moves up to row 1.
        assertEquals("手工红茶250g", text(row(1), R.id.cart_item_name_txt));

        // The long click with row 0's view and position 0 asks to delete that row too.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, Backend.state().cart.size());
        assertEquals(12, Backend.state().cart.get(0).shangpin_id);
        // With commodity 1 gone from the cart, its count reads 0.
        assertEquals(0, Util.getCommodityNum("1"));
    }

    @Test
    public void checkoutWithoutATickAndACountPastTheStockAreRefused() {
        // No row is ticked, so paying is refused with a toast and no screen starts.
        main.findViewById(R.id.cart_do_pay_btn).performClick();
        assertEquals("您还没有选择任何商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Lowers the stock of commodity 3 to 1 behind the app, so adding a second unit to row 1
        // fails with the server's stock message.
        Backend.state().commodity(3).kucun = 1;
        row(1).findViewById(R.id.purchase_plus_btn).performClick();
        Backend.waitUntil(() -> "商品“蓝牙降噪耳机”库存不足，仅剩1件".equals(ShadowToast.getTextOfLatestToast()));
        // Both the stored and the shown count stay at 1 after the refusal.
        assertEquals(1, Backend.state().cart.get(1).shuliang);
        assertEquals("1", text(row(1), R.id.purchase_edit));
    }

    @Test
    public void checksOutTheTickedRowsIntoAnOrderAndOpensPayment() {
        // Ticks rows 0 and 2: two of commodity 1 and one of commodity 12.
        row(0).findViewById(R.id.cart_item_check).performClick();
        row(2).findViewById(R.id.cart_item_check).performClick();
        Activity summary = checkout();
        assertEquals("张伟", text(summary, R.id.buy_summary_receiver_name_txt));
        // The 16.00 shipment is added to the goods for 282.00, so commodity 12 costs 282 − 16 −
        // 178 = 88.
        assertEquals("+￥16.00", text(summary, R.id.buy_summary_shipment_txt));
        assertEquals("￥282.00", text(summary, R.id.buy_summary_payment_txt));
        assertEquals(2, ((ListView) summary.findViewById(R.id.buy_summary_commodity_list_view)).getAdapter().getCount());
        ((EditText) summary.findViewById(R.id.buy_summary_referrer_edit)).setText("13800000003");
        // The invoice part starts the invoice chooser; its answer is faked with receiveResult
        // instead of running the chooser.
        summary.findViewById(R.id.invoice).performClick();
        InvoiceSimpleData invoice = new InvoiceSimpleData();
        invoice.setIsInvoice(true);
        invoice.setTaitou("某某科技有限公司");
        invoice.setNeirong("明细");
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("invoice", invoice));
        assertEquals("某某科技有限公司", text(summary, R.id.invoice_company_txt));

        // Paying stores the order, removes the two ordered rows from the cart and opens payment.
        summary.findViewById(R.id.buy_summary_do_pay_btn).performClick();
        Backend.waitUntil(() -> shadowOf(summary).peekNextStartedActivity() != null);
        State.Order order = Backend.state().orders.get(Backend.state().orders.size() - 1);
        assertEquals(2, order.items.size());
        // The order total includes the shipment.
        assertEquals(282, order.zongji, 0.001);
        assertEquals("13800000003", order.tuijianren);
        assertEquals("明细", order.neirong);
        assertEquals(1, Backend.state().cart.size());
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(PrePayActivity.class.getName(), next.getComponent().getClassName());
        PayInterData pay = (PayInterData) next.getSerializableExtra("pay_data");
        assertEquals(order.dingdanhao, pay.getOrderId());
        assertEquals(282, pay.getmMoney(), 0.001);
        // The summary closes, and the cart tab, still open underneath, drops to the one row left.
        assertTrue(summary.isFinishing());
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void aStockShortageAtCheckoutShowsTheServersMessage() {
        // Adds a fourth row holding two of commodity 4; the update_cart broadcast makes the tab
        // reload it.
        cartRow(204, 4, 2);
        main.sendBroadcast(new Intent("update_cart"));
        Backend.waitUntil(() -> list.getAdapter().getCount() == 4);
        row(3).findViewById(R.id.cart_item_check).performClick();
        Activity summary = checkout();
        int orders = Backend.state().orders.size();
        summary.findViewById(R.id.buy_summary_do_pay_btn).performClick();
        // Placing the order fails on stock with the server's message: no payment screen starts, no
        // order is stored and the cart keeps all four rows.
        Backend.waitUntil(() -> "商品“智能运动手环”库存不足，仅剩1件".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(summary).getNextStartedActivity());
        assertEquals(orders, Backend.state().orders.size());
        assertEquals(4, Backend.state().cart.size());
    }

    @Test
    public void theTotalShowsCentsAndAReloadUnticksEveryRow() {
        // Changes price and count behind the app and reloads, so the row shows 19.90 and ticking
        // it gives 3 × 19.90 = 59.70 with the cents kept.
        Backend.state().commodity(1).danjia = 19.9;
        Backend.state().cart.get(0).shuliang = 3;
        main.sendBroadcast(new Intent("update_cart"));
        Backend.waitUntil(() -> "19.90".equals(text(row(0), R.id.cart_item_price_txt)));
        row(0).findViewById(R.id.cart_item_check).performClick();
        assertEquals("￥59.70", total());

        // A second reload rebuilds the rows unticked, so the total falls back to the plain zero
        // and paying is refused again.
        main.sendBroadcast(new Intent("update_cart"));
        Backend.waitUntil(() -> "￥0".equals(total()));
        assertFalse(((CheckBox) row(0).findViewById(R.id.cart_item_check)).isChecked());
        main.findViewById(R.id.cart_do_pay_btn).performClick();
        assertEquals("您还没有选择任何商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Presses pay and opens the summary screen it starts; callers must tick a row first.
     */
    private Activity checkout() {
        main.findViewById(R.id.cart_do_pay_btn).performClick();
        Backend.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Backend.open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Adds a cart row for user 1 straight into backend state; once the cart is open, rows added
     * this way show only after a reload.
     */
    private static void cartRow(int id, int commodity, int count) {
        State.CartRow row = new State.CartRow();
        row.gouwuche_id = id;
        row.user_id = 1;
        row.shangpin_id = commodity;
        row.shuliang = count;
        Backend.state().cart.add(row);
    }

    /**
     * Builds a fresh row view from the adapter, so its texts follow the adapter's current data
     * even without a layout pass.
     */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Reads the cart total text from the activity's content view.
     */
    private String total() {
        return text(main.findViewById(android.R.id.content), R.id.cart_total_pay_txt);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
