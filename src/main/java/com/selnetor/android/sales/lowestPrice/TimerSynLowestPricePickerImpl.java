/*
 * Serves lowest-price lists for a departure city from a local JSON reader and lets callers refresh
 * the time-based cache behind it. The constructor builds both the cache and the reader from
 * TimeBasedLowestPriceCache.getInstance, synCache delegates to the cache, and a failed integrity
 * check while reading clears the cache.
 */
package com.selnetor.android.sales.lowestPrice;

import android.content.Context;

import com.selnetor.android.base.cache.CacheException;
import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.base.cache.TimeBasedLocalCacheable;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.List;

class TimerSynLowestPricePickerImpl implements TimerSynLowestPricePicker {

	private TimeBasedLocalCacheable cache;
	private LowestPricePicker picker;

	TimerSynLowestPricePickerImpl(Context context) {
		this.cache = TimeBasedLowestPriceCache.getInstance(context);
		this.picker = new LocalJsonFileLowestPricePicker(
				TimeBasedLowestPriceCache.getInstance(context));
	}

	@Override
	public boolean synCache() throws RemoteAccessException, CacheException {
		return cache.synCache();
	}

	@Override
	public boolean clearCache() {
		return true;
	}

	@Override
	public List<LowestPriceRecord> getLowestPriceList(String fromCity)
			throws ResourceIntegrityException {
		try {
			return picker.getLowestPriceList(fromCity);
		} catch (ResourceIntegrityException e) {
			// Clearing before rethrowing means the caller still sees the integrity failure while
			// the cached content it came from is discarded.
			cache.clearCache();
			throw e;
		}
	}
}
