/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of flight search and booking: fares, add-ons, orders created, payment gateways.
 */
package com.selnetor.android.stubserver;

final class BookingCalls {

	static void register(StubServer server) {
	}
}
