/*
 * Robolectric tests of recharging and withdrawing for user 3, whom setUp logs in after resetting
 * the backend and keeping its base URL in server. Both money flows hide the form, load a page from
 * the server in a web view, and are browsed twice. While PaymentStandIn is unpaid, the flow ends
 * without touching keyongyue or closing the screen; once it is paid, the balance moves and the
 * screen finishes with RESULT_OK. Further tests cover refused amounts, a user without a default
 * card and the fee page.
 */
package app.telvetra.ifund.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.ui.P2PCashActivity;
import app.telvetra.ifund.ui.P2PRateActivity;
import app.telvetra.ifund.ui.RechargeActivity;
import stubserver.PaymentStandIn;

@RunWith(RobolectricTestRunner.class)
public class P2PMoneyTest {
    /**
     * This is the backend's base URL, which the tests use to check where the web views load from.
     */
    private String server;

    @Before
    public void setUp() {
        server = Backend.reset().url();
        Backend.loginAs("seed-token-3", "13800000003");
    }

    @Test
    public void aRechargeStaysUnpaidUntilTheProviderIsPaidThenTheBalanceGrows() {
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Ui.type(recharge, R.id.recharge_sum_input, "100");
        recharge.findViewById(R.id.recharge_btn).performClick();
        // settle lets the recharge request's answer arrive before the web view and the form are
        // checked.
        Backend.settle();
        assertEquals(View.GONE, recharge.findViewById(R.id.content).getVisibility());
        WebView web = recharge.findViewById(R.id.p2p_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server + "/index.php/huifutianxia/user_chongzhitixian/"));

        String end = Ui.browse(web);
        Ui.finished(web, end);
        Ui.later(2);
        assertEquals(50000, Ui.account(3).keyongyue, 0);
        assertFalse(recharge.isFinishing());

        PaymentStandIn.setPaid(true);
        end = Ui.browse(web);
        assertTrue(end, end.contains("/muser/result/TRANS/0300/1/netSaveConfirm"));
        // 50000 plus the 100 recharged gives 50100.
        assertEquals(50100, Ui.account(3).keyongyue, 0);
        Ui.finished(web, end);
        assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
        Ui.later(2);
        assertTrue(recharge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
    }

    @Test
    public void aWithdrawalFromTheDefaultCardStaysUnpaidUntilTheProviderIsPaid() {
        // max is passed as the overview does in the first account test, with the available balance
        // of 50000.0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PCashActivity.class).putExtra("max", 50000.0);
        Activity cash = Robolectric.buildActivity(P2PCashActivity.class, intent).setup().get();
        Backend.waitUntil(() -> !Ui.text(cash, R.id.default_cash_card_id).isEmpty());
        assertEquals("工商银行", Ui.text(cash, R.id.default_cash_card_bank));
        assertEquals("6222020000000000003", Ui.text(cash, R.id.default_cash_card_id));
        Ui.type(cash, R.id.cash_sum_input, "300");
        cash.findViewById(R.id.cash_btn).performClick();
        WebView web = cash.findViewById(R.id.p2p_web);
        assertEquals(View.VISIBLE, web.getVisibility());

        String end = Ui.browse(web);
        Ui.finished(web, end);
        Ui.later(2);
        assertEquals(50000, Ui.account(3).keyongyue, 0);
        assertFalse(cash.isFinishing());

        PaymentStandIn.setPaid(true);
        end = Ui.browse(web);
        assertTrue(end, end.contains("/muser/result/TRANS/0300/1/cahsConfirm"));
        // 50000 minus the 300 withdrawn gives exactly 49700 in keyongyue.
        assertEquals(49700, Ui.account(3).keyongyue, 0);
        Ui.finished(web, end);
        assertEquals("完成取现.", ShadowToast.getTextOfLatestToast());
        Ui.later(2);
        assertTrue(cash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
    }

    @Test
    public void rechargeAndWithdrawalRefuseAnEmptyOrUnreadableAmount() {
        // The cash screen is built without a max extra because only the amount check is exercised
        // here.
        refuses(Robolectric.buildActivity(RechargeActivity.class).setup().get(), R.id.recharge_sum_input,
                R.id.recharge_btn, "请输入充值金额");
        refuses(Robolectric.buildActivity(P2PCashActivity.class).setup().get(), R.id.cash_sum_input,
                R.id.cash_btn, "请输入取现金额");
    }

    /**
     * Each bad amount must set the input's error and leave the form visible, meaning no web flow
     * began; "." is not empty yet cannot be read as a number.
     */
    private static void refuses(Activity a, int input, int button, String error) {
        for (String typed : new String[]{"", "."}) {
            Ui.type(a, input, typed);
            a.findViewById(button).performClick();
            assertEquals(error, Ui.error(a, input));
            assertEquals(View.VISIBLE, a.findViewById(R.id.content).getVisibility());
        }
    }

    @Test
    public void withoutADefaultCardTheWithdrawalSaysSoAndTheFeePageComesFromTheServer() {
        // This second login replaces setUp's user with user 4, who has no default card.
        Backend.loginAs("seed-token-4", "13800000004");
        Activity cash = Robolectric.buildActivity(P2PCashActivity.class).setup().get();
        Backend.waitUntil(() -> cash.findViewById(R.id.info).getVisibility() == View.VISIBLE);
        assertEquals("您还没有默认取现银行卡，请在我的银行卡页面绑定默认取现银行卡.", Ui.text(cash, R.id.info));

        cash.findViewById(R.id.title_bar_right_btn).performClick();
        Activity rate = Ui.openNext(cash);
        assertEquals(P2PRateActivity.class, rate.getClass());
        WebView web = rate.findViewById(R.id.web_view);
        Backend.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The fee page is loaded from the same server base URL.
        assertEquals(server + "/pages/about/rate", shadowOf(web).getLastLoadedUrl());
    }
}
