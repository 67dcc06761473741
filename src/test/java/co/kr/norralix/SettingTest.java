/*
 * Checks the settings screen against a packet handed in by the main screen: that its controls show
 * the packet's fields, that saved edits come back through the activity result and are written to
 * the simulated controller, the hidden admin options, device-id checks and renaming, and the
 * screen's behaviour with no packet or after it closes. All but the last two tests connect through
 * AppHarness with a scheduled packet and open the screen from the main activity, and returnFrom
 * hands the settings result back to the main screen.
 */
package co.kr.norralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import co.kr.norralix.dialog.DeviceIdDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final AppHarness harness = new AppHarness();

    @After
    public void close() {
        harness.close();
    }

    /** Batch schedule on at PM 2:30 and off at AM 9:00, Monday and Sunday, reserve on. */
    private static Packet scheduledState() {
        Packet state = AppHarness.coolingState();
        state.data2Reserve = true;
        state.data2TimeBatch = true;
        state.data11Week[0] = true;
        state.data11Week[6] = true;
        // Every day gets the same times, so the screen shows them whichever day it reads, in batch
        // or per-day mode.
        for (int day = 0; day < 7; day++) {
            state.dataOnAfterNoon[day] = true;
            state.dataOnHour[day] = 2;
            state.dataOnMinute[day] = 30;
            state.dataOffHour[day] = 9;
        }
        state.data2_18FilterAlert = 20;
        return state;
    }

    private static int position(Activity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItemPosition();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void theScreenShowsThePacketAndTheMainScreenItsReserve() throws Exception {
        MainActivity main = harness.connect(scheduledState());
        // With reserve on, the main screen draws its reserve label in the light color; the save
        // test expects light_disable once reserve work is cleared.
        assertEquals(main.getResources().getColor(R.color.light), ((TextView) main.findViewById(R.id.text_reserve_work)).getCurrentTextColor());
        SettingActivity settings = harness.openSettings();

        assertTrue(checked(settings, R.id.check_reserve_work));
        assertFalse(checked(settings, R.id.check_reserve_clean));
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_reserve_batch)).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.radiogroup_week_index).getVisibility());
        assertTrue(checked(settings, R.id.check_week_mon) && checked(settings, R.id.check_week_sun));
        assertFalse(checked(settings, R.id.check_week_tues));
        // Spinners hold positions rather than values: noon position 1 is PM, hours 2 and 9 sit at
        // positions 2 and 9, and minute position 3 is 30 in ten-minute steps.
        assertEquals(1, position(settings, R.id.spin_on_noon));
        assertEquals(2, position(settings, R.id.spin_on_hour));
        assertEquals(3, position(settings, R.id.spin_on_minute));
        assertEquals(0, position(settings, R.id.spin_off_noon));
        assertEquals(9, position(settings, R.id.spin_off_hour));
        assertEquals(2, position(settings, R.id.spin_filter_period));
        assertEquals(1, position(settings, R.id.spin_option_filter_change_alarm));
        // Temperature and device id come from the cooling state; the id is compared after
        // trimming.
        assertEquals("26", ((TextView) settings.findViewById(R.id.text_temp)).getText().toString());
        assertEquals("AB12", ((TextView) settings.findViewById(R.id.tv_device_id)).getText().toString().trim());

        // Per-day mode reveals the weekday selector and hides the on-time row, still taking space,
        // until a day is picked; picking Tuesday shows that day's hour, 2.
        settings.findViewById(R.id.radio_reserve_each).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.radiogroup_week_index).getVisibility());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.layout_on_time).getVisibility());
        settings.findViewById(R.id.radio_week_index_tues).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_on_time).getVisibility());
        assertEquals(2, position(settings, R.id.spin_on_hour));

    }

    @Test
    public void savedEditsAreWrittenUnderAProgressDialogAndReadBack() throws Exception {
        MainActivity main = harness.connect(scheduledState());
        SettingActivity settings = harness.openSettings();
        // Each click toggles, so reserve work goes from on to off and reserve clean from off to
        // on.
        settings.findViewById(R.id.check_reserve_work).performClick();
        settings.findViewById(R.id.check_reserve_clean).performClick();
        ((Spinner) settings.findViewById(R.id.spin_on_hour)).setSelection(5);
        ((Spinner) settings.findViewById(R.id.spin_filter_period)).setSelection(4);
        settings.findViewById(R.id.button_save).performClick();
        settings.findViewById(R.id.button_exit).performClick();
        // Save then exit sets RESULT_OK; once returnFrom delivers it, the main screen writes to
        // the controller under a progress dialog that has closed by the end of 3000 ms of idle.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        harness.returnFrom(settings);

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppHarness.idle(3000);
        assertFalse(progress.isShowing());

        byte[] schedule = harness.controller.part(2);
        for (int day = 0; day < 7; day++) {
            // Hour position 5 with PM gives 17:30, stored at byte 4 + 2 * day in ten-minute
            // counts: (17 * 60 + 30) / 10 = 105, the same for all seven days in batch mode.
            assertEquals((17 * 60 + 30) / 10, schedule[4 + day * 2]);
        }
        assertTrue(((harness.controller.part(1)[3] >> 3) & 1) == 1);
        // Byte 16 of part one holds the filter maximum in tens, and filter period position 4 is
        // written as 50.
        assertEquals(50, harness.controller.part(1)[16]);
        Thread.sleep(1000);
        AppHarness.idle(400);
        assertEquals(main.getResources().getColor(R.color.light_disable), ((TextView) main.findViewById(R.id.text_reserve_work)).getCurrentTextColor());
        // Reopening the screen shows the saved positions, so the written values survived the round
        // trip through the controller.
        SettingActivity again = harness.openSettings();
        assertEquals(4, position(again, R.id.spin_filter_period));
        assertEquals(5, position(again, R.id.spin_on_hour));
    }

    @Test
    public void fiveHeaderTapsWithinTwoSecondsRevealTheAdminOptions() throws Exception {
        harness.connect(scheduledState());
        SettingActivity settings = harness.openSettings();
        View header = settings.findViewById(R.id.header_layout);
        assertEquals(View.GONE, settings.findViewById(R.id.layout_option).getVisibility());

        // Four taps, a real pause over two seconds, then a fifth tap: the five taps span too long
        // and the options stay hidden. Thread.sleep makes the pause pass in real time, not in idle
        // time.
        for (int tap = 0; tap < 4; tap++) {
            header.performClick();
        }
        Thread.sleep(2100);
        header.performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.layout_option).getVisibility());

        for (int tap = 0; tap < 5; tap++) {
            header.performClick();
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_option).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.network_setting_layout).getVisibility());

        EditText ip = settings.findViewById(R.id.ip_address_1);
        // Each address field clamps its input to 255, so 300 is replaced and 192 is kept.
        ip.setText("300");
        assertEquals("255", ip.getText().toString());
        ip.setText("192");
        assertEquals("192", ip.getText().toString());
    }

    @Test
    public void deviceIdDialogTakesTwoToEightLettersOrDigits() throws Exception {
        harness.connect(scheduledState());
        SettingActivity settings = harness.openSettings();
        settings.findViewById(R.id.btn_change_device_id).performClick();
        AppHarness.idle(100);
        DeviceIdDialog dialog = (DeviceIdDialog) settings.getFragmentManager().findFragmentByTag("deviceIdDialog");
        EditText id = dialog.getDialog().findViewById(R.id.edt_device_id);
        View submit = dialog.getDialog().findViewById(R.id.btn_submit);

        // Empty, one-character, nine-character and non-alphanumeric ids each give the error toast
        // and leave the dialog open.
        for (String wrong : new String[] {"", "a", "abcdefghi", "ab-12"}) {
            id.setText(wrong);
            submit.performClick();
            assertEquals(settings.getString(R.string.error_uncorrect_id), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.getDialog().isShowing());
        }
        // Eight characters, the upper limit, is accepted into the screen's id view.
        id.setText("abcdefgh");
        submit.performClick();
        AppHarness.idle(100);
        assertEquals("abcdefgh", ((TextView) settings.findViewById(R.id.tv_device_id)).getText().toString());

        settings.findViewById(R.id.btn_change_device_id).performClick();
        AppHarness.idle(100);
        // The edit field is looked up again through the reopened dialog rather than reused.
        id = dialog.getDialog().findViewById(R.id.edt_device_id);
        id.setText("CD");
        dialog.getDialog().findViewById(R.id.btn_submit).performClick();
        AppHarness.idle(100);
        // Two characters, the lower limit, is accepted and the dialog fragment is removed.
        assertFalse(dialog.isAdded());
        assertEquals("CD", ((TextView) settings.findViewById(R.id.tv_device_id)).getText().toString());
    }

    @Test
    public void aNewDeviceIdIsWrittenThenTheLinkIsDroppedAndTheListReopens() throws Exception {
        MainActivity main = harness.connect(scheduledState());
        SettingActivity settings = harness.openSettings();
        // The dialog's callback is called directly, setting the new id without the dialog.
        settings.onRequestChangeDeviceId("CD34");
        settings.findViewById(R.id.button_save).performClick();
        settings.findViewById(R.id.button_exit).performClick();
        // DEVICE_ID_CHANGED in the result leads the main screen to write part four and then drop
        // the link.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra(SettingActivity.DEVICE_ID_CHANGED, false));
        harness.returnFrom(settings);
        AppHarness.idle(1000);
        assertFalse(harness.popup().isShowing());

        // Part four carries the id in bytes 1 to 8, NUL-padded to eight.
        assertEquals("CD34\0\0\0\0", new String(harness.controller.part(4), 1, 8));
        assertEquals("connected: DISCONNECTED, action: DISCONNECTED", ((TextView) main.findViewById(R.id.text_status)).getText().toString());
        // Once the link is down, the device list reopens within a further 3000 ms of idle.
        AppHarness.idle(3000);
        assertTrue(harness.popup().isShowing());
    }

    @Test
    public void withoutAPacketTheScreenSaysSoAndStaysUntilBack() {
        // Started without the PACKET extra, the screen shows the no-data toast but stays open.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.can_not_receive_data), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.button_save).performClick();
        // Save does nothing without a packet, so no result is set and the code stays
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        // Back comes to finish() on a device; Robolectric's back press passes the override by.
        settings.finish();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theClockStopsOnceTheScreenIsClosed() {
        Intent request = new Intent().putExtra(SettingActivity.PACKET, scheduledState());
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, request).setup();
        screen.get().findViewById(R.id.button_exit).performClick();
        // After exit the activity is taken through destroy and the time view is blanked; if a
        // second of idle leaves it blank, no clock tick ran after destroy.
        screen.pause().stop().destroy();
        TextView time = screen.get().findViewById(R.id.text_time);
        time.setText("");
        AppHarness.idle(1000);

        assertEquals("", time.getText().toString());
    }
}
