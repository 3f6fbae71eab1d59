/*
 * Covers registration, profile completion and identity verification against the stub server state.
 * The tests reuse LoginTest's helpers and its countingDown cleanup. The profile tests first store
 * the seed token of user 2 in IFundPreference, so the screen's requests act for that user. Image
 * choices go through pick, which taps an ActionSheet row and answers the picker with a prepared
 * result. Server-side effects are read back through Backend.state(): user fields, sent SMS codes
 * and uploads keyed by file name.
 */
package app.telvetra.ifund.account;

import static app.telvetra.ifund.account.LoginTest.error;
import static app.telvetra.ifund.account.LoginTest.getCode;
import static app.telvetra.ifund.account.LoginTest.started;
import static app.telvetra.ifund.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.preference.IFundPreference;
import app.telvetra.ifund.ui.LoginActivity;
import app.telvetra.ifund.ui.RegisterActivity;
import app.telvetra.ifund.ui.RegisterUserInfoActivity;
import app.telvetra.ifund.ui.UserInfoActivity;
import app.telvetra.ifund.ui.VerifyUserActivity;
import app.telvetra.ifund.widget.ScrollerNumberPicker;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    @After
    public void detachCountingDown() {
        // countingDown is static, so a fresh LoginTest instance detaches the screens this test's
        // getCode calls recorded.
        new LoginTest().detachCountingDown();
    }

    @Test
    public void aNewUserRegistersFromTheLoginScreenAndGoesOnToTheProfile() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_btn).performClick();
        Activity register = Backend.open(shadowOf(login).getNextStartedActivity());
        type(register, R.id.register_tel_input, "13900000009");
        String code = getCode(register, R.id.register_get_security_code_btn, "13900000009");
        // Same trick as in the reset test: a code sure to differ from the sent one, so the server
        // rejects it first.
        type(register, R.id.register_security_code_input, code.equals("000000") ? "000001" : "000000");
        type(register, R.id.register_password_input, "abc123");
        type(register, R.id.register_password_confirm_input, "abc123");
        register.findViewById(R.id.register_agreement_txt).performClick();
        // The agreement screen loads its page asynchronously, so the test waits for a URL before
        // checking that it ends with the clause path.
        WebView page = Backend.open(shadowOf(register).getNextStartedActivity()).findViewById(R.id.agreement_web_view);
        Backend.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/about/clause"));
        ((CheckBox) register.findViewById(R.id.register_agree_protocal_check)).setChecked(true);
        register.findViewById(R.id.register_next_btn).performClick();
        Backend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code must not create the user. Only the retry with the real code does.
        assertNull(Backend.state().userByMobile("13900000009"));
        type(register, R.id.register_security_code_input, code);
        register.findViewById(R.id.register_next_btn).performClick();

        assertEquals(RegisterUserInfoActivity.class.getName(), started(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
        // Registration also makes the login screen finish, so the user cannot return to it.
        Backend.waitUntil(login::isFinishing);
        State.User user = Backend.state().userByMobile("13900000009");
        assertEquals("abc123", user.password);
        // A new user starts with zhuangtai "0", and its token is stored for the profile screen
        // that follows.
        assertEquals("0", user.zhuangtai);
        assertEquals(user.token, new IFundPreference(register).getUserToken());
    }

    @Test
    public void registerRefusesBadInputAndAnAlreadyRegisteredMobile() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Refused on the field before any code is requested, like the ten-digit number in the
        // reset test.
        type(register, R.id.register_tel_input, "23800000001");
        register.findViewById(R.id.register_get_security_code_btn).performClick();
        assertEquals("请输入正确的手机号码", error(register, R.id.register_tel_input));

        type(register, R.id.register_tel_input, "13800000001");
        type(register, R.id.register_security_code_input, "123456");
        register.findViewById(R.id.register_next_btn).performClick();
        assertEquals("请输入正确的验证码", error(register, R.id.register_security_code_input));
        type(register, R.id.register_security_code_input,
                getCode(register, R.id.register_get_security_code_btn, "13800000001"));
        // "abc" is refused for its format, then a differing confirmation is refused, each on its
        // own field.
        type(register, R.id.register_password_input, "abc");
        register.findViewById(R.id.register_next_btn).performClick();
        assertEquals("请输入正确格式的密码", error(register, R.id.register_password_input));
        type(register, R.id.register_password_input, "abc123");
        type(register, R.id.register_password_confirm_input, "abc124");
        register.findViewById(R.id.register_next_btn).performClick();
        assertEquals("两次输入的密码不一致", error(register, R.id.register_password_confirm_input));
        type(register, R.id.register_password_confirm_input, "abc123");
        register.findViewById(R.id.register_next_btn).performClick();
        // With all fields valid, an unchecked agreement box still stops the submit with a toast.
        assertEquals("请先阅读并同意用户服务协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.register_agree_protocal_check)).setChecked(true);
        register.findViewById(R.id.register_next_btn).performClick();
        // The already-registered check happens on the server. No screen starts and the seeded
        // password stays.
        Backend.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals("123456", Backend.state().userByMobile("13800000001").password);
    }

    @Test
    public void theProfileGetsCityPortraitAndVerificationAndIsSavedOnTheServer() {
        // Acting as user 2, whose server record starts with an empty nickname.
        new IFundPreference(RuntimeEnvironment.getApplication()).setUserToken("seed-token-2");
        Activity profile = Robolectric.buildActivity(RegisterUserInfoActivity.class).setup().get();
        type(profile, R.id.register_nickname_input, "小红");
        type(profile, R.id.register_weixin_input, "xiaohong");
        type(profile, R.id.register_job_input, "设计师");
        type(profile, R.id.register_self_desc_input, "喜欢文创项目");

        profile.findViewById(R.id.my_info_city_part).performClick();
        // The city picker is added to the window manager rather than shown as a dialog, so it is
        // looked up among the window's views.
        View picker = shownCityPicker(profile);
        ScrollerNumberPicker province = picker.findViewById(R.id.province);
        ScrollerNumberPicker city = picker.findViewById(R.id.city);
        Backend.waitUntil(() -> "上海市".equals(city.getSelectedText()));
        // One wheel row is 40 dp. At density 1.0, for example, the touch goes down at y 80 and
        // moves up to y 40: a drag of one row, which the test expects to change the city wheel to
        // the asserted city.
        float row = 40 * province.getResources().getDisplayMetrics().density;
        province.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 2 * row, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, row, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, row, 0));
        Backend.waitUntil(() -> "广州市".equals(city.getSelectedText()));
        picker.findViewById(R.id.picker_confirm_btn).performClick();
        assertEquals("广东省 广州市", ((TextView) profile.findViewById(R.id.register_info_city_txt)).getText().toString());

        // The camera pick runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera result carries a 60×60 bitmap in the "data" extra, which the screen then
        // uploads.
        pick(profile, R.id.register_portrait_img, R.string.camera, Constants.LAUNCH_CAMERA_CODE,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        State.User user = Backend.state().user(2);
        // fileurl fills in once the upload is done. Its last path segment keys the upload, whose
        // user_id must be 2.
        Backend.waitUntil(() -> !user.fileurl.isEmpty());
        assertEquals(2, Backend.state().uploads.get(user.fileurl.substring(user.fileurl.lastIndexOf('/') + 1)).user_id);

        profile.findViewById(R.id.register_info_verify_part).performClick();
        Intent verify = shadowOf(profile).getNextStartedActivity();
        assertEquals(VerifyUserActivity.class.getName(), verify.getComponent().getClassName());
        // The verification result only needs a user_name extra for the screen to report the
        // verification as saved.
        shadowOf(profile).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("user_name", "李红"));
        assertEquals("保存成功，请提交", ((TextView) profile.findViewById(R.id.register_info_verify_txt)).getText().toString());

        profile.findViewById(R.id.register_submit_userinfo_btn).performClick();
        // Submitting leads to LoginActivity, and each typed field plus the chosen city is then on
        // user 2's server record.
        assertEquals(LoginActivity.class.getName(), started(profile).getComponent().getClassName());
        assertEquals("小红", user.nickname);
        assertEquals("xiaohong", user.weixin);
        assertEquals("设计师", user.zhiye);
        assertEquals("喜欢文创项目", user.shuoming);
        assertEquals("广东省 广州市", user.chengshi);
    }

    @Test
    public void theProfileNeedsEachFieldInTurnAndThenTheVerification() throws Exception {
        new IFundPreference(RuntimeEnvironment.getApplication()).setUserToken("seed-token-2");
        Activity profile = Robolectric.buildActivity(RegisterUserInfoActivity.class).setup().get();
        // Makes bitmap decoding refuse data that is not an image, so the empty temp file below
        // gives no portrait.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(profile, R.id.register_portrait_img, R.string.phone_dcim, Constants.LAUNCH_DCIM_CODE,
                new Intent().setData(Uri.fromFile(File.createTempFile("notanimage", ".png"))));
        int[] fields = {R.id.register_nickname_input, R.id.register_weixin_input, R.id.register_job_input,
                R.id.register_self_desc_input};
        String[] errors = {"请填写昵称", "请填写微信号", "请填写职业", "请填写个人说明"};
        // Each click reports only the first empty field, in this order. Filling it moves the error
        // to the next field.
        for (int i = 0; i < fields.length; i++) {
            profile.findViewById(R.id.register_submit_userinfo_btn).performClick();
            assertEquals(errors[i], error(profile, fields[i]));
            type(profile, fields[i], "某某");
        }
        profile.findViewById(R.id.register_submit_userinfo_btn).performClick();
        assertEquals("必须提交身份验证，才能完成注册", ShadowToast.getTextOfLatestToast());
        // settle drains pending work so that the checks see no started screen, no saved nickname
        // and no upload from the undecodable file.
        Backend.settle();
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("", Backend.state().user(2).nickname);
        assertTrue(Backend.state().uploads.isEmpty());
    }

    @Test
    public void identityIsVerifiedWithAGalleryPhotoAndTheWaitingScreensAreTold() throws Exception {
        new IFundPreference(RuntimeEnvironment.getApplication()).setUserToken("seed-token-2");
        // The user-info screen is opened first so the test can watch its verification label change
        // from the initial state to the pending one.
        TextView infoState = Robolectric.buildActivity(UserInfoActivity.class).setup().get()
                .findViewById(R.id.my_info_verify_txt);
        Activity profile = Robolectric.buildActivity(RegisterUserInfoActivity.class).setup().get();
        profile.findViewById(R.id.register_info_verify_part).performClick();
        Intent asked = shadowOf(profile).getNextStartedActivity();
        Activity verify = Backend.open(asked);
        Backend.waitUntil(() -> "未认证".equals(infoState.getText().toString()));
        type(verify, R.id.verify_user_name_input, "李红");
        // This number ends in X and is accepted. The verification test below pairs it with one
        // ending in 1 that is refused.
        type(verify, R.id.verify_user_id_input, "11010519491231002X");
        File photo = File.createTempFile("idphoto", ".png");
        // A real 60×40 PNG is written so that the gallery pick decodes and can be uploaded.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(verify, R.id.verify_user_img, R.string.phone_dcim, Constants.LAUNCH_DCIM_CODE,
                new Intent().setData(Uri.fromFile(photo)));
        verify.findViewById(R.id.verify_user_submit_btn).performClick();
        // Finishing marks the end of the submit. The server then holds the name, ID number,
        // zhuangtai "1" and a non-empty upload.
        Backend.waitUntil(verify::isFinishing);

        State.User user = Backend.state().user(2);
        assertEquals("李红", user.name);
        assertEquals("11010519491231002X", user.zhengjianhaoma);
        assertEquals("1", user.zhuangtai);
        assertTrue(Backend.state().uploads.get(user.zhengjianurl.substring(user.zhengjianurl.lastIndexOf('/') + 1)).bytes.length > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("李红", shadowOf(verify).getResultIntent().getStringExtra("user_name"));
        Backend.waitUntil(() -> "认证审核中".equals(infoState.getText().toString()));
        // The verification screen's own result is fed back to the profile, which then shows it as
        // saved.
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertEquals("保存成功，请提交", ((TextView) profile.findViewById(R.id.register_info_verify_txt)).getText().toString());
    }

    @Test
    public void verificationNeedsANameAValidIdNumberAndAPhoto() throws Exception {
        // No token is stored here, and the screen's checks all run before any change reaches user
        // 2.
        Activity verify = Robolectric.buildActivity(VerifyUserActivity.class).setup().get();
        verify.findViewById(R.id.verify_user_submit_btn).performClick();
        assertEquals("姓名不能为空", error(verify, R.id.verify_user_name_input));
        type(verify, R.id.verify_user_name_input, "李红");
        type(verify, R.id.verify_user_id_input, "110105194912310021");
        verify.findViewById(R.id.verify_user_submit_btn).performClick();
        assertEquals("请输入正确的身份证号码", error(verify, R.id.verify_user_id_input));
        type(verify, R.id.verify_user_id_input, "11010519491231002X");
        // As in the profile test, the undecodable file leaves no photo, so submitting ends with a
        // toast.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(verify, R.id.verify_user_img, R.string.phone_dcim, Constants.LAUNCH_DCIM_CODE,
                new Intent().setData(Uri.fromFile(File.createTempFile("notanimage", ".png"))));
        verify.findViewById(R.id.verify_user_submit_btn).performClick();
        assertEquals("请选择认证照片", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertFalse(verify.isFinishing());
        // zhuangtai stays "0" because no verification was sent.
        assertEquals("0", Backend.state().user(2).zhuangtai);
    }

    /** Picks the ActionSheet item, then answers the picker it starts as the camera or gallery would. */
    private static void pick(Activity screen, int imageId, int item, int requestCode, Intent result) {
        screen.findViewById(imageId).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView row = (TextView) items.getChildAt(i);
            // Rows are matched by the text of the given string resource, and each matching row is
            // clicked.
            if (row.getText().toString().equals(screen.getString(item))) row.performClick();
        }
        // Also takes the picker's intent off the plain started-activity queue, so a later started
        // or getNextStartedActivity call sees only screens started afterwards.
        shadowOf(screen).getNextStartedActivity();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The request code shows which picker was started, camera or gallery, before its result is
        // delivered.
        assertEquals(requestCode, asked.requestCode);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    private static View shownCityPicker(Activity screen) {
        // Looks through every view attached to the activity's window manager, and fails the test
        // if none holds the city picker.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.citypicker) != null) return view;
        }
        throw new AssertionError("the city picker is not shown");
    }
}
