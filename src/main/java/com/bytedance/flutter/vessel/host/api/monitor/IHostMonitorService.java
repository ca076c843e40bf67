/*
 * Monitoring and logging contract the host supplies. Most methods are fire-and-forget reports
 * built from org.json JSONObject payloads, some with an int status. uploadLog and reportDartError
 * instead report success as a Boolean through Calls.RCallBack.
 */
package com.bytedance.flutter.vessel.host.api.monitor;

import com.bytedance.transbridgefluimpl.util.Calls;

import java.util.Map;

import org.json.JSONObject;

public interface IHostMonitorService {

    void monitorEvent(String channel, JSONObject config, JSONObject data,
                      JSONObject extraData);

    void monitorPerformance(String type, String channelName, JSONObject timestamps,
                            JSONObject metrics, JSONObject extraData);

    void monitorCommonLog(String type, JSONObject params);

    void uploadLog(String scene, long startTime, long endTime, Calls.RCallBack<Boolean> rCallBack);

    void monitorDuration(String serviceName, JSONObject duration, JSONObject extraData);

    void monitorStatusAndDuration(String serviceName, int status, JSONObject duration,
                                  JSONObject extraData);

    void monitorStatusRate(String serviceName, int status, JSONObject extraData);

    /**
     * Extras and tags are separate string maps sent alongside the message.
     */
    void reportDartError(String message, Map<String, String> extras, Map<String, String> tags, Calls.RCallBack<Boolean> rCallBack);
}
