/*
 * Robolectric tests of the P2P account screens, run against the backend state that Backend.reset()
 * restores before each test. They cover the account overview, opening an account through the web
 * flow, the bank-card list with binding a card, and ToP2PPay, which picks its fragment from
 * whether the logged-in user has an account. Each test logs in as a seeded user and builds or
 * reaches an activity. It waits with Backend.waitUntil until asynchronous loads reach the views,
 * then clicks and feeds results back with receiveResult so the screen reloads. User 3 is seeded
 * with an account, a 50000 balance and one card; user 1 has no account.
 */
package app.telvetra.ifund.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.P2PBindCardFragment;
import app.telvetra.ifund.fragment.P2POpenAccountFragment;
import app.telvetra.ifund.ui.MyP2PAccount;
import app.telvetra.ifund.ui.P2PBindCardActivity;
import app.telvetra.ifund.ui.P2PCashActivity;
import app.telvetra.ifund.ui.P2PMyCardsActivity;
import app.telvetra.ifund.ui.P2POpenAccountActivity;
import app.telvetra.ifund.ui.RechargeActivity;
import app.telvetra.ifund.ui.ToP2PPay;

@RunWith(RobolectricTestRunner.class)
public class P2PAccountTest {

    @Before
    public void setUp() {
        // The reset runs before every test so that a changed balance, card or order (such as the
        // +100 in the first test) does not carry into the next test.
        Backend.reset();
    }

    @Test
    public void theOverviewShowsTheBalancesAndItsButtonsOpenTheirScreens() {
        Backend.loginAs("seed-token-3", "13800000003");
        Activity account = Ui.fromMyPage(R.id.my_p2p_account);
        assertEquals(MyP2PAccount.class, account.getClass());
        // The content part turns visible only once the account query has answered, so reading
        // balances before this wait would race the load.
        Backend.waitUntil(() -> account.findViewById(R.id.content_part).getVisibility() == View.VISIBLE);
        assertEquals("50000.00", Ui.text(account, R.id.account_balance));
        // The total balance is shown bare while the available and frozen balances carry the
        // currency sign, which is why the three expected strings differ in format.
        assertEquals("￥50000.00", Ui.text(account, R.id.account_available_balance));
        assertEquals("￥0.00", Ui.text(account, R.id.account_freeze_balance));
        assertEquals(View.GONE, account.findViewById(R.id.open_account).getVisibility());

        account.findViewById(R.id.cash_btn).performClick();
        IntentForResult cash = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(P2PCashActivity.class.getName(), cash.intent.getComponent().getClassName());
        // The cash screen is handed the available balance as its max extra, here 50000.0; the 0 is
        // only getDoubleExtra's fallback.
        assertEquals(50000.0, cash.intent.getDoubleExtra("max", 0), 0);
        account.findViewById(R.id.title_bar_right_btn).performClick();
        assertEquals(P2PMyCardsActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.recharge_btn).performClick();
        IntentForResult recharge = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());

