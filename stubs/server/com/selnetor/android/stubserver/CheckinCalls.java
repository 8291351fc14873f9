/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of check-in, boarding passes and check-in add-ons.
 */
package com.selnetor.android.stubserver;

final class CheckinCalls {

	static void register(StubServer server) {
	}
}
