package co.kr.norralix.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.kr.norralix.data.BleData;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The BLE link to the controller: LE scan, GATT connection to its UART service, and 20-byte frames
 * both ways. What happens is told with LocalBroadcastManager intents: ACTION_DEVICEINFO after each
 * device found, ACTION_CONNECTED once frames can be written and notifications come in,
 * ACTION_CLUBINFO for each frame received (in readData), ACTION_DISCONNECTED when the link drops.
 */
public class TittleBleLib {

    public static final String ACTION_CONNECTED = "co.kr.ulike.tittle.ACTION_TITTLE_CONNECTED";
    public static final String ACTION_DISCONNECTED = "co.kr.ulike.tittle.ACTION_TITTLE_DISCONNECTED";
    public static final String ACTION_CLUBINFO = "co.kr.ulike.tittle.ACTION_TITTLE_CLUBINFO";
    public static final String ACTION_DEVICEINFO = "co.kr.ulike.tittle.ACTION_TITTLE_DEVICEINFO";

    public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /** Written by the app. */
    public static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /** Notified by the controller. */
    public static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The last frame received. */
    public byte[] readData;
    /** The named devices found by the current scan, one entry an address. */
    public final Set<BleData> mBleData = new LinkedHashSet<BleData>();

    private final Context context;
    private final BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;

    public TittleBleLib(Context context) {
        this.context = context;
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Forgets the devices found so far and scans again. */
    public void reScanDevice() {
        mBleData.clear();
        scanLeDevice(false);
        scanLeDevice(true);
    }

    public void scanLeDevice(boolean enable) {
        // There is no scanner on a phone without Bluetooth, nor while it is off.
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        if (enable) {
            scanner.startScan(scanCallback);
        } else {
            scanner.stopScan(scanCallback);
        }
    }

    public void connectBle(String address) {
        scanLeDevice(false);
        if (gatt != null) {
            gatt.close();
        }
        writeCharacteristic = null;
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, gattCallback);
    }

    /** Writes one frame to the controller; nothing is written while no link is up. */
    public void setWriteValue(byte[] value) {
        if (gatt == null || writeCharacteristic == null) {
            return;
        }
        writeCharacteristic.setValue(value);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    /** Asks for the link to drop; ACTION_DISCONNECTED follows when it has. */
    public void disconnectBle() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Drops the link at once, without waiting for the controller, and tells so. */
    public void forceDisconnect() {
        BluetoothGatt closing = gatt;
        gatt = null;
        writeCharacteristic = null;
        if (closing != null) {
            closing.close();
        }
        broadcast(ACTION_DISCONNECTED);
    }

    public void libDestroy() {
        scanLeDevice(false);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            if (name == null) {
                return;
            }
            // A device seen again replaces its entry, so a new name shows.
            BleData data = new BleData(name, device.getAddress(), device.getBondState() == BluetoothDevice.BOND_BONDED);
            mBleData.remove(data);
            mBleData.add(data);
            broadcast(ACTION_DEVICEINFO);
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close();
                if (g == gatt) {
                    gatt = null;
                    writeCharacteristic = null;
                    broadcast(ACTION_DISCONNECTED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(UART_SERVICE);
            if (service == null) {
                // Not a controller.
                g.disconnect();
                return;
            }
            writeCharacteristic = service.getCharacteristic(UART_RX);
            BluetoothGattCharacteristic notifying = service.getCharacteristic(UART_TX);
            g.setCharacteristicNotification(notifying, true);
            BluetoothGattDescriptor config = notifying.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(ACTION_CONNECTED);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            readData = characteristic.getValue();
            broadcast(ACTION_CLUBINFO);
        }
    };
}
