/*
 * Implements IHostImageService by forwarding each call unchanged to one DefaultImage created in
 * the constructor, so keys passed to load and release refer to the same instance's stored
 * references.
 */
package com.bytedance.flutter.vessel.impl.image;

import android.content.Context;

import com.bytedance.flutter.vessel.component.image.LoadCallback;
import com.bytedance.flutter.vessel.host.api.IHostImageService;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.Map;

public class HostImageImpl implements IHostImageService {
    private DefaultImage defaultImage;

    /**
     * Creating the DefaultImage also registers its disk cache listener, so each HostImageImpl adds
     * its own listener.
     */
    public HostImageImpl(Context context) {
        defaultImage = new DefaultImage(context);
    }


    @Override
    public void fetchDrawable(JsonObject args, Calls.RCallBack<Map> callBack) {
        defaultImage.fetchDrawable(args, callBack);
    }

    @Override
    public void fetchImage(JsonObject args, Calls.RCallBack<Map> callBack) {
        defaultImage.fetchImage(args, callBack);
    }

    @Override
    public void getScale(JsonObject args, Calls.RCallBack<Map> callBack) {
        defaultImage.getScale(args, callBack);
    }

    @Override
    public void load(String url, int width, int height, float scale, LoadCallback callback, String key) {
        // The key given here is the one a later release must use to close the reference held for
        // this load.
        defaultImage.loadByNative(url, width, height, scale, callback, key);
    }

    @Override
    public void release(String key) {
        defaultImage.releaseNativeCache(key);
    }
}
