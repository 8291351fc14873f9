package com.selnetor.android.base.cache;

import com.selnetor.android.exception.RemoteAccessException;

/**
 * A locally stored resource that can be synced with its source or cleared.
 */
public interface LocalCacheable {
	
	/**
	 * 同步数据
	 * @return
	 * @throws RemoteAccessException
	 * @throws CacheException
	 */
	public boolean synCache() throws RemoteAccessException,CacheException;
	/**
	 * 清除指定数据
	 * @return
	 */
	public boolean clearCache();
}
