/*
 * Serves card-type and country lookups through one shared instance that delegates to three
 * BaseDataPicker objects built by BaseDataPickerFactory. Country lookups and single card-type
 * lookups go only to the locale JSON file pickers. The card-type list tries the locale picker
 * first and falls back to the server picker.
 */
package com.selnetor.android.base.baseData.domain.service;

import android.content.Context;

import com.selnetor.android.base.baseData.domain.model.BaseDataPicker;
import com.selnetor.android.base.baseData.domain.model.BaseDataPickerFactory;
import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.Serializable;
import java.util.List;

public class BaseDataServiceImpl implements BaseDataService {

    private BaseDataPicker countryPicker;
    private BaseDataPicker cardTypePicker;
    private BaseDataPicker cardTypeServerPicker;

    private static BaseDataService baseDataService = null;

    private BaseDataServiceImpl(Context context) {
        countryPicker = BaseDataPickerFactory.getLocaleJsonFileCountryPicker(context);
        cardTypePicker = BaseDataPickerFactory.getLocaleJsonFileCardTypePicker(context);
        cardTypeServerPicker = BaseDataPickerFactory.getServerCardTypePicker(context);
    }

    /**
     * Creates the instance lazily on the first call, building the pickers from that call's
     * context; later calls return it and ignore their context argument.
     */
    public static BaseDataService getInstance(Context context) {
        if (baseDataService == null) {
            baseDataService = new BaseDataServiceImpl(context);
        }
        return baseDataService;
    }

    @Override
    public Serializable getCardType(int cardTypeId) throws ResourceIntegrityException, RemoteAccessException {
        return cardTypePicker.pickDataAt(cardTypeId);
    }

    @Override
    public List<Serializable> getCardTypeList(List<String> routeAreaFlagList) throws RemoteAccessException,
            ResourceIntegrityException {
        // A ResourceIntegrityException from the local picker is swallowed, so both that failure
        // and a null result lead to the server picker, whose exceptions do reach the caller; a
        // non-null local list, even an empty one, is returned without asking the server.
        List<Serializable> cardTypeList = null;
        try {
            cardTypeList = cardTypePicker.pickData(routeAreaFlagList);
        } catch (ResourceIntegrityException e) {
        }
        if (cardTypeList == null) {
            cardTypeList = cardTypeServerPicker.pickData(routeAreaFlagList);
        }
        return cardTypeList;
    }

    @Override
    public List<Serializable> getCountrys() throws RemoteAccessException, ResourceIntegrityException {
        return countryPicker.pickData(null);
    }

    @Override
    public Serializable getCountryByCode(String countryCode) throws ResourceIntegrityException, RemoteAccessException {
        return countryPicker.pickDataAt(countryCode);
    }

}
