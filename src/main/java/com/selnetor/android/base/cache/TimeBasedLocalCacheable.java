/*
 * Refreshes local data once its stored timestamp is older than the allowed period. synCache parses
 * the subclass's timestamp with getTimestampCal, compares its age in seconds with
 * getCachePeriodInSecond, and calls updateLocalResourceOperate when the period is exceeded.
 * Subclasses can produce a matching current timestamp with getTimestampStr. A malformed timestamp
 * clears the cache and returns false without updating. A null or blank timestamp counts as a
 * hundred years old, so it always triggers an update.
 */
package com.selnetor.android.base.cache;

import android.util.Log;

import com.selnetor.android.exception.RemoteAccessException;

import java.util.Calendar;

public abstract class TimeBasedLocalCacheable implements LocalCacheable{

	@Override
	public boolean synCache() throws RemoteAccessException, CacheException {
		boolean result = true;

		Calendar now = Calendar.getInstance();
		
		Calendar localCacheLastUpdate = null;
		try {
			localCacheLastUpdate = getTimestampCal(this.getLocalResourceTimestamp());
		} catch (IllegalCacheTimestampException e) {
			// This call does no refresh; it only clears the cache and returns false.
			this.clearCache(); 
			return false;
		}

		// Age in milliseconds. For example, a timestamp two hours old gives 7,200,000 ms, which is
		// 7200 s, so with a period of 3600 the data is updated.
		long cachedTime = (now.getTime().getTime() - localCacheLastUpdate.getTime().getTime());
		int allowCacheTime = this.getCachePeriodInSecond();
		Log.d("TimeBasedLocalCacheable","cachedTime---------->"+cachedTime/1000);
		Log.d("TimeBasedLocalCacheable","allowCacheTime------>"+allowCacheTime);
		// A timestamp at or after now never triggers an update. Integer division truncates, so an
		// age of 3600.9 s against a period of 3600 does not yet count as expired.
		if(cachedTime>0 && cachedTime/1000 > allowCacheTime){
			result = this.updateLocalResourceOperate();
		}
		return result;
	}

	/**
	 * Get local resource last update time stamp string [valid string format xxxx.xx.xx xx:xx:xx]
	 * @return
	 */
	protected abstract String getLocalResourceTimestamp();

	/**
	 * Return the local resource cache period in second
	 * @return
	 */
	protected abstract int getCachePeriodInSecond();

	/**
	 * Operate when update local resource
	 * @return
	 * @throws RemoteAccessException
	 * @throws CacheException
	 */
	public abstract boolean updateLocalResourceOperate() throws RemoteAccessException, CacheException;

	/**
	 * get Time stamp string from Calendar object [format xxxx.xx.xx xx:xx:xx]
	 * @return
	 */
	@SuppressWarnings("unused")
	protected String getTimestampStr(){
		// Builds a 19-character string for a four-digit year, with two-digit fields at the offsets
		// that getTimestampCal reads back.
		Calendar now = Calendar.getInstance();
		StringBuffer nowBuffer = new StringBuffer();
		nowBuffer.append(now.get(Calendar.YEAR) + ".");		

		// Calendar.MONTH is zero-based; for example, index 2 becomes 3 and is padded to "03".
		int mI = now.get(Calendar.MONTH)+1;
		if(mI<10){
			nowBuffer.append("0"+mI + ".");
		}else{
			nowBuffer.append(mI + ".");
		}		

		int dI = now.get(Calendar.DAY_OF_MONTH);
		if(dI<10){
			nowBuffer.append("0"+dI+".");
		}else{
			nowBuffer.append(dI+".");
		}
		int hI = now.get(Calendar.HOUR_OF_DAY);;
		if(hI<10){
			nowBuffer.append("0"+hI+":");
		}else{
			nowBuffer.append(hI + ":");
		}

		int miI = now.get(Calendar.MINUTE);
		if(miI<10){
			nowBuffer.append("0"+miI + ":");
		}else{
			nowBuffer.append(miI + ":");
		}
		int sI = now.get(Calendar.SECOND);
		if(sI<10){
			nowBuffer.append("0"+sI);
		}else{
			nowBuffer.append(sI);
		}

		return nowBuffer.toString();
	}
	
	/**
	 * Get calendar object from time string [' xxxx.xx.xx xx:xx:xx']
	 * @return
	 */
	protected static Calendar getTimestampCal(String timestamp) throws IllegalCacheTimestampException {
		// Starts from the current time, so the parsed branch keeps the current milliseconds
		// because MILLISECOND is never set.
		Calendar c = Calendar.getInstance();

		if(timestamp==null || timestamp.trim().length()==0){
			// The int period can never reach this age, because a hundred years is about 3.15
			// billion seconds, which is above Integer.MAX_VALUE.
			c.add(Calendar.YEAR, -100); //时间戳为空则返回当前时间100年以前的时间戳
		}else{
			// Only the length is checked and separators are ignored. A non-digit field is
			// reported as IllegalCacheTimestampException.
			if(timestamp.length() != 19){
				throw new IllegalCacheTimestampException("IllegalCacheTimestamp["+timestamp+"]");
			}
			int yI, mI, dI, hI, miI, sI;
			try {
				// Fields are read at fixed offsets, 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19,
				// matching the pattern YYYY.MM.DD hh:mm:ss.
				yI = Integer.parseInt(timestamp.substring(0,4));
				mI = Integer.parseInt(timestamp.substring(5,7));
				dI = Integer.parseInt(timestamp.substring(8,10));
				hI = Integer.parseInt(timestamp.substring(11,13));
				miI = Integer.parseInt(timestamp.substring(14,16));
				sI = Integer.parseInt(timestamp.substring(17,19));
			} catch (NumberFormatException e) {
				throw new IllegalCacheTimestampException("IllegalCacheTimestamp["+timestamp+"]");
			}

			// Accepts hour 24, minute 60, second 60 and day 31 in any month; Calendar's default
			// lenient mode rolls these over into the next unit.
			if(mI<1  || mI>12  || dI<1 || dI>31 || hI<0 || hI>24 || miI <0 || miI>60 || sI<0 || sI>60){
				throw new IllegalCacheTimestampException("IllegalCacheTimestamp["+timestamp+"]");
			}
			
			c.set(Calendar.YEAR, yI);
			// Converts the one-based month back to Calendar's zero-based index.
			c.set(Calendar.MONTH, mI-1);
			c.set(Calendar.DAY_OF_MONTH, dI);
			c.set(Calendar.HOUR_OF_DAY, hI);
			c.set(Calendar.MINUTE, miI);
			c.set(Calendar.SECOND, sI);
		}
		return c;
	}	
}
