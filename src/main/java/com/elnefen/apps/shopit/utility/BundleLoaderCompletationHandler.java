/*
 * Callback that BundleSingleton.load uses, from its own thread, to report success or failure.
 */
package com.elnefen.apps.shopit.utility;

public interface BundleLoaderCompletationHandler {

	public void loadComplete();

	public void loadError(Exception error);

}
