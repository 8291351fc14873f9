/*
 * Contract for base data: card type lists filtered by flags, country lists, lookups by id or code,
 * and loading or refreshing the local copies, with failures reported as AppLayerException.
 */
package com.selnetor.android.base.baseData.application;

import com.selnetor.android.exception.AppLayerException;

import java.io.Serializable;
import java.util.List;

/**
 * 基础数据BaseDataFacade接口
 *
 */
public interface BaseDataFacade {
	List<Serializable> getCardTypeList(List<String> routeAreaFlag)
			throws AppLayerException;

	List<Serializable> getCountryList() throws AppLayerException;

	boolean loadBaseData() throws AppLayerException;

	boolean refreshBaseData() throws AppLayerException;

	Serializable getCardTypeById(int cardTypeId) throws AppLayerException;

	Serializable getCountryByCode(String countryCode) throws AppLayerException;
	List<Serializable> getDomesticCardTypeList() throws AppLayerException;
	List<Serializable> getInternationalCardTypeList() throws AppLayerException;
}
