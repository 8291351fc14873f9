/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of sales news, realtime fares, lowest prices and the software update.
 */
package com.selnetor.android.stubserver;

final class SalesCalls {

	static void register(StubServer server) {
	}
}
