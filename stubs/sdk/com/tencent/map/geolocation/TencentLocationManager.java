// Stand-in for the Tencent location SDK's TencentLocationManager. The position comes from settings (system
// properties, read at each fix): hybl.location.lat / hybl.location.lng (default: Dalian, GCJ-02),
// hybl.location.accuracy (metres, default 30) and hybl.location.error (a non-zero code makes every fix fail).
// Fixes reach the listener on the main looper, the first at once, then one per request interval, until
// removeUpdates.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** Returns 0: the request is registered. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable fix = new Runnable() {
            @Override
            public void run() {
                if (updates.get(listener) != this) {
                    return;
                }
                mainHandler.postDelayed(this, Math.max(request.getInterval(), 1));
                int error = Integer.parseInt(System.getProperty("hybl.location.error", "0"));
                if (error != 0) {
                    listener.onLocationChanged(null, error, "location unavailable (hybl.location.error)");
                } else {
                    listener.onLocationChanged(new Fix(), 0, "OK");
                }
            }
        };
        updates.put(listener, fix);
        mainHandler.post(fix);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable fix = updates.remove(listener);
        if (fix != null) {
            mainHandler.removeCallbacks(fix);
        }
    }

    private static final class Fix implements TencentLocation {
        private final double latitude = Double.parseDouble(System.getProperty("hybl.location.lat", "38.9140"));
        private final double longitude = Double.parseDouble(System.getProperty("hybl.location.lng", "121.6147"));
        private final float accuracy = Float.parseFloat(System.getProperty("hybl.location.accuracy", "30"));

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public float getAccuracy() {
            return accuracy;
        }
    }
}
