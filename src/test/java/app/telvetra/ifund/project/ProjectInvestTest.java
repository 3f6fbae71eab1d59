/*
 * Exercises both investment paths against the stub server: an equity investment from a project's
 * detail screen, and the backing of a physical reward tier. Each path ends on the payment
 * instructions screen with the amount and order number. investScreen and tierScreen walk from a
 * loaded detail screen to the invest screen, and the newest stored investment is then read back
 * from Backend.state(). Server pages such as the protocol and the agreement are checked twice: as
 * the URL the WebView loaded, and by fetching that URL over HTTP from the ifund.server system
 * property.
 */
package app.telvetra.ifund.project;

import static app.telvetra.ifund.project.ProjectDetailTest.detail;
import static app.telvetra.ifund.project.ProjectDetailTest.frag;
import static app.telvetra.ifund.project.ProjectDetailTest.rows;
import static app.telvetra.ifund.project.ProjectDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.fragment.PhysicalProjectDetailInvestFragment;
import app.telvetra.ifund.fragment.ProjectDetailInvestorFragment;
import app.telvetra.ifund.model.PhysicalProjectInvestItemData;
import app.telvetra.ifund.ui.BankViewFragment;
import app.telvetra.ifund.ui.InvestAgreementActivity;
import app.telvetra.ifund.ui.NewViewActivity;
import app.telvetra.ifund.ui.PhysicalProjectDetailActivity;
import app.telvetra.ifund.ui.PhysicalProjectDoInvestActivity;
import app.telvetra.ifund.ui.ProjectDetailActivity;
import app.telvetra.ifund.ui.ProjectProtocolActivity;
import app.telvetra.ifund.ui.ZfbFragment;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class ProjectInvestTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void equityInvestmentIsRecordedWithTheChosenAddressAndOpensThePaymentInstructions() {
        // An extra address for user 1 with dizhi_id 60, added before the invest screen opens so
        // the picker lists it. The later dizhi_id check proves the picked address was sent, not a
        // default.
        State.Address home = new State.Address();
        home.dizhi_id = 60;
        home.user_id = 1;
        home.lianxiren = "张伟";
        home.dizhi = "文三路1号";
        Backend.state().addresses.add(home);
        FragmentActivity d = detail(ProjectDetailActivity.class, "手工皮具工作室", "5");
        Activity inv = investScreen(d);
        inv.findViewById(R.id.buy_summary_addr_part).performClick();
        Intent pick = shadowOf(inv).getNextStartedActivity();
        Activity addrs = Backend.open(pick);
        ListView list = (ListView) addrs.findViewById(R.id.address_manage_list);
        // Two rows means the added address is listed beside one other. Row 0 is the added one, as
        // the address text and the dizhi_id 60 checks below confirm.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.address_select_check).performClick();
        // Robolectric does not deliver results by itself, so the picker's result intent is handed
        // back to the invest screen by hand, as onActivityResult would receive it.
        shadowOf(inv).receiveResult(pick, Activity.RESULT_OK, shadowOf(addrs).getResultIntent());
        assertTrue(text(inv, R.id.buy_summary_addr_txt).endsWith("文三路1号"));

        // Two taps take the quantity to three units, and the total 6000.0 with the saved
        // touzibishu 3 gives 2000 per unit.
        plus(inv, 2);
        assertEquals("6000.0", text(inv, R.id.prj_do_invest_total_txt));
        assertEquals("0.75 %", text(inv, R.id.prj_do_invest_state_percent_txt));
        ((EditText) inv.findViewById(R.id.prj_do_invest_reason_txt)).setText("看好原创设计");
        inv.findViewById(R.id.prj_do_invest_agree_protocal_check).performClick();
        inv.findViewById(R.id.prj_do_invest_submit_btn).performClick();
        // Submitting with the box ticked raises a confirmation dialog, and the request goes out
        // after its positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the started intent in place, so getNextStartedActivity below can still read
        // it.
        Backend.waitUntil(() -> shadowOf(inv).peekNextStartedActivity() != null);

        State.Investment i = last();
        assertEquals(5, i.xiangmu_id);
        assertEquals(3, i.touzibishu);
        assertEquals(60, i.dizhi_id);
        assertEquals("看好原创设计", i.touzhiliyou);
        // The project totals after the investment are yitoue 30000 and touzirenshu 3.
        assertEquals(30000, Backend.state().project(5).yitoue, 0.001);
        assertEquals(3, Backend.state().project(5).touzirenshu);
        assertEquals("投资成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(inv).getNextStartedActivity();
        assertEquals(NewViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6000.00", next.getStringExtra("ShowPrice"));
        assertEquals(i.dingdanhao, next.getStringExtra("ShowOrderNumber"));
        // The detail screen still open underneath must catch up to the same investor count of 3
        // and list one investor row.
        Backend.waitUntil(() -> text(d, R.id.prj_detail_investor_num_txt).equals("3")
                && rows(frag(d, ProjectDetailInvestorFragment.class), R.id.investor_item_name_txt).size() == 1);
    }

    @Test
    public void physicalTierBackingCreatesTheOrderAndOpensThePaymentInstructions() {
        FragmentActivity d = detail(PhysicalProjectDetailActivity.class, "有机大米认购", "15");
        Activity inv = tierScreen(d);
        // Waiting for the receiver name means user 1's default address has loaded; that address is
        // the dizhi_id 1 checked below.
        Backend.waitUntil(() -> text(inv, R.id.buy_summary_receiver_name_txt).equals("张伟"));
        assertEquals("5kg有机大米一袋，包邮到家", text(inv, R.id.prj_invest_desc));
        // One tap makes two units, and the total 200.0 gives 100 per unit.
        plus(inv, 1);
        assertEquals("200.0", text(inv, R.id.prj_do_invest_total_txt));
        inv.findViewById(R.id.prj_do_invest_agree_protocal_check).performClick();
        // Unlike the equity flow, no confirmation dialog is pressed here; the submit goes out on
        // the click.
        inv.findViewById(R.id.prj_do_invest_submit_btn).performClick();
        Backend.waitUntil(() -> shadowOf(inv).peekNextStartedActivity() != null);

        State.Investment i = last();
        assertEquals(1, i.shiwu_id);
        assertEquals(2, i.touzibishu);
        assertEquals(1, i.dizhi_id);
        assertEquals(62, Backend.state().project(15).tiers.get(0).yitoubishu);
        Activity view = Backend.open(shadowOf(inv).getNextStartedActivity());
        assertEquals("￥200.00", pageText(view, BankViewFragment.class, R.id.priceView));
        assertEquals("订单号:" + i.dingdanhao, pageText(view, ZfbFragment.class, R.id.orderNum));
        // The agreement link on the bank page is hidden for this tier order, whereas the stock
        // payment test below can click it.
        assertEquals(View.GONE, frag((FragmentActivity) view, BankViewFragment.class).getView()
                .findViewById(R.id.look_at_sb).getVisibility());
    }

    @Test
    public void paymentPagesShowAmountAndOrderAndOpenTheAgreementWithTheAmount() {
        // The payment screen's intent is built directly with ProjectType stock, so the extras
        // checked below (ProjectId, ShowPrice, ZhanBi) come only from here.
        Activity view = Backend.open(new Intent(RuntimeEnvironment.getApplication(), NewViewActivity.class)
                .putExtra("ProjectType", "stock").putExtra("ProjectId", "5").putExtra("ZhanBi", "0.0075")
                .putExtra("ShowPrice", "6000.00").putExtra("ShowOrderNumber", "202406011000001001"));
        // The bank page and the ZfbFragment page must each show the same price and order number
        // and open the same agreement.
        for (Class<? extends Fragment> page : java.util.Arrays.asList(BankViewFragment.class, ZfbFragment.class)) {
            assertEquals("￥6000.00", pageText(view, page, R.id.priceView));
            assertEquals("订单号:202406011000001001", pageText(view, page, R.id.orderNum));
            frag((FragmentActivity) view, page).getView().findViewById(R.id.look_at_sb).performClick();
            Intent agreement = shadowOf(view).getNextStartedActivity();
            assertEquals(InvestAgreementActivity.class.getName(), agreement.getComponent().getClassName());
            assertEquals("5", agreement.getStringExtra("prj_id"));
            // ShowPrice 6000.00 reaches the agreement as the double 6000.0 under money, while
            // ZhanBi is passed on unchanged as the string percent.
            assertEquals(6000.0, agreement.getDoubleExtra("money", 0), 0.001);
            assertEquals("0.0075", agreement.getStringExtra("percent"));
        }
    }

    @Test
    public void protocolAndAgreementLoadTheServersPagesForTheProject() throws Exception {
        Activity inv = investScreen(detail(ProjectDetailActivity.class, "手工皮具工作室", "5"));
        inv.findViewById(R.id.project_protocol).performClick();
        Activity protocol = Backend.open(shadowOf(inv).getNextStartedActivity());
        assertEquals(ProjectProtocolActivity.class, protocol.getClass());
        assertEquals("手工皮具工作室服务协议", text(protocol, R.id.title_bar_txt));
        String page = System.getProperty("ifund.server") + "/pages/xiangmu/5/";
        // The protocol WebView loads the server page, so the URL is compared first and then
        // fetched to check that the project name appears in it.
        Backend.waitUntil(() -> (page + "xieyi").equals(loaded(protocol, R.id.agreement_web_view)));
        assertTrue(fetch(page + "xieyi").contains("《手工皮具工作室》服务协议"));

        Activity agreement = Backend.open(new Intent(inv, InvestAgreementActivity.class)
                .putExtra("prj_id", "5").putExtra("money", 6000.0).putExtra("percent", "0.0075"));
        Backend.waitUntil(() -> loaded(agreement, R.id.web_view) != null);
        String url = loaded(agreement, R.id.web_view);
        // The query after the question mark carries the amount and the share, which the fetched
        // HTML echoes; the double 6000.0 prints as 6000.0.
        assertTrue(url.startsWith(page + "weituozhigu?"));
        String html = fetch(url);
        assertTrue(html.contains("投资金额：6000.0元"));
        assertTrue(html.contains("股权占比：0.0075"));
    }

    @Test
    public void equityInvestRefusesUntickedBoxExtraUnitsMissingAddressAndAFullProject() {
        // 37 leaves three units before 40, the level reported as full below, so five taps stop the
        // quantity at 3.
        Backend.state().project(5).yitoubishu = 37;
        Activity inv = investScreen(detail(ProjectDetailActivity.class, "手工皮具工作室", "5"));
        plus(inv, 5);
        assertEquals("3", ((TextView) inv.findViewById(R.id.purchase_edit)).getText().toString());
        // The latest dialog is kept here so the assertSame below proves an unticked submit opens
        // no new dialog.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        inv.findViewById(R.id.prj_do_invest_submit_btn).performClick();
        assertEquals("请先阅读并同意投资协议", ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        // Filling the project to 40 after the screen opened makes the server, not the quantity
        // cap, refuse the submit.
        Backend.state().project(5).yitoubishu = 40;
        inv.findViewById(R.id.prj_do_invest_agree_protocal_check).performClick();
        inv.findViewById(R.id.prj_do_invest_submit_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> "该项目投资笔数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(inv).getNextStartedActivity());
        // Still the seeded five, and no payment screen was started, so the full project stored
        // nothing.
        assertEquals(5, Backend.state().investments.size());

        Backend.loginAs("seed-token-4", "13800000004");
        Activity noAddr = investScreen(detail(ProjectDetailActivity.class, "无人机植保服务", "7"));
        Backend.waitUntil(() -> text(noAddr, R.id.buy_summary_no_addr_txt).equals("请添加收货地址"));
        noAddr.findViewById(R.id.prj_do_invest_agree_protocal_check).performClick();
        noAddr.findViewById(R.id.prj_do_invest_submit_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> "还未选择地址".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void physicalBackingRefusesUntickedBoxAndMissingAddress() {
        Backend.loginAs("seed-token-4", "13800000004");
        Activity inv = tierScreen(detail(PhysicalProjectDetailActivity.class, "有机大米认购", "15"));
        // The unticked-box refusal is shown before the missing-address one. Once the box is
        // ticked, the address refusal appears straight away, without a confirmation dialog.
        Backend.waitUntil(() -> text(inv, R.id.buy_summary_no_addr_txt).equals("请添加收货地址"));
        inv.findViewById(R.id.prj_do_invest_submit_btn).performClick();
        assertEquals("请先阅读并同意投资协议", ShadowToast.getTextOfLatestToast());
        inv.findViewById(R.id.prj_do_invest_agree_protocal_check).performClick();
        inv.findViewById(R.id.prj_do_invest_submit_btn).performClick();
        assertEquals("还未选择地址", ShadowToast.getTextOfLatestToast());
        // Letting any request finish first means the unchanged five investments show that nothing
        // was stored.
        Backend.settle();
        assertEquals(5, Backend.state().investments.size());
    }

    @Test
    public void aTierOpenedBeforeItsProjectLoadedIgnoresTheProtocolLink() {
        // A tier built by hand, sent with prj_data set to null, stands for a tier screen opened
        // before its project data exists.
        PhysicalProjectInvestItemData tier = new PhysicalProjectInvestItemData();
        tier.setXiangmu_id("15");
        tier.setShiwu_id("1");
        tier.setQitoue("100");
        Activity inv = Backend.open(new Intent(RuntimeEnvironment.getApplication(), PhysicalProjectDoInvestActivity.class)
                .putExtra("prj_data", (java.io.Serializable) null).putExtra("invest_item_data", tier));
        // With no project data the protocol link starts nothing. The total still comes from the
        // tier's qitoue: one unit of 100 shows as 100.0.
        inv.findViewById(R.id.project_protocol).performClick();
        assertNull(shadowOf(inv).getNextStartedActivity());
        assertEquals("100.0", text(inv, R.id.prj_do_invest_total_txt));
    }

    /**
     * Waits until the detail screen shows the project name before tapping invest, then opens
     * whatever screen the tap started.
     */
    private static Activity investScreen(FragmentActivity d) {
        Backend.waitUntil(() -> text(d, R.id.prj_detail_name_txt).length() > 0);
        d.findViewById(R.id.prj_detail_invest_btn).performClick();
        return Backend.open(shadowOf(d).getNextStartedActivity());
    }

    /**
     * Waits for both the name and the two tier rows, then taps the invest button in a freshly
     * built view of the first tier's row and opens the started screen.
     */
    private static Activity tierScreen(FragmentActivity d) {
        PhysicalProjectDetailInvestFragment tiers = frag(d, PhysicalProjectDetailInvestFragment.class);
        Backend.waitUntil(() -> text(d, R.id.prj_detail_name_txt).length() > 0
                && rows(tiers, R.id.invest_item_money_txt).size() == 2);
        ListView list = (ListView) tiers.getView().findViewById(R.id.prj_invest_list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.invest_item_invest_btn).performClick();
        return Backend.open(shadowOf(d).getNextStartedActivity());
    }

    private static void plus(Activity a, int times) {
        for (int k = 0; k < times; k++) a.findViewById(R.id.purchase_plus_btn).performClick();
    }

    /**
     * The newest investment is the last element of the state's list; an empty list makes get
     * throw.
     */
    private static State.Investment last() {
        return Backend.state().investments.get(Backend.state().investments.size() - 1);
    }

    private static String pageText(Activity a, Class<? extends Fragment> page, int id) {
        return ((TextView) frag((FragmentActivity) a, page).getView().findViewById(id)).getText().toString();
    }

    /**
     * URL the WebView last loaded, or null before any load, which is why callers poll it.
     */
    private static String loaded(Activity a, int webId) {
        return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
    }

    /**
     * Reads the whole response body as one token, since the delimiter \A matches only at the start
     * of input; an empty body makes next throw.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
