/*
 * Robolectric tests of the classes below the screens, through their public calls only: the
 * manifest receiver that relays Bluetooth adapter states, the connection state kept by
 * MaskApplication, the launch values and swing score of TittleSimulatorData, and the conversions
 * of Util. No activity is launched.
 */
package co.kr.norralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import co.kr.norralix.service.BluetoothReceiver;
import co.kr.norralix.service.MaskApplication;
import co.kr.norralix.service.SimulatorDataDTO;
import co.kr.norralix.service.SwingLog;
import co.kr.norralix.service.TittleSimulatorData;
import co.kr.norralix.service.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Bluetooth state relay, the application and the library classes, through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Tolerance for the results built from float factors such as 2.236936f.
     */
    private static final double DELTA = 1e-3;

    @Test
    public void theManifestsReceiverRelaysEachAdapterStateAndNothingWithoutOne() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> relayed = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        // Listens for the four relayed actions only, in the order of the states sent below.
        for (String action : new String[] {BluetoothReceiver.ACTION_BLUETOOTH_ON, BluetoothReceiver.ACTION_BLUETOOTH_OFF,
                BluetoothReceiver.ACTION_BLUETOOTH_TURNING_ON, BluetoothReceiver.ACTION_BLUETOOTH_TURNING_OFF}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getAction());
            }
        }, filter);

        int[] states = {BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_TURNING_OFF};
        for (int state : states) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        // A state change without EXTRA_STATE must not be relayed, so exactly four actions are
        // expected.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Idling delivers the broadcasts queued on the main looper before the list is checked.
        AppHarness.idle(10);

        assertEquals(Arrays.asList(BluetoothReceiver.ACTION_BLUETOOTH_ON, BluetoothReceiver.ACTION_BLUETOOTH_OFF,
                BluetoothReceiver.ACTION_BLUETOOTH_TURNING_ON, BluetoothReceiver.ACTION_BLUETOOTH_TURNING_OFF), relayed);
    }

    @Test
    public void theApplicationKeepsTheConnectionStateUntilDisconnected() {
        // Robolectric creates the application class named in the manifest, so this checks that it
        // is MaskApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MaskApplication);
        MaskApplication.setConnectionState(2);
        MaskApplication.setConnected(true);
        assertTrue(MaskApplication.isConnected());
        assertEquals(2, MaskApplication.getConnectionState());
        // Disconnecting also resets the connection state from 2 to 0.
        MaskApplication.setConnected(false);
        assertFalse(MaskApplication.isConnected());
        assertEquals(0, MaskApplication.getConnectionState());
    }

    /**
     * Builds a swing from the given speed, path and face; the remaining values are fixed for every
     * test.
     */
    private static SwingLog swing(int unit, float headspeed, float clubpath, String pathSide, float faceangle, String faceSide) {
        SwingLog log = new SwingLog();
        log.setHeadspeedUnit(unit);
        log.setHeadspeed(headspeed);
        log.setClubpath(clubpath);
        log.setClubpath_dir(pathSide);
        log.setFaceangle(faceangle);
        log.setFaceangle_dir(faceSide);
        log.setCBPV(1);
        log.setCBFV(1);
        log.setCDF(1);
        log.setCPGV(15);
        return log;
    }

    @Test
    public void aDriverSwingInMetresASecondGivesItsLaunchValues() {
        TittleSimulatorData data = new TittleSimulatorData();
        data.setBallDataObjectProperties(1, swing(4, 40, 2, "R", 1, "L"), new SimulatorDataDTO());
        // A speed in metres a second is turned into miles an hour: 40 × 2.236936 ≈ 89.48.
        double hs = 40 * 2.236936f;

        assertEquals(1.48 * hs, data.getRealBallSpeed(), DELTA);
        // Below the standard speed 94 the launch angle rises: 13.2 + 89.48 / 94 × 1.32 ≈ 14.46.
        assertEquals(13.2 + hs / 94 * 13.2 * 0.1, data.getLaunchAngle(), DELTA);
        assertEquals(hs / 94 * 2600, data.getBackSpin(), DELTA);
        assertEquals(2.0, data.getLaunchDirection(1), DELTA);
        // Direction 2 gives the whole side spin, 300 × 89.48 / 94 ≈ 285.6; direction 1 gives 30 %
        // of it; 0 and the unknown 7 give none.
        assertEquals(300 * hs / 94, data.getSideSpin(2), DELTA);
        assertEquals(0.3 * 300 * hs / 94, data.getSideSpin(1), DELTA);
        assertEquals(0.0, data.getSideSpin(0), DELTA);
        assertEquals(0.0, data.getSideSpin(7), DELTA);
        assertEquals(3.0, data.getAttackAngle(), DELTA);
    }

    @Test
    public void launchAngleDropsAboveTheStandardSpeedAndAlphasStayWithinFifteen() {
        TittleSimulatorData data = new TittleSimulatorData();
        data.setBallDataObjectProperties(1, swing(3, 104, 30, "R", 0, "R"), new SimulatorDataDTO());
        // At 104, above 94, the launch angle falls instead: 13.2 - 104 / 94 × 1.32 ≈ 11.74.
        assertEquals(13.2 - 104.0 / 94 * 13.2 * 0.1, data.getLaunchAngle(), DELTA);
        // A club path of 30 is held to 15; with the face at 0 the launch direction is 7.5.
        assertEquals(15.0, data.PA, DELTA);
        assertEquals(7.5, data.getLaunchDirection(1), DELTA);

        // Path 30 to the left gives -15 and face 40 to the right gives 15, and the direction
        // follows the path to -15.
        data.setBallDataObjectProperties(1, swing(3, 104, 30, "L", 40, "R"), new SimulatorDataDTO());
        assertEquals(-15.0, data.PA, DELTA);
        assertEquals(15.0, data.FA, DELTA);
        assertEquals(-15.0, data.getLaunchDirection(1), DELTA);
    }

    @Test
    public void aPuttIsScaledByTheGreenAndHasNoSideSpin() {
        TittleSimulatorData data = new TittleSimulatorData();
        // Club 15 is a putt: fixed angle 1 and backspin 8, speed 1.45 × 10 × 2 = 29, direction 4 ×
        // 0.1 + 2 × 0.9 = 2.2, and no side spin.
        data.setBallDataObjectProperties(15, swing(3, 10, 4, "R", 2, "R"), new SimulatorDataDTO());
        assertEquals(1.0, data.getLaunchAngle(), DELTA);
        assertEquals(8.0, data.getBackSpin(), DELTA);
        assertEquals(1.45 * 10 * 2, data.getRealBallSpeed(), DELTA);
        assertEquals(4 * 0.1 + 2 * 0.9, data.getLaunchDirection(15), DELTA);
        assertEquals(0.0, data.getSideSpin(2), DELTA);
    }

    @Test
    public void swingScoreAddsRhythmPowerAndSpeedUpToNinetyNine() {
        // 94 × 1.05 ≈ 98.7, the speed used for a full score in the first three cases.
        float full = (float) (94 * 1.05);
        assertEquals(90f, TittleSimulatorData.getSwingScore(3, 50, full, 0, 1, 0, 0), DELTA);
        assertEquals(60f, TittleSimulatorData.getSwingScore(0, 0, full, 0, 1, 0, 0), DELTA);
        // A very large second value still gives 99, the score's cap.
        assertEquals(99f, TittleSimulatorData.getSwingScore(3, 500, full, 0, 1, 0, 0), DELTA);
        // With club 15 the last two arguments take the score from 88 down to 70.
        assertEquals(88f, TittleSimulatorData.getSwingScore(3, 50, 0, 0, 15, 0.5f, -1), DELTA);
        assertEquals(80f, TittleSimulatorData.getSwingScore(3, 50, 0, 0, 15, 2, 2), DELTA);
        assertEquals(70f, TittleSimulatorData.getSwingScore(3, 50, 0, 0, 15, 5, 0), DELTA);
    }

    @Test
    public void utilConvertsHexBinaryAndIntegers() {
        assertEquals("0x41 0x42 ", Util.stringToHex0x("AB"));
        assertEquals("41 ", Util.stringToHex("A"));
        // Two bytes are big-endian, 1 × 256 + 2 = 258; five bytes give 256, the value of the last
        // four {0, 0, 1, 0}.
        assertEquals(258, Util.byteArrayToInt(new byte[] {1, 2}));
        assertEquals(256, Util.byteArrayToInt(new byte[] {9, 0, 0, 1, 0}));
        // 0xFF000000 read as a signed int is -16777216.
        assertEquals(-16777216, new Util().byteToint(new byte[] {(byte) 0xFF, 0, 0, 0}));
        // Ten binary digits give one byte, 0x81, from the first eight; the trailing "01" are not
        // kept.
        assertArrayEquals(new byte[] {(byte) 0x81}, Util.binaryStringToByteArray("1000000101"));
        // An empty array gives null rather than an empty string; other arrays give lowercase
        // digits, two per byte.
        assertNull(Util.byteArrayToHex(new byte[0]));
        assertEquals("0aff", Util.byteArrayToHex(new byte[] {0x0A, (byte) 0xFF}));
        // Each byte becomes its unsigned value, so -1 gives 255.
        assertArrayEquals(new int[] {0, 255, 5}, Util.getHexInteger(new byte[] {0, -1, 5}));
        assertEquals("a:ff:0:", new Util().getHexValues(new byte[] {0x0A, (byte) 0xFF, 0}));
        Integer[] pipeTemps = {0, -2, -4};
        // The index of the first match, or -1 when the value is absent.
        assertEquals(2, Util.searchOfArray(pipeTemps, -4));
        assertEquals(-1, Util.searchOfArray(pipeTemps, 3));
    }
}
