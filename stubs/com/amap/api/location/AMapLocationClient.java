// Stand-in for the AMap location SDK's client, whose real work needs GPS, cell and Wi-Fi hardware and
// AMap's location server. Same name, earlier on the class path than the SDK's jar, so the rest of the
// SDK (AMapLocation, AMapLocationClientOption) stays real. Android's LocationManager gives the fixes.
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;
    private int notificationId = -1;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("privacy compliance: call updatePrivacyShow and updatePrivacyAgree first");
        }
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /**
     * The key is only logged here; the real client keeps it for its requests to AMap's location
     * server.
     */
    public static void setApiKey(String key) {
        Log.i(TAG, "setApiKey " + key);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        Log.i(TAG, "startLocation mode=" + option.getLocationMode() + " once=" + option.isOnceLocation()
                + " interval=" + option.getInterval() + " needAddress=" + option.isNeedAddress());
        updates = location -> {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            if (listener != null) {
                // The fix is wrapped as is, so address fields stay empty even with isNeedAddress
                // set, unlike the real client, which fills them.
                listener.onLocationChanged(new AMapLocation(location));
            }
        };
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, updates,
                Looper.getMainLooper());
    }

    public void stopLocation() {
        if (updates != null) {
            locationManager().removeUpdates(updates);
            updates = null;
        }
    }

    /**
     * This only posts the notification, while the real client runs location in a foreground
     * service with it.
     */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        notificationManager().notify(notificationId, notification);
        this.notificationId = notificationId;
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification && notificationId != -1) {
            notificationManager().cancel(notificationId);
        }
        notificationId = -1;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
