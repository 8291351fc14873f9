package com.selnetor.android.base.cache;

import android.util.Log;

import com.selnetor.android.exception.RemoteAccessException;

public abstract class VersionBasedLocalCacheable implements LocalCacheable{

	@Override
	public boolean synCache() throws RemoteAccessException, CacheException {
		boolean result = true;
		
		// Subclasses return true from backDoorForSyn to skip the version check and report success.
		if(!backDoorForSyn()){
			String localVersion = this.getLocalResourceVersion();
			String serverVersion = this.getServerResourceVersion();
			Log.d("VersionBasedLocalCacheable", "localVersion--------->"+localVersion);
			Log.d("VersionBasedLocalCacheable", "serverVersion-------->"+serverVersion);
			// Updates when there is no local version or the versions differ ignoring case. A null
			// server version with a non-null local one also updates.
			if(localVersion==null || !localVersion.equalsIgnoreCase(serverVersion)){
				result = this.updateLocalResourceOperate();
			}
		}
		return result;
	}

	/**
	 * Return true to by pass syn
	 * @return
	 */
	protected boolean backDoorForSyn(){
		return false;
	}

	/**
	 * Get local resource version string
	 * @return
	 */
	public abstract String getLocalResourceVersion();

	/**
	 * Get server resource version string
	 * @return
	 * @throws RemoteAccessException
	 */
	public abstract String getServerResourceVersion() throws RemoteAccessException;

	/**
	 * Operate when update local resource
	 * @return
	 * @throws RemoteAccessException 
	 * @throws CacheException 
	 */
	public abstract boolean updateLocalResourceOperate() throws RemoteAccessException, CacheException;
}
