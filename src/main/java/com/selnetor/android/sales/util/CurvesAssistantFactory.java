/*
 * Hands out the curve-chart helper for the real-time rate screen, always the shared
 * RealtimeRateAssistant instance.
 */
package com.selnetor.android.sales.util;

import android.content.Context;

/**
 * @Description曲线图辅助工厂类 <br>
 * @Note 为每一个曲线图辅助类注册一个方法，可以获取到各自的业务辅助接口的实现
 */
public class CurvesAssistantFactory {

    public static CurvesAssistant getRealtimeRateAssistant(Context context) {

        return RealtimeRateAssistant.getInstance(context);
    }

}
