/*
 * Hands out a new TimerSynLowestPricePickerImpl on every call; no instance is cached here.
 */
package com.selnetor.android.sales.lowestPrice;

import android.content.Context;

public class LowestPricePickerFactory {
    
    public static TimerSynLowestPricePicker getTimerSynLowestPricePickerInstance(Context ctx) {
        return new TimerSynLowestPricePickerImpl(ctx);
    }
    
}
