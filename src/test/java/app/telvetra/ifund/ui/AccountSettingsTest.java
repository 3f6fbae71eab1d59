/*
 * Each test taps a row on the main screen's My page, opens the started screen and acts on it. It
 * then checks both the screen (toasts, field errors, finishing) and Backend.state(). Local
 * validation is told apart from server refusals by settling the backend and confirming that no
 * toast appeared and nothing was stored. Pages shown in a WebView are checked by their URL and
 * then fetched over HTTP from the ifund.server system property.
 */
package app.telvetra.ifund.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;

/** The My page's password, help/feedback and about rows, and the service agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() {
        final Activity pwd = openFromMyPage(R.id.my_page_change_pwd_row);
        fill(pwd, "123456", "654321", "654321");
        pwd.findViewById(R.id.change_pwd_submit_btn).performClick();
        // Waiting on isFinishing waits for the request's answer, after which the stored password
        // has changed.
        Backend.waitUntil(pwd::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", Backend.state().user(1).password);

        // Logging in with each password afterwards checks the server side: the old one gets the
        // error toast and the new one starts MainActivity.
        assertEquals("密码错误", login("123456"));
        assertEquals(MainActivity.class.getName(), login("654321"));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndLocalChecksSendNothing() {
        final Activity pwd = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        fill(pwd, "123456", "123456", "123456");
        pwd.findViewById(R.id.change_pwd_submit_btn).performClick();
        // Using the same old and new password is refused on the new-password field before any
        // request.
        assertEquals("新密码不能与原密码相同", error(pwd, R.id.change_pwd_new_pwd_input));
        fill(pwd, "123456", "654321", "654320");
        pwd.findViewById(R.id.change_pwd_submit_btn).performClick();
        // A confirmation that differs by one digit sets an error on the confirm field; only its
        // presence is checked, not its wording.
        assertTrue(error(pwd, R.id.change_pwd_confirm_pwd_input).length() > 0);
        Backend.settle();
        // No toast after settling shows that neither local refusal sent a request that was
        // answered.
        assertNull(ShadowToast.getTextOfLatestToast());

        fill(pwd, "111111", "654321", "654321");
        pwd.findViewById(R.id.change_pwd_submit_btn).performClick();
        // A wrong old password passes the local checks, so this refusal toast comes from the
        // server. The screen stays open and the stored password is unchanged.
        Backend.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());
        assertEquals("123456", Backend.state().user(1).password);
    }

    @Test
    public void sentFeedbackIsStoredAndEmptyFieldsAreRefused() {
        final Activity help = openFromMyPage(R.id.my_page_get_help_row);
        // The title bar's right button submits. Each empty field sets its own error: the
        // description first, then the contact.
        help.findViewById(R.id.title_bar_right_btn).performClick();
        assertEquals("问题描述不能为空", error(help, R.id.get_help_desc_input));
        ((EditText) help.findViewById(R.id.get_help_desc_input)).setText("订单页面打不开");
        help.findViewById(R.id.title_bar_right_btn).performClick();
        assertEquals("联系方式不能为空", error(help, R.id.get_help_contact_input));
        Backend.settle();
        // Nothing stored after settling, so both refusals happened before any request.
        assertTrue(Backend.state().feedback.isEmpty());

        ((EditText) help.findViewById(R.id.get_help_contact_input)).setText("zhang@example.com");
        help.findViewById(R.id.title_bar_right_btn).performClick();
        Backend.waitUntil(help::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.state().feedback.size());
        // Besides the typed content and contact, the stored entry carries user_id 1, the logged-in
        // user.
        assertEquals(1, Backend.state().feedback.get(0).user_id);
        assertEquals("订单页面打不开", Backend.state().feedback.get(0).content);
        assertEquals("zhang@example.com", Backend.state().feedback.get(0).contact);
    }

    @Test
    public void aboutAndTheServiceAgreementLoadThePagesTheServerNames() throws Exception {
        assertPageShown(openFromMyPage(R.id.my_page_about_row), "/pages/about/about", "关于我们");

        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.register_agreement_txt).performClick();
        Activity agreement = Backend.open(shadowOf(register).getNextStartedActivity());
        assertTrue(agreement instanceof ServiceAgreementActivity);
        // The expected title is read from the state's clause article, so the check follows
        // whatever title the state holds.
        assertPageShown(agreement, "/pages/about/clause", Backend.state().articles.get("clause").title);
    }

    private static Activity openFromMyPage(int row) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(row).performClick();
        return Backend.open(shadowOf(main).getNextStartedActivity());
    }

    private static void assertPageShown(Activity a, String path, String title) throws Exception {
        final WebView web = (WebView) a.findViewById(R.id.agreement_web_view);
        Backend.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(System.getProperty("ifund.server") + path, url);
        // The page is fetched over a real connection; a 200 status and the title in the body show
        // that the loaded URL is served.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains(title));
        }
    }

    /** Logs in through the login screen; answers the started screen or the toast shown. */
    private static String login(String password) {
        // Clearing toasts first stops a toast from an earlier step from ending the wait below.
        ShadowToast.reset();
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_tel_input)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password_input)).setText(password);
        login.findViewById(R.id.login_submit_btn).performClick();
        // Either outcome ends the wait: a started screen on success, or a toast on refusal. peek
        // keeps the intent for the read that follows.
        Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
    }

    private static void fill(Activity pwd, String old, String neu, String confirm) {
        ((EditText) pwd.findViewById(R.id.change_pwd_old_pwd_input)).setText(old);
        ((EditText) pwd.findViewById(R.id.change_pwd_new_pwd_input)).setText(neu);
        ((EditText) pwd.findViewById(R.id.change_pwd_confirm_pwd_input)).setText(confirm);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // A field without an error gives the empty string, so callers can compare it or take its
        // length without a null check.
        return e == null ? "" : e.toString();
    }
}