        // keyongyue is raised by 100 behind the screen's back so the test can tell whether a
        // returned result makes the screen reload: the display moves from 50000 to 50100 only if
        // the account is fetched again.
        Ui.account(3).keyongyue += 100;
        // A cancelled recharge must not reload, so after settle the screen still reads 50000.00
        // even though the store already holds 50100.
        shadowOf(account).receiveResult(recharge.intent, Activity.RESULT_CANCELED, null);
        Backend.settle();
        assertEquals("￥50000.00", Ui.text(account, R.id.account_available_balance));
        // An OK result does reload, and both the bare figure and the signed figure move to
        // 50100.00.
        shadowOf(account).receiveResult(recharge.intent, Activity.RESULT_OK, null);
        Backend.waitUntil(() -> Ui.text(account, R.id.account_available_balance).equals("￥50100.00"));
        assertEquals("50100.00", Ui.text(account, R.id.account_balance));
    }

    @Test
    public void withoutAnAccountTheOverviewOffersOneAndOpeningItShowsTheAccount() {
        Backend.loginAs("seed-token-1", "13800000001");
        Activity account = Robolectric.buildActivity(MyP2PAccount.class).setup().get();
        Backend.waitUntil(() -> account.findViewById(R.id.open_account).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, account.findViewById(R.id.content_part).getVisibility());
        // Without an account, the title-bar button that opens the cards list in the first test
        // stays disabled.
        assertFalse(account.findViewById(R.id.title_bar_right_btn).isEnabled());

        account.findViewById(R.id.open_account_btn).performClick();
        IntentForResult open = shadowOf(account).getNextStartedActivityForResult();
        // Backend.open turns the captured intent into a live activity so the opening flow can be
        // driven.
        Activity opening = Backend.open(open.intent);
        assertEquals(P2POpenAccountActivity.class, opening.getClass());
        WebView web = opening.findViewById(R.id.p2p_web);
        // The web view starts at the get_data endpoint on the server whose base URL is held in the
        // ifund.server system property.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("ifund.server") + "/index.php/huifutianxia/get_data/"));
        // Ui.browse returns the URL the web flow ends on; reaching the register-confirm page is
        // also what gives user 1 a UsrCustId with the asserted prefix.
        String end = Ui.browse(web);
        assertTrue(end, end.contains("/muser/publicRequests/userRegisterConfirm"));
        assertTrue(Ui.account(1).UsrCustId.startsWith("60000600"));

        // Passing the end URL to the page-finished hook makes the activity show its toast, and
        // after the delayed step Ui.later(2) it finishes with RESULT_OK.
        Ui.finished(web, end);
        assertEquals("完成汇付开户。", ShadowToast.getTextOfLatestToast());
        Ui.later(2);
        assertTrue(opening.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(opening).getResultCode());
        // Delivering the OK result by hand makes the overview reload; it then shows a zero balance
        // and hides the open-account offer.
        shadowOf(account).receiveResult(open.intent, Activity.RESULT_OK, null);
        Backend.waitUntil(() -> account.findViewById(R.id.content_part).getVisibility() == View.VISIBLE);
        assertEquals("0.00", Ui.text(account, R.id.account_balance));
        assertEquals(View.GONE, account.findViewById(R.id.open_account).getVisibility());
    }

    @Test
    public void theCardsShowBankNameAndLogoAndABoundCardJoinsThem() {
        Backend.loginAs("seed-token-3", "13800000003");
        Activity cards = Robolectric.buildActivity(P2PMyCardsActivity.class).setup().get();
        ListView lv = cards.findViewById(R.id.cards_list);
        Backend.waitUntil(() -> lv.getAdapter().getCount() == 1);
        View row = Ui.row(lv, 0);
        assertEquals("工商银行", Ui.text(row, R.id.bank_name));
        assertEquals("6222020000000000003", Ui.text(row, R.id.card_id));
        // The logo is checked by the mipmap resource the drawable was created from, so the bank
        // name must map to that exact image.
        assertEquals(R.mipmap.bank_gongshang,
                shadowOf(((ImageView) row.findViewById(R.id.card_bank_logo)).getDrawable()).getCreatedFromResId());
        // User 3's only card is the default card.
        assertEquals(View.VISIBLE, row.findViewById(R.id.default_card).getVisibility());

        cards.findViewById(R.id.title_bar_right_btn).performClick();
        IntentForResult bind = shadowOf(cards).getNextStartedActivityForResult();
        Activity binding = Backend.open(bind.intent);
        assertEquals(P2PBindCardActivity.class, binding.getClass());
        WebView web = binding.findViewById(R.id.p2p_web);
        String end = Ui.browse(web);
        assertTrue(end, end.contains("/muser/publicRequests/userBindCardConfirm"));
        // The web flow adds the card to user 3's store before the app is told, so the count is
        // already 2 while the binding screen is still open.
        assertEquals(2, Ui.account(3).cards.size());
        Ui.finished(web, end);
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        Ui.later(2);
        assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
        assertTrue(binding.isFinishing());

        shadowOf(cards).receiveResult(bind.intent, Activity.RESULT_OK, null);
        // The list fetches again only after the OK result reaches it; the new second card is not
        // the default.
        Backend.waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals(Ui.account(3).cards.get(1).CardId, Ui.text(Ui.row(lv, 1), R.id.card_id));
        assertEquals(View.GONE, Ui.row(lv, 1).findViewById(R.id.default_card).getVisibility());
    }

    @Test
    public void toP2PPayOffersOpeningWithoutAnAccountAndBindingWithOne() {
        Backend.loginAs("seed-token-1", "13800000001");
        FragmentActivity pay = Robolectric.buildActivity(ToP2PPay.class).setup().get();
        // ToP2PPay adds its fragment only after the account check returns, so the container stays
        // empty until then.
        Backend.waitUntil(() -> pay.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertTrue(pay.getSupportFragmentManager().findFragmentById(R.id.container) instanceof P2POpenAccountFragment);

        // The second login changes which user the next ToP2PPay checks, and user 3 gets the
        // bind-card fragment with its toast instead.
        Backend.loginAs("seed-token-3", "13800000003");
        FragmentActivity bind = Robolectric.buildActivity(ToP2PPay.class).setup().get();
        Backend.waitUntil(() -> bind.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertTrue(bind.getSupportFragmentManager().findFragmentById(R.id.container) instanceof P2PBindCardFragment);
        assertTrue(ShadowToast.showedToast("您已经在汇付开户，继续绑定银行卡..."));
    }

    @Test
    public void toP2PPayLeftBeforeTheCheckAnswersThenRecreatedShowsOneStep() {
        Backend.loginAs("seed-token-3", "13800000003");
        ActivityController<ToP2PPay> c = Robolectric.buildActivity(ToP2PPay.class).create().start().resume();
        c.pause().saveInstanceState(new Bundle()).stop();
        // The check's answer is allowed to land while the activity is stopped and its state is
        // already saved.
        Backend.waitUntil(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
        c.restart().resume();
        // The toast is cleared so that the wait below can only be satisfied by the recreated
        // activity's own check.
        ShadowToast.reset();
        c.recreate();
        Backend.waitUntil(() -> ShadowToast.showedToast("您已经在汇付开户，继续绑定银行卡..."));
        // Exactly one fragment shows that the restored fragment and the fresh check's fragment
        // were not both added.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }
}
