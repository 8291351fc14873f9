/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of flight changes of an order.
 */
package com.selnetor.android.stubserver;

final class ChangeCalls {

	static void register(StubServer server) {
	}
}
