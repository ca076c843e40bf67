/*
 * Sends tracking events through two static senders: sendEvent gives c_2.a the VesselManager
 * context along with its fields, and sendEventV3 gives b_2.a a name and a map.
 */
package com.bytedance.flutter.vessel.impl.monitor;

import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.host.api.monitor.IHostTrackService;

import f.j.b.b.c.b_2;
import f.j.b.b.c.c_2;

import java.util.Map;

import org.json.JSONObject;

public class HostTrackImpl implements IHostTrackService {

    @Override
    public void sendEvent(String event, String category, String label, long value, long extValue, Map<String, String> extMap) {
        // Category is passed ahead of event in c_2.a's arguments.
        c_2.a(VesselManager.getInstance().getContext(), category, event, label,
                value, extValue, extMap == null ? null : new JSONObject(extMap));
    }

    @Override
    public void sendEventV3(String name, Map<String, String> map) {
        // In both methods a null map stays null; otherwise its entries become a new JSONObject.
        b_2.a(name, map == null ? null : new JSONObject(map));
    }
}
