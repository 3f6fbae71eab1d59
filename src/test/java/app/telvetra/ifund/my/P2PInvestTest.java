/*
 * Robolectric tests of investing through the P2P statement screen. A helper builds the statement
 * as the project screen starts it; one test follows an investment through the payment web flow,
 * and the other covers a user with too little money and a user with no account. PaymentStandIn
 * decides whether the payment flow reports payment, so the same web view is browsed twice, once
 * unpaid and once paid. This shows that the order and balances change only on the paid pass.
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
import app.telvetra.ifund.model.InvestPhysicalProjectRequestData;
import app.telvetra.ifund.ui.P2PInvestActivity;
import app.telvetra.ifund.ui.P2PInvestStatementActivity;
import app.telvetra.ifund.ui.P2PInvestSuccessfullyActivity;
import app.telvetra.ifund.ui.P2POpenAccountActivity;
import stubserver.PaymentStandIn;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class P2PInvestTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** The statement screen as PhysicalProjectDoInvestActivity.invest() starts it: two shares of tier 1. */
    private static Activity statement(String token, String dizhiId) {
        InvestPhysicalProjectRequestData data = new InvestPhysicalProjectRequestData();
        data.setToken(token);
        data.setDanbijine("100.00");
        data.setShiwu_id("1");
        data.setTouzhiliyou("");
        // touzibishu 2 at danbijine 100.00 matches the num extra of 200.0 passed to the screen;
        // only the token and dizhi_id vary between callers.
        data.setTouzibishu("2");
        data.setDizhi_id(dizhiId);
        data.setXiangmu_id("15");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PInvestStatementActivity.class)
                .putExtra("num", 200.0).putExtra("prj_invest_data", data).putExtra("type", "physical");
        Activity a = Robolectric.buildActivity(P2PInvestStatementActivity.class, intent).setup().get();
        // text1 is filled only after the account query answers, so the helper returns only once it
        // is non-empty.
        Backend.waitUntil(() -> !Ui.text(a, R.id.text1).isEmpty());
        return a;
    }

    @Test
    public void anInvestmentStaysUnpaidUntilTheProviderIsPaidThenTheSuccessScreenOpens() {
        Backend.loginAs("seed-token-3", "13800000003");
        Activity statement = statement("seed-token-3", "2");
        // The whole message is pinned, line breaks included, with a suggested balance of 200.5
        // against the 200.0 invested.
        assertEquals("投资金额：200.0,\n您的可用余额为：50000.00,\n建议账户可用余额> 200.5", Ui.text(statement, R.id.text1));
        View invest = statement.findViewById(R.id.p2p_invest_btn);
        assertTrue(invest.isEnabled() && invest.getVisibility() == View.VISIBLE);
        invest.performClick();

        Activity paying = Ui.openNext(statement);
        assertEquals(P2PInvestActivity.class, paying.getClass());
        WebView web = paying.findViewById(R.id.p2p_web);
        Backend.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The newest investment is the order this click created; the test holds the reference so
        // later assertions watch the same object change in place.
        State.Investment order = Backend.state().investments.get(Backend.state().investments.size() - 1);
        assertEquals(3, order.user_id);
        assertEquals(200, order.zongjine, 0);
        assertEquals("0", order.zhuangtai);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/index.php/huifutianxia/user_zhudongtoubiao/"));

        String end = Ui.browse(web);
        Ui.finished(web, end);
        Ui.later(2);
        // Unpaid pass: the flow ends, but the order stays at zhuangtai 0, keyongyue is untouched
        // and the paying screen stays open.
        assertEquals("0", order.zhuangtai);
        assertEquals(50000, Ui.account(3).keyongyue, 0);
        assertFalse(paying.isFinishing());

        PaymentStandIn.setPaid(true);
        end = Ui.browse(web);
        assertTrue(end, end.contains("/muser/publicRequests/activeBidConfirm"));
        // Paid pass: the order moves to 1, and 200 leaves keyongyue (50000 to 49800) and appears
        // in dongjieyue.
        assertEquals("1", order.zhuangtai);
        assertEquals(49800, Ui.account(3).keyongyue, 0);
        assertEquals(200, Ui.account(3).dongjieyue, 0);
        Ui.finished(web, end);
        assertEquals("投资/支持成功", ShadowToast.getTextOfLatestToast());
        // The statement finishes as soon as the success toast shows, while the paying screen
        // finishes only after the delayed step and then starts the success screen.
        assertTrue(statement.isFinishing());
        Ui.later(2);
        assertTrue(paying.isFinishing());
        assertEquals(P2PInvestSuccessfullyActivity.class.getName(),
                shadowOf(paying).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStatementOffersOpeningWithoutAnAccountAndNoInvestingWithTooLittleMoney() {
        Backend.loginAs("seed-token-4", "13800000004");
        // User 4 has a zero balance, so the invest button is disabled.
        Activity poor = statement("seed-token-4", "0");
        assertTrue(Ui.text(poor, R.id.text1).contains("您的可用余额为：0.00"));
        assertFalse(poor.findViewById(R.id.p2p_invest_btn).isEnabled());

        Backend.loginAs("seed-token-1", "13800000001");
        // User 1 has no account, so the statement shows a message, hides the invest button and
        // offers an open button that starts the opening screen for a result.
        Activity none = statement("seed-token-1", "1");
        assertEquals("您还未在汇付开户，请开户。", Ui.text(none, R.id.text1));
        assertEquals(View.GONE, none.findViewById(R.id.p2p_invest_btn).getVisibility());
        none.findViewById(R.id.p2p_open_account_btn).performClick();
        assertEquals(P2POpenAccountActivity.class.getName(),
                shadowOf(none).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
