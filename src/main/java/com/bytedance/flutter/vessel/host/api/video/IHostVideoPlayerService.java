/*
 * A contract for one host video player: a source is set, playback is controlled and queried, and
 * the player is finally released through dispose.
 */
package com.bytedance.flutter.vessel.host.api.video;

import com.bytedance.flutter.vessel.component.video.VesselSeekCompletionListener;

/**
 * One host video player, driven by VLVideoPlugin through the texture id it was created for.
 */
public interface IHostVideoPlayerService {
    void setAssetName(String assetPath);

    void setNetworkUrl(String url);

    void setLocalSource(String path);

    void setVideoId(String videoId);

    boolean isSystemPlayer();

    void setLooping(boolean looping);

    void setVolume(double volume);

    void setSpeed(float speed);

    void play();

    void pause();

    /**
     * The listener is called with the seek's outcome rather than the result being returned, so the
     * seek may finish after this call returns.
     */
    void seekTo(int location, VesselSeekCompletionListener listener);

    void playWithStartTime(int startTime);

    long getWatchedDuration();

    long getPosition();

    void setIsMute(boolean mute);

    void configResolution(int resolution);

    void onActivityDestroyed();

    void dispose();
}
