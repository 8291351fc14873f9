// Stand-in for the Baidu location SDK's BDLocation: a location result. No location device here, so the
// only results made are location-less ones (a failure type code, no city, no address, no coordinates).
package com.baidu.location;

public class BDLocation {
	/** Fix from GPS. */
	public static final int TypeGpsLocation = 61;
	/** Fix from the network locating service; the only type the callers take a city from. */
	public static final int TypeNetWorkLocation = 161;
	/** No cell, Wi-Fi or GPS data to locate by: the type of every result this stand-in gives. */
	public static final int TypeCriteriaException = 62;

	int locType;
	double latitude;
	double longitude;
	float radius;
	float derect;
	String city;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return derect;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
