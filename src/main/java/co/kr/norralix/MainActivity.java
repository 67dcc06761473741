/*
 * Drives a Bluetooth LE controller screen. It scans for devices whose names start with
 * DEVICE_PREFIX, connects through TittleBleLib, polls the connected unit, and shows its state as
 * power, mode, temperature, fan, filter and alert controls. Data moves in 20-byte slices:
 * writeData sends the first slice, and each reply passed in by tittleStatusChangeReceiver makes
 * received send the next one. requestStep tracks which slice is due, and writingData blocks a new
 * exchange until the last slice. User actions edit readPacket and queue its write buffer through
 * writePacket, and the next readData poll sends that buffer in place of a read request.
 */
package co.kr.norralix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import co.kr.norralix.data.BleData;
import co.kr.norralix.service.TittleBleLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to its own controls; onClick and onCheckedChanged tell the sources apart by comparing
 * the view with the stored fields.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * A scan result must have a name starting with this prefix to be listed by either recycler
     * adapter; results with null names or without the prefix are dropped.
     */
    public static final String DEVICE_PREFIX = "NORRALIX_";

    public static final boolean PRE_BONDED_DEVICE = true;

    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult reopens the device
     * list on RESULT_OK and finishes the activity otherwise.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 10001;
    /**
     * Main-thread handler that runs the read poll, the delayed device-list popup and the keyboard
     * toggles; onDestroy removes all of its callbacks.
     */
    private final Handler handler = new Handler();
    private View containerLayout;
    private View loginOkButton;
    private EditText loginPasswordEdit;
    private PopupWindow loginPopup;
    private PopupWindow noticePopup;
    private View settingButton;
    private CheckBox powerCheck;
    private TextView manualText;
    private TextView deviceListText;
    private TextView reserveWorkText;
    private View noticeLayout;
    private View noticeButton;
    private TextView noticeBadgeText;
    private ImageView filterBgImage;
    private ImageView filterBarImage;

    /**
     * Request code for SettingActivity, whose result carries a packet to write and a flag telling
     * whether the device id changed.
     */
    public static final int REQUEST_SETTING = 20001;
    public static final boolean HAS_PW = false;
    /**
     * INPUT_MODE appears only in a log line when device data arrives.
     */
    public static final boolean INPUT_MODE = false;
    // DEVICE (모드 Icon)
    private CheckBox modeColdRadio;
    private CheckBox modeHotRadio;
    private CheckBox modeWindRadio;
    private CheckBox modeCleanRadio;
    private View modeColdFocus;
    private View modeHotFocus;
    private View modeWindFocus;
    private View modeCleanFocus;

    private View tempLayout;
    private View tempTextLayout;
    private View tempUpButton;
    private View tempDownButton;
    private TextView tempText;

    private CheckBox windAuto;
    private CheckBox windWeak;
    private CheckBox windStrong;
    private View windAutoFocus;
    private View windWeakFocus;
    private View windStrongFocus;

    /**
     * Set by the CONNECTED and DISCONNECTED broadcasts; it gates polling and, together with a
     * non-null readPacket, enables the controls.
     */
    private boolean connected;
    private boolean isLoginSuccess;
    private SharedPreferences prefs;
    /**
     * Last state read from the device. It is built on the first STX1 reply and refilled in place
     * afterwards, control handlers edit it and write it back, and it is reset to null on connect,
     * disconnect and forced disconnect.
     */
    private Packet readPacket;

    /**
     * True between onResume and onPause; while it is false readData sends nothing but keeps
     * rescheduling itself.
     */
    private boolean isActive;
    /**
     * Guard that makes writeData do nothing while a multi-slice exchange is under way. It is
     * cleared when the last read slice arrives, on each write acknowledgement, on connect, and by
     * readData before it sends a queued command.
     */
    private boolean writingData;
    /**
     * Command buffer queued by writePacket and waiting for the next poll; null means the poll
     * sends a read request instead.
     */
    private byte[] writeData;

    private PopupWindow deviceListPopup;
    private TextView noticeCodeText;
    private TextView noticeMessageText;
    private TextView noticeMessageText2;
    private TextView statusText;
    private View noticeOkButton;
    private View noticeCancelButton;
    private View deviceRefreshButton;

    /**
     * Preference key that records a successful login; onResume sends the user to LoginActivity
     * until it is true.
     */
    public static final String PREF_LOGIN_OK = "LOGIN_OK_N";

    /**
     * Delay in milliseconds between two ticks of readData.
     */
    public static final long READ_PERIOD = 200;
    public static final long WRITE_PERIOD = 500;

    /**
     * Request code shared by both location-permission requests in scanDevice.
     */
    public static final int REQUEST_REQUEST_BLE_SCAN = 1001;

    private Button btnDebug;
    ListView lvDebug;
    DebugListViewAdapter adt;
    /**
     * Rows of the debug list: initDebugNames builds 80 entries, the first 40 for outgoing data and
     * the last 40 for incoming data.
     */
    ArrayList<DebugListViewAdapter.debugItem> items = new ArrayList<>();

    long mCloseTime = 0;
    int errCase = 1;
    String status = "";

    private RecyclerView deviceList;
    ProgressDialog progressDialog;

    private TittleBleLib m_oTittleBleLib;                   // 라이브러리
    private BluetoothAdapter bluetoothAdapter;              // 블루투스 어댑터
    /**
     * Set from SettingActivity's result; when true, the next 0x14 write acknowledgement drops the
     * connection and reopens the device list.
     */
    private boolean deviceIdChanged;
    /**
     * Passed to Packet.getReadBuffer to build the read request for each poll.
     */
    private int currentDeviceId;
    private DeviceListRecyclerAdapter deviceListAdapter;
    /**
     * Which 20-byte slice of the current exchange comes next, from 1 to 4. readData starts a new
     * exchange only at 1, and received ignores a read reply whose header doesn't match the step.
     */
    int requestStep = 1;

    /**
     * Whether savedData is a queued command rather than a read request; the third and fourth slice
     * writers clear writeData only when this is true.
     */
    boolean mIsWriteBuffer;
    /**
     * Device chosen in the list popup when OK was pressed; its address is passed to connectBle.
     */
    private BleData currentDevice;

    public BleListRecyclerAdapter bleListAdapter;


    /**
     * Buffer of the exchange in progress; the slice writers copy bytes 0–19, 20–39, 40–59 and
     * 60–79 from it.
     */
    byte[] savedData;

    /**
     * Scan results merged from the library's device list on each DEVICEINFO broadcast; membership
     * follows BleData's equals and hashCode.
     */
    private Set<BleData> m_bleSet = new HashSet<BleData>();

    /**
     * Handles the library's local broadcasts for connection changes, incoming data and scan
     * results, then shows the action name in the status line.
     */
    private final BroadcastReceiver tittleStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String state = "";

            // On connect the exchange state is reset so that the first poll starts at slice 1, and
            // serviceCreate starts the poll loop.
            if (action.equals("co.kr.ulike.tittle.ACTION_TITTLE_CONNECTED"))
            {
                requestStep = 1;
                writingData = false;

                readPacket = null;

                connected = true;

                writingData = false;
                serviceCreate();

                state = "CONNECTED";
            }
            else if (action.equals("co.kr.ulike.tittle.ACTION_TITTLE_DISCONNECTED"))
            {
                // readPacket goes back to null, so updateRootView disables the controls and falls
                // back to a default packet.
                state = "DISCONNECTED";

                readPacket = null;
                connected = false;
                updateRootView();

            }
            else if (action.equals("co.kr.ulike.tittle.ACTION_TITTLE_CLUBINFO"))
            {

                //여기서 정보 받아서 처리 해준다.
                state = "DATA_READ";


                Log.d("jstest180603", "jstest180603 ACTION_TITTLE_CLUB_INFO INPUT_MODE = " + INPUT_MODE);
                // The library holds the latest notification in readData; received moves the slice
                // exchange forward from it.
                received(m_oTittleBleLib.readData);

            }
            else if( action.equals("co.kr.ulike.tittle.ACTION_TITTLE_BATTERY_INFO") )
            {

            }
            else if( action.equals("co.kr.ulike.tittle.ACTION_TITTLE_FIRMWAER_VER") )
            {

            }
            else if( action.equals("co.kr.ulike.tittle.ACTION_TITTLE_AVAILABLE") )
            {

            }
            else if( action.equals("co.kr.ulike.tittle.ACTION_TITTLE_TARGET_CONTROL") )
            {

            }
            else if( action.equals("co.kr.ulike.tittle.ACTION_TITTLE_SWING_STATUS") )
            {

            }
            else if( action.equals("co.kr.ulike.tittle.ACTION_TITTLE_DEVICEINFO") )
            {
                Log.d("jstest180603", "jstest180603 ACTION_TITTLE_DEVICEINFO");

                // Each device the library has found is merged into m_bleSet; a single clashing
                // address abandons this merge and starts a fresh scan.
                for (BleData mbleData : m_oTittleBleLib.mBleData) {
                    if( !addDevice(mbleData) )
                    {
                        // duplicate address found: restart the scan from an empty list
                        m_bleSet.clear();
                        if( bleListAdapter != null )
                        {
                            bleListAdapter.setData(m_bleSet);
                            bleListAdapter.notifyDataSetChanged();
                        }
                        scanDevice(true);
                        m_oTittleBleLib.reScanDevice();
                        return;
                    }
                }
                // Rebuilding the adapter's list from the set keeps only names that start with
                // DEVICE_PREFIX.
                if( bleListAdapter != null )
                {
                    bleListAdapter.setData(m_bleSet);
                    bleListAdapter.notifyDataSetChanged();
                }
            }

            // Actions without a branch, such as IMPACT_STATUS or PRACTICE_SWING, leave state
            // empty, so only the connection state is shown.
            displayMessage(state);
        }
    };

    /**
     * Adds a scan result to m_bleSet. It returns false when an entry that has a different name and
     * is not bonded already uses the same address. Entries with the same name, and bonded entries,
     * never count as clashes. Example: with unbonded "A" at address X in the set, adding "B" at X
     * returns false, while adding "A" at X reaches the set's add, whose outcome depends on
     * BleData's equality.
     */
    public boolean addDevice(BleData m_oBleData)
    {
        for (BleData mbleData : m_bleSet)
        {
            if( TextUtils.equals(mbleData.getName(), m_oBleData.getName()) ) continue;
            if( mbleData.isBonded() ) continue;
            if( mbleData.getAddress().equals(m_oBleData.getAddress()))
            {
                return false;
            }
        }
        m_bleSet.add(m_oBleData);
        return true;
    }


    /**
     * Builds the filter for the library's broadcasts; only the actions listed here reach
     * tittleStatusChangeReceiver, and several of them have empty branches there or none at all.
     */
    private static IntentFilter makeTittleIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_CONNECTED");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_DISCONNECTED");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_AVAILABLE");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_CLUBINFO");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_BATTERY_INFO");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_FIRMWAER_VER");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_TARGET_CONTROL");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_SWING_STATUS");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_IMPACT_STATUS");
        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_PRACTICE_SWING");

        intentFilter.addAction("co.kr.ulike.tittle.ACTION_TITTLE_DEVICEINFO");

        return intentFilter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_oTittleBleLib = new TittleBleLib(getApplicationContext());
        // The receiver is registered with LocalBroadcastManager, so it receives only broadcasts
        // sent inside this process, such as the library's.
        LocalBroadcastManager.getInstance(this).registerReceiver(tittleStatusChangeReceiver, makeTittleIntentFilter());

        // The order matters. The root views must exist before updateRootView and displayMessage
        // run, and scanCreate must set bluetoothAdapter before createDeviceListPopup starts a scan
        // and showDeviceListPopup checks whether Bluetooth is on.
        createRootView();
        createLoginPopup();
        createNoticePopup();
        scanCreate();
        createDeviceListPopup();
        updateRootView();
        displayMessage(null);

        // Hidden hex entry field. On an editor action the text is parsed with
        // AppContants.hex2bytes and sent as a command through writeData, and a parse error is
        // shown as a toast.
        final EditText writeEdit = findViewById(R.id.edit_write);
        writeEdit.setVisibility(View.GONE);
        writeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                try {
                    byte[] data = AppContants.hex2bytes(writeEdit.getText().toString());
                    writeEdit.setText("");
                    displayMessage("");

                    writeData(data, true);
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        // The device list is shown after 500 ms instead of at once, because a PopupWindow needs
        // the activity window to be attached before showAtLocation can anchor it to
        // containerLayout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDeviceListPopup();
            }
        }, 500);

        createCloseDialog();
    }

    Dialog dlg;

    /**
     * Builds the exit confirmation once; its positive button closes every activity in the task
     * with finishAffinity, and its negative button cancels the dialog.
     */
    public void createCloseDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("앱을 종료하시겠습니까?").setPositiveButton("종료",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }

                }).setNegativeButton("취소",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.cancel();
                    }
                });

        dlg = builder.create();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Preferences are read again on each resume so that a login stored by LoginActivity is
        // seen. Without one, LoginActivity is started with NO_HISTORY, so it leaves no entry on
        // the back stack.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean(PREF_LOGIN_OK, false)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }

        // Turns polling on; readData checks this flag on each tick.
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in reverse of setup: the library receiver, then the library itself, then
        // discovery and the system scan receiver.
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(tittleStatusChangeReceiver);
        m_oTittleBleLib.libDestroy();
        scanDestroy();
        // The receiver is gone, so no DISCONNECTED ends the polling loop: it is removed here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == RESULT_OK) {
                showDeviceListPopup();
            } else {
                finish();
            }
        }

        else if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
            // Settings return a packet to write; keepFilterReset is true so that a filter reset
            // chosen there is sent instead of being cleared.
            deviceIdChanged = data.getBooleanExtra("DEVICE_ID_CHANGED", false);
            writePacket((Packet) data.getSerializableExtra("PACKET"), true);

            // A progress dialog covers the screen for 3 seconds while the command goes out; a
            // one-shot handler message closes it, not the device's reply.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.show();
            Handler dialogHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    progressDialog.dismiss();
                }
            };
            dialogHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost open popup first, checking login, then device list, then notice,
        // and only after that asks whether to leave the app.
        if (loginPopup.isShowing()) {
            loginPopup.dismiss();
            return;
        }

        if (deviceListPopup.isShowing()) {
            deviceListPopup.dismiss();
            return;
        }

        if (noticePopup.isShowing()) {
            noticePopup.dismiss();
            return;
        }

        // If showing the stored dialog throws, the dialog is rebuilt and shown once more.
        try {
            dlg.show();
        }catch(Exception e){
            createCloseDialog();
            dlg.show();
        }
    }

    @Override
    public void onClick(View view) {

        // The device-list check stands apart from the chain below; the chain takes at most one
        // branch.
        if (view == deviceListText) {
            showDeviceListPopup();
        }

        if (view == manualText) {
            Intent intent = new Intent(this, ManualActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
        else if (view == settingButton) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("PACKET", readPacket);
            startActivityForResult(intent, REQUEST_SETTING);
        }
        else if (view == noticeButton) {
            showNoticePopup();

        }
        else if (view == tempUpButton) {
            writeTemp(true);
        }
        else if (view == tempDownButton) {
            writeTemp(false);
        }
        else if( view  == deviceListOkButton)
        {
            // Without a selection nothing happens. Otherwise system discovery stops, the popup is
            // dismissed (its listener stops the library scan and empties the list), and the
            // address captured before dismissing is connected.
            currentDevice = bleListAdapter.getSelectedDevice();
            if( currentDevice != null )
            {
                scanDevice(false);
                deviceListPopup.dismiss();
                m_oTittleBleLib.connectBle(currentDevice.getAddress());
            }
        }
        else if( view == deviceRefreshButton )
        {
            // Refresh empties the set and the list, then restarts both system discovery and the
            // library scan; results come back as DEVICEINFO broadcasts.
            m_bleSet.clear();
            bleListAdapter.setData(m_bleSet);
            bleListAdapter.notifyDataSetChanged();

            scanDevice(true);
            m_oTittleBleLib.reScanDevice();
        }
        else if( view == noticeOkButton )
        {
            // writeNotice clears the flag named by the OK button's tag and writes the packet.
            writeNotice();
            noticePopup.dismiss();
        }
        else if( view == noticeCancelButton  )
        {
            noticePopup.dismiss();
        }
        else if( view == windWeak )
        {
                // Weak wind uses a click listener rather than a checked listener; it sets the fan
                // to manual at the low level.
                readPacket.commandFanAuto = false;
                readPacket.data2FanLevel = false;
                writePacket(readPacket, false);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        // Only a check, not an uncheck, changes the mode or fan; the power box acts on both
        // states. updateRootView hides or disables these controls while readPacket is null.
        if (checked) {
            if (compoundButton == modeColdRadio) {
                readPacket.data2Mode = Packet.ControlMode.Cold;
            } else if (compoundButton == modeHotRadio) {
                readPacket.data2Mode = Packet.ControlMode.Hot;
            } else if (compoundButton == modeWindRadio) {
                readPacket.data2Mode = Packet.ControlMode.Wind;
            } else if (compoundButton == modeCleanRadio) {
                // updateRootView always disables the clean-mode box, and checking it writes
                // nothing here.
                return;
            } else if (compoundButton == windAuto) {
                readPacket.commandFanAuto = true;
            } else if (compoundButton == windStrong) {
                readPacket.commandFanAuto = false;
                readPacket.data2FanLevel = true;
            }
        }

        if( compoundButton == powerCheck )
        {
            Log.d("jstest180603", "jstest180603 isChecked = " + checked);
            readPacket.data2Power = checked;
        }

        // Each change queues the whole packet, so the write also resends every other setting read
        // earlier.
        writePacket(readPacket, false);
    }

    /**
     * Looks up the main screen's views and wires the debug list; updateRootView attaches the
     * control listeners later.
     */
    private void createRootView() {
        containerLayout = findViewById(R.id.layout_container);
        powerCheck = findViewById(R.id.check_power);
        manualText = findViewById(R.id.text_manual);
        deviceListText = findViewById(R.id.text_device_list);
        reserveWorkText = findViewById(R.id.text_reserve_work);
        settingButton = findViewById(R.id.button_setting);
        noticeLayout = findViewById(R.id.layout_notice);
        noticeButton = findViewById(R.id.button_notice);
        noticeBadgeText = findViewById(R.id.text_notice_badge);
        statusText = findViewById(R.id.text_status);

        filterBgImage = findViewById(R.id.image_filter_bg);
        filterBarImage = findViewById(R.id.image_filter_bar);
        modeColdRadio = findViewById(R.id.check_mode_cold);
        modeHotRadio = findViewById(R.id.check_mode_hot);
        modeWindRadio = findViewById(R.id.check_mode_wind);
        modeCleanRadio = findViewById(R.id.check_mode_clean);
        modeColdFocus = findViewById(R.id.focus_mode_cold);
        modeHotFocus = findViewById(R.id.focus_mode_hot);
        modeWindFocus = findViewById(R.id.focus_mode_wind);
        modeCleanFocus = findViewById(R.id.focus_mode_clean);
        tempLayout = findViewById(R.id.layout_temp);
        tempTextLayout = findViewById(R.id.layout_temp_text);
        tempUpButton = findViewById(R.id.button_temp_up);
        tempDownButton = findViewById(R.id.button_temp_down);
        tempText = findViewById(R.id.text_temp);
        windAuto = findViewById(R.id.check_wind_auto);
        windWeak = findViewById(R.id.check_wind_weak);
        windStrong = findViewById(R.id.check_wind_strong);
        windAutoFocus = findViewById(R.id.focus_wind_auto);
        windWeakFocus = findViewById(R.id.focus_wind_weak);
        windStrongFocus = findViewById(R.id.focus_wind_strong);

        btnDebug = findViewById(R.id.debug_btn);
        lvDebug = findViewById(R.id.debug_lv);

        // The debug button shows or hides the raw-byte list and also drops the BLE connection
        // through disconnectBle.
        btnDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lvDebug.setVisibility(lvDebug.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                m_oTittleBleLib.disconnectBle();
            }
        });

        items = new ArrayList<>();
        adt = new DebugListViewAdapter(this, 0, items);

        lvDebug.setAdapter(adt);


        manualText.setOnClickListener(this);
        deviceListText.setOnClickListener(this);

        initDebugNames();
    }

    /**
     * Labels 80 rows in two identical blocks, "Code" followed by Data00 to Data038. Each label is
     * the digit 0 followed by i, so i = 12 gives Data012. The second block starts at row 40, the
     * offset traceInput writes to.
     */
    public void initDebugNames(){
        items.add(new DebugListViewAdapter.debugItem("Code"));

        for(int i = 0; i < 39; i ++){
            items.add(new DebugListViewAdapter.debugItem("Data" + "0" + i ));

        }

        items.add(new DebugListViewAdapter.debugItem("Code"));

        for(int i = 0; i < 39; i ++){
            items.add(new DebugListViewAdapter.debugItem("Data" + "0" + i ));

        }

        adt.notifyDataSetChanged();
    }

    /**
     * Writes sent bytes as signed decimals into the rows from 0 upward, moving each row's previous
     * value into its second column; a sent byte 0xF0 shows as -16. An index past the list ends the
     * loop through the caught exception, and the list is refreshed either way.
     */
    public void traceOutput(byte[] dat){
        int i = 0;
        try {
            while(i < dat.length){
                items.get(i).setValue2(items.get(i).getValue1());
                items.get(i).setValue1(dat[i] + "");
                i ++;
            }
        }catch(Exception e){
            adt.notifyDataSetChanged();
            return;
        }

        adt.notifyDataSetChanged();
    }

    /**
     * Works like traceOutput for received bytes but starts at row 40; with 80 rows, a reply longer
     * than 40 bytes stops at the end through the caught exception.
     */
    public void traceInput(byte[] dat){
        int i = 0;
        try {
            while(i < dat.length){
                items.get(i + 40).setValue2(items.get(i + 40).getValue1());
                items.get(i + 40).setValue1(dat[i] + "");
                i ++;
            }
        }catch(Exception e){
            adt.notifyDataSetChanged();
            return;
        }

        adt.notifyDataSetChanged();
    }

    /**
     * Redraws every control from readPacket, or from a packet built with Packet.getReadBuffer(0)
     * while none has been read, and enables the controls only when the device is connected and a
     * packet exists.
     */
    private void updateRootView() {
        boolean enabled = connected && readPacket != null;

        Packet packet = readPacket;
        if (packet == null) {
            packet = new Packet(Packet.getReadBuffer(0));
        }

        // Counts the seven alert flags; the badge shows this number, and the notice area appears
        // only when it is above zero.
        int noticeCount = 0;

        noticeCount += packet.data1PlumbingCensorError ? 1 : 0;
        noticeCount += packet.data1CoolingAlertError ? 1 : 0;
        noticeCount += packet.data1TempSensorError ? 1: 0;
        noticeCount += packet.data1HotAlertError ? 1: 0;
        noticeCount += packet.data1LevelSensor ? 1: 0;
        noticeCount += packet.data1CompOvercurrent ? 1: 0;
        noticeCount += packet.data1FilterAlert ? 1: 0;

        // Only cold and hot modes have a target temperature; in the other modes the temperature
        // area is dimmed and shows 0.
        boolean isControl = packet.data2Mode == Packet.ControlMode.Cold || packet.data2Mode == Packet.ControlMode.Hot;
        int temp = 0;
        if (packet.data2Mode == Packet.ControlMode.Cold) {
            temp = packet.data5ColdTemp;
        } else if (packet.data2Mode == Packet.ControlMode.Hot) {
            temp = packet.data6HotTemp;
        }

        // Listeners are detached before setChecked so that redrawing doesn't call onCheckedChanged
        // and queue a write of the state that was just read; they are attached again at the end.
        powerCheck.setOnCheckedChangeListener(null);
        modeColdRadio.setOnCheckedChangeListener(null);
        modeHotRadio.setOnCheckedChangeListener(null);
        modeWindRadio.setOnCheckedChangeListener(null);
        modeCleanRadio.setOnCheckedChangeListener(null);
        windAuto.setOnCheckedChangeListener(null);
        windWeak.setOnClickListener(null);
        windStrong.setOnCheckedChangeListener(null);
        settingButton.setOnClickListener(null);
        noticeButton.setOnClickListener(null);
        tempUpButton.setOnClickListener(null);
        tempDownButton.setOnClickListener(null);

        powerCheck.setVisibility(enabled ? View.VISIBLE : View.GONE);
        powerCheck.setChecked(packet.data2Power);
        reserveWorkText.setTextColor(packet.data2Reserve ? getResources().getColor(R.color.light) : getResources().getColor(R.color.light_disable));
        settingButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        noticeLayout.setVisibility(enabled && noticeCount > 0 ? View.VISIBLE : View.GONE);
        noticeButton = findViewById(R.id.button_notice);
        noticeBadgeText.setText(String.valueOf(noticeCount));
        ViewGroup.LayoutParams params = filterBarImage.getLayoutParams();
        // Filter bar width is current divided by maximum, times the background width, with a zero
        // maximum treated as 1. Example: maximum 100, current 25 and a 400 px background give 100
        // px. Before layout getWidth returns 0, so the bar is 0 px wide.
        float maxFilter = packet.data16FilterMax == 0 ? 1 : packet.data16FilterMax;
        float filterWidth = packet.data1819FilterCurrent / maxFilter;
        params.width = (int) (filterBgImage.getWidth() * filterWidth);
        filterBarImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
        filterBarImage.setLayoutParams(params);
        modeColdRadio.setEnabled(enabled);
        // Hot mode is offered only when the packet's hot option flag is set.
        modeHotRadio.setEnabled(enabled && packet.commandOptionHot);
        modeWindRadio.setEnabled(enabled);
        modeCleanRadio.setEnabled(false);
        modeColdRadio.setChecked(enabled && packet.data2Mode == Packet.ControlMode.Cold);
        modeHotRadio.setChecked(enabled && packet.data2Mode == Packet.ControlMode.Hot);
        modeWindRadio.setChecked(enabled && packet.data2Mode == Packet.ControlMode.Wind);
        modeCleanRadio.setChecked(enabled && packet.data0CleanMode);
        // The focus marks show which outputs the device reports as running, separately from the
        // selected mode.
        modeColdFocus.setVisibility(packet.data3Comp ? View.VISIBLE : View.INVISIBLE);
        modeHotFocus.setVisibility(packet.data3Header ? View.VISIBLE : View.INVISIBLE);
        modeWindFocus.setVisibility(packet.data3FanHight || packet.data3FanLow ? View.VISIBLE : View.INVISIBLE);
        modeCleanFocus.setVisibility(packet.data3Float ? View.VISIBLE : View.INVISIBLE);
        tempLayout.setAlpha(enabled && isControl ? 1 : 0.2F);
        tempTextLayout.setVisibility(enabled && isControl ? View.VISIBLE : View.GONE);
        tempUpButton.setEnabled(enabled && isControl);
        tempDownButton.setEnabled(enabled && isControl);
        tempText.setText(String.valueOf(temp));
        windAuto.setEnabled(enabled);
        windWeak.setEnabled(enabled);
        windStrong.setEnabled(enabled);
        // The auto box is checked when the auto flag is set; otherwise the level flag picks strong
        // (true) or weak (false).
        windAuto.setChecked(enabled && packet.commandFanAuto);
        windWeak.setChecked(enabled && !packet.commandFanAuto && !packet.data2FanLevel);
        windStrong.setChecked(enabled && !packet.commandFanAuto && packet.data2FanLevel);
        windAutoFocus.setVisibility(View.INVISIBLE);
        windWeakFocus.setVisibility(packet.data3FanLow ? View.VISIBLE : View.INVISIBLE);
        windStrongFocus.setVisibility(packet.data3FanHight ? View.VISIBLE : View.INVISIBLE);



        powerCheck.setOnCheckedChangeListener(this);
        modeColdRadio.setOnCheckedChangeListener(this);
        modeHotRadio.setOnCheckedChangeListener(this);
        modeWindRadio.setOnCheckedChangeListener(this);
        modeCleanRadio.setOnCheckedChangeListener(this);
        windAuto.setOnCheckedChangeListener(this);
        windWeak.setOnClickListener(this);
        windStrong.setOnCheckedChangeListener(this);
        settingButton.setOnClickListener(this);
        noticeButton.setOnClickListener(this);
        tempUpButton.setOnClickListener(this);
        tempDownButton.setOnClickListener(this);


    }

    /**
     * Builds the password popup; dismissing it without a successful login finishes the activity.
     */
    private void createLoginPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_login, null);
        loginPasswordEdit = contentView.findViewById(R.id.edit_password);
        loginOkButton = contentView.findViewById(R.id.button_ok);
        loginOkButton.setOnClickListener(this);

        loginPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loginPopup.setOutsideTouchable(true);
        loginPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!isLoginSuccess) {
                    finish();
                }
            }
        });

        loginOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // IME Done triggers login; other actions return true, so they are consumed.
        loginPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    /**
     * A stored login skips straight to the device list. Otherwise the popup is shown, made
     * focusable and updated so that the flag takes effect and the keyboard can reach the field.
     */
    private void showLoginPopup() {
        if (prefs.getBoolean(PREF_LOGIN_OK, false)) {
            showDeviceListPopup();
        } else {
            loginPopup.showAtLocation(containerLayout, Gravity.CENTER, 0, 0);
            loginPopup.setFocusable(true);
            loginPopup.update();
            loginKeyboard(true);
        }
    }

    /**
     * Compares the entry with a fixed string. A match is saved under PREF_LOGIN_OK with commit,
     * which writes synchronously.
     */
    private void login() {
        boolean checked = TextUtils.equals(loginPasswordEdit.getText().toString(), "PASSWORD_PLACEHOLDER");
        if (checked) {
            prefs.edit().putBoolean(PREF_LOGIN_OK, true).commit();
            // This flag must be set before dismiss, because the dismiss listener finishes the
            // activity while it is false.
            isLoginSuccess = true;
            loginKeyboard(false);
            loginPopup.dismiss();
            showDeviceListPopup();
        } else {
            isLoginSuccess = false;
            Toast.makeText(this, getString(R.string.error_mismatch_password), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs through the handler, so the change happens after the current call returns. Showing uses
     * both the field and its window token; hiding uses the focused view's token, or the decor
     * view's when nothing has focus.
     */
    public void loginKeyboard(final boolean show) {
        handler.post(new Runnable() {
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    keyboard.showSoftInput(loginPasswordEdit, InputMethodManager.SHOW_FORCED);
                    keyboard.showSoftInputFromInputMethod(loginPasswordEdit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED);
                } else {
                    View focusView = getCurrentFocus();
                    if (focusView != null) {
                        keyboard.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        keyboard.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }

    /**
     * Builds the alert popup; a tap anywhere on its content dismisses it, and OK also clears the
     * alert that was shown.
     */
    private void createNoticePopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_notice, null);
        noticeCodeText = contentView.findViewById(R.id.text_code);
        noticeMessageText = contentView.findViewById(R.id.text_message);
        noticeMessageText2 = contentView.findViewById(R.id.text_message2);
        noticeOkButton = contentView.findViewById(R.id.button_ok);
        noticeCancelButton = contentView.findViewById(R.id.button_cancel);

        noticeOkButton.setOnClickListener(this);
        noticeCancelButton.setOnClickListener(this);

        noticePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noticePopup.setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticePopup.dismiss();
            }
        });
    }

    public void showNoticePopup() {
        noticePopup.showAtLocation(containerLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Picks one alert by fixed priority, from E1 for the temperature sensor down to E7 for
     * compressor overcurrent. It sets the texts and stores the code on the OK button for
     * writeNotice. With no packet or no alert, the popup keeps its previous texts.
     */
    public void updateNoticePopup() {
        if (readPacket == null) {
            return;
        }



        int codeText = 0;
        int message1 = 0;
        int message2 = 0;
        String code = null;


        if(readPacket.data1TempSensorError)
        {
            codeText = R.string.e1;
            message1 = R.string.m1_1;
            message2 = R.string.m1_2;
            code = "E1";
        }
        else if( readPacket.data1HotAlertError )
        {
            codeText = R.string.e2;
            message1 = R.string.m2_1;
            message2 = R.string.m2_2;
            code = "E2";
        }
        else if( readPacket.data1LevelSensor )
        {
            codeText = R.string.e3;
            message1 = R.string.m3_1;
            message2 = R.string.m3_2;
            code = "E3";
        }
        else if( readPacket.data1FilterAlert )
        {
            codeText = R.string.e4;
            message1 = R.string.m4_1;
            message2 = R.string.m4_2;
            code = "E4";
        }
        else if( readPacket.data1PlumbingCensorError )
        {
            codeText = R.string.e5;
            message1 = R.string.m5_1;
            message2 = R.string.m5_2;
            code = "E5";
        }
        else if( readPacket.data1CoolingAlertError )
        {
            codeText = R.string.e6;
            message1 = R.string.m6_1;
            message2 = R.string.m6_2;
            code = "E6";
        }
        else if( readPacket.data1CompOvercurrent )
        {
            codeText = R.string.e7;
            message1 = R.string.m7;
            message2 = R.string.m;
            code = "E7";
        }



        // Resource ids from R are nonzero, so a codeText above 0 means an alert was matched.
        if (codeText > 0) {
            noticeOkButton.setTag(code);
            noticeCodeText.setText(codeText);
            noticeMessageText.setText(message1);
            noticeMessageText2.setText(message2);
        }
    }

    /**
     * Builds the device list popup and starts a system scan. Its dismiss listener stops the
     * library scan and, when a device is selected, empties the adapter's list.
     */
    private void createDeviceListPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_device_list, null);
        deviceListProgress = contentView.findViewById(R.id.progress);
        deviceList = contentView.findViewById(R.id.list_device);
        deviceListOkButton = contentView.findViewById(R.id.button_ok);
        deviceRefreshButton = contentView.findViewById(R.id.button_refresh);
        deviceListOkButton.setOnClickListener(this);
        deviceRefreshButton.setOnClickListener(this);

        deviceListPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deviceListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deviceListPopup.setOutsideTouchable(true);
        deviceListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                m_oTittleBleLib.scanLeDevice(false);

                if (bleListAdapter.getSelectedDevice() != null) {

                    hideDeviceListPopup();
                }
            }
        });

        scanDevice(true);
    }

    /**
     * Starts from an empty set and a new adapter, so any earlier selection is dropped. With
     * Bluetooth off it asks the system to turn it on, and onActivityResult calls this method again
     * on success.
     */
    public void showDeviceListPopup() {

        m_bleSet.clear();
        if (bluetoothAdapter.isEnabled()) {




            bleListAdapter = new BleListRecyclerAdapter(m_bleSet); //서비스에서 확보중인 신호를 이용하여 ui reflection
            deviceList.setAdapter(bleListAdapter);
            bleListAdapter.notifyDataSetChanged();

            deviceListPopup.showAtLocation(containerLayout, Gravity.CENTER, 0, 0);
            // One second after the popup appears, system discovery and a library rescan start;
            // found devices arrive as DEVICEINFO broadcasts.
            Handler rescanHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    scanDevice(true);
                    m_oTittleBleLib.reScanDevice();
                }
            };
            rescanHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
            return;
        }
    }

    /**
     * Empties the adapter's list; m_bleSet keeps its entries.
     */
    public void hideDeviceListPopup() {
        bleListAdapter.clear();


    }

    private View deviceListOkButton;


    private View deviceListProgress;

    /**
     * Shows the progress spinner while scanning and keeps its space when hidden.
     */
    private void updateDeviceScanning(boolean scanning) {
        deviceListProgress.setVisibility(scanning ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Ends the activity when the device lacks BLE or a Bluetooth adapter. finish doesn't stop this
     * method, so the receiver is still registered and bluetoothAdapter may stay null, which
     * scanDevice checks for.
     */
    private void scanCreate() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

        registerReceiver(scanReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        registerReceiver(scanReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        registerReceiver(scanReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

    }

    /**
     * Stops discovery and unregisters the system scan receiver.
     */
    private void scanDestroy() {
        scanDevice(false);
        unregisterReceiver(scanReceiver);
    }

    private void scanDevice(boolean enable) {
        // Without Bluetooth the screen is finishing and has nothing to scan with.
        if (bluetoothAdapter == null) {
            return;
        }
        // Coarse and then fine location are requested one at a time. Each request returns early,
        // and a grant re-enters scanDevice(true), which then asks for the next permission.
        // Stopping a scan is skipped too until both are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_REQUEST_BLE_SCAN);
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_REQUEST_BLE_SCAN);
            return;
        }

        // Any running discovery is cancelled first, so enable true restarts discovery and false
        // only stops it.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (enable) {
            bluetoothAdapter.startDiscovery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result of a scan request is checked; a grant retries the scan, and a
        // denial leaves scanning off.
        if (requestCode == REQUEST_REQUEST_BLE_SCAN) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("jstest180530", "jstest180530 onRequestPermissionsResult 11");
                scanDevice(true);
            }
        }
    }

    /**
     * Example: when connected with action "DATA_READ", the status reads "connected: CONNECTED,
     * action: DATA_READ"; a null or empty action drops the action part.
     */
    private void displayMessage(String action) {

        String connectedText = connected ? "CONNECTED" : "DISCONNECTED";

        Log.d("jstest180530", "jstest180530 displayMessage = " + connectedText);

        if (TextUtils.isEmpty(action)) {
            statusText.setText(String.format("connected: %s", connectedText));
        } else {

            statusText.setText(String.format("connected: %s, action: %s", connectedText, action));

        }
    }

    /**
     * Builds a filter for four GATT actions: connected, disconnected, services discovered and data
     * read.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("co.kr.norralix.ble.ACTION_GATT_CONNECTED");
        intentFilter.addAction("co.kr.norralix.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("co.kr.norralix.ble.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("co.kr.norralix.ble.ACTION_DATA_READ");

        return intentFilter;
    }

    /**
     * Starts the poll loop after a connect.
     */
    private void serviceCreate() {
        readData();
    }


    // polls the device every READ_PERIOD, sending a pending write or a read request
    private void readData() {
        // A tick sends only when the screen is active, the device is connected and no exchange is
        // mid-way. With a command queued, writingData is cleared first so the command replaces any
        // read exchange that never finished. Otherwise a read request goes out, which writeData
        // ignores while writingData is set.
        if (isActive && connected && requestStep == 1 ) {

            if(writeData == null){
                byte[] readBuffer = Packet.getReadBuffer(currentDeviceId);
                Log.e("norralix", AppContants.bytes2hex(readBuffer));

                writeData(readBuffer, false);
            }
            else{
                writingData = false;
                writeData(writeData, true);
            }

        }
        // The loop reschedules itself even while paused, but stops once connected is false or the
        // screen is destroyed. A new CONNECTED broadcast restarts it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    readData();
                }
            }
        }, READ_PERIOD);
    }

    /**
     * Queues a packet for the next poll and redraws at once from the edited packet. Unless
     * keepFilterReset is true the filter reset flag is cleared first, so ordinary control changes
     * never send a reset.
     */
    private void writePacket(Packet packet, boolean keepFilterReset) {

        requestStep = 1 ;

        if (!keepFilterReset) {
            packet.data2FilterReset = false;
        }
        writeData = packet.getWriteBuffer();
        updateRootView();

        Log.d("jstest", "jstest180603 he2 write = " + AppContants.bytes2hex(writeData));

        // Stamps the write time so that received skips redraws for 1000 ms and a stale read can't
        // undo the change on screen. Example: for a write at 5000 ms, a read that completes at
        // 5600 ms doesn't redraw, while one at 6000 ms does.
        writeTime = System.currentTimeMillis();

    }

    /**
     * Sends bytes 60–79 and sets step 4, the last slice.
     */
    private void writeFourthPartData(){
        requestStep = 4;

        byte[] part =Arrays.copyOfRange(savedData, 60, 80);
        m_oTittleBleLib.setWriteValue(part);


        Log.d("norralix","WRITE COMPLETE 3 " +  AppContants.bytes2hex(part));

        // Once a command's later slices are sent, writeData is cleared so the next poll reads
        // status instead of resending the command. A newer command queued meanwhile is kept.
        if(mIsWriteBuffer && writeData == savedData)
        {
            writeData = null;
            traceOutput(savedData);
        }
    }


    /**
     * Sends bytes 40–59 and sets step 3; for a queued command, writeData is already cleared at
     * this point.
     */
    private void writeThirdPartData(){
        requestStep = 3;

        byte[] part =Arrays.copyOfRange(savedData, 40, 60);
        m_oTittleBleLib.setWriteValue(part);

        Log.d("norralix","WRITE COMPLETE 3 " +  AppContants.bytes2hex(part));

        if(mIsWriteBuffer && writeData == savedData)
        {
            writeData = null;
            traceOutput(savedData);
        }

    }

    /**
     * Sends bytes 20–39 and sets step 2; it runs after the first read reply or after the 0x11
     * acknowledgement.
     */
    private void writeSecondPartData() {
        requestStep = 2;
        byte[] part =Arrays.copyOfRange(savedData, 20, 40);
        m_oTittleBleLib.setWriteValue(part);

        Log.d("norralix","WRITE COMPLETE 2" +  AppContants.bytes2hex(part));

    }

    long writeTime = 0;

    /**
     * Starts an exchange by sending bytes 0–19 and keeping the whole buffer in savedData; the
     * device's replies drive the remaining slices through received. It does nothing while
     * writingData is set. Arrays.copyOfRange zero-fills past the end but throws when the start
     * index is beyond it, so the fourth slice needs at least 60 bytes; 80 bytes fill all four
     * slices.
     */
    private void writeData(byte[] data, boolean isWriteBuffer) {
        if (writingData) {
            return;
        }


        savedData = data;
        writingData = true;

        byte[] part =Arrays.copyOfRange(savedData, 0, 20);

        m_oTittleBleLib.setWriteValue(part);
        mIsWriteBuffer = isWriteBuffer;

    }

    /**
     * Header bytes below 0x10 mark read replies (STX1 to STX4), and other headers mark write
     * acknowledgements 0x11 to 0x14. The byte comparison is signed, so headers of 0x80 and above
     * also take the read branch.
     */
    private void received(byte[] data) {
        traceInput(data);

        if( data[0] < 0x10 ) {
            //1 packet
            if (data[0] == Packet.STX1 && requestStep == 1) {
                // The first reply creates the packet, and later replies refill it, so control
                // handlers keep working on the same object.
                if(readPacket == null){
                    readPacket = new Packet(data);

                }
                else{
                    readPacket.readFirstPart(data);
                }
                writeSecondPartData();

            } else if (data[0] == Packet.STX2 && requestStep == 2) {
                readPacket.readSecondPart(data);
                writeThirdPartData();
            } else if (data[0] == Packet.STX3 && requestStep == 3) {
                readPacket.readthirdPart(data);
                writeFourthPartData();
            } else if (data[0] == Packet.STX4 && requestStep == 4) {
                readPacket.readfourthPart(data);

                requestStep = 1;

                // Redraws only when no write happened in the last second.
                if (writeTime <= System.currentTimeMillis() - 1000) {
                    updateRootView();
                    updateNoticePopup();
                }

                // The exchange is complete, so the poll may start the next one.
                writingData = false;
            }
        }
        else{
            //2 packet
            if( data[0] == 0x11  )
            {
                // Write acknowledgements advance the slices the same way; requestStep, not
                // writingData, keeps readData out while it is above 1.
                writeSecondPartData();

            }
            else if( data[0] == 0x12  ) {
               writeThirdPartData();
            }
            else if( data[0] == 0x13  ) {
                writeFourthPartData();

             } else if( data[0] == 0x14  ) {

               requestStep = 1;

               // After the last acknowledgement of a settings write that changed the device id,
               // forceDisconnect drops the link and reopens the device list after 3 seconds.
               if( deviceIdChanged )
               {
                   forceDisconnect();
                   deviceIdChanged = false;
               }
            }

            writingData = false;
        }

    }

    /**
     * Drops the link, clears the packet so the controls are disabled, and reopens the device list
     * 3 seconds later.
     */
    private void forceDisconnect() {
        m_oTittleBleLib.forceDisconnect();
        readPacket = null;
        updateRootView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDeviceListPopup();
            }
        }, 3000);
    }

    /**
     * Moves the target of the current mode by one and clamps it, cold to 18–30 and hot to 12–30.
     * Example: cold 30 stepped up gives 31, which is clamped back to 30. In other modes the packet
     * is written unchanged.
     */
    private void writeTemp(boolean up) {
        if (readPacket.data2Mode == Packet.ControlMode.Cold) {
            readPacket.data5ColdTemp += up ? 1 : -1;
            readPacket.data5ColdTemp = Math.min(Math.max(readPacket.data5ColdTemp, 18), 30);
        } else if (readPacket.data2Mode == Packet.ControlMode.Hot) {
            readPacket.data6HotTemp += up ? 1 : -1;
            readPacket.data6HotTemp = Math.min(Math.max(readPacket.data6HotTemp, 12), 30);
        }
        writePacket(readPacket, false);
    }

    /**
     * Clears the alert flag named by the tag that updateNoticePopup set, then writes the packet;
     * E7 or a missing tag clears nothing, but the packet is still written.
     */
    private void writeNotice() {
        String code = (String) noticeOkButton.getTag();
        if ("E1".equals(code)) {
            readPacket.data1TempSensorError = false;
        } else if ("E2".equals(code)) {
            readPacket.data1HotAlertError = false;
        } else if ("E3".equals(code)) {
            readPacket.data1LevelSensor = false;
        } else if ("E4".equals(code)) {
            readPacket.data1FilterAlert = false;
        } else if ("E5".equals(code)) {
            readPacket.data1PlumbingCensorError = false;
        } else if ("E6".equals(code)) {
            readPacket.data1CoolingAlertError = false;
        }

        writePacket(readPacket, false);
    }

    /**
     * Registered for found, started and finished discovery broadcasts; every branch is empty, and
     * scan results reach the list through the library's DEVICEINFO broadcasts.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {


            }
        }
    };


    /**
     * Row holder for a BluetoothDevice with one radio button; when the user checks it, the row's
     * device is reported to the listener.
     */
    public static class DeviceItemRecyclerViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        public interface DeviceItemListListener {
            void onDeviceItemSelected(BluetoothDevice device);
        }

        private DeviceItemListListener listener;

        private RadioButton deviceRadio;
        private BluetoothDevice device;

        public DeviceItemRecyclerViewHolder(View itemView, DeviceItemListListener listener) {
            super(itemView);
            this.listener = listener;
            deviceRadio = itemView.findViewById(R.id.radio_device);
        }

        public void setDevice(BluetoothDevice device, BluetoothDevice selectedDevice) {
            this.device = device;



            deviceRadio.setText(device.getName());
            // The listener is detached while the checked state is set, so binding doesn't report a
            // selection. The comparison is by reference, so only the exact object held as selected
            // is checked.
            deviceRadio.setOnCheckedChangeListener(null);
            deviceRadio.setChecked(selectedDevice == device);
            deviceRadio.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (compoundButton == deviceRadio) {
                listener.onDeviceItemSelected(device);
            }
        }
    }

    /**
     * Row holder for a BleData. Binding checks the radio when the row's address equals the
     * selected device's address, and shows the bonded label for bonded devices.
     */
    public static class BleItemRecyclerViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        public interface BleItemListListener {
            void onDeviceItemSelected(BleData device);
        }

        private BleItemListListener listener;
        private RadioButton deviceRadio;
        private TextView tvBonded;
        private BleData device;

        public BleItemRecyclerViewHolder(View itemView, BleItemListListener listener) {
            super(itemView);
            this.listener = listener;
            deviceRadio = itemView.findViewById(R.id.radio_device);
            tvBonded = itemView.findViewById(R.id.tv_bonded);
        }

        public void setDevice(BleData device, BleData selectedDevice) {
            this.device = device;
            deviceRadio.setText(device.getName());
            deviceRadio.setOnCheckedChangeListener(null);
            // Addresses are compared with TextUtils.equals, so two null addresses match; with no
            // selection the radio is unchecked.
            if( selectedDevice != null && device != null ) {

                deviceRadio.setChecked(TextUtils.equals(selectedDevice.getAddress(), device.getAddress()));
                Log.d("=-=-=-=", selectedDevice.getAddress() + "   " + device.getAddress());
            }
            else{
                deviceRadio.setChecked(false);
            }


            deviceRadio.setOnCheckedChangeListener(this);

            tvBonded.setVisibility( device.isBonded() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // A tap on a RadioButton only checks it, never unchecks it, so this callback means the
            // row was chosen.
            if (compoundButton == deviceRadio) {
                listener.onDeviceItemSelected(device);
            }
        }
    }

    /**
     * Lists BluetoothDevices whose names start with DEVICE_PREFIX, without repeats, and tracks one
     * selected device; each selection rebinds all rows so that only one radio stays checked.
     */
    public static class DeviceListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeviceItemRecyclerViewHolder.DeviceItemListListener {

        private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        private BluetoothDevice selectedDevice;

        public DeviceListRecyclerAdapter(Set<BluetoothDevice> devices) {
            for (BluetoothDevice device : devices) {
                if (isDevice(device) && !this.devices.contains(device)) {
                    this.devices.add(device);
                }
            }
            this.selectedDevice = null;
        }

        public BluetoothDevice getSelectedDevice() {
            return selectedDevice;
        }

        private boolean isDevice(BluetoothDevice device) {

            String name = device.getName();


            // Null names are rejected before startsWith is called.
            return name != null && name.startsWith(DEVICE_PREFIX) && !devices.contains(device);
        }

        public void addDevice(BluetoothDevice device) {
            if (isDevice(device)) {
                devices.add(device);
                notifyDataSetChanged();
            }
        }

        public void clear() {
            devices.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false);
            return new DeviceItemRecyclerViewHolder(itemView, this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BluetoothDevice device = devices.get(position);
            ((DeviceItemRecyclerViewHolder) holder).setDevice(device, selectedDevice);
        }

        @Override
        public void onDeviceItemSelected(BluetoothDevice device) {
            selectedDevice = device;
            notifyDataSetChanged();
        }
    }

    /**
     * Plays the same role for BleData: it filters by DEVICE_PREFIX, skips repeats by equals, and
     * holds the selection that MainActivity reads when OK is pressed.
     */
    public static class BleListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BleItemRecyclerViewHolder.BleItemListListener {

        private List<BleData> devices = new ArrayList<BleData>();
        private BleData selectedDevice;


        public BleListRecyclerAdapter(Set<BleData> bleDatas) {

            for (BleData ble_device : bleDatas) {

                if (isDevice(ble_device))
                {
                    devices.add(ble_device);
                }
            }



            this.selectedDevice = null;
        }

        /**
         * Rebuilds the list from the set but keeps the selection unless the set is empty; the
         * caller must then call notifyDataSetChanged.
         */
        public void setData(Set<BleData> bleDatas)
        {
            devices = new ArrayList<BleData>();
            for (BleData ble_device : bleDatas) {

                if (isDevice(ble_device))
                {
                    devices.add(ble_device);
                }
            }

            if( bleDatas == null || bleDatas.size() == 0 )
            {
                this.selectedDevice = null;
            }
        }

        public BleData getSelectedDevice() {
            return selectedDevice;
        }

        private boolean isDevice(BleData device)
        {

            String name = device.getName();

            return name != null && name.startsWith(DEVICE_PREFIX) && !devices.contains(device);
        }

        /**
         * Adds a new prefixed device and refreshes the rows; a device that isDevice rejects
         * changes nothing.
         */
        public void addDevice(BleData device)
        {
            if (isDevice(device)) {

                if( !devices.contains(device) )
                {
                    devices.add(device);
                }
                notifyDataSetChanged();
            }

        }

        public void clear() {
            devices.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false);
            return new BleItemRecyclerViewHolder(itemView, this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BleData device = devices.get(position);
            ((BleItemRecyclerViewHolder) holder).setDevice(device, selectedDevice);
        }

        /**
         * Stores the choice and rebinds every row, so the previously checked radio is unchecked.
         */
        @Override
        public void onDeviceItemSelected(BleData device) {
            selectedDevice = device;
            notifyDataSetChanged();
        }
    }

}
