/*
 * Lazily created singleton that fronts a base data service and two time-based locale caches, one
 * for card types and one for countries. Reads go through the service; on a
 * ResourceIntegrityException the matching cache is cleared before the error is rethrown, while
 * remote failures leave the caches untouched. loadBaseData syncs card types and then countries,
 * refreshBaseData clears and syncs each in the same order, and a failure in the card type step
 * stops before countries are touched. Checked failures reach callers as an AppLayerException
 * carrying only the original message.
 */
package com.selnetor.android.base.baseData.application;

import android.content.Context;

import com.selnetor.android.base.baseData.domain.service.BaseDataService;
import com.selnetor.android.base.baseData.domain.service.BaseDataServiceImpl;
import com.selnetor.android.base.baseData.domain.service.TimeBasedCardTypesLocaleCacheable;
import com.selnetor.android.base.baseData.domain.service.TimeBasedCountrysLocaleCacheable;
import com.selnetor.android.base.cache.CacheException;
import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseDataFacadeImpl implements BaseDataFacade {
	private TimeBasedCardTypesLocaleCacheable timeBasedCardTypesLocaleCacheable;
	private TimeBasedCountrysLocaleCacheable timeBasedCountrysLocaleCacheable;
	private BaseDataService baseDataService;
	private static BaseDataFacade baseDataFacade;

	/**
	 * All three collaborators come from their own getInstance calls, using the Context given on
	 * first use.
	 */
	private BaseDataFacadeImpl(Context c) {
		this.timeBasedCardTypesLocaleCacheable = TimeBasedCardTypesLocaleCacheable
				.getInstance(c);
		this.timeBasedCountrysLocaleCacheable = TimeBasedCountrysLocaleCacheable
				.getInstance(c);
		this.baseDataService = BaseDataServiceImpl.getInstance(c);
	}

	public static BaseDataFacade getInstance(Context c) {
		// Only the first call builds the facade; Contexts passed later are ignored.
		if (baseDataFacade == null) {
			baseDataFacade = new BaseDataFacadeImpl(c);
		}
		return baseDataFacade;
	}

	@Override
	public List<Serializable> getCardTypeList(List<String> cardFlags)
			throws AppLayerException {
		// This empty list never escapes: the service result replaces it, or an exception is
		// thrown.
		List<Serializable> out = new ArrayList<Serializable>();
		try {
			out = baseDataService.getCardTypeList(cardFlags);
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		} catch (ResourceIntegrityException e1) {
			this.timeBasedCardTypesLocaleCacheable.clearCache();
			throw new AppLayerException(e1.getMessage());
		}
		return out;
	}

	@Override
	public List<Serializable> getCountryList() throws AppLayerException {
		List<Serializable> out = new ArrayList<Serializable>();
		try {
			out = baseDataService.getCountrys();
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		} catch (ResourceIntegrityException e1) {
			this.timeBasedCountrysLocaleCacheable.clearCache();
			throw new AppLayerException(e1.getMessage());
		}
		return out;
	}

	@Override
	public boolean loadBaseData() throws AppLayerException {
		// CardTypeList synCache
		try {
			// A CacheException during the sync clears the card type cache before rethrowing, so a
			// failed load leaves that cache cleared.
			timeBasedCardTypesLocaleCacheable.synCache();
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		} catch (CacheException e) {
			this.timeBasedCardTypesLocaleCacheable.clearCache();
			throw new AppLayerException(e.getMessage());
		}
		// CountrysList synCache
		try {
			timeBasedCountrysLocaleCacheable.synCache();
			// true is returned only after both syncs succeed; otherwise the method throws.
			return true;
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		} catch (CacheException e) {
			this.timeBasedCountrysLocaleCacheable.clearCache();
			throw new AppLayerException(e.getMessage());
		}
	}

	@Override
	public boolean refreshBaseData() throws AppLayerException {
		// CardTypeList clearCache dan synCache
		try {
			// Unlike loadBaseData, each cache is cleared before its sync.
			this.timeBasedCardTypesLocaleCacheable.clearCache();
			timeBasedCardTypesLocaleCacheable.synCache();
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		} catch (CacheException e) {
			this.timeBasedCardTypesLocaleCacheable.clearCache();
			throw new AppLayerException(e.getMessage());
		}
		// CountrysList clearCache dan synCache
		try {
			this.timeBasedCountrysLocaleCacheable.clearCache();
			timeBasedCountrysLocaleCacheable.synCache();
			return true;
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		} catch (CacheException e) {
			this.timeBasedCountrysLocaleCacheable.clearCache();
			throw new AppLayerException(e.getMessage());
		}
	}

	@Override
	public Serializable getCardTypeById(int cardTypeId)
			throws AppLayerException {
		try {
			return baseDataService.getCardType(cardTypeId);
		} catch (ResourceIntegrityException e) {
			this.timeBasedCardTypesLocaleCacheable.clearCache();
			throw new AppLayerException(e.getMessage());
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		}
	}

	@Override
	public Serializable getCountryByCode(String countryCode) throws AppLayerException {
		try {
			// A country lookup that fails its integrity check clears the country cache, not the
			// card type cache.
			return baseDataService.getCountryByCode(countryCode);
		} catch (ResourceIntegrityException e) {
			this.timeBasedCountrysLocaleCacheable.clearCache();
			throw new AppLayerException(e.getMessage());
		} catch (RemoteAccessException e) {
			throw new AppLayerException(e.getMessage());
		}

	}

	@Override
	public List<Serializable> getDomesticCardTypeList() throws AppLayerException {
		// Both flag-specific lists call getCardTypeList with a one-element list, so they share its
		// error handling and cache clearing.
		List<String> flags = new ArrayList<String>();
		// 国内航线标志
		flags.add("100");
		return getCardTypeList(flags);
	}

	@Override
	public List<Serializable> getInternationalCardTypeList() throws AppLayerException {
		List<String> flags = new ArrayList<String>();
		// 国际航线标志
		flags.add("011");
		return getCardTypeList(flags);
	}
}
