/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of login, registration, the user centre and frequent passengers.
 */
package com.selnetor.android.stubserver;

final class UserCalls {

	static void register(StubServer server) {
	}
}
