/*
 * Runs work on the main thread through one shared main-looper Handler, and runs it inline when
 * already there. asyncMain does not wait. Both syncMain methods wrap the work in a FutureTask,
 * post it, and block on its result.
 */
package com.bytedance.flutter.vessel.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class ThreadUtil {

    public static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void asyncMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (checkMain()) {
            runnable.run();
        } else {
            asyncFutureMain(runnable);
        }
    }

    public static boolean checkMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean syncMain(Runnable run) {
        if (run == null) {
            return false;
        }
        if (checkMain()) {
            run.run();
            return true;
        }
        Future<Boolean> future = asyncFutureMain(run);
        try {
            // This returns false when run throws, because the FutureTask reports that as an
            // exception from get.
            return future.get();
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean syncMain(Runnable run, long timeOut) {
        if (run == null) {
            return false;
        }
        if (checkMain()) {
            run.run();
            return true;
        }
        Future<Boolean> future = asyncFutureMain(run);
        try {
            // On timeout this returns false, but the posted task is not cancelled and still runs
            // later.
            return future.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * The Boolean result is always true; only completion or failure carries meaning.
     */
    private static Future<Boolean> asyncFutureMain(final Runnable run) {
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                run.run();
                return true;
            }
        });
        sHandler.post(futureTask);
        return futureTask;
    }
}
