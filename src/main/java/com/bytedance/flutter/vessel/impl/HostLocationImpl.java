/*
 * Answers a host location request by configuring one shared location client with a fixed mode,
 * timeout and cache age, then turning the reported fix into a result map passed to the caller's
 * callback, or reporting an error through it.
 */
package com.bytedance.flutter.vessel.impl;

import android.os.Build;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.flutter.vessel.host.api.device.IHostLocationService;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class HostLocationImpl implements IHostLocationService {

  private static final String LOCATION_TAG = "vessel_location";
  /**
   * Evaluates to 600000 and is passed to setMaxCacheTime on every request.
   */
  private static final int DEFAULT_MAX_CACHE_TIME = 10 * 60 * 1000;
  /**
   * Evaluates to 30000, the value passed to setLocationTimeOut.
   */
  private static final int DEFAULT_LOCATION_TIME_OUT = 30 * 1000;
  /**
   * One client per instance, reconfigured by each getLocation call before it asks for a fix.
   */
  private BDLocationClient client = new BDLocationClient(LOCATION_TAG);

  private void processLocation(BDLocation location, Calls.RCallBack<Map> callBack) {

    Map<String, Object> ret = new HashMap<>();
    ret.put("latitude", location.getLatitude());
    ret.put("longitude", location.getLongitude());
    ret.put("speed", location.getSpeed());
    ret.put("accuracy", location.getAccuracy());
    // Stays 0 below API level 26 (Android O), where getVerticalAccuracyMeters is not called.
    float verticalAccuracy = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      verticalAccuracy = location.getVerticalAccuracyMeters();
    }
    ret.put("verticalAccuracy", verticalAccuracy);
    // Same value as accuracy, stored under a second key.
    ret.put("horizontalAccuracy", location.getAccuracy());

    callBack.onResult(ret);
  }

  @Override
  public void getLocation(JsonObject args, final Calls.RCallBack<Map> callBack) {
    client.setLocationMode(2)
        .setLocationTimeOut(DEFAULT_LOCATION_TIME_OUT)
        .setMaxCacheTime(DEFAULT_MAX_CACHE_TIME)
        .getLocation(new BDLocationClient.Callback() {
          @Override
          public void onError(BDLocationException e) {
            callBack.onError(e);
          }

          @Override
          public void onLocationChanged(BDLocation bdLocation) {
            // A null fix becomes an error, so processLocation never dereferences null.
            if (bdLocation == null) {
              callBack.onError(new IllegalStateException("bdLocation is null"));
              return;
            }
            processLocation(bdLocation, callBack);
          }
        });
  }
}
