/*
 * Shows one Flutter route inside an Android fragment. onCreate reads the route, params, dill path
 * and view token from the arguments and derives a unique route name. It then gets an engine,
 * shared by view token or newly created, and registers this fragment as the route plugin's
 * callback for that name. onCreateView builds or reuses the Flutter view and hooks up a
 * first-frame listener. onResume and onShow attach the view, push the route once the route channel
 * is ready and ask the plugin to show the page, while onPause and onHide detach and hide it.
 * onDestroy pops the route and releases the engine according to how it was obtained.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.k_2;

import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.monitor.VesselMonitor;
import com.bytedance.flutter.vessel.route.AppLifecycleManager;
import com.bytedance.flutter.vessel.route.PageLifecycleManager;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.route.viewbuilder.PluginRegisterCallback;
import com.bytedance.flutter.vessel.utils.AdsLandingPagePatch;
import com.bytedance.flutter.vessel.utils.CpuBoostUtils;
import com.bytedance.flutter.vessel.utils.RouteUtils;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import h.a.b.a.n;
import h.a.b.a.p;

import io.flutter.embedding.android.x;
import io.flutter.embedding.engine.b_2;

import java.io.Serializable;
import java.util.Map;

public abstract class DynamicFlutterFragment extends k_2 implements RouteAppPlugin.IRouteCallback {
    /**
     * Uses the same four keys that onCreate reads back, so the names here and there must stay in
     * step.
     */
    public static void applyArguments(DynamicFlutterFragment fragment, String route, Serializable params, String packageDillPath, String viewToken) {
        Bundle bundle = new Bundle();
        bundle.putString("route", route);
        bundle.putSerializable("params", params);
        bundle.putString("package_dill_path", packageDillPath);
        bundle.putString("viewToken", viewToken);
        fragment.setArguments(bundle);
    }

    protected PageLifecycleManager mPageLifecycleManager;
    protected String mRoute;
    protected Object mParams;
    /**
     * Set by tryNavigateToRoute and by a successful route result, and cleared by popCurrentRoute;
     * it keeps the route from being pushed twice.
     */
    protected boolean mIsRoutePushed = false;
    protected p mPluginRegistry;
    protected b_2 mFlutterEngine;
    protected String mViewToken;
    protected DynamicFlutterView mDynamicFlutterView;
    protected String mUniqueRouteName;
    protected String mDynamicDillPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CpuBoostUtils.tryBoost();
        super.onCreate(savedInstanceState);


        // Without arguments, mRoute and mUniqueRouteName stay null, and every routing method
        // returns early on the empty route.
        if (getArguments() != null) {
            mRoute = getArguments().getString("route");
            mParams = getArguments().getSerializable("params");
            mDynamicDillPath = getArguments().getString("package_dill_path");
            mViewToken = getArguments().getString("viewToken");
            // This name keys the page everywhere it is passed: the monitor, the route plugin, the
            // engine manager, and both navigateTo and showPage.
            mUniqueRouteName = RouteUtils.getUniqueRouteName(mRoute, this);
            VesselMonitor.getInstance().notifyOnPageCreated(mUniqueRouteName);
        }

        // The engine must exist before the registry lookup and before attachActivity, which both
        // dereference it.
        mFlutterEngine = createFlutterEngine();
        mPluginRegistry = FlutterEngineManager.Instance.sInstance.getPluginRegistryOfEngine(mFlutterEngine);
        if (mPluginRegistry != null) {
            RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
            if (plugin != null) {
                // Registered under the unique name so the plugin can reach this page's
                // onRouteChannelReady, onHotRestart and finishPage.
                plugin.registerRouteCallback(mUniqueRouteName, this);
            }
        }

        attachActivity();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLifecycleManager.addAppLifecycleListener(getActivity(), mPluginRegistry);
        // Built here rather than in onCreate, and uses the registry that onCreate already
        // resolved, which may be null.
        mPageLifecycleManager = new PageLifecycleManager(mUniqueRouteName, mPluginRegistry);
    }

    private void attachActivity() {
        // Called from both onCreate and onResume, so the engine is tied again to the current
        // activity after each resume.
        TrickLifecyclePlugin.tryAttachActivity(mFlutterEngine.c(), getActivity(), getActivity().getLifecycle());
    }


    private b_2 createFlutterEngine() {
        PluginRegisterCallback callback = new PluginRegisterCallback() {
            @Override
            public void onPluginRegister(b_2 flutterEngine, p registry) {
                onRegisterPlugins(flutterEngine, registry);
            }
        };
        // A non-empty token obtains an engine keyed by that token and the route name, so pages
        // with the same token can share it. Without a token, a fresh engine is created with a null
        // first argument. onDestroy makes the same token test to decide how to release it.
        return !TextUtils.isEmpty(mViewToken) ?
                FlutterEngineManager.Instance.sInstance.obtainFlutterEngine(getContext(), mViewToken, mUniqueRouteName, mDynamicDillPath, callback)
                : FlutterEngineManager.Instance.sInstance.createFlutterEngine(getContext(), null, mDynamicDillPath, callback);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view survives onDestroyView, so a recreated view hierarchy returns the same
        // instance. Removing the listener before adding it keeps exactly one registration.
        if (mDynamicFlutterView != null) {
            mDynamicFlutterView.removeOnFirstFrameRenderedListener(mFirstFrameListener);
            mDynamicFlutterView.addOnFirstFrameRenderedListener(mFirstFrameListener);
            return mDynamicFlutterView;
        }

        mDynamicFlutterView = createFlutterViewBuilder().build();
        // The cover stays up until RouteResultCallback.success hides it.
        mDynamicFlutterView.showOriginalCover();
        if (showScreenShotWhenHide()) {
            mDynamicFlutterView.setTransparentBackground();
        }

        mDynamicFlutterView.addOnFirstFrameRenderedListener(mFirstFrameListener);
        return mDynamicFlutterView;
    }

    protected DynamicFlutterViewBuilder createFlutterViewBuilder() {
        return new DynamicFlutterViewBuilder(getContext());
    }


    //首帧回调
    protected io.flutter.embedding.engine.d.d_2 mFirstFrameListener = new io.flutter.embedding.engine.d.d_2() {
        @Override
        public void onFlutterUiDisplayed() {
            // Reports the first rendered frame under this page's unique name.
            VesselMonitor.getInstance().sendPageFpEvent(mUniqueRouteName);
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The route is popped before the engine is released, while the plugin can still be reached
        // through the registry.
        popCurrentRoute();
        mFlutterEngine.d().b().scheduleBackgroundFrame();
        // Mirrors createFlutterEngine: an engine without a token belongs to this page and is
        // destroyed, while a token-keyed engine is handed back to the manager with this page's
        // name.
        if (TextUtils.isEmpty(mViewToken)) {
            FlutterEngineManager.Instance.sInstance.destroyEngine(mFlutterEngine);
        } else {
            FlutterEngineManager.Instance.sInstance.onPageDestroyed(mViewToken, mUniqueRouteName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mDynamicFlutterView) {
            mDynamicFlutterView.removeOnFirstFrameRenderedListener(mFirstFrameListener);
        }
    }


    protected boolean showScreenShotWhenHide() {
        return false;
    }

    protected final void onHide() {
        if (mDynamicFlutterView != null) {
            // The screenshot cover goes up before the view detaches and becomes GONE.
            if (showScreenShotWhenHide()) {
                mDynamicFlutterView.showScreenShotCover();
            }
            mDynamicFlutterView.detachFromFlutterEngine();
            mDynamicFlutterView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onHotRestart() {
        // Unlike tryNavigateToRoute, this ignores mIsRoutePushed and sends the route again
        // whenever the channel is ready.
        if (!TextUtils.isEmpty(mRoute) && mPluginRegistry != null) {
            RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
            if (plugin == null || !plugin.isRouteChannelReady()) {
                return;
            }


            plugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouteResultCallback());
            if (mDynamicFlutterView.isAttachedToFlutterEngine()) {
                // showPage is posted to the view's queue, so it runs after the current call has
                // sent navigateTo. It is only requested when the view is attached, which means the
                // page is visible.
                mDynamicFlutterView.post(new Runnable() {
                    @Override
                    public void run() {
                        plugin.showPage(mUniqueRouteName, new RouteResultCallback());
                    }
                });

            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        onHide();
        if (getActivity().isFinishing()) {
            mFlutterEngine.c().a();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        attachActivity();
        // Subclasses decide through isShowing whether resuming means the page is visible.
        if (isShowing()) {
            onShow();
        }
    }


    @Override
    public void finishPage(Map<String, Object> data) {
    }

    @Override
    public void onRouteChannelReady() {
        // The channel can become ready after onShow has already run and skipped navigation; this
        // retries the push.
        if (isShowing()) {
            tryNavigateToRoute();
        }
    }


    protected final void onShow() {
        if (mDynamicFlutterView != null) {
            // The view is attached to the engine before the bridge is delegated to it and before
            // it is made visible.
            mDynamicFlutterView.attachToFlutterEngine(mFlutterEngine);
            if (mPluginRegistry != null) {
                if (getActivity() != null && mDynamicFlutterView != null) {
                    FlutterBridgeImpl flutterBridge = VesselBridgeManager.getVesselPluginHolder(mPluginRegistry).getFlutterBridge();
                    if (flutterBridge != null) {
                        flutterBridge.delegate(getActivity(), mDynamicFlutterView);
                    }
                }
            }
            mDynamicFlutterView.setVisibility(View.VISIBLE);
        }
        // Once the route has been pushed, tryNavigateToRoute returns at once, so a later onShow
        // only sends showPage.
        tryNavigateToRoute();
        showPage();
    }


    protected abstract void onRegisterPlugins(b_2 flutterEngine, p registry);

    protected abstract boolean isShowing();

    private void popCurrentRoute() {
        // Nothing can have been pushed without a route and a unique name.
        if (TextUtils.isEmpty(mRoute) || TextUtils.isEmpty(mUniqueRouteName)) {
            return;
        }

        if (mPluginRegistry == null) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin != null) {
            plugin.popFlutter(mUniqueRouteName);
        }
        // Reset even when the plugin is missing, so any later push is allowed again.
        mIsRoutePushed = false;
    }

    private void showPage() {
        if (mPluginRegistry == null) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin == null || !plugin.isRouteChannelReady()) {
            return;
        }
        plugin.showPage(mUniqueRouteName, new RouteResultCallback());
    }


    private void tryNavigateToRoute() {
        // For example, the first onShow with a ready channel pushes the route and sets the flag,
        // and each later onShow returns here.
        if (mIsRoutePushed || TextUtils.isEmpty(mRoute)) {
            return;
        }

        if (mPluginRegistry == null) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin == null || !plugin.isRouteChannelReady()) {
            return;
        }
        // Applied to the activity, route and params just before the route is pushed.
        AdsLandingPagePatch.appendAdsLandingPagePatch(getActivity(), mRoute, mParams, false);
        plugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouteResultCallback());
        mIsRoutePushed = true;
    }

    public String getUniquePageName() {
        return mUniqueRouteName;
    }


    /**
     * Handles results for navigateTo and showPage. Success marks the route as pushed and removes
     * the cover, while errors and notImplemented are ignored.
     */
    class RouteResultCallback implements n.d_2 {

        @Override
        public void success(Object result) {
            mIsRoutePushed = true;
            mDynamicFlutterView.hideCover();
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {

        }

        @Override
        public void notImplemented() {

        }
    }
}
