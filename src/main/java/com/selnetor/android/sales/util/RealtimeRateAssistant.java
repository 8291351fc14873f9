/*
 * Serves the real-time rate chart by forwarding curve, x-label and y-label requests to a
 * RealtimeRateOperImpl and city lookups to the airlines facade. One shared instance is created
 * lazily on the first getInstance call and reused afterwards.
 */
package com.selnetor.android.sales.util;

import android.content.Context;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacade;
import com.selnetor.android.reservation.ticket.airlines.application.AirlinesFacadeImpl;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;

import java.util.List;

/**
 * @Description曲线图通用辅助类[实时汇率]<br>
 */
public class RealtimeRateAssistant implements CurvesAssistant {

    private static RealtimeRateAssistant rra = null;

    /**
     * Performs the HTTP queries and the y-label arithmetic behind the chart methods.
     */
    private CurvesOper rro;

    private AirlinesFacade airlinesFacade;

    private RealtimeRateAssistant(Context context) {
        rro = new RealtimeRateOperImpl();
        airlinesFacade = AirlinesFacadeImpl.getInstance(context);
    }

    /**
     * The context given on the first call builds the facade; contexts passed later are ignored
     * because the cached instance is returned.
     */
    public static RealtimeRateAssistant getInstance(Context context) {
        if (rra == null) {
            rra = new RealtimeRateAssistant(context);
        }
        return rra;
    }

    @Override
    public float[] queryCurvesPoint(String _cuCode) throws RemoteAccessException {

        return rro.queryCurvesPoint(_cuCode);
    }

    @Override
    public List<String> queryXList(int _splitW) throws RemoteAccessException {
        return rro.queryXList(_splitW);
    }

    @Override
    public DestCity[] getFromCitys() throws AppLayerException {
        return airlinesFacade.queryFromCity();
    }

    @Override
    public DestCity[] getToCitys(DestCity fc) throws AppLayerException {
        return airlinesFacade.filterToCity(fc);
    }

    @Override
    public List<String> queryYList(float[] points, int splitH) {
        return rro.queryYList(points, splitH);
    }

}
