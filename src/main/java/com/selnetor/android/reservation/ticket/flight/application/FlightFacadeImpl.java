/*
 * Turns flight search requests into calls on one FlightService, fetched at construction, and
 * converts the service's RemoteAccessException and InvalidArgumentException into AppLayerException
 * with the same message. Callers get the lazily created shared instance through getInstance. The
 * flight query picks a service call by reservation type. For type 0 it falls back to a low-cost
 * search when the regular search fails with one specific error message. The price queries are
 * straight pass-throughs.
 */
package com.selnetor.android.reservation.ticket.flight.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.domain.FlightProvider;
import com.selnetor.android.reservation.ticket.flight.domain.FlightService;
import com.selnetor.android.reservation.ticket.flight.domain.FlightServiceImpl;
import com.selnetor.android.reservation.ticket.flight.dto.MinPriceOfSpecSegment;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索航班
 */
public class FlightFacadeImpl implements FlightFacade {
    /**
     * Created on the first getInstance call and returned on every later call; nothing else assigns
     * it.
     */
    private static FlightFacadeImpl flightFacadeImpl;

    private FlightService flightService;

    private FlightFacadeImpl() {
        // The service is fetched once here, so all facade calls go through this same reference for
        // the object's lifetime.
        flightService = FlightServiceImpl.getInstance();
    }

    public static FlightFacadeImpl getInstance() {
        if (flightFacadeImpl == null) {
            flightFacadeImpl = new FlightFacadeImpl();
        }
        return flightFacadeImpl;
    }

    /**
     * Returns null when resvType is not 0, 1 or 2, since no case assigns fStore. Errors from any
     * branch, including the fallback, leave this method only as AppLayerException.
     */
    @Override
    public FlightProvider queryFlights(FlightFilterArg filterArg)
            throws AppLayerException {
        try {
            FlightProvider fStore = null;
            switch (filterArg.getResvType()) {
                case 0:
                    try {
                        fStore = flightService.queryGoFlight(filterArg);

                    } catch (RemoteAccessException e) {
                        // 普通航班，无可用航班，尝试查询廉价航班
                        if ("3G_ERR100_005".equals(e.getMessage())) {
                            // Only the exact message 3G_ERR100_005 triggers the fallback, and it
                            // changes the caller's filterArg. For example, a type 0 search that
                            // fails with that message returns the queryLCFlight result and leaves
                            // getResvType() at 2 afterwards.
                            filterArg.setResvType(2);
                            fStore = flightService.queryLCFlight(filterArg);
                        } else {
                            // Any other remote failure is rethrown with just its message; the
                            // original exception is not attached as a cause.
                            throw new AppLayerException(e.getMessage());
                        }
                    }
                    break;
                case 1:
                    try {
                        // Type 1 serves both legs: only a getType() equal to Flight.SECOND_FLIGHT
                        // selects the return-leg query, and every other value selects the outbound
                        // one.
                        if (Flight.SECOND_FLIGHT == filterArg.getType()) {
                            // 默认是去程，若是第二程，则查询第二程
                            fStore = flightService.queryBackFlight(filterArg);
                        } else {
                            fStore = flightService.queryGoFlight(filterArg);
                        }
                    } catch (RemoteAccessException e) {
                        if ("3G_ERR100_005".equals(e.getMessage())) {
                            // Rethrown as RemoteAccessException so the outer catch turns it into
                            // an AppLayerException whose message is 未查询到航班 rather than the raw
                            // error code.
                            throw new RemoteAccessException("未查询到航班");
                        } else {
                            throw new AppLayerException(e.getMessage());
                        }
                    }
                    break;
                case 2:
                    // Low-cost searches have no fallback; their failures go straight to the outer
                    // catches.
                    fStore = flightService.queryLCFlight(filterArg);
                    break;
            }
            return fStore;
        } catch (RemoteAccessException e) {
            // Also receives failures of the case 0 fallback query and of case 2, which have no
            // inner handler.
            throw new AppLayerException(e.getMessage());
        } catch (InvalidArgumentException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    /**
     * Pass-through to the service: the list comes back exactly as the service produced it, and a
     * RemoteAccessException becomes an AppLayerException with the same message.
     */
    @Override
    public List<Map<String, String>> queryMinPriceOfSpecSegment(
            MinPriceOfSpecSegArg arg) throws AppLayerException {
        List<Map<String, String>> minPriceOfSpecSeg;
        try {
            minPriceOfSpecSeg = flightService.queryMinPriceOfSpecSegment(arg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
        return minPriceOfSpecSeg;
    }

    /**
     * Same as the single-argument form, but forwards priceUnit unchanged to the service overload
     * that takes it.
     */
    @Override
    public List<Map<String, String>> queryMinPriceOfSpecSegment(
            MinPriceOfSpecSegArg arg, String priceUnit) throws AppLayerException {
        List<Map<String, String>> minPriceOfSpecSeg;
        try {
            minPriceOfSpecSeg = flightService.queryMinPriceOfSpecSegment(arg, priceUnit);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
        return minPriceOfSpecSeg;
    }

    /**
     * Bean form of the lowest-price query; only RemoteAccessException is translated, and any
     * unchecked exception from the service propagates unchanged.
     */
    @Override
    public ArrayList<MinPriceOfSpecSegment> queryMinPriceOfSpecSegmentOfBean(
            MinPriceOfSpecSegArg arg) throws AppLayerException {
        ArrayList<MinPriceOfSpecSegment> minPriceOfSpecSeg;
        try {
            minPriceOfSpecSeg = flightService.queryMinPriceOfSpecSegmentOfBean(arg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
        return minPriceOfSpecSeg;
    }

}
