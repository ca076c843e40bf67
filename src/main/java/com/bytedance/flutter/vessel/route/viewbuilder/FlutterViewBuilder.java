/*
 * Builds a DynamicFlutterSurfaceView for a route and params and sets it up before returning it.
 * Setters only store values and return the builder for chaining; build creates the view and
 * configView applies the settings in a fixed order: the dill path on the native view, lifecycle
 * forwarding, runApp, then hiding the view until its route's first frame. By default the app runs
 * at once and the view stays transparent until that frame, while ON_DESTROY destroys the view only
 * after setDestroyView(true).
 */
package com.bytedance.flutter.vessel.route.viewbuilder;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.flutter.view.j_2;

import java.lang.reflect.Method;

public class FlutterViewBuilder {
    private Context mContext;
    /**
     * Off by default, so ON_DESTROY leaves the view alive and its owner must destroy it.
     */
    private boolean mIsDestroyView = false;
    private boolean mIsRunImmediately = true;
    private boolean mIsTransparentBeforeFirstFrame = true;
    private Lifecycle mLifecycle;
    private Object mParams;
    private PluginRegisterCallback mPluginRegisterCallback;
    private String mRoute;
    private String mDynamicDillPath;

    public FlutterViewBuilder(Context context) {
        this.mContext = context;
    }


    /**
     * Steps run in order: dill path, lifecycle observer, runApp, then the alpha hook, which is
     * registered after runApp has started navigation.
     */
    private void configView(final IDynamicFlutterView dynamicFlutterView) {
        if (!TextUtils.isEmpty(mDynamicDillPath)) {
            try {
                // Looks up a public one-String method named a on j_2 and calls it on the view's
                // native view with the path; any failure, a missing method included, is printed
                // and the build goes on.
                Method method = j_2.class.getMethod("a", String.class);
                method.invoke(dynamicFlutterView.getFlutterNativeView(), mDynamicDillPath);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (mLifecycle != null) {
            // Forwards owner events to the view; ON_RESUME maps to onPostResume, which sends the
            // resumed state to Flutter.
            this.mLifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public void onCreate() {
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if (mIsDestroyView) {
                        dynamicFlutterView.destroy();
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    dynamicFlutterView.onPause();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    dynamicFlutterView.onPostResume();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onStart() {
                    dynamicFlutterView.onStart();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                public void onStop() {
                    dynamicFlutterView.onStop();
                }
            });
        }
        // With setRunImmediately(false) the caller must call runApp on the view itself.
        if (mIsRunImmediately) {
            dynamicFlutterView.runApp(mPluginRegisterCallback);
        }
        if (mIsTransparentBeforeFirstFrame) {
            // The view stays invisible until the callback restores alpha 1, which happens once
            // when the route is pushed or its first frame arrives.
            dynamicFlutterView.setAlpha(0);
            dynamicFlutterView.addRouteFirstFrameCallback(new RouteFirstFrameCallback() {
                @Override
                public void onRouteFirstFrame() {
                    dynamicFlutterView.setAlpha(1);
                }
            });
        }
    }

    /**
     * A view for the route and params set, configured by configView.
     */
    public DynamicFlutterSurfaceView build() {
        // Each call makes a new view, and with a lifecycle set each call also adds another
        // observer to it.
        DynamicFlutterSurfaceView view = new DynamicFlutterSurfaceView(mContext, mRoute, mParams);
        configView(view);
        return view;
    }

    public FlutterViewBuilder setDestroyView(boolean destroyView) {
        mIsDestroyView = destroyView;
        return this;
    }

    public FlutterViewBuilder setDynamicDillPath(String dynamicDillPath) {
        mDynamicDillPath = dynamicDillPath;
        return this;
    }

    public FlutterViewBuilder setLifecycle(Lifecycle lifecycle) {
        mLifecycle = lifecycle;
        return this;
    }

    public FlutterViewBuilder setParams(Object params) {
        mParams = params;
        return this;
    }

    public FlutterViewBuilder setPluginRegisterCallback(PluginRegisterCallback pluginRegisterCallback) {
        mPluginRegisterCallback = pluginRegisterCallback;
        return this;
    }

    public FlutterViewBuilder setRoute(String route) {
        mRoute = route;
        return this;
    }

    public FlutterViewBuilder setRunImmediately(boolean runImmediately) {
        mIsRunImmediately = runImmediately;
        return this;
    }

    public FlutterViewBuilder setTransparentBeforeFirstFrame(boolean transparent) {
        mIsTransparentBeforeFirstFrame = transparent;
        return this;
    }

}
