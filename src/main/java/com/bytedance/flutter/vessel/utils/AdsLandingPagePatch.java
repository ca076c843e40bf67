/*
 * Adds data to the parameter map of a request whose URL contains "ads_landing_page". It first adds
 * device info as JSON. When a data path or a cache directory list is given, it reads the cached
 * page data and builds a map from file names to paths. It then reports how long that took in a
 * monitoring event. The map is changed in place, so callers read the added keys from the same
 * object they passed in.
 */
package com.bytedance.flutter.vessel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.monitor.VesselMonitor;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class AdsLandingPagePatch {
    /**
     * These codes are reported as existDataCache and existGeckoCache. The value is 0 when no
     * source was given, 1 when the source yielded content, and 2 when it was given but yielded
     * nothing.
     */
    private static final int NOT_EXIST = 0;
    private static final int PARSE_SUCCESS = 1;
    private static final int PARSE_FAIL = 2;

    /**
     * isActivity is used only as a category in the monitoring event. A URL without the marker, or
     * params that are not a Map, leaves everything untouched.
     */
    public static void appendAdsLandingPagePatch(Context context, String reqUrl, Object params, boolean isActivity) {
        if (reqUrl == null || !reqUrl.contains("ads_landing_page")) {
            return;
        } else if (!(params instanceof Map)) {
            return;
        }

        // Device info has its own try block, so a failure here still lets the cache loading below
        // run.
        try {
            VesselEnvironment.ensureDeviceInfo(context);
            Map<String, String> commonAppInfo = VesselEnvironment.getCommonAppInfo();
            ((Map) params).put("vessel_system_info", new JSONObject(commonAppInfo).toString());
        } catch (Throwable ignore) {
        }

        try {
            // The cache work runs only when at least one source key is present. A map that already
            // holds data_string was filled before, so the method returns without reading or
            // reporting again.
            if (((Map) params).containsKey("data_path") || ((Map) params).containsKey("gecko_cache_dirs")) {
                if (((Map) params).containsKey("data_string")) {
                    return;
                }

                long startTime = System.currentTimeMillis();
                JSONObject duration = new JSONObject();
                JSONObject categoryJson = new JSONObject();
                JSONObject extraJson = new JSONObject();
                String dataPath = (String) ((Map) params).get("data_path");
                // With no path passed, the code looks up the preload cache by the ad id. A missing
                // or non-numeric id makes parseLong throw, and the outer catch then skips
                // everything after it, including the monitoring event.
                if (TextUtils.isEmpty(dataPath) && sPreloadCache != null) {
                    String adId = (String) ((Map) params).get("id");
                    File preloadFile = (File) sPreloadCache.getCache(context, "ad_id", Long.parseLong(adId));
                    if (preloadFile != null && preloadFile.exists()) {
                        dataPath = preloadFile.getAbsolutePath();
                        ((Map) params).put("data_path", dataPath);
                        duration.put("page_data_path_reparse", 0);
                    }
                }

                // Example: data_path points at an empty or unreadable file, so readFile returns
                // null and the code becomes 2.
                int hasCacheData = NOT_EXIST;
                if (!TextUtils.isEmpty(dataPath)) {
                    String dataString = Utils.readFile(dataPath);
                    if (!TextUtils.isEmpty(dataString)) {
                        ((Map) params).put("data_string", dataString);
                        hasCacheData = PARSE_SUCCESS;
                    } else {
                        hasCacheData = PARSE_FAIL;
                    }
                }

                int hasGeckoData = NOT_EXIST;
                String cacheDirPaths = (String) ((Map) params).get("gecko_cache_dirs");
                if (!TextUtils.isEmpty(cacheDirPaths)) {
                    // The code is set to 2 up front, so it stays 2 when the directories yield no
                    // files.
                    hasGeckoData = PARSE_FAIL;
                    JSONObject filesMap = Utils.getFilesMap(cacheDirPaths);
                    if (filesMap != null && filesMap.length() > 0) {
                        ((Map) params).put("gecko_cache_dirs_map", filesMap.toString());
                        hasGeckoData = PARSE_SUCCESS;
                    }
                }

                //监控
                duration.put("page_data_load_duration_native", System.currentTimeMillis() - startTime);
                categoryJson.put("isActivity", isActivity ? 1 : 0);
                categoryJson.put("existDataCache", hasCacheData);
                categoryJson.put("existGeckoCache", hasGeckoData);
                if (((Map) params).containsKey("site_id")) {
                    extraJson.put("site_id", ((Map) params).get("site_id"));
                }
                if (((Map) params).containsKey("id")) {
                    extraJson.put("ad_id", ((Map) params).get("id"));
                }
                VesselMonitor.getInstance().monitorEvent("ad_flutter_load_duration", categoryJson, duration, extraJson);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This is an optional hook. While it is null, no fallback lookup happens.
     */
    public static IPreloadCache sPreloadCache;

    public interface IPreloadCache {
        Object getCache(Context context, Object keyType, Object id);
    }
}
