/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of airport information and airline companies.
 */
package com.selnetor.android.stubserver;

final class AirportCalls {

	static void register(StubServer server) {
	}
}
