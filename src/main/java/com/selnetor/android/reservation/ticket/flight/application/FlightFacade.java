/*
 * Declares the flight search operations callers use instead of working with the domain service
 * directly. There is one query that returns a FlightProvider for a filter. There are three
 * lowest-price queries for a given segment: two return lists of string maps and one returns
 * MinPriceOfSpecSegment beans. Every method reports failure only as AppLayerException, so callers
 * handle a single checked exception type.
 */
package com.selnetor.android.reservation.ticket.flight.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.reservation.ticket.flight.domain.FlightProvider;
import com.selnetor.android.reservation.ticket.flight.dto.MinPriceOfSpecSegment;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implemented by FlightFacadeImpl, which forwards each call to a FlightService and rewraps the
 * service's exceptions.
 */
public interface FlightFacade {

    /**
     * 搜索航班
     * @throws com.selnetor.android.exception.AppLayerException
     */
    public FlightProvider queryFlights(FlightFilterArg filterArg) throws AppLayerException;


    /**
     * 搜索特定行程最底价
     * @throws com.selnetor.android.exception.AppLayerException
     */
    public List<Map<String, String>> queryMinPriceOfSpecSegment(
            MinPriceOfSpecSegArg arg) throws AppLayerException;

    /**
     * 搜索特定行程最底价
     * @throws com.selnetor.android.exception.AppLayerException
     */
    public List<Map<String, String>> queryMinPriceOfSpecSegment(
            MinPriceOfSpecSegArg arg, String priceUnit) throws AppLayerException;

    /**
     * 搜索特定行程最底价
     * @throws com.selnetor.android.exception.AppLayerException
     */
    public ArrayList<MinPriceOfSpecSegment> queryMinPriceOfSpecSegmentOfBean(
            MinPriceOfSpecSegArg arg) throws AppLayerException;
}
