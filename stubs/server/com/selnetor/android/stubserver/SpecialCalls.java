/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of special fares, flight status and the flight schedule.
 */
package com.selnetor.android.stubserver;

final class SpecialCalls {

	static void register(StubServer server) {
	}
}
