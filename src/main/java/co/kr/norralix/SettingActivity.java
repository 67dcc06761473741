/*
 * Edits a device settings Packet passed in through the launching Intent and hands the edited copy
 * back as the activity result. onCreate binds the widgets, builds the spinner value arrays and
 * starts a half-second clock, then updateRootView copies the packet into the widgets while their
 * listeners are detached. On/off times are kept in per-day arrays indexed 0 for Monday through 6
 * for Sunday. In batch mode only slot 0 is edited and finish copies it to the other six; in
 * per-day mode the weekIndex slot is edited. saveWeek must run before the mode or day changes so
 * the shown spinner values land in the slot they belong to. Five header taps within two seconds
 * reveal the option and network sections, and save sets the result without closing the screen.
 */
package co.kr.norralix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.kr.norralix.dialog.DeviceIdDialog;
import co.kr.norralix.service.Util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The activity is itself the click, check-change and dialog listener, so each handler dispatches
 * by comparing the incoming view against the bound fields.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
                                                                DeviceIdDialog.EventListener {

    /**
     * Extra key used both for the Packet read from the launching Intent and for the edited Packet
     * put in the result Intent.
     */
    public static final String PACKET = "PACKET";
    /**
     * Result extra key for a boolean that is true once onRequestChangeDeviceId has run in this
     * activity.
     */
    public static final String DEVICE_ID_CHANGED = "DEVICE_ID_CHANGED";

    /**
     * Number of header taps, counted from the first, that must fall within 2000 ms to reveal the
     * hidden option and network layouts.
     */
    public static final int ADMIN_PRESSED_COUNT = 5;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity; updateNow schedules on it and onDestroy clears it.
     */
    private final Handler handler = new Handler();

    private TextView timeText;
    private CheckBox reserveWorkCheck;
    private CheckBox reserveCleanCheck;
    private RadioButton reserveBatchRadio;
    private RadioButton reserveEachRadio;
    private CheckBox weekSunCheck;
    private CheckBox weekMonCheck;
    private CheckBox weekTuesCheck;
    private CheckBox weekWednesCheck;
    private CheckBox weekThursCheck;
    private CheckBox weekFriCheck;
    private CheckBox weekSaturCheck;
    private CheckBox checkOptionDhcp;

    private TextView tvDeviceId, btnChangeDeviceId;

    private RadioGroup weekIndexRadiogroup;
    private RadioButton weekSunIndexRadio;
    private RadioButton weekMonIndexRadio;
    private RadioButton weekTuesIndexRadio;
    private RadioButton weekWednesIndexRadio;
    private RadioButton weekThursIndexRadio;
    private RadioButton weekFriIndexRadio;
    private RadioButton weekSaturIndexRadio;

    /**
     * Spinner backing arrays: a spinner's selected position indexes the matching array, and
     * reverse lookups use Arrays.binarySearch, so every array except pipeTemps has to stay in
     * ascending order (false sorts before true for noonKeys).
     */
    private Boolean[] noonKeys;
    /**
     * Labels for noonKeys, index for index: position 0 pairs false with the time_am string,
     * position 1 pairs true with time_pm.
     */
    private String[] noonNames;
    private Integer[] hours;
    private Integer[] minutes;
    private Integer[] filters;
    private Integer[] autoTemps;
    private Integer[] ecoTemps;
    private Integer[] pipeTemps;
    private Integer[] filterChangeAlarms;

    private ArrayAdapter<String> noonAdapter;
    private ArrayAdapter<Integer> hourAdapter;
    private ArrayAdapter<Integer> minuteAdapter;
    private ArrayAdapter<Integer> filterAdapter;
    private ArrayAdapter<Integer> autoTempAdapter;
    private ArrayAdapter<Integer> ecoTempAdapter;
    private ArrayAdapter<Integer> pipeTempAdapter;
    private ArrayAdapter<Integer> filterChangeAlarmAdapter;

    private Spinner onNoonSpin;
    private Spinner onHourSpin;
    private Spinner onMinuteSpin;
    private Spinner offNoonSpin;
    private Spinner offHourSpin;
    private Spinner offMinuteSpin;
    private Spinner filterPeriodSpin;
    private CheckBox filterResetCheck;

    private CheckBox optionHotCheck;
    private CheckBox optionCleanCheck;
    private Spinner optionAutoSpin;
    private Spinner optionEcoSpin;
    private Spinner optionPipeTemp;
    private Spinner optionFilterChangeAlarm;

    private TextView tempText;

    // IP
    private EditText ipAddress1;
    private EditText ipAddress2;
    private EditText ipAddress3;
    private EditText ipAddress4;
    private EditText gateway1;
    private EditText gateway2;
    private EditText gateway3;
    private EditText gateway4;
    private EditText dns1;
    private EditText dns2;
    private EditText dns3;
    private EditText dns4;
    private EditText serverIp1;
    private EditText serverIp2;
    private EditText serverIp3;
    private EditText serverIp4;

    private View headerLayout;
    private View networkLayout;
    private View onTimeLayout;
    private View offTimeLayout;
    private View optionLayout;
    private View saveButton;
    private View exitButton;

    /**
     * Working packet from the Intent; saveWeek and updateWeek read and write its per-day time
     * arrays, where slot 0 is Monday and also holds the batch time.
     */
    private Packet packet;
    /**
     * Epoch milliseconds of the first header tap in the current tap series.
     */
    private long adminPressedTime = 0;
    private int adminPressedCount = 0;
    /**
     * True when one on/off time applies to every day through slot 0; false when each day is edited
     * on its own.
     */
    private boolean isReserveBatch = true;
    /**
     * Day slot shown in per-day mode, 0 Monday to 6 Sunday; -1 means no day is selected, and then
     * saveWeek stores nothing.
     */
    private int weekIndex = -1;

    private String deviceId;
    private DeviceIdDialog deviceIdDialog;
    /**
     * Set by the dialog callback and sent with the save result; nothing here clears it once set.
     */
    private boolean deviceIdChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Order matters: widgets must be bound before adapters are attached, and the value arrays
        // must exist before updateRootView looks positions up in them.
        createRootView();
        createSpinAdapter();
        updateNow();

        // A missing extra leaves packet null, so updateRootView throws and the toast appears; the
        // throw comes before any listener is attached, so the widgets wired there stay without
        // handlers.
        packet = (Packet) getIntent().getSerializableExtra(PACKET);
        try {
            updateRootView(packet);
        }catch (Exception e){
            Toast.makeText(this, R.string.can_not_receive_data, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // In batch mode only slot 0 was edited, so it is copied into slots 1 to 6 (Tuesday to
        // Sunday) before closing; per-day mode keeps each slot as edited.
        if(isReserveBatch && packet != null) {
            for (int i = 1; i < 7; i++) {
                packet.dataOnAfterNoon[i] = packet.dataOnAfterNoon[0];
                packet.dataOnHour[i] = packet.dataOnHour[0];
                packet.dataOnMinute[i] = packet.dataOnMinute[0];
                packet.dataOffAfterNoon[i] = packet.dataOffAfterNoon[0];
                packet.dataOffHour[i] = packet.dataOffHour[0];
                packet.dataOffMinute[i] = packet.dataOffMinute[0];
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending updateNow runnable, which ends the clock loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if(v == btnChangeDeviceId){
            // The dialog is built once and reused; it gets the current ID before every show.
            if(deviceIdDialog == null){
                deviceIdDialog = new DeviceIdDialog();
            }
            deviceIdDialog.setDeviceId(deviceId);
            // show is given the platform android.app FragmentManager from getFragmentManager, not
            // the AndroidX one.
            deviceIdDialog.show(getFragmentManager(), "deviceIdDialog");
        }else if(v == headerLayout){
            // Hidden admin gesture: the first tap opens a 2000 ms window. Taps at 0, 400, 800,
            // 1200 and 1600 ms reach the fifth tap at 1600 ≤ 2000 and reveal both layouts. A fifth
            // tap at 2500 ms resets the count, so the next tap starts a new series.
            adminPressedCount += 1;
            if(adminPressedCount == 1){
                adminPressedTime = System.currentTimeMillis();
            }else if(adminPressedCount == ADMIN_PRESSED_COUNT){
                // After a reveal the count is not reset, so later taps run past 5 and match
                // neither branch.
                if(System.currentTimeMillis() <= adminPressedTime + 2000){
                    optionLayout.setVisibility(View.VISIBLE);
                    networkLayout.setVisibility(View.VISIBLE);
                }else{
                    adminPressedCount = 0;
                }
            }
        }else if(v == saveButton){
            // Only sets the result; the activity stays open until exit is pressed, and a later
            // save replaces the earlier result.
            try {
                Intent intent = new Intent();
                intent.putExtra(PACKET, updatePacket());
                intent.putExtra(DEVICE_ID_CHANGED, deviceIdChanged);
                setResult(RESULT_OK, intent);
            }catch (Exception e){
                // Any exception while building the packet, such as a missing Intent extra, ends in
                // a toast, and this press sets no result.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else if(v == exitButton){
            finish();
        }
    }

    /**
     * Runs for the batch/each radios, the weekday radios, the seven week checkboxes and the DHCP
     * box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called before isReserveBatch or weekIndex change, while they still describe the slot the
        // spinners show, so the user's edits are stored there rather than in the newly chosen
        // slot.
        saveWeek();

        // Switching mode clears the day selection, so per-day mode starts with no day chosen and
        // its time rows hidden.
        if(isChecked) {
            if (buttonView == reserveBatchRadio) {
                isReserveBatch = true;
                weekIndex = -1;
            }else if (buttonView == reserveEachRadio) {
                isReserveBatch = false;
                weekIndex = -1;
            }
        }

        // Weekday radios map Monday to 0 through Saturday to 5 and Sunday to 6, matching
        // data11Week; this branch does not test isChecked, so a button being cleared also assigns
        // its index.
        if (buttonView == weekSunIndexRadio) {
            weekIndex = 6;
        }else if (buttonView == weekMonIndexRadio) {
            weekIndex = 0;
        }else if (buttonView == weekTuesIndexRadio) {
            weekIndex = 1;
        }else if (buttonView == weekWednesIndexRadio) {
            weekIndex = 2;
        }else if (buttonView == weekThursIndexRadio) {
            weekIndex = 3;
        }else if (buttonView == weekFriIndexRadio) {
            weekIndex = 4;
        }else if (buttonView == weekSaturIndexRadio) {
            weekIndex = 5;
        }

        // Refreshes visibility and spinners for the current slot; for the week checkboxes and the
        // DHCP box, which change no state here, this only re-saves and redisplays the same slot.
        updateWeek();
    }

    /**
     * Looks every widget up once; all other methods work through these fields, so this runs first
     * in onCreate.
     */
    private void createRootView(){
        headerLayout = findViewById(R.id.header_layout);
        timeText = findViewById(R.id.text_time);
        reserveWorkCheck = findViewById(R.id.check_reserve_work);
        reserveCleanCheck = findViewById(R.id.check_reserve_clean);
        reserveBatchRadio = findViewById(R.id.radio_reserve_batch);
        reserveEachRadio = findViewById(R.id.radio_reserve_each);
        weekSunCheck = findViewById(R.id.check_week_sun);
        weekMonCheck = findViewById(R.id.check_week_mon);
        weekTuesCheck = findViewById(R.id.check_week_tues);
        weekWednesCheck = findViewById(R.id.check_week_wednes);
        weekThursCheck = findViewById(R.id.check_week_thurs);
        weekFriCheck = findViewById(R.id.check_week_fri);
        weekSaturCheck = findViewById(R.id.check_week_satur);
        tvDeviceId = findViewById(R.id.tv_device_id);
        btnChangeDeviceId = findViewById(R.id.btn_change_device_id);
        checkOptionDhcp = findViewById(R.id.check_option_dhcp);

        // The group itself is only shown or hidden; the selection is tracked through the seven
        // buttons and weekIndex.
        weekIndexRadiogroup = findViewById(R.id.radiogroup_week_index);
        weekSunIndexRadio = findViewById(R.id.radio_week_index_sun);
        weekMonIndexRadio = findViewById(R.id.radio_week_index_mon);
        weekTuesIndexRadio = findViewById(R.id.radio_week_index_tues);
        weekWednesIndexRadio = findViewById(R.id.radio_week_index_wednes);
        weekThursIndexRadio = findViewById(R.id.radio_week_index_thurs);
        weekFriIndexRadio = findViewById(R.id.radio_week_index_fri);
        weekSaturIndexRadio = findViewById(R.id.radio_week_index_satur);

        onTimeLayout = findViewById(R.id.layout_on_time);
        offTimeLayout = findViewById(R.id.layout_off_time);
        onNoonSpin = findViewById(R.id.spin_on_noon);
        onHourSpin = findViewById(R.id.spin_on_hour);
        onMinuteSpin = findViewById(R.id.spin_on_minute);
        offNoonSpin = findViewById(R.id.spin_off_noon);
        offHourSpin = findViewById(R.id.spin_off_hour);
        offMinuteSpin = findViewById(R.id.spin_off_minute);

        filterPeriodSpin = findViewById(R.id.spin_filter_period);
        filterResetCheck = findViewById(R.id.check_filter_reset);

        // These two sections are the ones the header tap gesture makes visible.
        optionLayout = findViewById(R.id.layout_option);
        networkLayout = findViewById(R.id.network_setting_layout);
        optionHotCheck = findViewById(R.id.check_option_hot);
        optionCleanCheck = findViewById(R.id.check_option_clean);
        optionAutoSpin = findViewById(R.id.spin_option_auto);
        optionEcoSpin = findViewById(R.id.spin_option_eco);
        optionPipeTemp = findViewById(R.id.spin_option_pipe_temp);
        optionFilterChangeAlarm = findViewById(R.id.spin_option_filter_change_alarm);

        tempText = findViewById(R.id.text_temp);

        //IP
        ipAddress1 = findViewById(R.id.ip_address_1);
        ipAddress2 = findViewById(R.id.ip_address_2);
        ipAddress3 = findViewById(R.id.ip_address_3);
        ipAddress4 = findViewById(R.id.ip_address_4);
        gateway1 = findViewById(R.id.gateway_1);
        gateway2 = findViewById(R.id.gateway_2);
        gateway3 = findViewById(R.id.gateway_3);
        gateway4 = findViewById(R.id.gateway_4);
        dns1 = findViewById(R.id.dns_1);
        dns2 = findViewById(R.id.dns_2);
        dns3 = findViewById(R.id.dns_3);
        dns4 = findViewById(R.id.dns_4);
        serverIp1 = findViewById(R.id.server_ip_1);
        serverIp2 = findViewById(R.id.server_ip_2);
        serverIp3 = findViewById(R.id.server_ip_3);
        serverIp4 = findViewById(R.id.server_ip_4);

        saveButton = findViewById(R.id.button_save);
        exitButton = findViewById(R.id.button_exit);
    }

    /**
     * Listeners are detached first because setChecked would otherwise call onCheckedChanged, whose
     * saveWeek would overwrite the packet's stored times with the spinners' initial positions.
     */
    private void updateRootView(Packet packet){
        headerLayout.setOnClickListener(null);
        reserveBatchRadio.setOnCheckedChangeListener(null);
        reserveEachRadio.setOnCheckedChangeListener(null);
        weekSunCheck.setOnCheckedChangeListener(null);
        weekMonCheck.setOnCheckedChangeListener(null);
        weekTuesCheck.setOnCheckedChangeListener(null);
        weekWednesCheck.setOnCheckedChangeListener(null);
        weekThursCheck.setOnCheckedChangeListener(null);
        weekFriCheck.setOnCheckedChangeListener(null);
        weekSaturCheck.setOnCheckedChangeListener(null);
        checkOptionDhcp.setOnCheckedChangeListener(null);

        weekSunIndexRadio.setOnCheckedChangeListener(null);
        weekMonIndexRadio.setOnCheckedChangeListener(null);
        weekTuesIndexRadio.setOnCheckedChangeListener(null);
        weekWednesIndexRadio.setOnCheckedChangeListener(null);
        weekThursIndexRadio.setOnCheckedChangeListener(null);
        weekFriIndexRadio.setOnCheckedChangeListener(null);
        weekSaturIndexRadio.setOnCheckedChangeListener(null);

        saveButton.setOnClickListener(null);
        exitButton.setOnClickListener(null);

        reserveWorkCheck.setChecked(packet.data2Reserve);
        reserveCleanCheck.setChecked(packet.data2FanReserve);
        // Assigns isReserveBatch inside the call so the updateWeek below picks the right mode;
        // both radios are set by hand since their listeners are off.
        reserveBatchRadio.setChecked(isReserveBatch = packet.data2TimeBatch);
        reserveEachRadio.setChecked(!isReserveBatch);
        // data11Week uses 0 for Monday up to 6 for Sunday, so the Sunday box reads index 6.
        weekSunCheck.setChecked(packet.data11Week[6]);
        weekMonCheck.setChecked(packet.data11Week[0]);
        weekTuesCheck.setChecked(packet.data11Week[1]);
        weekWednesCheck.setChecked(packet.data11Week[2]);
        weekThursCheck.setChecked(packet.data11Week[3]);
        weekFriCheck.setChecked(packet.data11Week[4]);
        weekSaturCheck.setChecked(packet.data11Week[5]);
        checkOptionDhcp.setChecked(packet.data3_1NetworkSetting == 1);
        // Runs with listeners still detached; in per-day mode weekIndex is still -1 here, so the
        // time rows start hidden until a day is picked.
        updateWeek();

        // A stored limit of zero or less falls back to 200, found at position 1 of filters; a
        // positive value off the list, such as 250, makes binarySearch return -3.
        int filtersValue = packet.data16FilterMax > 0 ? packet.data16FilterMax : 200;
        filterPeriodSpin.setSelection(Arrays.binarySearch(filters, filtersValue));
        filterResetCheck.setChecked(false);
        optionHotCheck.setChecked(packet.commandOptionHot);
        optionCleanCheck.setChecked(packet.commandOptionClean);
        optionAutoSpin.setSelection(Arrays.binarySearch(autoTemps, packet.data7OptionAuto));
        optionEcoSpin.setSelection(Arrays.binarySearch(ecoTemps, packet.data17OptionEco));
        // Arrays.binarySearch needs ascending order and pipeTemps runs from 0 down to -10, so this
        // lookup goes through Util.searchOfArray instead.
        optionPipeTemp.setSelection(Util.searchOfArray(pipeTemps, packet.data3_18PipeTempCurrent));
        optionFilterChangeAlarm.setSelection(Arrays.binarySearch(filterChangeAlarms, packet.data2_18FilterAlert));
        // Shown only; updatePacket never writes the temperature back.
        tempText.setText(String.valueOf(packet.data4Temp));
        // Each octet is shown as its decimal int; the 255 watchers are attached only further down,
        // so these loaded values are not clamped.
        ipAddress1.setText(packet.data3_2IpAddress_1 + "");
        ipAddress2.setText(packet.data3_3IpAddress_2 + "");
        ipAddress3.setText(packet.data3_4IpAddress_3 + "");
        ipAddress4.setText(packet.data3_5IpAddress_4 + "");

        gateway1.setText(packet.data3_10GateWay_1 + "");
        gateway2.setText(packet.data3_11GateWay_2 + "");
        gateway3.setText(packet.data3_12GateWay_3 + "");
        gateway4.setText(packet.data3_13GateWay_4 + "");

        // The dns boxes display the data3_6 to data3_9 Netmask fields, and updatePacket writes
        // them back to the same fields.
        dns1.setText(packet.data3_6Netmask1 + "");
        dns2.setText(packet.data3_7Netmask2 + "");
        dns3.setText(packet.data3_8Netmask3 + "");
        dns4.setText(packet.data3_9Netmask4 + "");

        serverIp1.setText(packet.data3_14ServerIp_1 + "");
        serverIp2.setText(packet.data3_15ServerIp_2 + "");
        serverIp3.setText(packet.data3_16ServerIp_3 + "");
        serverIp4.setText(packet.data3_17ServerIp_4 + "");

        // Listeners go back on only after every value is in place, so loading the packet fires no
        // callbacks.
        headerLayout.setOnClickListener(this);
        reserveBatchRadio.setOnCheckedChangeListener(this);
        reserveEachRadio.setOnCheckedChangeListener(this);
        weekSunCheck.setOnCheckedChangeListener(this);
        weekMonCheck.setOnCheckedChangeListener(this);
        weekTuesCheck.setOnCheckedChangeListener(this);
        weekWednesCheck.setOnCheckedChangeListener(this);
        weekThursCheck.setOnCheckedChangeListener(this);
        weekFriCheck.setOnCheckedChangeListener(this);
        weekSaturCheck.setOnCheckedChangeListener(this);
        checkOptionDhcp.setOnCheckedChangeListener(this);

        weekSunIndexRadio.setOnCheckedChangeListener(this);
        weekMonIndexRadio.setOnCheckedChangeListener(this);
        weekTuesIndexRadio.setOnCheckedChangeListener(this);
        weekWednesIndexRadio.setOnCheckedChangeListener(this);
        weekThursIndexRadio.setOnCheckedChangeListener(this);
        weekFriIndexRadio.setOnCheckedChangeListener(this);
        weekSaturIndexRadio.setOnCheckedChangeListener(this);

        saveButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        btnChangeDeviceId.setOnClickListener(this);

        //ip 범위 적용 (255 초과 입력 제한)
        ipAddress1.addTextChangedListener(new CustomTextWatcher(ipAddress1));
        ipAddress2.addTextChangedListener(new CustomTextWatcher(ipAddress2));
        ipAddress3.addTextChangedListener(new CustomTextWatcher(ipAddress3));
        ipAddress4.addTextChangedListener(new CustomTextWatcher(ipAddress4));

        //gw 범위 적용
        gateway1.addTextChangedListener(new CustomTextWatcher(gateway1));
        gateway2.addTextChangedListener(new CustomTextWatcher(gateway2));
        gateway3.addTextChangedListener(new CustomTextWatcher(gateway3));
        gateway4.addTextChangedListener(new CustomTextWatcher(gateway4));

        //dns 범위 적용
        dns1.addTextChangedListener(new CustomTextWatcher(dns1));
        dns2.addTextChangedListener(new CustomTextWatcher(dns2));
        dns3.addTextChangedListener(new CustomTextWatcher(dns3));
        dns4.addTextChangedListener(new CustomTextWatcher(dns4));

        //서버ip 범위 적용
        serverIp1.addTextChangedListener(new CustomTextWatcher(serverIp1));
        serverIp2.addTextChangedListener(new CustomTextWatcher(serverIp2));
        serverIp3.addTextChangedListener(new CustomTextWatcher(serverIp3));
        serverIp4.addTextChangedListener(new CustomTextWatcher(serverIp4));

        // Decodes every byte of data4_deviceName with the platform default charset, so any zero
        // padding stays in the string as U+0000 characters.
        deviceId = new String(packet.data4_deviceName);
        tvDeviceId.setText(deviceId);
    }

    /**
     * Starts from a fresh read of the Intent's Packet extra rather than the packet field, then
     * overwrites its fields from the widgets; the saveWeek call below stores the on-screen times
     * through the packet field.
     */
    private Packet updatePacket(){
        Packet packet = (Packet) getIntent().getSerializableExtra(PACKET);
        packet.data2Reserve = reserveWorkCheck.isChecked();
        packet.data2FanReserve = reserveCleanCheck.isChecked();
        packet.data2TimeBatch = reserveBatchRadio.isChecked();
        packet.data11Week[6] = weekSunCheck.isChecked();
        packet.data11Week[0] = weekMonCheck.isChecked();
        packet.data11Week[1] = weekTuesCheck.isChecked();
        packet.data11Week[2] = weekWednesCheck.isChecked();
        packet.data11Week[3] = weekThursCheck.isChecked();
        packet.data11Week[4] = weekFriCheck.isChecked();
        packet.data11Week[5] = weekSaturCheck.isChecked();
        // Checked DHCP is encoded as 1 and unchecked as 0, mirroring the == 1 test used when
        // loading.
        packet.data3_1NetworkSetting = checkOptionDhcp.isChecked() ? 1 : 0;

        saveWeek();
        // With an invalid position getSpinValue returns position 0, so an empty selection gives a
        // filter limit of 100.
        packet.data16FilterMax = getSpinValue(filters, filterPeriodSpin.getSelectedItemPosition());

        packet.data2FilterReset = filterResetCheck.isChecked();

        // A requested reset also zeroes the current filter count in the returned packet.
        if (filterResetCheck.isChecked()) {
            packet.data1819FilterCurrent = 0;
        }

        packet.commandOptionHot = optionHotCheck.isChecked();
        packet.commandOptionClean = optionCleanCheck.isChecked();
        packet.data7OptionAuto = getSpinValue(autoTemps, optionAutoSpin.getSelectedItemPosition());
        packet.data17OptionEco = getSpinValue(ecoTemps, optionEcoSpin.getSelectedItemPosition());
        packet.data3_18PipeTempCurrent = getSpinValue(pipeTemps, optionPipeTemp.getSelectedItemPosition());
        packet.data2_18FilterAlert = getSpinValue(filterChangeAlarms, optionFilterChangeAlarm.getSelectedItemPosition());

        // Each group of four boxes is parsed in one try block: if any box is empty or not a
        // number, all four fields of that group become 0, e.g. 192, 168, blank, 1 yields 0, 0, 0,
        // 0.
        try {
            packet.data3_2IpAddress_1 = Integer.parseInt(ipAddress1.getText().toString());
            packet.data3_3IpAddress_2 = Integer.parseInt(ipAddress2.getText().toString());
            packet.data3_4IpAddress_3 = Integer.parseInt(ipAddress3.getText().toString());
            packet.data3_5IpAddress_4 = Integer.parseInt(ipAddress4.getText().toString());
        }catch (Exception e){
            packet.data3_2IpAddress_1 = 0;
            packet.data3_3IpAddress_2 = 0;
            packet.data3_4IpAddress_3 = 0;
            packet.data3_5IpAddress_4 = 0;
        }

        try {
            packet.data3_10GateWay_1 = Integer.parseInt(gateway1.getText().toString());
            packet.data3_11GateWay_2 = Integer.parseInt(gateway2.getText().toString());
            packet.data3_12GateWay_3 = Integer.parseInt(gateway3.getText().toString());
            packet.data3_13GateWay_4 = Integer.parseInt(gateway4.getText().toString());
        }catch (Exception e){
            packet.data3_10GateWay_1 = 0;
            packet.data3_11GateWay_2 = 0;
            packet.data3_12GateWay_3 = 0;
            packet.data3_13GateWay_4 = 0;
        }

        try {
            packet.data3_6Netmask1 = Integer.parseInt(dns1.getText().toString());
            packet.data3_7Netmask2 = Integer.parseInt(dns2.getText().toString());
            packet.data3_8Netmask3 = Integer.parseInt(dns3.getText().toString());
            packet.data3_9Netmask4 = Integer.parseInt(dns4.getText().toString());
        }catch (Exception e){
            packet.data3_6Netmask1 = 0;
            packet.data3_7Netmask2 = 0;
            packet.data3_8Netmask3 = 0;
            packet.data3_9Netmask4 = 0;
        }

        try {
            packet.data3_14ServerIp_1 = Integer.parseInt(serverIp1.getText().toString());
            packet.data3_15ServerIp_2 = Integer.parseInt(serverIp2.getText().toString());
            packet.data3_16ServerIp_3 = Integer.parseInt(serverIp3.getText().toString());
            packet.data3_17ServerIp_4 = Integer.parseInt(serverIp4.getText().toString());
        }catch (Exception e){
            packet.data3_14ServerIp_1 = 0;
            packet.data3_15ServerIp_2 = 0;
            packet.data3_16ServerIp_3 = 0;
            packet.data3_17ServerIp_4 = 0;
        }

        // Encodes the ID with the platform default charset into exactly 8 bytes: "AB12" gives four
        // bytes followed by four zeros, and a longer ID is cut after byte 8. data4_deviceName must
        // hold at least 8 bytes.
        byte[] deviceName = deviceId.getBytes();
        for (int i = 0; i < 8; i++) {
            if (i < deviceName.length) {
                packet.data4_deviceName[i] = deviceName[i];
            } else {
                packet.data4_deviceName[i] = 0;
            }
        }

        return packet;
    }

    private void createSpinAdapter(){
        noonKeys = new Boolean[]{ false, true };
        noonNames = new String[]{ getString(R.string.time_am), getString(R.string.time_pm) };
        // Hours run 0 to 11 within a half day and minutes step by 10, so a stored time off this
        // grid, such as minute 15, has no spinner position.
        hours = new Integer[]{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
        minutes = new Integer[]{ 0, 10, 20, 30, 40, 50 };
        filters = new Integer[]{ 100, 200, 300, 400, 500, 600 };
        // Filled below: autoTemps becomes 3, 4, 5 and ecoTemps 24, 25, 26, three choices each.
        autoTemps = new Integer[3];
        ecoTemps = new Integer[3];
        pipeTemps = new Integer[]{ 0, -2, -4, -6, -8, -10 };
        filterChangeAlarms = new Integer[]{ 10, 20, 30, 40, 50};

        for (int i = 0; i < autoTemps.length; i++) {
            autoTemps[i] = 3 + i;
        }
        for (int i = 0; i < ecoTemps.length; i++) {
            ecoTemps[i] = 24 + i;
        }

        noonAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, noonNames);
        hourAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, hours);
        minuteAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, minutes);
        filterAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, filters);
        autoTempAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, autoTemps);
        ecoTempAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, ecoTemps);
        pipeTempAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, pipeTemps);
        filterChangeAlarmAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item, filterChangeAlarms);

        // On and off spinners share one adapter per kind; each spinner still keeps its own
        // selection.
        onNoonSpin.setAdapter(noonAdapter);
        onHourSpin.setAdapter(hourAdapter);
        onMinuteSpin.setAdapter(minuteAdapter);
        offNoonSpin.setAdapter(noonAdapter);
        offHourSpin.setAdapter(hourAdapter);
        offMinuteSpin.setAdapter(minuteAdapter);
        filterPeriodSpin.setAdapter(filterAdapter);
        optionAutoSpin.setAdapter(autoTempAdapter);
        optionEcoSpin.setAdapter(ecoTempAdapter);
        optionPipeTemp.setAdapter(pipeTempAdapter);
        optionFilterChangeAlarm.setAdapter(filterChangeAlarmAdapter);
    }

    private void updateNow(){
        Calendar calendar = Calendar.getInstance();
        // The no-argument SimpleDateFormat uses the default pattern and symbols of the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat();
        timeText.setText(format.format(calendar.getTime()));

        // Each run schedules the next, so the clock text refreshes every 500 ms until onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateNow();
            }
        }, 500);
    }

    /**
     * Copies the six on/off spinners into slot 0 in batch mode or into the weekIndex slot in
     * per-day mode; with weekIndex -1 nothing is stored. Example: per-day on Wednesday (2) with
     * PM, 7, 30 on and AM, 6, 0 off writes true, 7, 30 and false, 6, 0 at index 2 of the six
     * arrays.
     */
    private void saveWeek(){
        // Every read goes through getSpinValue, so an invalid position stores the first entry: AM,
        // hour 0, minute 0.
        boolean onNoon = getSpinValue(noonKeys, onNoonSpin.getSelectedItemPosition()).booleanValue();
        int onHour = getSpinValue(hours, onHourSpin.getSelectedItemPosition());
        int onMinute = getSpinValue(minutes, onMinuteSpin.getSelectedItemPosition());
        boolean offNoon = getSpinValue(noonKeys, offNoonSpin.getSelectedItemPosition()).booleanValue();
        int offHour = getSpinValue(hours, offHourSpin.getSelectedItemPosition());
        int offMinute = getSpinValue(minutes, offMinuteSpin.getSelectedItemPosition());

        if(isReserveBatch){
            packet.dataOnAfterNoon[0] = onNoon;
            packet.dataOnHour[0] = onHour;
            packet.dataOnMinute[0] = onMinute;
            packet.dataOffAfterNoon[0] = offNoon;
            packet.dataOffHour[0] = offHour;
            packet.dataOffMinute[0] = offMinute;
        }else{
            if(weekIndex >= 0){
                packet.dataOnAfterNoon[weekIndex] = onNoon;
                packet.dataOnHour[weekIndex] = onHour;
                packet.dataOnMinute[weekIndex] = onMinute;
                packet.dataOffAfterNoon[weekIndex] = offNoon;
                packet.dataOffHour[weekIndex] = offHour;
                packet.dataOffMinute[weekIndex] = offMinute;
            }
        }
    }

    /**
     * Shows the controls for the current mode and loads the spinners from the matching slot of
     * packet.
     */
    private void updateWeek(){
        if(isReserveBatch){
            // Batch mode hides the day selector and always edits slot 0.
            weekIndexRadiogroup.setVisibility(View.GONE);
            onTimeLayout.setVisibility(View.VISIBLE);
            offTimeLayout.setVisibility(View.VISIBLE);
            updateWeek(packet.dataOnAfterNoon[0], packet.dataOnHour[0], packet.dataOnMinute[0],
                    packet.dataOffAfterNoon[0], packet.dataOffHour[0], packet.dataOffMinute[0]);
        }else{
            weekIndexRadiogroup.setVisibility(View.VISIBLE);

            // setChecked on these buttons would re-enter onCheckedChanged, which would run
            // saveWeek and updateWeek again, so listeners are removed while the checks are synced
            // to weekIndex.
            weekSunIndexRadio.setOnCheckedChangeListener(null);
            weekMonIndexRadio.setOnCheckedChangeListener(null);
            weekTuesIndexRadio.setOnCheckedChangeListener(null);
            weekWednesIndexRadio.setOnCheckedChangeListener(null);
            weekThursIndexRadio.setOnCheckedChangeListener(null);
            weekFriIndexRadio.setOnCheckedChangeListener(null);
            weekSaturIndexRadio.setOnCheckedChangeListener(null);
            weekSunIndexRadio.setChecked(weekIndex == 6);
            weekMonIndexRadio.setChecked(weekIndex == 0);
            weekTuesIndexRadio.setChecked(weekIndex == 1);
            weekWednesIndexRadio.setChecked(weekIndex == 2);
            weekThursIndexRadio.setChecked(weekIndex == 3);
            weekFriIndexRadio.setChecked(weekIndex == 4);
            weekSaturIndexRadio.setChecked(weekIndex == 5);
            weekSunIndexRadio.setOnCheckedChangeListener(this);
            weekMonIndexRadio.setOnCheckedChangeListener(this);
            weekTuesIndexRadio.setOnCheckedChangeListener(this);
            weekWednesIndexRadio.setOnCheckedChangeListener(this);
            weekThursIndexRadio.setOnCheckedChangeListener(this);
            weekFriIndexRadio.setOnCheckedChangeListener(this);
            weekSaturIndexRadio.setOnCheckedChangeListener(this);

            // With no day chosen the rows are INVISIBLE rather than GONE, so they keep their space
            // but cannot be edited until a day is picked.
            if(weekIndex >= 0){
                onTimeLayout.setVisibility(View.VISIBLE);
                offTimeLayout.setVisibility(View.VISIBLE);
                updateWeek(packet.dataOnAfterNoon[weekIndex], packet.dataOnHour[weekIndex], packet.dataOnMinute[weekIndex],
                        packet.dataOffAfterNoon[weekIndex], packet.dataOffHour[weekIndex], packet.dataOffMinute[weekIndex]);
            }else{
                onTimeLayout.setVisibility(View.INVISIBLE);
                offTimeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Turns stored values into spinner positions with binarySearch: PM (true) gives 1, hour 7
     * gives 7, minute 30 gives 3; a value missing from its array, such as minute 15, yields a
     * negative result (-3).
     */
    private void updateWeek(boolean onNoon, int onHour, int onMinute, boolean offNoon, int offHour, int offMinute){
        onNoonSpin.setSelection(Arrays.binarySearch(noonKeys, onNoon));
        onHourSpin.setSelection(Arrays.binarySearch(hours, onHour));
        onMinuteSpin.setSelection(Arrays.binarySearch(minutes, onMinute));
        offNoonSpin.setSelection(Arrays.binarySearch(noonKeys, offNoon));
        offHourSpin.setSelection(Arrays.binarySearch(hours, offHour));
        offMinuteSpin.setSelection(Arrays.binarySearch(minutes, offMinute));
    }

    /**
     * Returns the value at a spinner position, or the first element when the position is out of
     * range; for example -1 from an empty selection returns hours[0], which is 0.
     */
    private <T> T getSpinValue(T[] array, int position){
        if(position >= 0 && position < array.length){
            return array[position];
        }else{
            return array[0];
        }
    }

    /**
     * Called by DeviceIdDialog with the new ID; updatePacket later encodes it into the packet, and
     * the flag goes out with the save result.
     */
    @Override
    public void onRequestChangeDeviceId(String deviceId) {
        this.deviceId = deviceId;
        tvDeviceId.setText(deviceId);
        deviceIdChanged = true;
    }

    /**
     * Inner watcher bound to one EditText that caps the number typed into it at 255.
     */
    class CustomTextWatcher implements TextWatcher{

        EditText mEdt;
        CustomTextWatcher(EditText editText){
            mEdt = editText;

        }
        /**
         * Only afterTextChanged does any work; the other two callbacks are required by
         * TextWatcher.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Clamps after each edit: "300" becomes "255". The setText call re-enters this method, but
         * 255 is not above 255, so it stops after one round. Empty text is skipped, and text that
         * fails to parse, such as a number too large for int, is left as it is by the empty catch.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try{
                if(!TextUtils.isEmpty(mEdt.getText())){
                    if(Integer.parseInt(mEdt.getText().toString()) > 255){
                        mEdt.setText("255");
                    }
                }
            }catch (Exception e){}

        }
    }

}
