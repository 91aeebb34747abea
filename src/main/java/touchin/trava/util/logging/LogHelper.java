/*
 * Applies the logger's settings once, then logs the minimum level in effect.
 */
package touchin.trava.util.logging;

import lib.util.logging.Logger;

public class LogHelper {

	/**
	 * Configure Logging, and log minimal level of logging
	 */
	public static void init() {
		// Configure must run first so that getMinLevel reports the applied level.
		Logger.getSettings().configure();
		Logger.log("Configuring Logging, minimum log level is %s", Logger.getLevelName(Logger.getSettings().getMinLevel()));
	}

}
