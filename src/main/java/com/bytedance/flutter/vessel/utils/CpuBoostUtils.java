/*
 * Sets up the Jato boost library once, then lets callers ask for CPU, GPU and big-core boosts.
 * Both steps do nothing unless VesselEnvironment.enableJatoBoost is set. tryBoost has no effect
 * until initialize has succeeded, and every failure in either method is swallowed.
 */
package com.bytedance.flutter.vessel.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.common.jato.InfoListener;
import com.bytedance.common.jato.Jato;
import com.bytedance.common.jato.boost.BoostManager;
import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.utils.log.VesselLog;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CpuBoostUtils {
    /**
     * This is set only after Jato.init returns, so a throwing init leaves it false and a later
     * initialize call tries again.
     */
    private static boolean isInitialized;

    @SuppressLint({"CI_NotAllowInvokeExecutorsMethods"})
    public static void initialize(Context context) {
        if (!isInitialized && VesselEnvironment.enableJatoBoost) {
            try {
                // The route plugin's executor is reused when it is an ExecutorService. Otherwise a
                // new single-thread executor is created, and that one instance is passed for both
                // executor arguments.
                Executor ioExecutor = RouteAppPlugin.getExecutor();
                ExecutorService threadExecutor;
                if (ioExecutor instanceof ExecutorService) {
                    threadExecutor = (ExecutorService)ioExecutor;
                } else {
                    threadExecutor = Executors.newSingleThreadExecutor();
                }

                Jato.init(context, true, new InfoListener() {
                    @Override
                    public void onDebugInfo(String msg) {
                        VesselLog.d("VesselBoost", "onDebugInfo: " + msg);
                    }

                    @Override
                    public void onErrorInfo(String msg, Throwable throwable) {
                        VesselLog.e("VesselBoost", "onErrorInfo: " + msg);
                    }
                }, threadExecutor, threadExecutor);
                isInitialized = true;
            } catch (Throwable throwable) {
            }

        }
    }

    public static void tryBoost() {
        if (isInitialized && VesselEnvironment.enableJatoBoost) {
            try {
                // Each of the three calls gets the same 2000L argument. A throw from one call
                // skips the calls after it.
                BoostManager.boostCpu(2000L);
                BoostManager.boostGpu(2000L);
                BoostManager.bindBigCore(2000L);
            } catch (Throwable throwable) {
            }
        }

    }
}
