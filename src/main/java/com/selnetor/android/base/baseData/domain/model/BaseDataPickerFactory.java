/*
 * Hands out each picker's shared singleton typed as BaseDataPicker; the context only matters on
 * the first call for a picker, when its singleton is built.
 */
package com.selnetor.android.base.baseData.domain.model;

import android.content.Context;

public class BaseDataPickerFactory {
    public static BaseDataPicker getLocaleJsonFileCountryPicker(Context context){
        return LocaleJsonFileCountryPicker.getInstance(context);
    }
    public static BaseDataPicker getLocaleJsonFileCardTypePicker(Context context){
        return LocaleJsonFileCardTypePicker.getInstance(context);
    }
    public static BaseDataPicker getServerCardTypePicker(Context context){
        return ServiceCardTypePicker.getInstance(context);
    }
}
