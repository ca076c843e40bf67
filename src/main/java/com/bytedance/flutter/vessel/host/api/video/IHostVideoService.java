package com.bytedance.flutter.vessel.host.api.video;

import android.content.Context;

import h.a.b.a.g_2;

import io.flutter.view.s;

import java.util.List;

/**
 * 宿主 - 视频能力
 */
public interface IHostVideoService {
    String preProcess(List<String> urls, String url);

    void preloadById(String videoId, boolean isSystemPlayer, int resolution, int preloadSize);

    void cancelPreloadById(String videoId, boolean isSystemPlayer, int resolution);

    /**
     * Returns a player service per call, built from the given Context, eventChannel and textureEntry.
     */
    IHostVideoPlayerService createPlayerWithArgs(Context context, g_2 eventChannel, s.a_2 textureEntry);
}
