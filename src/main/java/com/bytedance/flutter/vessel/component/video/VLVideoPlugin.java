/*
 * Connects the method channel "vessel/videoPlayer" to video players supplied by a host video
 * service. registerWith stores the host service in a static field, creates one plugin, makes it
 * the channel handler and registers a view-destroy callback that disposes every player. A "create"
 * call allocates a surface texture and a per-texture event channel, then obtains a player, sets
 * its source from the "type" argument and stores it by texture id. Later calls carry that
 * "textureId" and are routed through the map to the private overload. "init" and view destruction
 * dispose all players, "dispose" removes one, and the two preload calls go straight to the host
 * service without any player.
 */
package com.bytedance.flutter.vessel.component.video;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.video.IHostVideoPlayerService;
import com.bytedance.flutter.vessel.host.api.video.IHostVideoService;

import h.a.b.a.g_2;
import h.a.b.a.l_2;
import h.a.b.a.n;
import h.a.b.a.p;

import io.flutter.view.j_2;
import io.flutter.view.s;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VLVideoPlugin implements n.c_2 {

    /**
     * These constants are the values of the "type" argument that the create switch matches. A type
     * matching none of them still creates and stores a player, but with no source set.
     */
    private static final String DATASOURCE_TYPE_ASSET = "asset";
    private static final String DATASOURCE_TYPE_NETWORK = "network";
    private static final String DATASOURCE_TYPE_FILE = "file";
    private static final String DATASOURCE_TYPE_TOUTIAO = "toutiao";
    private static final String DATASOURCE_TYPE_VIDEOID = "videoId";

    /**
     * Static and reassigned by every registerWith, so all plugin instances share the latest
     * lookup. It may be null, which the create and preload branches check for.
     */
    private static IHostVideoService sVideoService;

    /**
     * When the owning lifecycle is destroyed, this observer unregisters itself and tells the
     * player for its texture id that the activity was destroyed. It does not dispose the player or
     * remove it from the map.
     */
    private static class PlayerDisposeObserver implements LifecycleObserver {

        long mTextureId;

        Lifecycle mLifecycle;

        /**
         * This is the plugin's own map, passed by reference, so lookups see players added or
         * removed after the observer was created.
         */
        Map<Long, IHostVideoPlayerService> mVideoPlayers;

        PlayerDisposeObserver(Lifecycle lifecycle, long textureId, Map<Long, IHostVideoPlayerService> videoPlayers) {
            mLifecycle = lifecycle;
            mTextureId = textureId;
            mVideoPlayers = videoPlayers;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            mLifecycle.removeObserver(this);
            // The lookup happens at event time, so a player already removed by "dispose" or
            // disposeAll is skipped by the null check.
            IHostVideoPlayerService player = mVideoPlayers.get(mTextureId);
            if (player != null) {
                player.onActivityDestroyed();
            }
        }
    }

    private final p.c_2 registrar;

    // textureId -> player
    private final Map<Long, IHostVideoPlayerService> videoPlayers;

    /**
     * The constructor is private, so registerWith is the only way to create an instance. Each
     * instance starts with an empty player map.
     */
    private VLVideoPlugin(p.c_2 registrar) {
        this.registrar = registrar;
        this.videoPlayers = new HashMap<>();
    }

    /**
     * Disposes every stored player and empties the map. Later calls with those texture ids then
     * find no player and get a null success reply.
     */
    private void disposeAll() {
        for (IHostVideoPlayerService player : videoPlayers.values()) {
            player.dispose();
        }
        videoPlayers.clear();
    }

    /**
     * Each call replaces the shared sVideoService and builds a new plugin with its own map. A
     * view-destroy callback therefore clears only the players of the plugin it was registered
     * with.
     */
    public static void registerWith(final p.c_2 registrar) {
        sVideoService = VesselServiceRegistry.getService(IHostVideoService.class);

        final n channel = new n(registrar.b(), "vessel/videoPlayer");
        final VLVideoPlugin plugin = new VLVideoPlugin(registrar);
        channel.a(plugin);
        registrar.a(
                new p.f_2() {
                    @Override
                    public boolean onViewDestroy(j_2 view) {
                        plugin.disposeAll();
                        return false;
                    }
                });
    }

    @Override
    public void onMethodCall(l_2 call, n.d_2 result) {
        Log.d("video tag", "on method call. " + call.a + " arg = " + call.b);
        switch (call.a) {
            case "init":
                disposeAll();
                result.success(null);
                break;
            case "create": {
                s textureRegistry = registrar.a();
                // This check returns before any texture is created, so nothing needs releasing on
                // this path.
                if (textureRegistry == null) {
                    result.error(
                            "no_activity", "video_player plugin requires a foreground activity", null);
                    return;
                }
                // The texture must be released on each error return below it. Once a player has
                // been built from it, the texture is no longer released here.
                s.a_2 textureEntry = textureRegistry.createSurfaceTexture();
                // The channel name ends with the texture id, so id 3 gives ".../videoEvents3" and
                // each player gets its own event stream.
                g_2 eventChannel = new g_2(registrar.b(), "flutter.io/videoPlayer/videoEvents" + textureEntry.id());
                String dataSourceType = (String) call.a("type");
                if (dataSourceType == null) {
                    textureEntry.release();
                    result.error("params error", "type is required", null);
                    return;
                }
                // Without a host video service no player can be made.
                IHostVideoPlayerService player = sVideoService == null ? null
                        : sVideoService.createPlayerWithArgs(registrar.f().getApplicationContext(), eventChannel, textureEntry);
                if (player == null) {
                    textureEntry.release();
                    result.error("create error", "failed to create video player", null);
                    return;
                }

                // The destroy observer is attached only when registrar.d() is a LifecycleOwner. Otherwise the
                // player gets no destroy notification.
                if (registrar.d() instanceof LifecycleOwner) {
                    LifecycleOwner lifecycleOwner = (LifecycleOwner) registrar.d();
                    lifecycleOwner.getLifecycle().addObserver(new PlayerDisposeObserver(lifecycleOwner.getLifecycle(),
                            textureEntry.id(), videoPlayers));
                }

                switch (dataSourceType) {
                    case DATASOURCE_TYPE_ASSET:
                        String asset = (String) call.a("asset");
                        String assetLookupKey = (String) call.a("package");
                        // When "package" is given, the asset path comes from the two-argument
                        // lookup; otherwise it comes from the single-argument one.
                        String assetPath =
                                assetLookupKey != null
                                        ? registrar.a(asset, assetLookupKey)
                                        : registrar.a(asset);
                        player.setAssetName(assetPath);
                        break;
                    case DATASOURCE_TYPE_NETWORK:
                        player.setNetworkUrl((String) call.a("uri"));
                        break;
                    case DATASOURCE_TYPE_FILE:
                        player.setLocalSource((String) call.a("uri"));
                        break;
                    case DATASOURCE_TYPE_TOUTIAO: {
                        String videoId = (String) call.a("videoId");
                        // If videoId is null or empty, the player gets the network URL returned by
                        // preProcess from "urls" and "uri". For example, videoId "" with urls [a,
                        // b] plays whatever URL preProcess returns. Otherwise the video id is used
                        // directly.
                        if (TextUtils.isEmpty(videoId) && sVideoService != null) {
                            List urls = (List) call.a("urls");
                            String networkUrlPath = sVideoService.preProcess(urls, (String) call.a("uri"));
                            player.setNetworkUrl(networkUrlPath);
                        } else {
                            player.setVideoId(videoId);
                        }
                        break;
                    }
                    case DATASOURCE_TYPE_VIDEOID:
                        player.setVideoId((String) call.a("videoId"));
                        break;
                    default:
                        break;
                }

                // The player is stored only after its source is set. The reply's textureId is the
                // key that later per-player calls must send back.
                videoPlayers.put(textureEntry.id(), player);

                Map<String, Object> reply = new HashMap<>();
                reply.put("textureId", textureEntry.id());
                reply.put("isSystemPlayer", player.isSystemPlayer());
                result.success(reply);
                break;
            }
            case "preloadByVideoIdAndUrls": {
                // Defaults are isSystemPlayer false, resolution 2 and preloadSize 0, so a call
                // with only "videoId" becomes preloadById(id, false, 2, 0). The reply is success
                // even without a host service, so the caller cannot tell whether anything was
                // preloaded.
                if (sVideoService != null) {
                    String videoId = (String) call.a("videoId");
                    Boolean isSystemPlayerArg = (Boolean) call.a("isSystemPlayer");
                    Integer resolutionArg = (Integer) call.a("resolution");
                    Integer preloadSizeArg = (Integer) call.a("preloadSize");
                    boolean isSystemPlayer = isSystemPlayerArg == null ? false : isSystemPlayerArg;
                    int resolution = resolutionArg == null ? 2 : resolutionArg;
                    int preloadSize = preloadSizeArg == null ? 0 : preloadSizeArg;
                    sVideoService.preloadById(videoId, isSystemPlayer, resolution, preloadSize);
                }
                result.success(null);
                break;
            }
            case "cancelPreloadByVideoIdAndUrls": {
                // This uses the same defaults as preload (false and 2), and it also reports
                // success whether or not a service exists.
                if (sVideoService != null) {
                    String videoId = (String) call.a("videoId");
                    Boolean isSystemPlayerArg = (Boolean) call.a("isSystemPlayer");
                    Integer resolutionArg = (Integer) call.a("resolution");
                    boolean isSystemPlayer = isSystemPlayerArg == null ? false : isSystemPlayerArg;
                    int resolution = resolutionArg == null ? 2 : resolutionArg;
                    sVideoService.cancelPreloadById(videoId, isSystemPlayer, resolution);
                }
                result.success(null);
                break;
            }
            default: {
                // The id is read through Number, so an integer or a long both work. A missing
                // "textureId" makes the unboxing throw a NullPointerException.
                long textureId = ((Number) call.a("textureId")).longValue();
                IHostVideoPlayerService player = videoPlayers.get(textureId);
                // An unknown id, such as one already disposed or cleared by "init", gets
                // success(null) rather than an error, whatever the method name.
                if (player == null) {
                    result.success(null);
                    return;
                }
                onMethodCall(call, result, textureId, player);
            }
        }
    }

    /**
     * Handles calls that need a live player; the caller has already resolved the player from
     * textureId.
     */
    private void onMethodCall(l_2 call, n.d_2 result, long textureId, IHostVideoPlayerService player) {
        switch (call.a) {
            case "setLooping":
                player.setLooping((Boolean) call.a("looping"));
                result.success(null);
                break;
            case "setVolume":
                player.setVolume((Double) call.a("volume"));
                result.success(null);
                break;
            case "setSpeed": {
                Double speed = (Double) call.a("speed");
                // The negated comparison rejects null, zero, negative values and NaN, because
                // !(NaN > 0) is true.
                if (speed == null || !(speed > 0)) {
                    result.error("params error", "Speed must be larger than 0", null);
                } else {
                    player.setSpeed(speed.floatValue());
                    result.success(null);
                }
                break;
            }
            case "play":
                player.play();
                // The reply is the wall-clock time in milliseconds as a double, taken right after
                // play() returns.
                result.success((double) System.currentTimeMillis());
                break;
            case "pause":
                player.pause();
                result.success(null);
                break;
            case "seekTo":
                int location = ((Number) call.a("location")).intValue();
                // The reply is sent from the completion listener, so this call stays unanswered
                // until the seek finishes.
                player.seekTo(location, new VesselSeekCompletionListener() {
                    @Override
                    public void onCompletion(boolean success) {
                        result.success(success);
                    }
                });
                break;
            case "playWithStartTime":
                // The start time is read from the same "location" key that seekTo uses.
                int startTime = ((Number) call.a("location")).intValue();
                player.playWithStartTime(startTime);
                result.success(null);
                break;
            case "getWatchedDuration":
                result.success(player.getWatchedDuration());
                break;
            case "currentPlaybackTime":
                result.success(player.getPosition());
                break;
            case "dispose":
                // The player is disposed before it is removed from the map. A lifecycle observer
                // still registered for this id will then find no player and do nothing.
                player.dispose();
                videoPlayers.remove(textureId);
                result.success(null);
                break;
            case "setMute": {
                Boolean mute = (Boolean) call.a("mute");
                // A null "mute" leaves the mute state unchanged but still replies with success.
                if (mute != null) {
                    player.setIsMute(mute.booleanValue());
                }
                result.success(null);
                break;
            }
            case "configResolution": {
                Integer resolution = (Integer) call.a("resolution");
                // A missing resolution defaults to 2, the same default the preload calls use.
                player.configResolution(resolution == null ? 2 : resolution);
                result.success(null);
                break;
            }
            default:
                // Unknown method names reach this branch only when their textureId resolves to a
                // stored player.
                result.notImplemented();
                break;
        }
    }
}
