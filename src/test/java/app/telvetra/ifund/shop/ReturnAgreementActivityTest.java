/*
 * Checks the return row on the commodity detail screen. For a commodity that supports returns it
 * opens the return rules page; for one that does not it opens nothing. commodity opens the detail
 * screen for an id and waits until its return text has loaded, so the row is clicked against
 * loaded data.
 */
package app.telvetra.ifund.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.ui.CommodityDetailActivity;
import app.telvetra.ifund.ui.ReturnAgreementActivity;

@RunWith(RobolectricTestRunner.class)
public class ReturnAgreementActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void aReturnableCommodityOpensItsReturnRulesPage() throws Exception {
        Activity detail = commodity("1", "支持退货");
        detail.findViewById(R.id.commodity_detail_return_part).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReturnAgreementActivity.class.getName(), next.getComponent().getClassName());
        Activity rules = Backend.open(next);
        String url = shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page URL is the ifund.server system property plus the commodity id path, and the
        // same URL is then fetched over HTTP to check its text.
        assertEquals(System.getProperty("ifund.server") + "/pages/shangpin/1/tuihuoguize", url);
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next return the whole body as one token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page.contains("本商品支持退货。"));
            assertTrue(page.contains("自收到商品之日起7天内"));
        }
    }

    @Test
    public void aCommodityWithoutReturnsOpensNoRules() {
        Activity detail = commodity("6", "不支持退货");
        detail.findViewById(R.id.commodity_detail_return_part).performClick();
        // For commodity 6 the click starts no screen at all.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    private static Activity commodity(String id, final String returnText) {
        final Activity detail = Backend.open(new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class)
                .putExtra("id", id));
        // Polls until the return text equals the expected one, which both waits for loading and
        // checks the text.
        Backend.waitUntil(() -> returnText.equals(
                ((TextView) detail.findViewById(R.id.commodity_detail_is_support_return_txt)).getText().toString()));
        return detail;
    }
}
