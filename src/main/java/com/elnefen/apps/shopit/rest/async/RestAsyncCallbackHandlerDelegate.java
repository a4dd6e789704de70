/*
 * Receives each task's parsed server reply; null means the request failed.
 */
package com.elnefen.apps.shopit.rest.async;

public interface RestAsyncCallbackHandlerDelegate {
	void handleServerResponse(Object response);
}
