/*
 * Drives the video plugin over the vessel/videoPlayer method channel. The host video service is
 * built from dynamic proxies that log every call into calls. The service's createPlayerWithArgs
 * hands out a logging player proxy for each id, and every other service method is logged by name
 * and arguments. The test creates one player of each source type, sends per-player calls to
 * texture 1, disposes it, checks the preload calls, and finally destroys the activity to see which
 * players remain. The create calls must keep their order, because the test expects ids 0 to 3 in
 * turn.
 */
package com.bytedance.flutter.vessel.component.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.appcompat.app.n;

import com.bytedance.flutter.vessel.DartEnd;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.video.IHostVideoPlayerService;
import com.bytedance.flutter.vessel.host.api.video.IHostVideoService;

import h.a.b.a.h_2;

import io.flutter.view.s;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VLVideoPluginTest {
    /**
     * Channel name that every call helper invocation goes through.
     */
    private static final String CHANNEL = "vessel/videoPlayer";

    /** Every call to the host's video service and its players, as "name[args]" ("id:name[args]" for a player). */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each player is a proxy that logs "id:method[args]" and returns fixed values for the getters
     * the test reads back; every other method returns null.
     */
    private IHostVideoPlayerService player(long id) {
        return (IHostVideoPlayerService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IHostVideoPlayerService.class}, (proxy, method, args) -> {
                    calls.add(id + ":" + method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    switch (method.getName()) {
                        case "isSystemPlayer": return true;
                        case "getWatchedDuration": return 4200L;
                        case "getPosition": return 1500L;
                        // seekTo completes at once by calling, with true, the listener passed as
                        // its second argument; that true is what the Dart call answers.
                        case "seekTo": ((VesselSeekCompletionListener) args[1]).onCompletion(true); return null;
                        default: return null;
                    }
                });
    }

    /**
     * Turns alternating key and value arguments into the args map; an odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private Object call(DartEnd dart, String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return dart.invoke(CHANNEL, method, args);
    }

    /**
     * Removes and returns the newest log entry, so each assertion reads only the call just made
     * and the list stays short.
     */
    private String last() {
        return calls.remove(calls.size() - 1);
    }

    @Test
    public void dartDrivesTheHostPlayers() {
        // The service is registered before the Dart end is started.
        VesselServiceRegistry.registerService(IHostVideoService.class, (IHostVideoService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IHostVideoService.class}, (proxy, method, args) -> {
                    // Player creation is not logged at service level; the player's log prefix is
                    // the id() of the third argument, so it follows the plugin's numbering.
                    if (method.getName().equals("createPlayerWithArgs")) return player(((s.a_2) args[2]).id());
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
        DartEnd dart = DartEnd.start("video");
        // setup builds the activity and takes it through create, start and resume.
        ActivityController<n> activity = Robolectric.buildActivity(n.class).setup();
        // The activity and its lifecycle are passed to the engine here; the end of the test
        // expects destroying this same activity to reach the players.
        dart.engine.c().a(activity.get(), activity.get().getLifecycle());

        // init answers null.
        assertNull(call(dart, "init"));
        Map<?, ?> created = (Map<?, ?>) call(dart, "create", "type", "asset", "asset", "clip.mp4", "package", "clips");
        // The first player gets texture id 0 and reports the flag from the proxy's isSystemPlayer.
        assertEquals(0L, created.get("textureId"));
        assertEquals(true, created.get("isSystemPlayer"));
        // An asset with a package is named flutter_assets/packages/<package>/<asset>; here clips
        // and clip.mp4 give the path shown.
        assertTrue(calls.contains("0:setAssetName[flutter_assets/packages/clips/clip.mp4]"));
        // Network and file sources pass uri straight to setNetworkUrl and setLocalSource
        // respectively.
        call(dart, "create", "type", "network", "uri", "https://127.0.0.1/v.mp4");
        assertTrue(calls.contains("1:setNetworkUrl[https://127.0.0.1/v.mp4]"));
        call(dart, "create", "type", "file", "uri", "/sdcard/v.mp4");
        assertTrue(calls.contains("2:setLocalSource[/sdcard/v.mp4]"));
        call(dart, "create", "type", "videoId", "videoId", "v42");
        assertTrue(calls.contains("3:setVideoId[v42]"));
        try {
            // Without a type, create is refused with params error.
            call(dart, "create", "uri", "/sdcard/v.mp4");
            fail();
        } catch (h_2 e) {
            assertEquals("params error", e.a);
        }
        // Cleared so the per-player checks below see only their own calls.
        calls.clear();

        // Per-player calls reach the player of the texture id.
        call(dart, "setLooping", "textureId", 1, "looping", true);
        assertEquals("1:setLooping[true]", last());
        call(dart, "setVolume", "textureId", 1, "volume", 0.5);
        assertEquals("1:setVolume[0.5]", last());
        call(dart, "setSpeed", "textureId", 1, "speed", 1.5);
        assertEquals("1:setSpeed[1.5]", last());
        try {
            // Speed 1.5 was passed through above, but 0.0 is refused with params error.
            call(dart, "setSpeed", "textureId", 1, "speed", 0.0);
            fail();
        } catch (h_2 e) {
            assertEquals("params error", e.a);
        }
        // play answers a Double to Dart; its value is not checked.
        assertTrue(call(dart, "play", "textureId", 1) instanceof Double);
        assertEquals("1:play[]", last());
        call(dart, "pause", "textureId", 1);
        assertEquals("1:pause[]", last());
        assertEquals(true, call(dart, "seekTo", "textureId", 1, "location", 3000));
        // Only the location is checked; the second argument is the completion listener, whose
        // toString has no fixed form.
        assertTrue(last().startsWith("1:seekTo[3000, "));
        // playWithStartTime answers null and forwards the location as the start time.
        assertNull(call(dart, "playWithStartTime", "textureId", 1, "location", 2000));
        assertEquals("1:playWithStartTime[2000]", last());
        assertEquals(4200L, call(dart, "getWatchedDuration", "textureId", 1));
        // currentPlaybackTime is served by the player's getPosition, which here is 1500.
        assertEquals(1500L, call(dart, "currentPlaybackTime", "textureId", 1));
        call(dart, "setMute", "textureId", 1, "mute", true);
        // Dart's setMute maps to the player's setIsMute.
        assertEquals("1:setIsMute[true]", last());
        call(dart, "configResolution", "textureId", 1);
        // With no resolution argument, configResolution reaches the player with 2.
        assertEquals("1:configResolution[2]", last());
        try {
            // A method the plugin does not handle is refused with notImplemented.
            call(dart, "setPan", "textureId", 1);
            fail();
        } catch (h_2 e) {
            assertEquals("notImplemented", e.a);
        }
        calls.clear();
        call(dart, "dispose", "textureId", 1);
        // After dispose, texture id 1 no longer reaches a player: play answers null and logs
        // nothing, as the next check shows.
        assertNull(call(dart, "play", "textureId", 1));
        assertEquals(Arrays.asList("1:dispose[]"), calls);
        calls.clear();

        call(dart, "preloadByVideoIdAndUrls", "videoId", "v42");
        // Given only videoId, preloadById receives false, 2 and 0 as its other arguments.
        assertEquals("preloadById[v42, false, 2, 0]", last());
        call(dart, "cancelPreloadByVideoIdAndUrls", "videoId", "v42", "isSystemPlayer", true, "resolution", 3);
        // Values that are passed replace the defaults: true for isSystemPlayer and 3 for
        // resolution.
        assertEquals("cancelPreloadById[v42, true, 3]", last());

        // The players still kept are told when their activity is destroyed, the last one first.
        activity.pause().stop().destroy();
        // Player 1, disposed above, gets no call; calls holds only these entries because last()
        // removed each preload entry.
        assertEquals(Arrays.asList("3:onActivityDestroyed[]", "2:onActivityDestroyed[]", "0:onActivityDestroyed[]"), calls);
    }
}
