/*
 * Forwards each monitor call, with its arguments unchanged, to the v.a overload that matches its
 * parameter list. It also adapts two asynchronous operations to Calls.RCallBack. reportDartError
 * hands the stack text to b_2.a together with an l_2 whose afterUpload relays the result.
 * uploadLog checks the a_2.c configuration on the calling thread and does the rest on AsyncTask's
 * shared pool.
 */
package com.bytedance.flutter.vessel.impl.monitor;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.apm.v;
import com.bytedance.crash.d.b_2;
import com.bytedance.crash.l_2;
import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.host.api.monitor.IHostMonitorService;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.ss.android.agilelogger.a_2;
import com.ss.android.agilelogger.c_2;

import java.util.Map;

import org.json.JSONObject;

public class HostMonitorImpl implements IHostMonitorService {
    private final static String ALOG_CONFIG_ERROR = "Alog Configuration file exception";

    @Override
    public void monitorCommonLog(String logType, JSONObject extraLog) {
        v.a(logType, extraLog);
    }

    @Override
    public void monitorDuration(String serviceName, JSONObject durationJson, JSONObject extraLogJson) {
        v.a(serviceName, durationJson, extraLogJson);
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject logTypeJson, JSONObject categoryJson, JSONObject metricJson) {
        v.a(serviceName, logTypeJson, categoryJson, metricJson);
    }

    @Override
    public void monitorPerformance(String serviceName, String logType, JSONObject categoryJson, JSONObject metricJson, JSONObject extraJson) {
        v.a(serviceName, logType, categoryJson, metricJson, extraJson);
    }

    @Override
    public void monitorStatusAndDuration(String serviceName, int status, JSONObject durationJson, JSONObject extraLogJson) {
        v.a(serviceName, status, durationJson, extraLogJson);
    }

    @Override
    public void monitorStatusRate(String serviceName, int status, JSONObject extraLogJson) {
        v.a(serviceName, status, extraLogJson);
    }

    @Override
    public void reportDartError(String stacks, Map<String, String> filter, Map<String, String> customContext, final Calls.RCallBack<Boolean> callback) {
        // The anonymous l_2 holds the caller's callback, and its afterUpload reports the boolean
        // through onResult, so the callback fires only when b_2.a later calls afterUpload.
        l_2 exceptionModel = new l_2() {
            @Override
            public void afterUpload(boolean success) {
                callback.onResult(success);
            }
        };
        // A null or empty stack string skips b_2.a entirely, so the callback is never invoked for
        // it.
        if (!TextUtils.isEmpty(stacks)) {
            b_2.a(stacks, filter, customContext, exceptionModel);
        }
    }

    @Override
    public void uploadLog(final String scene, final long beginTime, final long endTime, final Calls.RCallBack<Boolean> callback) {

        c_2 alogConfig = a_2.c;
        // This check runs before anything is queued: a null config, or an empty d() on it, throws
        // VesselRuntimeException to the caller, and the callback is not used.
        if (alogConfig == null || TextUtils.isEmpty(alogConfig.d())) {
            throw new VesselRuntimeException(ALOG_CONFIG_ERROR);
        }

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // a_2.a(), a_2.b() and the one-second sleep run in that order on a pool thread;
                // any exception among them, including an interrupted sleep, goes to onError and
                // skips the upload call.
                try {
                    a_2.a();
                    a_2.b();
                    Thread.sleep(1000);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                // Both times go through integer division by 1000 before being passed on, so 123456
                // becomes 123.
                com.bytedance.g.a.a.a_2.a(a_2.c.d(),
                        beginTime / 1000, endTime / 1000, scene);
                callback.onResult(true);
            }
        });

    }

}
