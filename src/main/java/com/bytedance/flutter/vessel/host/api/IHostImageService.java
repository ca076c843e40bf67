/*
 * Image capability the host supplies. load takes a URL, size, corner radius and tag, and answers
 * through LoadCallback. getScale, fetchDrawable and fetchImage take JSON args and answer with a
 * Map through Calls.RCallBack.
 */
package com.bytedance.flutter.vessel.host.api;

import com.bytedance.flutter.vessel.component.image.LoadCallback;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import java.util.Map;

public interface IHostImageService {
    /**
     * 向客户端提供图片加载能力
     *
     * @param url      图片的url
     * @param width    图片的宽
     * @param height   图片的高
     * @param radius   圆角，0表示是矩形
     * @param callback 回调客户端获取结果
     */
    void load(
            String url,
            int width,
            int height,
            float radius,
            LoadCallback callback,
            String tag);

    /**
     * 获取屏幕密度
     */
    public void getScale(JsonObject args,
                         Calls.RCallBack<Map> rCallBack);

    /**
     * Takes a tag string, the same kind of value load receives as its last argument.
     */
    public void release(String tag);

    public void fetchDrawable(JsonObject args,
                              Calls.RCallBack<Map> rCallBack);

    public void fetchImage(JsonObject args,
                           Calls.RCallBack<Map> rCallBack);
}
