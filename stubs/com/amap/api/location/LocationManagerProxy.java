// Stand-in for the AMap (Gaode) location SDK's LocationManagerProxy. There is no positioning
// service here: the position comes from the Java system properties amap.latitude and
// amap.longitude (default: a fixed point in Beijing) and is delivered to the listener on the main
// looper, at once and then every minTime ms until the listener is removed.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	public static final String KEY_LATITUDE = "amap.latitude";
	public static final String KEY_LONGITUDE = "amap.longitude";
	private static final double DEFAULT_LATITUDE = 39.908692;
	private static final double DEFAULT_LONGITUDE = 116.397477;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy(Context context) {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * minDistance is ignored in this stub, so a fix comes every minTime ms even when the position
	 * has not moved, unlike the AMap SDK, which also holds back updates until the position moves
	 * that many metres.
	 */
	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					if (!listeners.contains(listener)) {
						return;
					}
				}
				listener.onLocationChanged(readLocation(provider));
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void destory() {
		synchronized (listeners) {
			listeners.clear();
		}
		handler.removeCallbacksAndMessages(null);
	}

	private static AMapLocation readLocation(String provider) {
		AMapLocation location = new AMapLocation(provider);
		try {
			location.setLatitude(Double.parseDouble(System.getProperty(KEY_LATITUDE,
					String.valueOf(DEFAULT_LATITUDE)).trim()));
			location.setLongitude(Double.parseDouble(System.getProperty(KEY_LONGITUDE,
					String.valueOf(DEFAULT_LONGITUDE)).trim()));
		} catch (NumberFormatException e) {
			location.setLatitude(0);
			location.setLongitude(0);
			location.setAMapException(new AMapLocException(AMapLocException.ERROR_CODE_UNKNOWN,
					"bad " + KEY_LATITUDE + "/" + KEY_LONGITUDE));
		}
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
