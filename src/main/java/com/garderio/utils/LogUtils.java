/*
 * Sends log messages only to Crashlytics, filtered by AppConstants.LOG_LEVEL and switched off
 * entirely by LOG_CRASHLYTICS; logcat sees only getTag's own failure. Each level has one form
 * taking an explicit tag and another that builds the tag from the calling stack frame as
 * Class.method. The error forms also hand the Throwable to Crashlytics as a logged exception.
 */
package com.garderio.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class LogUtils {

    /**
     * Starts at index 2 to pass getTag and the LogUtils method that called it, then takes the
     * first frame whose class name lacks LogUtils; e.g. a call from com.x.Foo$Inner.run gives
     * Inner.run. If no frame qualifies, it returns <unknown>.
     */
    private static String getTag() {
        String clazz = "<unknown>";

        try {
            StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();

            for (int idx = 2; idx < stackTrace.length; idx++) {
                if (!stackTrace[idx].getClassName().contains("LogUtils")) {
                    String cls = stackTrace[idx].getClassName();
                    // Strips the package and then any outer class before $, so an anonymous class
                    // shows only its number, e.g. Foo$1.onClick becomes 1.onClick.
                    cls = cls.substring(cls.lastIndexOf('.') + 1);
                    cls = cls.substring(cls.lastIndexOf('$') + 1);
                    clazz = cls + "." + stackTrace[idx].getMethodName();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("LOGUTILS", "Invalid StackTrace", e);
        }

        return clazz;
    }

    /**
     * True when logLevel is at or above the threshold; Log levels rise from VERBOSE to ERROR, e.g.
     * WARN 5 >= INFO 4 passes.
     */
    public static boolean loggable(int logLevel) {
        return AppConstants.LOG_LEVEL <= logLevel;
    }

    /**
     * Attaches a key-value pair to later Crashlytics reports; this is not filtered by level.
     */
    public static void put(String key, String value) {
        if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.setString(key, value);
    }

    public static void v(String tag, String msg) {
        if (loggable(Log.VERBOSE))
            if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.log(Log.VERBOSE, tag, msg);
    }

    /**
     * The stack walk in getTag runs only after the level check passes, so filtered calls skip its
     * cost.
     */
    public static void v(String msg) {
        if (loggable(Log.VERBOSE))
            if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.log(Log.VERBOSE, getTag(), msg);
    }

    public static void d(String tag, String msg) {
        if (loggable(Log.DEBUG))
            if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.log(Log.DEBUG, tag, msg);
    }

    public static void d(String msg) {
        if (loggable(Log.DEBUG))
            if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.log(Log.DEBUG, getTag(), msg);
    }

    public static void i(String tag, String msg) {
        if (loggable(Log.INFO))
            if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.log(Log.INFO, tag, msg);
    }

    public static void i(String msg) {
        if (loggable(Log.INFO))
            if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.log(Log.INFO, getTag(), msg);
    }

    public static void w(String tag, String msg) {
        if (loggable(Log.WARN))
            if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.log(Log.WARN, tag, msg);
    }

    public static void w(String msg) {
        if (loggable(Log.WARN))
            if (AppConstants.LOG_CRASHLYTICS) Crashlytics.getInstance().core.log(Log.WARN, getTag(), msg);
    }

    /**
     * The message goes into the Crashlytics log, while the Throwable is recorded separately
     * through logException.
     */
    public static void e(String tag, String msg, Throwable t) {
        if (loggable(Log.ERROR)) {
            if (AppConstants.LOG_CRASHLYTICS) {
                Crashlytics.getInstance().core.log(Log.ERROR, tag, msg);
                Crashlytics.getInstance().core.logException(t);
            }
        }
    }

    public static void e(String msg, Throwable t) {
        if (loggable(Log.ERROR)) {
            if (AppConstants.LOG_CRASHLYTICS) {
                Crashlytics.getInstance().core.log(Log.ERROR, getTag(), msg);
                Crashlytics.getInstance().core.logException(t);
            }
        }
    }

}
