package com.cyvotia.app284982.session;

import java.io.IOException;

/**
 * Something that can be sent for session purposes.
 * Returns true if successful, false if not, indicating the need to queue the session
 */

public interface Sendable {
	/**
	 * Sends a message and returns true if successful, false otherwise
	 * @return Success or failure of message transmission
	 */
	boolean send() throws IOException;
}
