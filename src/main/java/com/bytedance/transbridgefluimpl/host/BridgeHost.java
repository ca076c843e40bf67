/*
 * Keeps bridge hosts in the Bridges singleton, either under their host view or globally, and
 * routes events to them. Static helpers register a host, look one up by view, and send an event to
 * one host or to each host that getModules returns, always passing the one shared static codec.
 * Each instance holds its activity and view through weak references, so it does not keep them
 * alive, and dispose clears both references.
 */
package com.bytedance.transbridgefluimpl.host;

import android.app.Activity;
import android.view.View;

import com.bytedance.transbridge.core.IBridgeHost;
import com.bytedance.transbridgefluimpl.Bridges;
import com.bytedance.transbridgefluimpl.exception.IExceptionHandler;

import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BridgeHost implements IBridgeHost {


    public static void add(IBridgeHost host) {
        if (host != null) {
            // getHostView reads the weak reference, so a host whose view has been collected passes
            // null as the key.
            Bridges.getInstance().addModule(host.getHostView(), IBridgeHost.class, host, false);
        }
    }


    public static void addGlobal(IBridgeHost host) {
        if (host == null) {
            return;
        }
        Bridges.getInstance().addGlobalModule(IBridgeHost.class, host, false);
    }

    public static void broadcast(String eventName, JsonElement params) {
        List<IBridgeHost> modules = Bridges.getInstance().getModules(IBridgeHost.class, IBridgeHost.class);
        // A null or empty list sends nothing, and null entries are skipped.
        if (modules != null && modules.size() >= 1) {
            for (IBridgeHost host : modules) {
                if (host != null) {
                    host.sendEvent(eventName, params, codec);
                }
            }
        }
    }

    public static void sendEvent(View host, String eventName, JsonElement params) {
        IBridgeHost bridgeHost = BridgeHost.get(host);
        if (bridgeHost != null) {
            bridgeHost.sendEvent(eventName, params, codec);
        }
    }

    public static IBridgeHost get(View view) {
        IBridgeHost module = Bridges.getInstance().getModule(view, IBridgeHost.class, IBridgeHost.class);
        // A missing host is reported to the exception handler, if one is set, but nothing is
        // thrown, so the caller still gets null.
        if (module == null) {
            IExceptionHandler handler = Bridges.getInstance().getExceptionHandler();
            if (handler != null) {
                handler.handleException(new IllegalAccessException("host view has not been delegated"));
            }
        }
        return module;
    }

    public static Activity getHostActivity(View view) {
        IBridgeHost bridgeHost = get(view);
        if (bridgeHost != null) {
            return bridgeHost.getHostActivity();
        }
        return null;
    }

    /**
     * The weak references let the activity and view be collected while the host lives, so both
     * getters may return null.
     */
    private WeakReference<Activity> mActivity;
    private WeakReference<View> mView;

    public BridgeHost(Activity activity, View view) {
        this.mActivity = new WeakReference<>(activity);
        this.mView = new WeakReference<>(view);
    }

    @Override
    public Activity getHostActivity() {
        return mActivity.get();
    }

    @Override
    public View getHostView() {
        return mView.get();
    }


    @Override
    public void dispose() {
        // The references are cleared but not replaced, so both getters return null from then on.
        this.mActivity.clear();
        this.mView.clear();
    }

    /**
     * Protected static and not final, so reassigning it changes the codec used by every broadcast
     * and sendEvent.
     */
    protected static JsonElementCodec codec = new JsonElementCodec();

    /**
     * Values already of type JsonElement pass through unchanged. Any other value, including null, throws a
     * RuntimeException.
     */
    public static class JsonElementCodec implements EventCodec<JsonElement> {

        @Override
        public JsonElement codec(Object params) {
            if (params instanceof JsonElement) {
                return (JsonElement) params;
            }
            throw new RuntimeException("origin object is not json element " + params);
        }
    }


}
