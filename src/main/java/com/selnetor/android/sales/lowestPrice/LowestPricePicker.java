/*
 * Contract for fetching lowest-price records for a departure city, failing with
 * ResourceIntegrityException on bad data.
 */
package com.selnetor.android.sales.lowestPrice;

import com.selnetor.android.base.cache.ResourceIntegrityException;

import java.util.List;

/**
 * 最低价提取器接口
 */

public interface LowestPricePicker {
    public List<LowestPriceRecord> getLowestPriceList(String fromCity) throws ResourceIntegrityException;
}
