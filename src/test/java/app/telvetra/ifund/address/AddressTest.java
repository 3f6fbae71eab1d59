/*
 * Drives the address screens under Robolectric against the stub backend state: the order-address
 * picker, the address manager, the add/modify form and its three-level region picker. Each test
 * starts from a reset backend and a login as the first seeded user, works a screen through its
 * views, then checks both the rendered rows and the stored State.Address records. When a screen
 * starts the form for a result, save or fillAndSave fill the form and press save. They then wait
 * for the form to finish and hand its result code back to the caller, whose list the tests then
 * watch change. pickRegion and scrollOneRow work the popup picker; list, row, text and stored are
 * lookups.
 */
package app.telvetra.ifund.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.telvetra.ifund.Backend;
import app.telvetra.ifund.R;
import app.telvetra.ifund.model.AddrData;
import app.telvetra.ifund.ui.AddModifyAddressActivity;
import app.telvetra.ifund.ui.AddressManageActivity;
import app.telvetra.ifund.ui.OrderAddrSelectActivity;
import app.telvetra.ifund.widget.ProvinceCityDistrictPicker;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Runs before every test so each starts from the same seeded state and user; the tests below
     * rely on that state holding two addresses, exactly one of them for user 1.
     */
    @Before
    public void setUp() {
        Backend.reset();
        Backend.loginAs("seed-token-1", "13800000001");
    }

    @Test
    public void orderAddressListAddsEditsDeletesAndReturnsTheTickedAddress() {
        // openSelect returns only once the picker lists the one seeded address of user 1.
        final Activity a = openSelect();
        // The title bar's right button starts the form for a result; save picks up that started
        // intent, fills the form with a region and returns its result.
        a.findViewById(R.id.title_bar_right_btn).performClick();
        save(a, "王五", "科技园1号", true);
        list(a).layout(0, 0, list(a).getWidth(), list(a).getHeight());
        // Two rows means the new address came back from the store alongside the seeded one.
        Backend.waitUntil(() -> list(a).getAdapter().getCount() == 2);
        State.Address added = stored("科技园1号");
        assertEquals("王五", added.lianxiren);
        // 20101 is the district the picker settles on first, which pickRegion confirms.
        assertEquals(20101, added.district_id);
        // The new address sits at row 0, ahead of the seeded one, and its row text joins the
        // region names with the street.
        assertEquals("上海市 上海市 浦东新区 科技园1号", text(row(a, 0), R.id.address_item_address_txt));

        // Editing reuses the same form; passing false for the region leaves whatever region the
        // form already shows.
        row(a, 0).findViewById(R.id.address_item_edit_btn).performClick();
        save(a, "王五", "科技园2号", false);
        Backend.waitUntil(() -> list(a).getAdapter().getCount() == 2
                && text(row(a, 0), R.id.address_item_address_txt).endsWith("科技园2号"));
        // The district is still 20101 although no region was picked on this pass, so the edit kept
        // the stored region.
        assertEquals(20101, stored("科技园2号").district_id);

        // Calls the long-click listener directly with a null view; only the position is passed in.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 0, 0);
        // Confirming the dialog deletes the address at row 0, leaving one row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> list(a).getAdapter().getCount() == 1);
        assertNull(stored("科技园2号"));

        // Ticking the remaining row's check box ends the picker with RESULT_OK and that address
        // under sel_addr; its dizhi_id is the seeded one's.
        row(a, 0).findViewById(R.id.address_select_check).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", ((AddrData) shadowOf(a).getResultIntent().getSerializableExtra("sel_addr")).getDizhi_id());
    }

    @Test
    public void aLongPressOnAnOrderAddressOnlyAsksToDeleteWhileATapReturnsTheAddress() {
        final Activity a = openSelect();
        // Uses the child count rather than the adapter count because the touch events below need a
        // laid-out row to hit.
        Backend.waitUntil(() -> list(a).getChildCount() == 1);
        // Touches at the vertical middle of the first row, 5 pixels in from the left.
        float y = list(a).getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Idling the main looper for a second lets the long-press timeout run while the finger is
        // still down, so the delete dialog appears before the UP event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The UP that ends a long press must not also count as a tap, so the picker stays open.
        assertFalse(a.isFinishing());
        // The negative button dismisses the dialog without deleting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // A plain tap on the same row returns that address and finishes the picker.
        shadowOf(list(a)).performItemClick(0);
        assertTrue(a.isFinishing());
        assertEquals("建国路88号1单元101室",
                ((AddrData) shadowOf(a).getResultIntent().getSerializableExtra("sel_addr")).getDizhi());
        // User 1 still has one address, so the cancelled long press deleted nothing.
        assertEquals(1, Backend.state().addresses.stream().filter(x -> x.user_id == 1).count());
    }

    @Test
    public void addressManagementAddsAsDefaultEditsKeepingTheRegionAndDeletes() {
        final Activity a = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        // The manager lists the seeded address of user 1, whose row text carries the
        // default-address label.
        Backend.waitUntil(() -> list(a).getAdapter().getCount() == 1);
        assertTrue(text(row(a, 0), R.id.address_item_address_txt).contains("默认地址"));

        a.findViewById(R.id.title_bar_right_btn).performClick();
        // Peeks rather than pops the form's intent, since fillAndSave pops it later; opening it
        // here lets the default box be ticked before the form is filled.
        Intent add = shadowOf(a).peekNextStartedActivityForResult().intent;
        Activity form = Backend.open(add);
        ((android.widget.CheckBox) form.findViewById(R.id.add_addr_default_check)).setChecked(true);
        fillAndSave(a, add, form, "赵六", "滨江路8号", true);
        Backend.waitUntil(() -> list(a).getAdapter().getCount() == 2);
        // Saving a new default moves changyong to it: the new record holds "1" and the seeded one
        // drops to "0".
        assertEquals("1", stored("滨江路8号").changyong);
        assertEquals("0", stored("建国路88号1单元101室").changyong);

        // The seeded address is now at row 1, below the new default.
        row(a, 1).findViewById(R.id.address_item_edit_btn).performClick();
        save(a, "张伟", "建国路99号", false);
        Backend.waitUntil(() -> text(row(a, 1), R.id.address_item_address_txt).endsWith("建国路99号"));
        State.Address edited = stored("建国路99号");
        // dizhi_id 1, province 1 and district 10101 are unchanged, so the edit updated the seeded
        // record in place and kept its region although no region was picked.
        assertEquals(1, edited.dizhi_id);
        assertEquals(1, edited.province_id);
        assertEquals(10101, edited.district_id);

        // Long-pressing row 1 with id 1 and confirming deletes the edited address.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> list(a).getAdapter().getCount() == 1);
        assertNull(stored("建国路99号"));
    }

    @Test
    public void addressFormRefusesMissingFieldsInOrder() {
        // Built directly with no extras, so the form starts empty as for a new address.
        Activity form = Robolectric.buildActivity(AddModifyAddressActivity.class).setup().get();
        String[] toasts = {"请输入联系人", "请输入联系电话", "请选择所在地区", "请输入详细地址"};
        // 0 marks the region step, which is filled through the picker instead of an EditText; the
        // two arrays pair up by index.
        int[] inputs = {R.id.add_addr_contact_input, R.id.add_addr_tel_input, 0, R.id.add_addr_street_input};
        for (int i = 0; i < toasts.length; i++) {
            // Each press of save must raise the toast for the first field still missing, and that
            // field is then filled, so the checks run in the order of the toasts.
            form.findViewById(R.id.title_bar_right_btn).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (inputs[i] != 0) ((EditText) form.findViewById(inputs[i])).setText("x");
            else pickRegion(form);
        }
        // Save is never pressed after the street is filled, so nothing is stored and the form
        // stays open; the backend still holds its two seeded addresses.
        assertEquals(2, Backend.state().addresses.size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aCityPickedAfterAProvinceChangeLoadsItsOwnDistricts() {
        Activity form = Robolectric.buildActivity(AddModifyAddressActivity.class).setup().get();
        // Opening the region part shows the picker in a popup window, which Robolectric records as
        // the latest one.
        form.findViewById(R.id.add_addr_region_part).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ProvinceCityDistrictPicker picker = (ProvinceCityDistrictPicker) content.findViewById(R.id.districtPicker);
        // Before any scroll the picker settles on district 20101.
        Backend.waitUntil(() -> picker.getDistrictId().equals("20101"));
        // Even steps scroll the province wheel and odd ones the city wheel; each id is the
        // district the picker must load after that step, so a city picked after a province change
        // must bring its own districts rather than the previous province's.
        String[] steps = {"30101", "30201", "40101", "40201"};
        for (int i = 0; i < steps.length; i++) {
            scrollOneRow(content.findViewById(i % 2 == 0 ? R.id.province : R.id.city));
            final String district = steps[i];
            Backend.waitUntil(() -> picker.getDistrictId().equals(district));
        }
        // Confirming writes the three region names into the form's region text.
        content.findViewById(R.id.picker_confirm_btn).performClick();
        assertEquals("浙江省 宁波市 鄞州区", text(form.getWindow().getDecorView(), R.id.add_addr_region_txt));
    }

    /** Drags a wheel up by one row and lets go. */
    private static void scrollOneRow(View wheel) {
        // The row height is taken as 40 dp and scaled into pixels by the display density; at
        // density 1.5 that is 60 pixels.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // A down at y 300, a move up by one row and an up at that point, all sharing one
        // timestamp.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 300 - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 300 - row, 0));
    }

    /**
     * Opens the order-address picker with the current address, dizhi_id 1, as the addr extra, and
     * returns once its one seeded row is listed.
     */
    private static Activity openSelect() {
        AddrData current = new AddrData();
        current.setDizhi_id("1");
        final Activity a = Robolectric.buildActivity(OrderAddrSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderAddrSelectActivity.class).putExtra("addr", current))
                .setup().get();
        Backend.waitUntil(() -> list(a).getAdapter().getCount() == 1);
        return a;
    }

    /** Fills the form the caller just started, saves it and hands its result back to the caller. */
    private static void save(Activity caller, String contact, String street, boolean region) {
        // Only peeks, since fillAndSave pops this same intent before filling.
        Intent started = shadowOf(caller).peekNextStartedActivityForResult().intent;
        fillAndSave(caller, started, Backend.open(started), contact, street, region);
    }

    private static void fillAndSave(Activity caller, Intent started, final Activity form, String contact,
                                    String street, boolean region) {
        // Pops the form's start request so a later peek in the same test sees only the next start.
        shadowOf(caller).getNextStartedActivityForResult();
        ((EditText) form.findViewById(R.id.add_addr_contact_input)).setText(contact);
        ((EditText) form.findViewById(R.id.add_addr_tel_input)).setText("13900000009");
        ((EditText) form.findViewById(R.id.add_addr_street_input)).setText(street);
        // With region false the form keeps whatever region it already shows, as when editing.
        if (region) pickRegion(form);
        form.findViewById(R.id.title_bar_right_btn).performClick();
        // Waiting for the form to finish makes sure the result code read next is the one it set on
        // saving.
        Backend.waitUntil(form::isFinishing);
        // Hands the form's result code to the caller with a null data intent; callers then wait
        // for the caller's list to change.
        shadowOf(caller).receiveResult(started, shadowOf(form).getResultCode(), null);
    }

    /** Opens the district picker and confirms its first choice once all three levels have loaded. */
    private static void pickRegion(Activity form) {
        form.findViewById(R.id.add_addr_region_part).performClick();
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ProvinceCityDistrictPicker picker =
                (ProvinceCityDistrictPicker) popup.getContentView().findViewById(R.id.districtPicker);
        // The district id differs from -1 only once all three levels have loaded, so confirming
        // earlier would be too soon.
        Backend.waitUntil(() -> !picker.getDistrictId().equals("-1"));
        popup.getContentView().findViewById(R.id.picker_confirm_btn).performClick();
        // The assertion ties every caller to the picker's first choice, district 20101.
        assertEquals("上海市 上海市 浦东新区", text(form.getWindow().getDecorView(), R.id.add_addr_region_txt));
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.address_manage_list);
    }

    private static View row(Activity a, int position) {
        // Builds a fresh row view from the adapter instead of reading a child, so it works whether
        // or not the list has been laid out.
        return list(a).getAdapter().getView(position, null, list(a));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static State.Address stored(String street) {
        // Matches on the street text in dizhi and returns the first match, or null when no address
        // has it.
        for (State.Address x : Backend.state().addresses) if (x.dizhi.equals(street)) return x;
        return null;
    }
}
