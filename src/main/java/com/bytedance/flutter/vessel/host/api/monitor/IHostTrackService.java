/*
 * An event tracking contract the host implements in two forms: category, label and two values with
 * extra string pairs, or an event with a flat string map.
 */
package com.bytedance.flutter.vessel.host.api.monitor;

import java.util.Map;

/**
 * Host event tracking. A null map is passed on as null.
 */
public interface IHostTrackService {
    void sendEvent(String event, String category, String label, long value, long extValue, Map<String, String> extMap);

    void sendEventV3(String event, Map<String, String> params);
}
