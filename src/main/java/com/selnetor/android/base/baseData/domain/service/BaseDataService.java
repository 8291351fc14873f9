/*
 * Declares the base-data lookups for card types and countries, each returning Serializable items
 * and able to fail with ResourceIntegrityException or RemoteAccessException.
 */
package com.selnetor.android.base.baseData.domain.service;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.Serializable;
import java.util.List;

public interface BaseDataService {

    /**
     * Looks up one card type by an integer code, whereas getCountryByCode below looks up a country
     * by a string code.
     */
    public Serializable getCardType(int cardTypeCode) throws ResourceIntegrityException, RemoteAccessException;

    public List<Serializable> getCardTypeList(List<String> filter) throws RemoteAccessException, ResourceIntegrityException;

    public List<Serializable> getCountrys() throws RemoteAccessException, ResourceIntegrityException;

    public Serializable getCountryByCode(String countryCode) throws ResourceIntegrityException, RemoteAccessException;
}
