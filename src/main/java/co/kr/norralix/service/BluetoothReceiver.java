/*
 * Broadcast receiver for system Bluetooth events. Adapter state changes are re-sent as the app's
 * own ON, OFF, TURNING_ON and TURNING_OFF actions, so other components can listen for those
 * instead of the system action. Bond-state and ACL connection events are only logged. Any
 * exception raised while handling an intent is caught and logged, so it does not propagate out of
 * onReceive.
 */
package co.kr.norralix.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BluetoothReceiver extends BroadcastReceiver {

    public static final String TAG = "BluetoothReceiver";
    private Context context;
    static String callerPhoneNumber;
    static boolean ring = false;
    static boolean callReceived = false;
    /**
     * Custom action names that broadcastAction sends for the matching adapter state.
     */
    public static final String ACTION_BLUETOOTH_ON = "co.kr.ulike.tittlesensortest.service.ACTION_BLUETOOTH_ON";
    public static final String ACTION_BLUETOOTH_OFF = "co.kr.ulike.tittlesensortest.service.ACTION_BLUETOOTH_OFF";
    public static final String ACTION_STATE_CHANGED = "co.kr.ulike.tittlesensortest.service.ACTION_STATE_CHANGED";
    public static final String ACTION_BLUETOOTH_TURNING_ON = "co.kr.ulike.tittlesensortest.service.ACTION_BLUETOOTH_TURNING_ON";
    public static final String ACTION_BLUETOOTH_TURNING_OFF = "co.kr.ulike.tittlesensortest.service.ACTION_BLUETOOTH_TURNING_OFF";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.w(TAG, "onReceive() context:" + context + ", intent:" + intent);

        try {
            this.context = context;
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR is the fallback when the extra is missing. It matches no case, so no
                // broadcast is sent. For example, a STATE_TURNING_ON value leads to
                // ACTION_BLUETOOTH_TURNING_ON being broadcast.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.w(TAG, "Bluetooth off");
                        broadcastAction(context, ACTION_BLUETOOTH_OFF);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.w(TAG, "Turning Bluetooth off...");
                        broadcastAction(context, ACTION_BLUETOOTH_TURNING_OFF);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.w(TAG, "Bluetooth on");
                        broadcastAction(context, ACTION_BLUETOOTH_ON);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.w(TAG, "Turning Bluetooth on...");
                        broadcastAction(context, ACTION_BLUETOOTH_TURNING_ON);
                        break;
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A bond change that arrives without a device extra is ignored rather than logged.
                if (device == null) {
                    return;
                }

                // -1 marks a missing bond-state extra in the log line.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                Log.w(TAG, "BluetoothReceiver ACTION_BOND_STATE_CHANGED " + device + ", state:" + state);
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // ACL events log the device even when it is null, and nothing else is done with
                // them.
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.w(TAG, "BluetoothReceiver ACTION_ACL_CONNECTED " + device);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.w(TAG, "BluetoothReceiver ACTION_ACL_DISCONNECTED " + device);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.w(TAG, "BluetoothReceiver ACTION_ACL_DISCONNECT_REQUESTED " + device);
            }

        } catch (Exception e) {
            // A failure while reading the intent, such as a bad extra, is logged here and not
            // rethrown.
            Log.e("Receive Error", " " + e);
        }
    }

    private void broadcastAction(Context context, String action) {

        // The intent carries only the action, with no extras or target package, so receivers match
        // it by the action string alone.
        Intent intent = new Intent(action);

        context.sendBroadcast(intent);

    }


}
