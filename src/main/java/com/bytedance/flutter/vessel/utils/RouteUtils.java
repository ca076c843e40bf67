/*
 * Adds a suffix to route names for each callback, and strips it again.
 */
package com.bytedance.flutter.vessel.utils;

import android.text.TextUtils;

public class RouteUtils {

    public static String getOriginRouteName(String routeName) {
        if (TextUtils.isEmpty(routeName)) {
            return "unknown";
        }

        // Example: "home_12345" gives "home". A name whose only underscore is at index 0 is
        // returned whole.
        int lastIndex = routeName.lastIndexOf("_");
        if (lastIndex > 0) {
            return routeName.substring(0, lastIndex);
        }
        return routeName;
    }

    public static String getUniqueRouteName(String routeName, Object callback) {
        // callback must be non-null, since its hashCode forms the suffix.
        return routeName + "_" + callback.hashCode();
    }
}
