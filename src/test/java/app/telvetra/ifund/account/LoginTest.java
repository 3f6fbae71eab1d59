/*
 * Drives the login and password-reset screens against the stub server state returned by
 * Backend.state(). The tests check what the screens show (field errors, toasts, dialogs, started
 * activities) and what the server and IFundPreference hold afterwards. Each test starts from
 * Backend.reset. Every screen that asked for an SMS code through getCode is recorded in
 * countingDown and taken off its window after the test. RegisterTest reuses these helpers and that
 * cleanup. The helpers type, text and error work on EditTexts by id, and started waits for an
 * activity start and consumes it.
 */
package app.telvetra.ifund.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.model.UserInfo;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.FetchPasswordActivity;
import app.telvetra.ifund.ui.LoginActivity;
import app.telvetra.ifund.ui.MainActivity;
import app.telvetra.ifund.ui.RegisterUserInfoActivity;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** Screens whose countdown thread goes on posting to their button for 100 seconds. */
    private static final List<Activity> countingDown = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Takes those screens off their window, so that their countdown no longer lays views out on
     * the main looper while Robolectric sets up the next test.
     */
    @After
    public void detachCountingDown() {
        for (Activity screen : countingDown) {
            screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
        }
        // The list is static, so it is shared by every LoginTest instance and by RegisterTest's
        // call. Clearing it stops the next test from detaching a screen twice.
        countingDown.clear();
    }

    @Test
    public void theApprovedUserLogsInAndARememberedPasswordFillsTheFormNextTime() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.login_remember_pwd_check)).setChecked(true);
        // Checking the remember box before submitting is what makes the second login screen below
        // come up filled in.
        Intent next = logIn(login, "13800000001", "123456");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        State.User user = Backend.state().user(1);
        // A successful login leaves the server holding a token other than the seed one, and that
        // new token is what the app stores.
        assertNotEquals("seed-token-1", user.token);
        IFundPreference pref = new IFundPreference(RuntimeEnvironment.getApplication());
        assertTrue(pref.isLogin());
        assertEquals(user.token, pref.getUserToken());

        // A new LoginActivity fills the mobile, password and checkbox back from what the first
        // login saved.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", text(again, R.id.login_tel_input));
        assertEquals("123456", text(again, R.id.login_password_input));
        assertTrue(((CheckBox) again.findViewById(R.id.login_remember_pwd_check)).isChecked());
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The two empty-field errors appear at once after each click, before any request: first on
        // the mobile field, then on the password field.
        login.findViewById(R.id.login_submit_btn).performClick();
        assertEquals("手机号码不能为空", error(login, R.id.login_tel_input));
        type(login, R.id.login_tel_input, "13800000001");
        login.findViewById(R.id.login_submit_btn).performClick();
        assertEquals("密码不能为空", error(login, R.id.login_password_input));

        type(login, R.id.login_password_input, "654321");
        login.findViewById(R.id.login_submit_btn).performClick();
        // A wrong password does reach the server, so the test waits for the server's message as a
        // toast. No screen is started and no login is stored.
        Backend.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new IFundPreference(login).isLogin());
    }

    @Test
    public void usersNotYetApprovedAreLedByTheirVerificationState() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // User 2 has not submitted verification yet. Login leads to RegisterUserInfoActivity and
        // stores the token, but isLogin stays false.
        Intent next = logIn(login, "13800000002", "123456");
        assertEquals(RegisterUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("您还未提交验证信息，继续提交验证信息...", ShadowToast.getTextOfLatestToast());
        IFundPreference pref = new IFundPreference(login);
        assertFalse(pref.isLogin());
        assertEquals(Backend.state().user(2).token, pref.getUserToken());

        // With zhuangtai set to "1", login only shows a toast and the screen is not finished.
        Backend.state().user(3).zhuangtai = "1";
        Activity waiting = submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000003", "123456");
        Backend.waitUntil(() -> "您提交的认证还未审核，请耐心等待.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(waiting.isFinishing());

        Backend.state().user(4).zhuangtai = "3";
        Backend.state().user(4).rzsb_yuanyin = "证件照片不清晰";
        Activity refused = submit(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000004", "123456");
        // The request runs behind a ProgressDialog, so the test waits until the latest dialog is
        // another kind: the alert that carries rzsb_yuanyin.
        Backend.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("证件照片不清晰"));
        // The positive button starts RegisterUserInfoActivity with a user_info extra built from
        // the user's server record, here with the seeded nickname.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent retry = started(refused);
        assertEquals(RegisterUserInfoActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("芳芳", ((UserInfo) retry.getSerializableExtra("user_info")).getNickname());
        Activity profile = Backend.open(retry);
        profile.findViewById(R.id.register_info_verify_part).performClick();
        // Answers the verification screen that the click started with RESULT_OK without opening
        // it, so the form can be submitted.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        profile.findViewById(R.id.register_submit_userinfo_btn).performClick();
        // The submit only has to start some screen. The server must then still hold user 4's city.
        started(profile);
        assertEquals("深圳市", Backend.state().user(4).chengshi);
    }

    @Test
    public void aResetPasswordLogsInAndTheOldOneNoLonger() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_part).performClick();
        Activity fetch = Backend.open(shadowOf(login).getNextStartedActivity());
        type(fetch, R.id.fetch_pwd_tel_input, "13800000001");
        String code = getCode(fetch, R.id.fetch_pwd_get_security_code_btn, "13800000001");
        // Picks a code that surely differs from the sent one: if the server sent "000000" the test
        // types "000001", otherwise "000000".
        type(fetch, R.id.fetch_pwd_security_code_input, code.equals("000000") ? "000001" : "000000");
        type(fetch, R.id.fetch_pwd_password_input, "abc654");
        type(fetch, R.id.fetch_pwd_password_confirm_input, "abc654");
        fetch.findViewById(R.id.fetch_pwd_submit_btn).performClick();
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected code leaves the stored password at the seed value.
        assertEquals("123456", Backend.state().user(1).password);
        type(fetch, R.id.fetch_pwd_security_code_input, code);
        fetch.findViewById(R.id.fetch_pwd_submit_btn).performClick();
        // A successful reset finishes the fetch screen, after which its toast and the server's new
        // password are checked.
        Backend.waitUntil(fetch::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc654", Backend.state().user(1).password);

        // The same login screen is reused: the old password now fails on the server, and the new
        // one logs in.
        submit(login, "13800000001", "123456");
        Backend.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = logIn(login, "13800000001", "abc654");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resetRefusesBadInputAndShowsTheServersMessage() {
        Activity fetch = Robolectric.buildActivity(FetchPasswordActivity.class).setup().get();
        // This number has ten digits, so the mobile field refuses it before any code is requested.
        type(fetch, R.id.fetch_pwd_tel_input, "1391111222");
        fetch.findViewById(R.id.fetch_pwd_get_security_code_btn).performClick();
        assertEquals("请输入正确的手机号码", error(fetch, R.id.fetch_pwd_tel_input));

        type(fetch, R.id.fetch_pwd_tel_input, "13911112222");
        type(fetch, R.id.fetch_pwd_security_code_input, "123456");
        // A code typed before any code was requested for this number is refused on the code field,
        // without a server call.
        fetch.findViewById(R.id.fetch_pwd_submit_btn).performClick();
        assertEquals("请输入正确的验证码", error(fetch, R.id.fetch_pwd_security_code_input));
        type(fetch, R.id.fetch_pwd_security_code_input, getCode(fetch, R.id.fetch_pwd_get_security_code_btn, "13911112222"));
        // A password with a space is refused for its format. A confirmation that differs is
        // refused on the confirm field.
        type(fetch, R.id.fetch_pwd_password_input, "abc 654");
        fetch.findViewById(R.id.fetch_pwd_submit_btn).performClick();
        assertEquals("请输入正确格式的密码", error(fetch, R.id.fetch_pwd_password_input));
        type(fetch, R.id.fetch_pwd_password_input, "abc654");
        type(fetch, R.id.fetch_pwd_password_confirm_input, "abc645");
        fetch.findViewById(R.id.fetch_pwd_submit_btn).performClick();
        assertEquals("两次输入的密码不一致", error(fetch, R.id.fetch_pwd_password_confirm_input));

        type(fetch, R.id.fetch_pwd_password_confirm_input, "abc654");
        fetch.findViewById(R.id.fetch_pwd_submit_btn).performClick();
        // Only the server knows the number is unregistered. Its message arrives as a toast, the
        // screen stays open and no user is created.
        Backend.waitUntil(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fetch.isFinishing());
        assertNull(Backend.state().userByMobile("13911112222"));
    }

    /** Asks for the SMS code and waits for the countdown; answers the code the server sent. */
    static String getCode(Activity screen, int buttonId, String mobile) {
        // Returns null if the server kept no code for this mobile, since smsCodes is looked up by
        // mobile.
        Button button = screen.findViewById(buttonId);
        button.performClick();
        // The label starting with "99秒" marks the countdown's first tick, by which time the
        // request has gone out and the button is disabled.
        Backend.waitUntil(() -> button.getText().toString().startsWith("99秒"));
        assertFalse(button.isEnabled());
        // The screen is recorded so that the after-test hook detaches it while its countdown is
        // still posting.
        countingDown.add(screen);
        return Backend.state().smsCodes.get(mobile);
    }

    /**
     * Only types and clicks, without waiting, and returns the same screen so a caller can chain
     * started or wait on a toast.
     */
    private static Activity submit(Activity login, String mobile, String password) {
        type(login, R.id.login_tel_input, mobile);
        type(login, R.id.login_password_input, password);
        login.findViewById(R.id.login_submit_btn).performClick();
        return login;
    }

    private static Intent logIn(Activity login, String mobile, String password) {
        return started(submit(login, mobile, password));
    }

    static Intent started(Activity screen) {
        // peek leaves the intent queued, and get then removes it, so the next call sees only a
        // later start.
        Backend.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Null means the field shows no error. The assertions compare this with the expected
        // message.
        return error == null ? null : error.toString();
    }
}
