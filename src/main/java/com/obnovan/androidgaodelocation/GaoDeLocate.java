/*
 * Requests a location fix from the AMap location SDK and reports the outcome through
 * GaoDeLocateCallback. requestLocation gets the LocationManagerProxy and registers an anonymous
 * listener. Only the AMapLocation overload of onLocationChanged acts; the other callbacks are
 * empty. On that callback, success or failure, the listener is removed and the proxy is destroyed
 * and nulled before the callback is told the coordinates or the failure.
 */
package com.obnovan.androidgaodelocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class GaoDeLocate
{

    private Context context;
    private LocationManagerProxy mAMapLocationManager;
    private GaoDeLocateCallback gaoDeLocateCallback;

    public GaoDeLocate(Context context, GaoDeLocateCallback gaoDeLocateCallback)
    {
        this.context = context;
        this.gaoDeLocateCallback = gaoDeLocateCallback;
    }

    public void requestLocation()
    {
        // The proxy is kept in a field so the listener can unregister and destroy it. Calling
        // requestLocation again replaces this reference.
        mAMapLocationManager = LocationManagerProxy.getInstance(context);
        /*
         * 第一个参数是定位provider，第二个参数时间间隔是5000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
         */
        mAMapLocationManager.requestLocationData("lbs", 5000, 10, new AMapLocationListener()
        {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {
            }

            @Override
            public void onProviderEnabled(String provider)
            {
            }

            @Override
            public void onProviderDisabled(String provider)
            {
            }

            @Override
            public void onLocationChanged(Location location)
            {
            }

            @Override
            public void onLocationChanged(AMapLocation amapLocation)
            {
                // Only the error code is logged here. A null location skips the print and later
                // falls into the failure branch.
                if (amapLocation != null)
                    System.out.println("error code : " + amapLocation.getAMapException().getErrorCode());
                // Coordinates default to 0 for a null location, which the check below treats as
                // failure.
                double lat = amapLocation != null ? amapLocation.getLatitude() : 0;
                double lng = amapLocation != null ? amapLocation.getLongitude() : 0;
                // A fix counts only with error code 0 and both coordinates non-zero; any other
                // result, a null one too, reports failure.
                if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0 && lat != 0 && lng != 0)
                {
                    // The null check avoids a second teardown once an earlier callback has cleared
                    // the field.
                    if (mAMapLocationManager != null)
                    {
                        mAMapLocationManager.removeUpdates(this);
                        mAMapLocationManager.destory();
                    }
                    mAMapLocationManager = null;
                    // With a null callback the result is dropped, but the proxy is still released.
                    if (gaoDeLocateCallback != null)
                        gaoDeLocateCallback.getLocationSucess(lat, lng);

                }
                else
                {
                    // Failure releases the proxy in the same way, so another attempt needs a new
                    // requestLocation call.
                    if (mAMapLocationManager != null)
                    {
                        mAMapLocationManager.removeUpdates(this);
                        mAMapLocationManager.destory();
                    }
                    mAMapLocationManager = null;
                    if (gaoDeLocateCallback != null)
                        gaoDeLocateCallback.getLocationFaild();
                }

            }
        });

    }

    /**
     * getLocationSucess receives latitude first, then longitude. getLocationFaild carries no
     * reason.
     */
    public static interface GaoDeLocateCallback
    {
        public void getLocationFaild();

        public void getLocationSucess(double lat, double lng);
    }

}
