/*
 * Robolectric tests that launch the whole app through AppHarness beside a ControllerStandIn and
 * drive it as a user would: the device list and its refresh, Bluetooth off or without LE, the
 * first read after connecting, control changes, temperature limits, notices, link drops, shutdown,
 * the debug button and the raw hex field. A test acts on views, idles the main looper so
 * broadcasts and scheduled frames run, then checks the frames the controller received through
 * controller.written and controller.part(1), and the views. Each test ends by closing the main
 * screen.
 */
package co.kr.norralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import co.kr.norralix.data.BleData;
import co.kr.norralix.service.TittleBleLib;
import co.kr.norralix.stubs.ControllerStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ControllerLinkTest {
    private final AppHarness harness = new AppHarness();

    /**
     * Closing destroys the main screen so its receiver leaves the shared LocalBroadcastManager;
     * otherwise a later test's broadcasts would also reach this test's activity.
     */
    @After
    public void close() {
        harness.close();
    }

    /** The tags of the frames the controller got from index on. */
    private List<Integer> tagsFrom(int index) {
        // Collects the first byte of each frame written from index on, so a test can skip the
        // frames sent before its action.
        List<Integer> tags = new ArrayList<>();
        for (byte[] frame : harness.controller.written.subList(index, harness.controller.written.size())) {
            // The mask makes the tag unsigned, so a tag such as 0x91 compares as 145 rather than
            // -111.
            tags.add(frame[0] & 0xFF);
        }
        return tags;
    }

    /**
     * Bit 0 is the lowest; for value 0x05 and index 2, (5 >> 2) & 1 is 1, so the bit is set.
     */
    private static boolean bit(byte value, int index) {
        return ((value >> index) & 1) == 1;
    }

    @Test
    public void deviceListShowsEachControllerOnceAndRefreshScansAgain() throws Exception {
        // A bonded controller makes its row show the bonded mark checked below.
        harness.bonded = true;
        harness.start(AppHarness.coolingState(), true);
        // A second device advertises under another name; the one-row assertion below expects the
        // app to leave it out of the list.
        new ControllerStandIn(harness.app, "PHONE_X", "66:55:44:33:22:11", false, AppHarness.coolingState()).advertise();
        // Idles long enough for the scan results to arrive and the device list popup to show.
        AppHarness.idle(1600);

        RecyclerView list = harness.popup().getContentView().findViewById(R.id.list_device);
        assertTrue(harness.popup().isShowing());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = harness.deviceListRow();
        assertEquals(AppHarness.NAME, ((TextView) row.findViewById(R.id.radio_device)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_bonded).getVisibility());

        // reScanDevice clears the found devices at once, so the list is empty until the new scan
        // finds the controller again within 100 ms.
        harness.popup().getContentView().findViewById(R.id.button_refresh).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        AppHarness.idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anAddressSeenUnderANewNameBeforeTheListOpensStartsTheScanAfresh() throws Exception {
        MainActivity activity = harness.start(AppHarness.coolingState(), true);
        TittleBleLib library = ReflectionHelpers.getField(activity, "m_oTittleBleLib");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(harness.app);
        // Scan results are imitated by filling mBleData and broadcasting ACTION_DEVICEINFO
        // synchronously, so the activity sees each step before the next.
        library.mBleData.add(new BleData("NORRALIX_00", AppHarness.ADDRESS, false));
        broadcasts.sendBroadcastSync(new Intent(TittleBleLib.ACTION_DEVICEINFO));
        // BleData is equal by address, so adding the renamed entry without clearing would keep the
        // old one; clearing leaves only the new name.
        library.mBleData.clear();
        library.mBleData.add(new BleData(AppHarness.NAME, AppHarness.ADDRESS, false));
        broadcasts.sendBroadcastSync(new Intent(TittleBleLib.ACTION_DEVICEINFO));
        AppHarness.idle(1600);

        RecyclerView list = harness.popup().getContentView().findViewById(R.id.list_device);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(AppHarness.NAME, ((TextView) harness.deviceListRow().findViewById(R.id.radio_device)).getText().toString());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndDecliningCloses() throws Exception {
        // Bluetooth is present but switched off, and launch is used instead of start so no
        // controller advertises.
        ControllerStandIn.hostBluetoothOn(harness.app);
        BluetoothAdapter adapter = ((BluetoothManager) harness.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        MainActivity activity = harness.launch();
        AppHarness.idle(600);

        // With the adapter off the app asks the system to enable it; a cancelled answer must
        // finish the main screen.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, MainActivity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutBleTheAppSaysSoAndCloses() throws Exception {
        ControllerStandIn.hostBluetoothOn(harness.app);
        // Without the LE feature the toast and the finish happen during launch, so no idling is
        // needed.
        shadowOf(harness.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        MainActivity activity = harness.launch();

        assertEquals(harness.app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectReadsTheFourPartsAndShowsTheLiveStatus() throws Exception {
        Packet state = AppHarness.coolingState();
        // The fan level flag set here should show as the strong wind box checked and the weak one
        // unchecked.
        state.data2FanLevel = true;
        MainActivity activity = harness.connect(state);

        // The first four frames after connecting are the read requests tagged 1 to 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), tagsFrom(0).subList(0, 4));
        assertEquals("connected: CONNECTED, action: DATA_READ", ((TextView) activity.findViewById(R.id.text_status)).getText().toString());
        // In cooling mode the shown temperature is the cold target, 24, not the current 26.
        assertEquals("24", ((TextView) activity.findViewById(R.id.text_temp)).getText().toString());
        CheckBox power = activity.findViewById(R.id.check_power);
        assertEquals(View.VISIBLE, power.getVisibility());
        assertTrue(power.isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.check_mode_cold)).isChecked());
        assertTrue(activity.findViewById(R.id.button_temp_up).isEnabled());
        assertTrue(((CheckBox) activity.findViewById(R.id.check_wind_strong)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.check_wind_weak)).isChecked());
    }

    @Test
    public void controlsWriteFourAcknowledgedPartsAndTheNextReadShowsThem() throws Exception {
        MainActivity activity = harness.connect(AppHarness.coolingState());
        int sent = harness.controller.written.size();

        activity.findViewById(R.id.check_mode_hot).performClick();
        AppHarness.idle(1500);
        // Switching to hot mode writes the four parts tagged 0x11 to 0x14, and the following read
        // shows the hot target, 20.
        assertEquals(Arrays.asList(0x11, 0x12, 0x13, 0x14), tagsFrom(sent).subList(0, 4));
        assertEquals(1, harness.controller.part(1)[3] & 0x03);
        assertTrue(((CheckBox) activity.findViewById(R.id.check_mode_hot)).isChecked());
        assertEquals("20", ((TextView) activity.findViewById(R.id.text_temp)).getText().toString());

        // Both clicks come before idling, so both changes must reach the controller; the power
        // click turns it off, which the next read shows as an unchecked box.
        activity.findViewById(R.id.check_wind_strong).performClick();
        activity.findViewById(R.id.check_power).performClick();
        AppHarness.idle(1500);
        byte control = harness.controller.part(1)[3];
        assertTrue(bit(control, 2));
        assertFalse(bit(control, 5));
        assertFalse(bit(harness.controller.part(1)[1], 2));
        assertFalse(((CheckBox) activity.findViewById(R.id.check_power)).isChecked());
    }

    @Test
    public void aChangeMadeWhileTheLastOneIsStillGoingOutIsSentNext() throws Exception {
        MainActivity activity = harness.connect(AppHarness.coolingState());
        int sent = harness.controller.written.size();

        activity.findViewById(R.id.check_mode_hot).performClick();
        // Runs one main looper task at a time until exactly two frames of the hot mode write have
        // gone out, so the wind click lands while that write is still under way.
        while (harness.controller.written.size() < sent + 2) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        activity.findViewById(R.id.check_wind_strong).performClick();
        AppHarness.idle(1500);
        // The later read must hold both changes: the hot mode from the first write and the wind
        // bit from the next one.
        assertEquals(1, harness.controller.part(1)[3] & 0x03);
        assertTrue(bit(harness.controller.part(1)[3], 2));
    }

    @Test
    public void temperatureStepsByOneWithinTheModesLimits() throws Exception {
        Packet state = AppHarness.coolingState();
        state.data5ColdTemp = 30;
        MainActivity activity = harness.connect(state);
        // The cold target starts at 30, and one step up leaves it at 30, so 30 is the cold mode's
        // upper limit; one step down then gives 29.
        activity.findViewById(R.id.button_temp_up).performClick();
        AppHarness.idle(1500);
        assertEquals(30, harness.controller.part(1)[6]);
        activity.findViewById(R.id.button_temp_down).performClick();
        AppHarness.idle(1500);
        assertEquals(29, harness.controller.part(1)[6]);

        activity.findViewById(R.id.check_mode_hot).performClick();
        AppHarness.idle(1500);
        // From the hot target 20, nine steps down would reach 11, but the value stops at 12, the
        // hot mode's lower limit.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.button_temp_down).performClick();
            AppHarness.idle(1500);
        }
        assertEquals(12, harness.controller.part(1)[7]);
        assertEquals("12", ((TextView) activity.findViewById(R.id.text_temp)).getText().toString());
    }

    @Test
    public void noticeShowsTheFirstRaisedFlagAndOkClearsIt() throws Exception {
        Packet state = AppHarness.coolingState();
        // Two flags are raised, so the notice badge counts 2.
        state.data1HotAlertError = true;
        state.data1FilterAlert = true;
        MainActivity activity = harness.connect(state);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_notice).getVisibility());
        assertEquals("2", ((TextView) activity.findViewById(R.id.text_notice_badge)).getText().toString());

        // The popup shows the texts of the hot alert flag although the filter flag is raised too.
        activity.findViewById(R.id.button_notice).performClick();
        View notice = harness.popup().getContentView();
        assertEquals(harness.app.getString(R.string.e2), ((TextView) notice.findViewById(R.id.text_code)).getText().toString());
        assertEquals(harness.app.getString(R.string.m2_1), ((TextView) notice.findViewById(R.id.text_message)).getText().toString());
        assertEquals(harness.app.getString(R.string.m2_2), ((TextView) notice.findViewById(R.id.text_message2)).getText().toString());

        notice.findViewById(R.id.button_ok).performClick();
        AppHarness.idle(1500);
        // After OK only the shown flag is cleared: bit 3 of byte 2 is off while bit 0 stays on,
        // and the badge drops to 1.
        byte flags = harness.controller.part(1)[2];
        assertFalse(bit(flags, 3));
        assertTrue(bit(flags, 0));
        assertEquals("1", ((TextView) activity.findViewById(R.id.text_notice_badge)).getText().toString());
    }

    @Test
    public void theDeviceDroppingTheLinkDisablesTheControls() throws Exception {
        MainActivity activity = harness.connect(AppHarness.coolingState());
        harness.controller.dropLink();
        AppHarness.idle(300);

        assertEquals("connected: DISCONNECTED, action: DISCONNECTED", ((TextView) activity.findViewById(R.id.text_status)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.check_power).getVisibility());
        assertFalse(activity.findViewById(R.id.check_mode_cold).isEnabled());
        // No frames may follow the drop: the count is taken and checked again after a further
        // second of idling, so polling must have stopped.
        int sent = harness.controller.written.size();
        AppHarness.idle(1000);
        assertEquals(sent, harness.controller.written.size());
    }

    @Test
    public void closingTheAppWhileConnectedEndsThePolling() throws Exception {
        harness.connect(AppHarness.coolingState());
        harness.close();
        // The screen was already destroyed here, so the field is cleared to keep the after-test
        // close from destroying it twice.
        harness.main = null;
        AppHarness.idle(1000);

        // Zero means no task is left scheduled on the main looper, so no polling survives the
        // closed screen.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theDebugButtonDisconnects() throws Exception {
        MainActivity activity = harness.connect(AppHarness.coolingState());
        // The debug button must end the link just as the controller dropping it does.
        activity.findViewById(R.id.debug_btn).performClick();
        AppHarness.idle(300);

        assertEquals("connected: DISCONNECTED, action: DISCONNECTED", ((TextView) activity.findViewById(R.id.text_status)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.check_power).getVisibility());
    }

    @Test
    public void hexFieldWritesItsBytesAndABadStringIsToasted() throws Exception {
        MainActivity activity = harness.connect(AppHarness.coolingState());
        Packet edited = AppHarness.coolingState();
        edited.data5ColdTemp = 27;
        // The command is a whole write buffer with the cold target changed to 27; only its first
        // PACKET_LENGTH bytes are expected as the frame.
        byte[] command = edited.getWriteBuffer();
        EditText field = activity.findViewById(R.id.edit_write);
        int sent = harness.controller.written.size();

        field.setText(AppContants.bytes2hex(command));
        // The send action on the keyboard writes the field's bytes as one frame.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHarness.idle(300);
        assertArrayEquals(Arrays.copyOfRange(command, 0, Packet.PACKET_LENGTH), harness.controller.written.get(sent));
        assertEquals(27, harness.controller.part(1)[6]);

        // "0G" has an even length, but G is not a hex digit, so hex2bytes throws and its message
        // is shown as a toast.
        field.setText("0G");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("not a hex string: 0G", ShadowToast.getTextOfLatestToast());
    }
}
