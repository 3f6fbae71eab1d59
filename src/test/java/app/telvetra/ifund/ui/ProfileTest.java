package app.telvetra.ifund.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.Constants;
import app.telvetra.ifund.R;
import app.telvetra.ifund.widget.ScrollerNumberPicker;
import stubserver.State;

/** My profile (portrait, job, city, description) and another user's profile page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfileTest {

    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void myInfoRowShowsTheProfileAndACameraShotBecomesThePortrait() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_page_my_info_row).performClick();
        final UserInfoActivity info = Backend.open(shadowOf(main).getNextStartedActivity());
        Backend.waitUntil(() -> "小张".equals(text(info, R.id.my_info_nickname_txt)));
        assertEquals("软件工程师", text(info, R.id.my_info_job_txt));
        assertEquals("北京市", text(info, R.id.my_info_city_txt));
        assertEquals("32", text(info, R.id.my_info_age_txt));
        assertEquals("已认证", text(info, R.id.my_info_verify_txt));
        Backend.waitUntil(() -> portraitWidth(info) == 64);

        Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        pick(info, "拍照", MediaStore.ACTION_IMAGE_CAPTURE, Constants.LAUNCH_CAMERA_CODE,
                new Intent().putExtra("data", shot));
        assertUploadedAndShown(info);
    }

    @Test
    public void aGalleryPickIsUploadedAndACancelledPickUploadsNothing() throws Exception {
        final UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.my_info_img).performClick();
        clickSheetItem("拍照");
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(info, "从相册选择", Intent.ACTION_PICK, Constants.LAUNCH_DCIM_CODE,
                new Intent().setData(Uri.fromFile(File.createTempFile("notanimage", ".png"))));
        Backend.settle();
        assertTrue(Backend.state().uploads.isEmpty());

        File photo = File.createTempFile("photo", ".png");
        Bitmap picked = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(info, "从相册选择", Intent.ACTION_PICK, Constants.LAUNCH_DCIM_CODE,
                new Intent().setData(Uri.fromFile(photo)));
        assertUploadedAndShown(info);
    }

    @Test
    public void theJobRowOpensNothingWhenNoProfileCouldBeLoaded() {
        Backend.loginAs("expired-token", "13800000001");
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Backend.waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.my_info_job_part).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void aNewJobIsSavedOnTheServerAndShownOnReturn() {
        final UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.my_info_job_part).performClick();
        final Activity change = Backend.open(shadowOf(info).getNextStartedActivity());
        assertEquals("软件工程师", text(change, R.id.change_user_info_job_input));
        ((EditText) change.findViewById(R.id.change_user_info_job_input)).setText("产品经理");
        change.findViewById(R.id.title_bar_right_btn).performClick();

        Backend.waitUntil(change::isFinishing);
        assertEquals("产品经理", user1().zhiye);
        assertEquals("北京市", user1().chengshi);
        Backend.waitUntil(() -> "产品经理".equals(text(info, R.id.my_info_job_txt)));
    }

    @Test
    public void cityComesFromThePickerAndDescriptionCountsItsCharacters() {
        final UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.my_info_city_part).performClick();
        final Activity city = Backend.open(shadowOf(info).getNextStartedActivity());
        city.findViewById(R.id.title_bar_right_btn).performClick();
        Backend.waitUntil(city::isFinishing);
        assertEquals("an unpicked city keeps the old one", "北京市", user1().chengshi);

        info.findViewById(R.id.my_info_city_part).performClick();
        final Activity city2 = Backend.open(shadowOf(info).getNextStartedActivity());
        city2.findViewById(R.id.change_user_info_city_part).performClick();
        final View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Backend.waitUntil(() -> ((ScrollerNumberPicker) picker.findViewById(R.id.city)).getListSize() > 0);
        picker.findViewById(R.id.picker_confirm_btn).performClick();
        String picked = text(city2, R.id.change_user_info_city_txt);
        assertTrue(picked, picked.startsWith("上海市 "));
        city2.findViewById(R.id.title_bar_right_btn).performClick();
        Backend.waitUntil(city2::isFinishing);
        assertEquals(picked, user1().chengshi);
        Backend.waitUntil(() -> picked.equals(text(info, R.id.my_info_city_txt)));

        info.findViewById(R.id.my_info_desc_part).performClick();
        final Activity desc = Backend.open(shadowOf(info).getNextStartedActivity());
        ((EditText) desc.findViewById(R.id.change_user_info_desc_input)).setText("专注早期科技项目");
        assertEquals("还可输入92字", text(desc, R.id.change_user_info_left_num));
        desc.findViewById(R.id.title_bar_right_btn).performClick();
        Backend.waitUntil(desc::isFinishing);
        assertEquals("专注早期科技项目", user1().shuoming);
        Backend.waitUntil(() -> "专注早期科技项目".equals(text(info, R.id.my_info_desc_txt)));
    }

    @Test
    public void theLeadInvestorOfAProjectShowsTheirProfileAndInvestedProjects() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putExtra("prj_name", "宠物医疗连锁").putExtra("id", "6");
        final Activity prj = Backend.open(detail);
        Backend.waitUntil(() -> "李明".equals(text(prj, R.id.prj_detail_lead_name_txt)));
        prj.findViewById(R.id.lead_part).performClick();
        Intent next = shadowOf(prj).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("user_id"));
        Activity user = Backend.open(next);

        final ListAdapter rows = ((ListView) user.findViewById(R.id.user_info_invested_prj_list_view)).getAdapter();
        Backend.waitUntil(() -> rows.getCount() == 3);
        View header = rows.getView(0, null, null);
        assertEquals("李明", text(header, R.id.user_info_name_txt));
        assertEquals("45岁", text(header, R.id.user_info_age_txt));
        assertEquals("上海市", text(header, R.id.user_info_city_txt));
        assertEquals("已认证", text(header, R.id.user_info_verify_info_txt));
        assertEquals("社区生鲜连锁", text(rows.getView(1, null, null), R.id.prj_item_name_txt));
        assertEquals("智能温室控制系统", text(rows.getView(2, null, null), R.id.prj_item_name_txt));

        prj.findViewById(R.id.organizer_part).performClick();
        assertEquals("4", shadowOf(prj).getNextStartedActivity().getStringExtra("user_id"));
    }

    private UserInfoActivity openUserInfo() {
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Backend.waitUntil(() -> "小张".equals(text(info, R.id.my_info_nickname_txt)) && portraitWidth(info) == 64);
        return info;
    }

    private static void pick(Activity info, String item, String action, int code, Intent result) {
        info.findViewById(R.id.my_info_img).performClick();
        clickSheetItem(item);
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        assertEquals(code, asked.requestCode);
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    private static void assertUploadedAndShown(final Activity info) {
        Backend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "update_portrait".equals(i.getAction())));
        State.Upload up = Backend.state().uploads.values().iterator().next();
        assertEquals(up.url, user1().fileurl);
        assertEquals((byte) 0xFF, up.bytes[0]);
        assertEquals((byte) 0xD8, up.bytes[1]);
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.my_info_img)).getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        int pixel = shown.getPixel(50, 50);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
    }

    private static int portraitWidth(Activity info) {
        Drawable d = ((ImageView) info.findViewById(R.id.my_info_img)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    private static void clickSheetItem(String label) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.action_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
        }
    }

    private static State.User user1() {
        return Backend.state().user(1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
