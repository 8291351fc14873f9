/*
 * Declares the application-layer contract for changing a booked flight: finding flights a change
 * can move to, pricing a change scheme, submitting or cancelling it, reselecting a seat and
 * reading a scheme back. Each method takes one argument object from the argument package and
 * reports failure as AppLayerException, so callers handle a single checked exception type.
 */
package com.selnetor.android.flight.change.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.change.application.argument.FlightChangeCancelArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeCalcArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeQueryArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeSubmitArg;
import com.selnetor.android.flight.change.application.argument.FulfillChangeRulesFlightQueryArg;
import com.selnetor.android.flight.change.application.argument.ReselectSeatArg;
import com.selnetor.android.flight.change.domain.model.FlightChangeScheme;
import com.selnetor.android.flight.change.domain.model.FulfillChangeRulesFlight;
import com.selnetor.android.flight.change.domain.model.res.FlightChangeSchemeSubmitRes;

import java.util.List;

public interface FlightChangeFacade {

    /**
     * 查询改签航班
     */
    List<FulfillChangeRulesFlight> queryChangeFlightList(FulfillChangeRulesFlightQueryArg flightChangeQueryArg)
            throws AppLayerException;

    /**
     * 计算改签方案
     */
    FlightChangeScheme calcFlightChangeScheme(FlightChangeSchemeCalcArg flightChangeSchemeCalcArg)
            throws AppLayerException;

    /**
     * 提交改签
     */
    FlightChangeSchemeSubmitRes submitFlightChange(FlightChangeSchemeSubmitArg flightChangeSubmitArg)
            throws AppLayerException;

    /**
     * 取消改签
     */
    boolean cancelFlightChange(FlightChangeCancelArg flightChangeCancelArg)
            throws AppLayerException;

    /**
     * Reselects a seat on a change scheme, using the scheme id, seat id and language in the
     * argument; the boolean result reports the outcome of that request.
     */
    boolean reselectSeat(ReselectSeatArg reselectSeatArg)
            throws AppLayerException;

    /**
     * Returns one FlightChangeScheme for the query flag, flag id, app flags, first origin airport
     * code and language in the argument.
     */
    FlightChangeScheme queryFlightChangeSchemes(FlightChangeSchemeQueryArg flightChangeSchemeQueryArg)
            throws AppLayerException;

}
