/*
 * Static logging facade: calls do nothing until openLog(true), then each tag gets the "Vessel."
 * prefix and each message is formatted with its arguments. The result is handed to a replaceable
 * ILog implementation. The shared static state is impl and enabled, and both can be changed at any
 * time. The default AndroidLog writes to android.util.Log and drops any call with a null tag or
 * message.
 */
package com.bytedance.flutter.vessel.utils.log;

import android.util.Log;

/**
 * 日志输出类
 */
public class VesselLog {

    public static class AndroidLog implements ILog {

        @Override
        public void d(String tag, String message) {
            if (tag != null && message != null) {
                Log.d(tag, message);
            }
        }

        @Override
        public void e(String tag, String message) {
            if (tag != null && message != null) {
                Log.e(tag, message);
            }
        }

        @Override
        public void i(String tag, String message) {
            if (tag != null && message != null) {
                Log.i(tag, message);
            }
        }

        @Override
        public void w(String tag, String message) {
            if (tag != null && message != null) {
                Log.w(tag, message);
            }
        }

        @Override
        public void e(String tag, String message, Throwable e) {
            // The throwable variant also needs a non-null throwable, otherwise the whole entry,
            // message included, is dropped.
            if (tag != null && message != null && e != null) {
                Log.e(tag, message, e);
            }
        }
    }

    private final static String TAG_PRE = "Vessel.";
    /**
     * Every logging method checks impl for null, so setImpl(null) silences output instead of
     * failing.
     */
    private static ILog impl = new AndroidLog();
    /**
     * Off by default, so nothing is logged until openLog(true) is called.
     */
    private static boolean enabled = false;

    public static void setImpl(ILog impl) {
        VesselLog.impl = impl;
    }

    public static void openLog(boolean enable) {
        VesselLog.enabled = enable;
    }

    /**
     * The tag is prefixed, so tag "Pay" logs under "Vessel.Pay".
     */
    public static void d(final String tag, String message, Object... args) {
        // Returning before format() means disabled logging never pays for String.format.
        if (!enabled) {
            return;
        }
        if (impl != null) {
            impl.d(TAG_PRE + tag, format(message, args));
        }
    }

    public static void e(final String tag, String message, Object... args) {
        if (!enabled) {
            return;
        }
        if (impl != null) {
            impl.e(TAG_PRE + tag, format(message, args));
        }
    }

    /**
     * With no arguments the message is returned as is, so a literal "%" is harmless. With
     * arguments, format("id=%s", "7") gives "id=7", and a pattern that does not fit its arguments
     * throws out of the logging call.
     */
    private static String format(String message, Object[] args) {
        if (args == null || args.length == 0) {
            return message;
        }
        return String.format(message, args);
    }

    public static void i(final String tag, String message, Object... args) {
        if (!enabled) {
            return;
        }
        if (impl != null) {
            impl.i(TAG_PRE + tag, format(message, args));
        }
    }

    public static void w(final String tag, String message, Object... args) {
        if (!enabled) {
            return;
        }
        if (impl != null) {
            impl.w(TAG_PRE + tag, format(message, args));
        }
    }

    /**
     * The throwable comes before the varargs, so it is never consumed as a format argument.
     */
    public static void e(final String tag, String message, Throwable e, Object... args) {
        if (!enabled) {
            return;
        }
        if (impl != null) {
            impl.e(TAG_PRE + tag, format(message, args), e);
        }
    }
}
