/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of my orders: list, detail, cancel, refund, coupons.
 */
package com.selnetor.android.stubserver;

final class OrderCalls {

	static void register(StubServer server) {
	}
}
