/*
 * A single-method callback passed to IHostVideoPlayerService.seekTo, given whether the seek
 * succeeded.
 */
package com.bytedance.flutter.vessel.component.video;

/**
 * Told once a player's seek has finished.
 */
public interface VesselSeekCompletionListener {
    void onCompletion(boolean success);
}
