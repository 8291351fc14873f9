/*
 * Implements the flight change facade by forwarding every call to one FlightChangeService and
 * converting RemoteAccessException into AppLayerException. One facade instance is created on the
 * first getInstance call and returned on later calls. The facade keeps no state of its own besides
 * the service reference, so each method returns exactly the service's result.
 */
package com.selnetor.android.flight.change.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.change.application.argument.FlightChangeCancelArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeCalcArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeQueryArg;
import com.selnetor.android.flight.change.application.argument.FlightChangeSchemeSubmitArg;
import com.selnetor.android.flight.change.application.argument.FulfillChangeRulesFlightQueryArg;
import com.selnetor.android.flight.change.application.argument.ReselectSeatArg;
import com.selnetor.android.flight.change.domain.model.FlightChangeScheme;
import com.selnetor.android.flight.change.domain.model.FulfillChangeRulesFlight;
import com.selnetor.android.flight.change.domain.model.res.FlightChangeSchemeSubmitRes;
import com.selnetor.android.flight.change.domain.service.FlightChangeService;
import com.selnetor.android.flight.change.domain.service.FlightChangeServiceImpl;

import java.util.List;

public class FlightChangeFacadeImpl implements FlightChangeFacade {

    /**
     * Fetched once, when the facade is constructed, from the service's own getInstance, so every
     * facade call goes to that same service object.
     */
    private FlightChangeService flightChangeService = FlightChangeServiceImpl.getInstance();

    /**
     * Private so that getInstance is the only way to obtain a facade.
     */
    private FlightChangeFacadeImpl() {}

    /**
     * Holds the shared instance; it stays null until the first getInstance call.
     */
    private static FlightChangeFacadeImpl flightChangeFacadeImpl;

    /**
     * Creates the facade on the first call; every later call skips the null branch and returns the
     * stored object.
     */
    public static FlightChangeFacadeImpl getInstance() {
        if(flightChangeFacadeImpl == null) {
            flightChangeFacadeImpl = new FlightChangeFacadeImpl();
        }
        return flightChangeFacadeImpl;
    }


    @Override
    public List<FulfillChangeRulesFlight> queryChangeFlightList(FulfillChangeRulesFlightQueryArg changeFlightQueryArg)
            throws AppLayerException {
        // Only RemoteAccessException is converted here; unchecked exceptions from the service pass
        // through unchanged. Every method below repeats this same try/catch shape.
        try {
            return flightChangeService.queryChangeFlight(changeFlightQueryArg);
        } catch (RemoteAccessException e) {
            // Only the message text carries into AppLayerException, so callers see that text
            // rather than the RemoteAccessException type.
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public FlightChangeScheme calcFlightChangeScheme(FlightChangeSchemeCalcArg flightChangeSchemeCalcArg)
            throws AppLayerException {
        try {
            return flightChangeService.calcFlightChangeScheme(flightChangeSchemeCalcArg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public FlightChangeSchemeSubmitRes submitFlightChange(FlightChangeSchemeSubmitArg flightChangeSubmitArg)
            throws AppLayerException {
        try {
            return flightChangeService.submitFlightChange(flightChangeSubmitArg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public boolean cancelFlightChange(FlightChangeCancelArg flightChangeCancelArg) throws AppLayerException {
        try {
            // The boolean comes straight from the service; a false result is returned as is, not
            // turned into an exception.
            return flightChangeService.cancelFlightChange(flightChangeCancelArg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public boolean reselectSeat(ReselectSeatArg reselectSeatArg) throws AppLayerException {
        try {
            // As with cancelling, the service's boolean is passed back unchanged.
            return flightChangeService.reselectSeat(reselectSeatArg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public FlightChangeScheme queryFlightChangeSchemes(FlightChangeSchemeQueryArg flightChangeSchemeQueryArg) throws AppLayerException {
        try {
            return flightChangeService.queryFlightChangeSchemes(flightChangeSchemeQueryArg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }
}
