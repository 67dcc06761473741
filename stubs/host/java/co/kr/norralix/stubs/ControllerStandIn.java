package co.kr.norralix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import co.kr.norralix.Packet;
import co.kr.norralix.service.TittleBleLib;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the air-handling controller, a device that cannot be had here; it is not the
 * device's firmware. Under Robolectric's Bluetooth shadows it plays the device's side of the link:
 * it advertises under its name to the LE scanner, accepts the GATT connection, offers the UART
 * service (write and notify characteristics, descriptor 0x2902) and answers every frame written to
 * it from its four stored parts. A read request 0x01..0x04 gets that part (tag, 18 data bytes,
 * checksum at byte 19 as Packet.checkSum); a write part 0x11..0x14 replaces that part's data bytes
 * and gets a frame with the same tag back. Answers come from the main looper, as notifications do.
 */
public class ControllerStandIn {
    private final String address;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final byte[][] parts = new byte[4][];
    /** Every frame the app wrote, in order. */
    public final List<byte[]> written = new ArrayList<byte[]>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifying;

    /** Starts with the state of the given packet, as its four parts. */
    public ControllerStandIn(Context context, String name, String address, boolean bonded, Packet state) {
        this.address = address;
        byte[][] encoded = {state.getBuffer1(), state.getBuffer2(), state.getBuffer3(), state.getBuffer4()};
        for (int i = 0; i < 4; i++) {
            parts[i] = encoded[i];
            parts[i][0] = (byte) (i + 1);
            parts[i][19] = Packet.checkSum(parts[i]);
        }
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** The host's part: a phone with BLE, Bluetooth on and the location permission granted. */
    public static void hostBluetoothOn(Application application) {
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Each LE scan started from now on finds this device. */
    public void advertise() {
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
    }

    /** The stored part 1..4 as a read request gets it. */
    public byte[] part(int number) {
        return parts[number - 1].clone();
    }

    /** Drops the link from the device's side. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();

        BluetoothGattService service = new BluetoothGattService(TittleBleLib.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic receiving = new BluetoothGattCharacteristic(TittleBleLib.UART_RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifying = new BluetoothGattCharacteristic(TittleBleLib.UART_TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifying.addDescriptor(new BluetoothGattDescriptor(TittleBleLib.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(receiving);
        service.addCharacteristic(notifying);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifying);
        shadow.setGattCallback(new DeviceSide());
        shadow.notifyConnection(address);
    }

    private void answer(byte[] frame) {
        int tag = frame[0] & 0xFF;
        byte[] reply;
        if (tag >= 0x01 && tag <= 0x04) {
            reply = parts[tag - 1].clone();
        } else if (tag >= 0x11 && tag <= 0x14) {
            byte[] part = parts[tag - 0x11];
            System.arraycopy(frame, 1, part, 1, 18);
            part[19] = Packet.checkSum(part);
            reply = new byte[Packet.PACKET_LENGTH];
            reply[0] = frame[0];
            reply[19] = Packet.checkSum(reply);
        } else {
            return;
        }
        notifying.setValue(reply);
        app.onCharacteristicChanged(gatt, notifying);
    }

    /** Hands every event on to the app, and hears what the app writes. */
    private class DeviceSide extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            final byte[] frame = characteristic.getValue().clone();
            written.add(frame);
            app.onCharacteristicWrite(g, characteristic, status);
            new Handler(Looper.getMainLooper()).post(() -> answer(frame));
        }
    }
}
