// Stand-in for the in-house logging library the app calls as Logger (log, logException, settings): its
// artifact is not published anywhere, so this small version writes to android.util.Log.
package lib.util.logging;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";
    private static final Settings settings = new Settings();

    private Logger() {
    }

    /**
     * Logs at debug level. With args, fmt is a format string when it has a '%', otherwise the args
     * follow it separated by spaces (callers pass a tag-like text and a value).
     */
    public static void log(String fmt, Object... args) {
        if (settings.getMinLevel() > Log.DEBUG) return;
        String message;
        if (args.length > 0 && fmt.indexOf('%') >= 0) {
            message = String.format(fmt, args);
        } else {
            StringBuilder builder = new StringBuilder(fmt);
            for (Object arg : args) builder.append(' ').append(arg);
            message = builder.toString();
        }
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        if (settings.getMinLevel() <= Log.ERROR) Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static Settings getSettings() {
        return settings;
    }

    public static String getLevelName(int level) {
        switch (level) {
            case Log.VERBOSE: return "VERBOSE";
            case Log.DEBUG: return "DEBUG";
            case Log.INFO: return "INFO";
            case Log.WARN: return "WARN";
            case Log.ERROR: return "ERROR";
            case Log.ASSERT: return "ASSERT";
            default: return String.valueOf(level);
        }
    }

    public static final class Settings {
        private volatile int minLevel = Log.DEBUG;

        /**
         * Takes the lowest level Android allows for the tag (setprop log.tag.Logger LEVEL; INFO by default).
         */
        public void configure() {
            int level = Log.VERBOSE;
            while (level < Log.ASSERT && !Log.isLoggable(TAG, level)) level++;
            minLevel = level;
        }

        public int getMinLevel() {
            return minLevel;
        }
    }
}
