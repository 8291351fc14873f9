/*
 * Declares how airline data is read and stored: reading a locally saved airlines file, fetching
 * the airlines file, its version file and an LC airlines list from a server, and saving content
 * locally.
 */
package com.selnetor.android.reservation.ticket.airlines.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;

import java.io.IOException;

public interface AirlinesAccesser {
	public String pickLocaleAirleinsFile() throws IOException;
	public String pickServerAirlinesFile() throws RemoteAccessException;
	public String pickServerAirlinesVersionFile() throws RemoteAccessException;
	public boolean saveAirlinesFile(String content) throws IOException;
	public String pickServerLCAirlines() throws RemoteAccessException;
}
