/*
 * Combines cache synchronisation with lowest-price lookup in one type.
 */
package com.selnetor.android.sales.lowestPrice;

import com.selnetor.android.base.cache.LocalCacheable;

public interface TimerSynLowestPricePicker extends LocalCacheable, LowestPricePicker {
}
