/*
 * Application subclass that serves as a holder for process-wide static state: the connection flag
 * and state code, the shared UartService and instance references, bitmaps, and country fields. All
 * of it is static, so every component in the process sees the same values.
 */
package co.kr.norralix.service;

import android.app.Application;
import android.graphics.Bitmap;

public class MaskApplication extends Application {
    private static Bitmap _sharedBlurBitmap;
    private static UartService _sharedUartService;

    private static Bitmap _sharedCircleBitmap;
    private static MaskApplication _sharedInstance;
    /**
     * These fields are public, so a direct write bypasses the reset rule in setConnected.
     */
    public static boolean isConnected = false;
    public static int mConnectionState = 0;

    public static String countryCode = "";
    public static String countryName = "";

    public static boolean isConnected() {
        return isConnected;
    }

    public static void setConnected(boolean connected) {
        isConnected = connected;
        // Disconnecting also resets the state code to 0. Connecting leaves the code unchanged.
        if(!connected){
            mConnectionState = 0;
        }
    }
    public static int getConnectionState() {
        return mConnectionState;
    }
    public static void setConnectionState(int mConnectionState) {
        MaskApplication.mConnectionState = mConnectionState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns null until set_sharedInstance is called, because onCreate does not set it.
     */
    public static MaskApplication get_sharedInstance() { return _sharedInstance; }

    public static void set_sharedInstance(MaskApplication _sharedInstance) { MaskApplication._sharedInstance = _sharedInstance; }

    public static Bitmap get_sharedCircleBitmap() {return _sharedCircleBitmap; }

    public static UartService get_sharedUartService() { return _sharedUartService; }

    public static void set_sharedUartService(UartService _sharedUartService) { MaskApplication._sharedUartService = _sharedUartService; }
}
