package co.kr.norralix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import co.kr.norralix.stubs.ControllerStandIn;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a person would on a phone beside the controller stand-in, and drives it. */
class AppHarness {
    static final String NAME = "NORRALIX_01";
    static final String ADDRESS = "00:11:22:33:44:55";

    final Application app = RuntimeEnvironment.getApplication();
    ControllerStandIn controller;
    boolean bonded;
    private Intent settingsRequest;
    ActivityController<MainActivity> main;

    /** A controller that is on and cooling to 24 at 26 degrees, with no error flag. */
    static Packet coolingState() {
        Packet packet = new Packet(Packet.getReadBuffer1(0));
        packet.data2Power = true;
        packet.data2Mode = Packet.ControlMode.Cold;
        packet.commandOptionHot = true;
        packet.data4Temp = 26;
        packet.data5ColdTemp = 24;
        packet.data6HotTemp = 20;
        packet.data9CurrentHour = 9;
        packet.data10CurrentMinute = 30;
        packet.data16FilterMax = 300;
        packet.data1819FilterCurrent = 150;
        packet.data4_deviceName = "AB12\0\0\0\0".getBytes();
        return packet;
    }

    /** Bluetooth on, the stand-in advertising, and the app started through its launcher intent. */
    MainActivity start(Packet state, boolean loggedIn) throws Exception {
        ControllerStandIn.hostBluetoothOn(app);
        controller = new ControllerStandIn(app, NAME, ADDRESS, bonded, state);
        controller.advertise();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(MainActivity.PREF_LOGIN_OK, loggedIn).commit();
        return launch();
    }

    @SuppressWarnings("unchecked")
    MainActivity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Class<MainActivity> type = (Class<MainActivity>) Class.forName(name);
        main = Robolectric.buildActivity(type, launcher).setup();
        return main.get();
    }

    /**
     * Destroys the main screen, which unregisters its receiver from LocalBroadcastManager: that
     * instance outlives a test.
     */
    void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Starts the app, picks the stand-in in the device list and waits for the first full read. */
    MainActivity connect(Packet state) throws Exception {
        MainActivity activity = start(state, true);
        idle(1600);
        View row = deviceListRow();
        row.findViewById(R.id.radio_device).performClick();
        popup().getContentView().findViewById(R.id.button_ok).performClick();
        idle(500);
        return activity;
    }

    View deviceListRow() {
        RecyclerView list = popup().getContentView().findViewById(R.id.list_device);
        return list.getChildAt(0);
    }

    /** The intent as another activity gets it: through a parcel, as the system hands it on. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Opens the settings from the main screen, as the settings button does. */
    SettingActivity openSettings() {
        main.get().findViewById(R.id.button_setting).performClick();
        settingsRequest = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingActivity.class, delivered(settingsRequest)).setup().get();
    }

    /** Hands the finished settings screen's result back to the main screen. */
    void returnFrom(SettingActivity settings) {
        shadowOf(main.get()).receiveResult(settingsRequest, shadowOf(settings).getResultCode(), delivered(shadowOf(settings).getResultIntent()));
    }

    PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
