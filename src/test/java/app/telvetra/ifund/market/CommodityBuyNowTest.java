/*
 * Drives the buy-now path from the commodity detail screen to payment, along with the invoice
 * chooser, under Robolectric against the stub backend. Each test resets the state, logs in as user
 * 1 and clears Util.cartList. buyNowFromDetail then opens the detail screen, raises the count and
 * opens the buy-now screen. Tests fill or pick the address, referrer and invoice, press pay and
 * check the toast, the next started screen and the order the backend stored last. invoiceRequest
 * and returnInvoice start the chooser for a result and carry its result back by hand.
 */
package app.telvetra.ifund.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.model.InvoiceSimpleData;
import app.telvetra.ifund.ui.ChooseInvoiceInfoActivity;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.ui.OrderAddrSelectActivity;
import app.telvetra.ifund.ui.PrePayActivity;
import app.telvetra.ifund.utils.Util;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class CommodityBuyNowTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        // cartList is a static field of Util, so it is replaced with an empty list before each
        // test rather than keeping rows from an earlier one.
        Util.cartList = new ArrayList<>();
    }

    @Test
    public void buysNowWithTheDefaultAddressAndOpensPayment() {
        // Adds a second address for user 1; the seeded one is still the one the screen shows.
        Backend.state().addresses.add(address(50, 1, "李四"));
        Activity buy = buyNowFromDetail("1", 1);
        // The default address loads after the screen opens, so the wait ends when its contact
        // shows.
        Backend.waitUntil(() -> text(buy, R.id.buy_summary_receiver_name_txt).equals("张伟"));
        assertEquals("北京市 北京市 朝阳区 建国路88号1单元101室", text(buy, R.id.buy_summary_addr_txt));
        // One plus on the detail screen, starting from 1, gives 2.
        assertEquals("2", text(buy, R.id.purchase_edit));
        // 188.0 for two and 99.0 for one differ by 89, one unit, so 10 of each payment figure does
        // not depend on the count.
        assertEquals("188.0", text(buy, R.id.commodity_buy_now_payment_txt));
        assertTrue(buy.findViewById(R.id.purchase_minus_btn).isEnabled());
        buy.findViewById(R.id.purchase_minus_btn).performClick();
        assertEquals("99.0", text(buy, R.id.commodity_buy_now_payment_txt));
        // At a count of 1 the minus button is disabled, so the count cannot go below 1.
        assertFalse(buy.findViewById(R.id.purchase_minus_btn).isEnabled());
        // Back to 2 before paying, which is the count the order holds.
        buy.findViewById(R.id.purchase_plus_btn).performClick();
        ((EditText) buy.findViewById(R.id.buy_summary_referrer_edit)).setText("13800000003");
        buy.findViewById(R.id.commodity_buy_now_do_pay_btn).performClick();
        Backend.waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);

        State.Order order = lastOrder();
        assertEquals(1, order.items.size());
        assertEquals(1, order.items.get(0).shangpin_id);
        assertEquals(2, order.items.get(0).shuliang);
        assertEquals(188, order.zongji, 0.001);
        assertEquals("张伟", order.lianxiren);
        assertEquals("13800000003", order.tuijianren);
        // No invoice was chosen, so the order's taitou is empty.
        assertEquals("", order.taitou);
        Intent next = shadowOf(buy).getNextStartedActivity();
        assertEquals(PrePayActivity.class.getName(), next.getComponent().getClassName());
        // The buy-now screen closes once payment starts.
        assertTrue(buy.isFinishing());
        Activity pay = Backend.open(next);
        assertEquals("订单号：" + order.dingdanhao, text(pay, R.id.pre_pay_order_id_txt));
        // Payment shows the order number and the total with two decimals.
        assertEquals("￥188.00", text(pay, R.id.pre_pay_money_txt));
    }

    @Test
    public void payIsRefusedWithoutAnAddressUntilOneIsChosen() {
        // User 4 has no stored address, so the screen shows the add-address prompt.
        Backend.loginAs("seed-token-4", "13800000004");
        Activity buy = buyNowFromDetail("2", 0);
        Backend.waitUntil(() -> text(buy, R.id.buy_summary_no_addr_txt).equals("请添加收货地址"));
        int orders = Backend.state().orders.size();
        buy.findViewById(R.id.commodity_buy_now_do_pay_btn).performClick();
        // Paying without an address is refused with a toast and no order is stored.
        assertEquals("请先选择地址信息", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, Backend.state().orders.size());

        // The new address of user 4 is stored, but the screen takes it up only through the picker
        // result below.
        Backend.state().addresses.add(address(60, 4, "王芳"));
        buy.findViewById(R.id.buy_summary_addr_part).performClick();
        // A start for a result is also recorded as a plain start; this pops the result queue and
        // the next line the plain one, so the later peek sees only the payment start.
        IntentForResult pick = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(OrderAddrSelectActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        AddrData chosen = new AddrData();
        chosen.setDizhi_id("60");
        chosen.setLianxiren("王芳");
        // Fakes the picker's answer with an address holding only its id and contact.
        shadowOf(buy).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("sel_addr", chosen));
        assertEquals("王芳", text(buy, R.id.buy_summary_receiver_name_txt));
        buy.findViewById(R.id.commodity_buy_now_do_pay_btn).performClick();
        Backend.waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
        assertEquals("王芳", lastOrder().lianxiren);
        // The order goes to the logged-in user 4 with the chosen contact.
        assertEquals(4, lastOrder().user_id);
    }

    @Test
    public void aStockShortageShowsTheServersMessage() {
        // Commodity 4 with no plus presses keeps a count of 1.
        Activity buy = buyNowFromDetail("4", 0);
        Backend.waitUntil(() -> text(buy, R.id.buy_summary_receiver_name_txt).equals("张伟"));
        // Stock drops to 0 after the screen has loaded, so the check happens on paying and fails
        // with the server's message, leaving no order and no payment screen.
        Backend.state().commodity(4).kucun = 0;
        int orders = Backend.state().orders.size();
        buy.findViewById(R.id.commodity_buy_now_do_pay_btn).performClick();
        Backend.waitUntil(() -> "商品“智能运动手环”库存不足，仅剩0件".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertEquals(orders, Backend.state().orders.size());
    }

    @Test
    public void choosesAnInvoiceThatReturnsToTheOrder() {
        Activity buy = buyNowFromDetail("3", 0);
        Backend.waitUntil(() -> text(buy, R.id.buy_summary_receiver_name_txt).equals("张伟"));
        // Presses the invoice part and takes the chooser's request, then opens the chooser from
        // that intent.
        IntentForResult request = invoiceRequest(buy);
        Activity chooser = Backend.open(request.intent);
        ListView types = (ListView) chooser.findViewById(R.id.buy_invoice_type_list_view);
        // The chooser loads four invoice content types from the backend.
        Backend.waitUntil(() -> types.getAdapter().getCount() == 4);
        // The company and type part stays hidden until the invoice option is chosen.
        assertEquals(View.GONE, chooser.findViewById(R.id.chooze_part).getVisibility());
        chooser.findViewById(R.id.buy_invoice_invoice_radio).performClick();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.chooze_part).getVisibility());
        ((EditText) chooser.findViewById(R.id.buy_invoice_company_edit)).setText("某某科技有限公司");
        View officeSupplies = types.getAdapter().getView(1, null, types);
        assertEquals("办公用品", ((TextView) officeSupplies.findViewById(R.id.invoice_type_item_name_txt)).getText().toString());
        // Clicking row 1's view selects that content type.
        officeSupplies.performClick();
        // Carries the chooser's result back, which shows the invoice part and hides the no-invoice
        // text.
        returnInvoice(buy, request, chooser);

        assertEquals(View.VISIBLE, buy.findViewById(R.id.invoice_info_part).getVisibility());
        assertEquals(View.GONE, buy.findViewById(R.id.no_invoice_txt).getVisibility());
        assertEquals("某某科技有限公司", text(buy, R.id.invoice_company_txt));
        assertEquals("办公用品", text(buy, R.id.invoice_content_type_txt));
        buy.findViewById(R.id.commodity_buy_now_do_pay_btn).performClick();
        Backend.waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
        // The order stores the company as taitou and the content type as neirong.
        assertEquals("某某科技有限公司", lastOrder().taitou);
        assertEquals("办公用品", lastOrder().neirong);
    }

    @Test
    public void theChosenInvoiceIsShownAgainAndCanBeDropped() {
        Activity buy = buyNowFromDetail("3", 0);
        Backend.waitUntil(() -> text(buy, R.id.buy_summary_receiver_name_txt).equals("张伟"));
        IntentForResult first = invoiceRequest(buy);
        Activity chooser = Backend.open(first.intent);
        ListView types = (ListView) chooser.findViewById(R.id.buy_invoice_type_list_view);
        Backend.waitUntil(() -> types.getAdapter().getCount() == 4);
        chooser.findViewById(R.id.buy_invoice_invoice_radio).performClick();
        ((EditText) chooser.findViewById(R.id.buy_invoice_company_edit)).setText("个人");
        // Selects the content type at row 2.
        types.getAdapter().getView(2, null, types).performClick();
        returnInvoice(buy, first, chooser);

        // Opening the chooser again passes the current choice, so it reopens with the invoice
        // option, the company and row 2 ticked.
        IntentForResult again = invoiceRequest(buy);
        Activity reopened = Backend.open(again.intent);
        ListView reloaded = (ListView) reopened.findViewById(R.id.buy_invoice_type_list_view);
        Backend.waitUntil(() -> reloaded.getAdapter().getCount() == 4);
        assertTrue(((RadioButton) reopened.findViewById(R.id.buy_invoice_invoice_radio)).isChecked());
        assertEquals("个人", text(reopened, R.id.buy_invoice_company_edit));
        View food = reloaded.getAdapter().getView(2, null, reloaded);
        assertTrue(((CheckBox) food.findViewById(R.id.invoice_type_item_check)).isChecked());
        // Choosing no invoice hides the company and type part; returning this drops the invoice
        // from the order screen.
        reopened.findViewById(R.id.buy_invoice_no_invoice_radio).performClick();
        assertEquals(View.GONE, reopened.findViewById(R.id.chooze_part).getVisibility());
        returnInvoice(buy, again, reopened);

        assertEquals(View.GONE, buy.findViewById(R.id.invoice_info_part).getVisibility());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.no_invoice_txt).getVisibility());
        buy.findViewById(R.id.commodity_buy_now_do_pay_btn).performClick();
        Backend.waitUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
        // The dropped invoice leaves taitou empty on the order.
        assertEquals("", lastOrder().taitou);
    }

    @Test
    public void theInvoiceChoiceReturnsWithoutAContentList() {
        // With no content types at all, the chooser must still return a result.
        Backend.state().invoiceTypes.clear();
        InvoiceSimpleData none = new InvoiceSimpleData();
        none.setTaitou("个人");
        none.setNeirong("");
        // Opened directly with an invoice that only sets taitou and an empty neirong.
        Activity chooser = Backend.open(new Intent(RuntimeEnvironment.getApplication(), ChooseInvoiceInfoActivity.class)
                .putExtra("invoice", none));
        // settle lets the empty type list finish loading before the button is pressed.
        Backend.settle();
        chooser.findViewById(R.id.buy_invoice_btn).performClick();
        assertTrue(chooser.isFinishing());
        InvoiceSimpleData back = (InvoiceSimpleData) shadowOf(chooser).getResultIntent().getSerializableExtra("invoice");
        // The returned invoice is not an invoice and keeps the empty neirong.
        assertFalse(back.isInvoice());
        assertEquals("", back.getNeirong());
    }

    /**
     * Opens the detail screen for the given commodity id, waits for its name to load, presses plus
     * that many times and then buy now, and opens the screen buy now starts.
     */
    private static Activity buyNowFromDetail(String id, int plus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class);
        Activity detail = Backend.open(intent.putExtra("id", id));
        Backend.waitUntil(() -> text(detail, R.id.commodity_detail_name_txt).length() > 0);
        for (int i = 0; i < plus; i++) detail.findViewById(R.id.purchase_plus_btn).performClick();
        detail.findViewById(R.id.commodity_detail_buy_now_btn).performClick();
        return Backend.open(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * Pops the chooser start from both queues so later peeks see only the payment start, and
     * returns the result request for returnInvoice.
     */
    private static IntentForResult invoiceRequest(Activity order) {
        order.findViewById(R.id.invoice).performClick();
        IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(ChooseInvoiceInfoActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(order).getNextStartedActivity();
        return request;
    }

    /**
     * Presses the chooser's confirm button, which must finish it with RESULT_OK, and hands its
     * result intent to the order screen.
     */
    private static void returnInvoice(Activity order, IntentForResult request, Activity chooser) {
        chooser.findViewById(R.id.buy_invoice_btn).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    /**
     * Builds a stored address for a user with a fixed phone and street.
     */
    private static State.Address address(int id, int user, String name) {
        State.Address a = new State.Address();
        a.dizhi_id = id;
        a.user_id = user;
        a.lianxiren = name;
        a.lianxidianhua = "13900000000";
        a.dizhi = "人民路1号";
        return a;
    }

    private static State.Order lastOrder() {
        // The latest order is the last one in the backend list.
        return Backend.state().orders.get(Backend.state().orders.size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
