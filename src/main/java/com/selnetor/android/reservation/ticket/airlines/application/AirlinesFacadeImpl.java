/*
 * Application entry point for city picking. Each method delegates to the shared AirlinesService
 * and turns domain, cache and remote exceptions into an AppLayerException that keeps the original
 * message. The version-based route cache is synchronised only around the two departure-city
 * queries. A ResourceIntegrityException from those queries clears that cache before it is
 * rethrown. The arrival-city and single-city lookups never touch the cache.
 */
package com.selnetor.android.reservation.ticket.airlines.application;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.base.cache.CacheException;
import com.selnetor.android.base.cache.LocalCacheable;
import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.AirlinesPickException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.airlines.domain.service.AirlinesService;
import com.selnetor.android.reservation.ticket.airlines.domain.service.AirlinesServiceImpl;
import com.selnetor.android.reservation.ticket.airlines.domain.service.VersionBasedAirlinesCache;

public class AirlinesFacadeImpl implements AirlinesFacade{
	
	private AirlinesService airlinesService;
	private LocalCacheable versionBaseAirlinesCache;
	/**
	 * Single shared instance. Only the Context passed to the first getInstance call is used to
	 * build the service and cache; later arguments are ignored.
	 */
	private static AirlinesFacadeImpl airlinesFacadeImpl;
	
	private AirlinesFacadeImpl(Context context){
		airlinesService = AirlinesServiceImpl.getInstance(context);
		versionBaseAirlinesCache = VersionBasedAirlinesCache.getInstance(context);
	}
	
	public static AirlinesFacadeImpl getInstance(Context context){
		if(airlinesFacadeImpl == null){
			airlinesFacadeImpl = new AirlinesFacadeImpl(context);
		}
		return airlinesFacadeImpl;
	}
	
	@Override
	public DestCity[] filterToCity(DestCity fastCity) throws AppLayerException {
		try {
			return airlinesService.filterToCitys(fastCity);
		} catch (ResourceIntegrityException e) {
			throw new AppLayerException(e.getMessage());
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		}  catch (AirlinesPickException e) {
			throw new AppLayerException(e.getMessage());
		}
	}
	
	@Override
	public DestCity[] queryFromCity() throws AppLayerException {
		try {
			DestCity[] result = null;
			// Any failure of the first lookup is discarded and treated as "no result", which sends
			// control to the sync-and-retry path below.
			try {
				result = airlinesService.selectFromCitys();
			} catch (Exception e) {
			}
			if(result == null){
				try{
					// A false return from synCache becomes a CacheException, so it is logged like
					// a failed download and result stays null.
					if(!versionBaseAirlinesCache.synCache()){
						throw new CacheException(ErrorHelper.getErrorInfo("MCLIENT_ERR000_006"));
					}
					// A ResourceIntegrityException or AirlinesPickException from this retry is not
					// caught here and reaches the outer handlers. If the sync failed instead, null
					// is returned.
					result = airlinesService.selectFromCitys();
				}catch(RemoteAccessException e){
					Log.e("航线文件同步失败", e.getMessage());
				}catch(CacheException e){
					Log.e("航线文件同步失败", e.getMessage());
				}
			}
			return result;
		} catch (ResourceIntegrityException e) {
			// The cache is cleared before rethrowing. An AirlinesPickException leaves it
			// untouched.
			versionBaseAirlinesCache.clearCache();
			throw new AppLayerException(e.getMessage());
		} catch (AirlinesPickException e) {
			throw new AppLayerException(e.getMessage());
		}
	}

	@Override
	public DestCity getCity(String cityThreeCode) throws AppLayerException {
		try {
			return airlinesService.getCity(cityThreeCode);
		}  catch (ResourceIntegrityException e) {
			throw new AppLayerException(e.getMessage());
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		}  catch (AirlinesPickException e) {
			throw new AppLayerException(e.getMessage());
		}
	}

	@Override
	public DestCity[] filterToCityIncludeLC(DestCity fromCity)
			throws AppLayerException {
		try {
			return airlinesService.filterToCitysIncludeLC(fromCity);
		} catch (ResourceIntegrityException e) {
			throw new AppLayerException(e.getMessage());
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		}  catch (AirlinesPickException e) {
			throw new AppLayerException(e.getMessage());
		}
	}

	@Override
	public DestCity[] queryFromCityIncludeLC() throws AppLayerException {
		try{
			// Unlike queryFromCity, the sync always runs first and its boolean result is ignored.
			// A sync failure is only logged, and the query proceeds on the data already present.
			versionBaseAirlinesCache.synCache();
		}catch(RemoteAccessException e){
			Log.e("航线文件同步失败", e.getMessage());
		}catch(CacheException e){
			Log.e("航线文件同步失败", e.getMessage());
		}
		try {
			return airlinesService.selectFromCitysIncludeLC();
		} catch (ResourceIntegrityException e) {
			versionBaseAirlinesCache.clearCache();
			throw new AppLayerException(e.getMessage());
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		}  catch (AirlinesPickException e) {
			throw new AppLayerException(e.getMessage());
		}
	}
	

}
