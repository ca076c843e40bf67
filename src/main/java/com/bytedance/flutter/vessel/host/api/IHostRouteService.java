/*
 * A single-method routing contract the host implements, given a context, the schema string and a
 * map of extra values.
 */
package com.bytedance.flutter.vessel.host.api;

import android.content.Context;

import java.util.Map;

/**
 * Host routing: opens what a schema names. Returns whether the host handled it.
 */
public interface IHostRouteService {
    boolean handleSchema(Context context, String schema, Map<String, Object> extras);
}
