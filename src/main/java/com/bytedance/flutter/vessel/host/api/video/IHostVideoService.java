package com.bytedance.flutter.vessel.host.api.video;

import android.content.Context;

import h.a.b.a.g_2;

import io.flutter.view.s;

import java.util.List;

/**
 * 宿主 - 视频能力
 */
public interface IHostVideoService {
    String preProcess(List<String> videoId, String url);

    void preloadById(String videoId, boolean preload, int size, int priority);

    void cancelPreloadById(String videoId, boolean directPlay, int priority);

    /**
     * Returns a player service per call, built from the given Context, args and sik.
     */
    IHostVideoPlayerService createPlayerWithArgs(Context context, g_2 args, s.a_2 sik);
}
