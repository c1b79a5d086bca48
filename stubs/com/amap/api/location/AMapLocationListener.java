// Stand-in for the AMap (Gaode) location SDK's AMapLocationListener; the SDK is not available.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	public void onLocationChanged(AMapLocation amapLocation);
}
