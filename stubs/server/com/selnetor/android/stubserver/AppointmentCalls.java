/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of fare-watch appointments and taxi booking.
 */
package com.selnetor.android.stubserver;

final class AppointmentCalls {

	static void register(StubServer server) {
	}
}
