// Stand-in for the Baidu location SDK's LocationClient: no location device here. start() and
// requestLocation() post one location-less result (type TypeCriteriaException, no city) to the registered
// listeners on the main thread, as the SDK delivers its results later, not inside the call.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started = false;

	private final Runnable deliver = new Runnable() {
		public void run() {
			if (!started)
				return;
			BDLocation location = new BDLocation();
			location.locType = BDLocation.TypeCriteriaException;
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		post();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** 0 when the request was taken, 1 when the client is not started (the SDK's codes). */
	public int requestLocation() {
		if (!started)
			return 1;
		post();
		return 0;
	}

	private void post() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}
}
