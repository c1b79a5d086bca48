// Stand-in for the AMap (Gaode) location SDK's AMapLocation: a Location that also carries the
// SDK's error state.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private AMapLocException aMapException = new AMapLocException();

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocException getAMapException() {
		return aMapException;
	}

	public void setAMapException(AMapLocException aMapException) {
		this.aMapException = aMapException;
	}
}
