/*
 * Base class for a fragment that shows one Flutter route on an engine supplied by
 * FlutterEngineManager. The route, params, dill path and view token arrive through applyArguments
 * or saved state in onCreate, and onCreateView builds or reuses a DynamicFlutterViewV2.
 * onActivityCreated runs tryPrepareFlutterEnv, which gets the engine and plugin registry and
 * registers this page with RouteAppPlugin. onResume, onPause and setUserVisibleHint then drive
 * onShowFragment and onHideFragment, which attach or detach the view and either push the route or
 * re-show it. The boolean fields enforce the call order, and onDestroyView pops the route before
 * onDestroy destroys the engine or hands it back to the manager.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.bytedance.flutter.vessel.utils.RouteUtils;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import h.a.b.a.n;

import io.flutter.embedding.engine.b_2;
import io.flutter.embedding.engine.d.d_2;

import java.io.Serializable;
import java.util.Map;

public abstract class DynamicFlutterFragmentV2 extends k_2 implements RouteAppPlugin.IRouteCallback {
    private static final String TAG = "FC_BASE";

    /**
     * Only saved state carries this key, because on first creation onCreate derives the unique
     * name from the route with RouteUtils.
     */
    private static final String KEY_UNIQUE_ROUTE_NAME = "key_unique_route_name";

    /**
     * Stores values under the same keys that onCreate and onSaveInstanceState use, so it must run
     * before the fragment is created. A null or empty route makes onCreate throw.
     */
    public static void applyArguments(DynamicFlutterFragmentV2 fragment,
                                      String route,
                                      Serializable params,
                                      String dynamicDillPath,
                                      String viewToken) {
        Bundle args = new Bundle();
        args.putString("route", route);
        args.putSerializable("params", params);
        args.putString("package_dill_path", dynamicDillPath);
        args.putString("viewToken", viewToken);
        fragment.setArguments(args);
    }

    protected String mRoute;
    protected String mUniqueRouteName;
    protected String mViewToken;
    protected Object mParams;
    protected String mDynamicDillPath;
    /**
     * Set in tryPrepareFlutterEnv from FlutterEngineManager and may stay null; pushRoute, popRoute
     * and showPage all return early in that case.
     */
    protected h.a.b.a.p mPluginRegistry;
    /**
     * Set true only by onRouteResultSuccess and cleared by popRoute and onHotRestart; it decides
     * whether onShowFragment navigates or only re-shows the page.
     */
    protected boolean mIsRoutePushed = false;
    /**
     * Turns true on the first setUserVisibleHint call and never goes back, after which being
     * resumed is not enough to show the page.
     */
    protected boolean mUsedInViewPager = false;
    protected b_2 mFlutterEngine;
    protected PageLifecycleManager mPageLifecycleManager;

    /**
     * Reports the first-frame event to VesselMonitor, keyed by the unique route name; onCreateView
     * adds it and onDestroyView removes it.
     */
    protected d_2 mFirstFrameListener = new d_2() {
        @Override
        public void onFlutterUiDisplayed() {
            VesselMonitor.getInstance().sendPageFpEvent(mUniqueRouteName);
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
        }
    };

    protected DynamicFlutterViewV2 mDynamicFlutterView;

    /**
     * One instance is shared by navigateTo and showPage, so both results end in
     * onRouteResultSuccess.
     */
    protected RouteResultCallback mRouteResultCallback = new RouteResultCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, and the saved unique name is reused instead of a new
        // one from RouteUtils.
        if (savedInstanceState != null) {
            mRoute = savedInstanceState.getString("route");
            mParams = savedInstanceState.getSerializable("params");
            mDynamicDillPath = savedInstanceState.getString("package_dill_path");
            mViewToken = savedInstanceState.getString("viewToken");
            mUniqueRouteName = savedInstanceState.getString(KEY_UNIQUE_ROUTE_NAME);
        } else if (getArguments() != null) {
            Bundle args = getArguments();
            mRoute = args.getString("route");
            mParams = args.getSerializable("params");
            mDynamicDillPath = args.getString("package_dill_path");
            mViewToken = args.getString("viewToken");
            mUniqueRouteName = RouteUtils.getUniqueRouteName(mRoute, this);
        }

        // Also reached when both saved state and arguments are null, since mRoute is then still
        // null.
        if (TextUtils.isEmpty(mRoute)) {
            throw new IllegalArgumentException("route is empty");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        Log.d(TAG, this + " onCreateView");
        // The view field is never cleared, so a recreated view reuses the old instance; removing
        // the listener first keeps it from being registered twice.
        if (mDynamicFlutterView != null) {
            mDynamicFlutterView.removeOnFirstFrameRenderedListener(mFirstFrameListener);
            mDynamicFlutterView.addOnFirstFrameRenderedListener(mFirstFrameListener);
            return mDynamicFlutterView;
        }
        mDynamicFlutterView = createFlutterViewBuilder().build();
        // Uses the same subclass switch that makes onHideFragment show a cover.
        if (showScreenShotWhenHide()) {
            mDynamicFlutterView.setTransparentBackground();
        }
        mDynamicFlutterView.addOnFirstFrameRenderedListener(mFirstFrameListener);
        return mDynamicFlutterView;
    }

    protected boolean showScreenShotWhenHide() {
        return false;
    }

    /**
     * Subclasses can override this to change render mode, transparency or cover before build runs.
     */
    protected DynamicFlutterViewBuilderV2 createFlutterViewBuilder() {
        return new DynamicFlutterViewBuilderV2(getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, this + " onActivityCreated");
        // tryPrepareFlutterEnv does nothing until this flag is set, because it needs getActivity.
        mOnActivityCreatedCalled = true;
        tryPrepareFlutterEnv();
    }

    /**
     * Called through the PluginRegisterCallback built in createFlutterEngine whenever the engine
     * manager registers plugins.
     */
    protected abstract void onRegisterPlugins(b_2 engine, h.a.b.a.p registry);

    private b_2 createFlutterEngine() {
        Log.d(TAG, this + " createFlutterEngine");
        PluginRegisterCallback pluginRegisterCallback =
                new PluginRegisterCallback() {
                    @Override
                    public void onPluginRegister(b_2 flutterEngine, h.a.b.a.p pluginRegistry) {
                        onRegisterPlugins(flutterEngine, pluginRegistry);
                    }
                };
        // With a view token the engine is obtained from the manager by token and may already
        // exist; without one a new engine is created. onDestroy follows the same split and either
        // destroys the engine or reports the page as gone.
        if (!TextUtils.isEmpty(mViewToken)) {
            return FlutterEngineManager.Instance.sInstance.obtainFlutterEngine(getContext(), mViewToken, mUniqueRouteName, mDynamicDillPath, pluginRegisterCallback);
        } else {
            return FlutterEngineManager.Instance.sInstance.createFlutterEngine(getContext(), null, mDynamicDillPath, pluginRegisterCallback);
        }
    }

    /**
     * Runs during preparation and again on every show, and needs a non-null activity.
     */
    private void attachActivity() {
        Log.d(TAG, this + " attachActivity");
        TrickLifecyclePlugin.tryAttachActivity(mFlutterEngine.c(),
                getActivity(),
                getActivity().getLifecycle());
    }

    /**
     * Does nothing until the environment is prepared, and a second call while still attached is
     * ignored.
     */
    protected void onShowFragment() {
        Log.d(TAG, this + " onShowFragment");
        if (!mFlutterEnvIsPrepared) {
            Log.d(TAG, this + " !mFlutterEnvIsPrepared, return");
            return;
        }
        if (mFlutterViewIsAttached) {
            Log.d(TAG, this + " mFlutterViewIsAttached, return");
            return;
        }

        // Set before pushRoute and showPage, because both return early while the flag is false.
        mFlutterViewIsAttached = true;

        attachActivity();

        mDynamicFlutterView.attachToFlutterEngine(mFlutterEngine);

        // mPluginRegistry is set in tryPrepareFlutterEnv().
        if (mPluginRegistry != null && getActivity() != null && mDynamicFlutterView != null) {
            FlutterBridgeImpl flutterBridge = VesselBridgeManager.getVesselPluginHolder(mPluginRegistry).getFlutterBridge();
            if (flutterBridge != null) {
                flutterBridge.delegate(getActivity(), mDynamicFlutterView);
            }
        }

        // When the route was pushed earlier, the cover is hidden and the plugin asked to show the
        // page. Otherwise navigation starts and onRouteResultSuccess hides the cover later.
        if (mIsRoutePushed) {
            mDynamicFlutterView.hideCover();
            showPage();
        } else {
            pushRoute();
        }

        // Pairs with onDisappear in onHideFragment, so each appear has one matching disappear.
        mPageLifecycleManager.onAppear();
    }

    /**
     * Mirror of onShowFragment; it only acts on a prepared, attached view and clears the attached
     * flag first.
     */
    protected void onHideFragment() {
        Log.d(TAG, this + " onHideFragment");
        if (!mFlutterEnvIsPrepared) {
            Log.d(TAG, this + " !mFlutterEnvIsPrepared, return");
            return;
        }

        if (!mFlutterViewIsAttached) {
            Log.d(TAG, this + " !mFlutterViewIsAttached, return");
            return;
        }

        mFlutterViewIsAttached = false;

        mPageLifecycleManager.onDisappear();
        if (getActivity().isFinishing()) {
            mFlutterEngine.c().a();
        }

        // The cover goes up before the view detaches, and only for subclasses whose
        // showScreenShotWhenHide returns true.
        if (showScreenShotWhenHide()) {
            mDynamicFlutterView.showCover();
        }

        mDynamicFlutterView.detachFromFlutterEngine();
    }

    /**
     * Clears the pushed flag so pushRoute navigates again. showPage is posted to the view's queue
     * and skipped if the fragment is no longer hosted by then.
     */
    @Override
    public void onHotRestart() {
        Log.d(TAG, this + " onHotRestart");
        mIsRoutePushed = false;
        pushRoute();
        mDynamicFlutterView.post(new Runnable() {
            @Override
            public void run() {
                if (getHost() != null) {
                    showPage();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, this + " onResume");
        // In ViewPager mode a resumed but invisible page stays hidden until
        // setUserVisibleHint(true) shows it.
        if (mUsedInViewPager && !getUserVisibleHint()) {
            Log.d(TAG, this + " mUsedInViewPager && !getUserVisibleHint(), return");
            return;
        }
        onShowFragment();
    }

    @Override
    public void onPause() {
        Log.d(TAG, this + " onPause");
        onHideFragment();
        super.onPause();
    }

    // onActivityCreated called
    protected boolean mOnActivityCreatedCalled = false;
    /**
     * True between a successful onShowFragment and the next onHideFragment.
     */
    protected boolean mFlutterViewIsAttached = false;
    protected boolean mEngineIsPreCreated = false;
    /**
     * Set once at the end of tryPrepareFlutterEnv and never reset.
     */
    protected boolean mFlutterEnvIsPrepared = false;

    /**
     * Runs its body at most once, after onActivityCreated. Because it is protected and guarded, a
     * subclass can call it again once interruptFlutterEnvPrepare stops returning true.
     */
    protected void tryPrepareFlutterEnv() {
        Log.d(TAG, this + " tryPrepareFlutterEnv");
        if (!mOnActivityCreatedCalled) {
            Log.d(TAG, this + " !mIsActivityCreated, return");
            return;
        }

        if (mFlutterEnvIsPrepared) {
            Log.d(TAG, this + " mFlutterEnvIsPrepared, return");
            return;
        }

        if (interruptFlutterEnvPrepare()) {
            Log.d(TAG, this + " interruptFlutterEnvPrepare, return");
            mDynamicFlutterView.showCover();
            return;
        }

        // An engine counts as pre-created only when there is a view token and the manager already
        // holds an engine for it. With an empty token the result is false and the cover is shown
        // while a new engine starts.
        mEngineIsPreCreated = !TextUtils.isEmpty(mViewToken) && FlutterEngineManager.Instance.sInstance.hasEngine(mViewToken);
        Log.d(TAG, this + " engineIsPreCreated " + mEngineIsPreCreated + " for view token: " + mViewToken);
        if (!mEngineIsPreCreated) {
            mDynamicFlutterView.showCover();
        }

        VesselMonitor.getInstance().notifyOnPageCreated(mUniqueRouteName);
        mFlutterEngine = createFlutterEngine();
        // If the registry is null, no route callback is registered and the later route calls stop
        // at their null checks.
        mPluginRegistry = FlutterEngineManager.Instance.sInstance.getPluginRegistryOfEngine(mFlutterEngine);
        if (mPluginRegistry != null) {
            RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
            if (plugin != null) {
                // Registering under the unique name lets the plugin call onRouteChannelReady and
                // onHotRestart on this page.
                plugin.registerRouteCallback(mUniqueRouteName, this);
            }
        }

        attachActivity();
        AppLifecycleManager.addAppLifecycleListener(getActivity(), mPluginRegistry);

        mPageLifecycleManager = new PageLifecycleManager(mUniqueRouteName, mPluginRegistry);

        // Set before onShowFragment, which checks it. This also covers the case where onResume ran
        // first and its onShowFragment returned early.
        mFlutterEnvIsPrepared = true;
        if (mUsedInViewPager) {
            if (isResumed() && getUserVisibleHint()) {
                onShowFragment();
            }
        } else {
            if (isResumed()) {
                onShowFragment();
            }
        }
    }

    protected boolean interruptFlutterEnvPrepare() {
        return false;
    }

    /**
     * Each failed guard returns quietly. If the route channel is not ready yet,
     * onRouteChannelReady calls this again later.
     */
    private void pushRoute() {
        Log.d(TAG, this + " tryPushCurrentRoute");

        if (!mFlutterEnvIsPrepared) {
            Log.d(TAG, this + " !mFlutterEnvIsPrepared, return");
            return;
        }

        if (!mFlutterViewIsAttached) {
            Log.d(TAG, this + " !mFlutterViewIsAttached, return");
            return;
        }

        if (mIsRoutePushed) {
            Log.d(TAG, this + " mIsRoutePushed, return");
            return;
        }

        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin == null) {
            Log.d(TAG, this + " plugin == null, return");
            return;
        }


        if (!plugin.isRouteChannelReady()) {
            Log.d(TAG, this + " !plugin.isRouteChannelReady(), return");
            return;
        }

        if (mPluginRegistry == null) {
            Log.d(TAG, this + " mPluginRegistry == null, return");
            return;
        }

        // 1 navigate first
        plugin.navigateTo(mRoute, mUniqueRouteName, mParams, mRouteResultCallback);
    }

    /**
     * Unlike pushRoute, it does not need the view to be attached. Clearing the pushed flag lets a
     * later show navigate again.
     */
    private void popRoute() {
        Log.d(TAG, this + " popRoute");
        if (!mFlutterEnvIsPrepared) {
            Log.d(TAG, this + " !mFlutterEnvIsPrepared, return");
            return;
        }

        if (mPluginRegistry == null) {
            Log.d(TAG, this + " mPluginRegistry == null, return");
            return;
        }

        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin == null) {
            Log.d(TAG, this + " plugin == null, return");
            return;
        }

        plugin.popFlutter(mUniqueRouteName);
        mIsRoutePushed = false;
    }

    /**
     * A success reported for this call does nothing in onRouteResultSuccess, because
     * mIsRoutePushed is already true.
     */
    private void showPage() {
        Log.d(TAG, this + " showPage");

        if (!mFlutterEnvIsPrepared) {
            Log.d(TAG, this + " !mFlutterEnvIsPrepared, return");
            return;
        }

        if (!mFlutterViewIsAttached) {
            Log.d(TAG, this + " !mPageIsReallyUsing, return");
            return;
        }

        if (mPluginRegistry == null) {
            Log.d(TAG, this + " mPluginRegistry == null, return");
            return;
        }

        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin == null) {
            Log.d(TAG, this + " plugin == null, return");
            return;
        }

        if (!plugin.isRouteChannelReady()) {
            Log.d(TAG, this + " !plugin.isRouteChannelReady(), return");
            return;
        }

        plugin.showPage(mUniqueRouteName, mRouteResultCallback);
    }

    /**
     * Visible but not resumed is left for onResume; becoming invisible hides the page at once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, this + " setUserVisibleHint " + isVisibleToUser);
        mUsedInViewPager = true;
        if (isVisibleToUser) {
            if (!isResumed()) {
                Log.d(TAG, this + " !isResumed(), return");
                return;
            }
            onShowFragment();
        } else {
            onHideFragment();
        }
    }


    /**
     * Only success is acted on; the error and notImplemented results are dropped.
     */
    class RouteResultCallback implements n.d_2 {

        @Override
        public void success(Object result) {
            onRouteResultSuccess(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {

        }

        @Override
        public void notImplemented() {

        }
    }

    /**
     * Handles only the first success after a push. If the view has been detached in the meantime,
     * the cover stays until the next onShowFragment takes the already-pushed branch.
     */
    protected void onRouteResultSuccess(Object result) {
        Log.d(TAG, this + " RouteResultCallback.success");
        if (mIsRoutePushed) {
            return;
        }
        mIsRoutePushed = true;
        mDynamicFlutterView.onPrepared();
        if (mFlutterViewIsAttached) {
            mDynamicFlutterView.hideCover();
        }
    }

    @Override
    public void finishPage(Map<String, Object> params) {
        Log.d(TAG, this + " finishPage");
    }

    @Override
    public void onRouteChannelReady() {
        Log.d(TAG, this + " onRouteChannelReady");
        pushRoute();
    }

    /**
     * Writes the same keys that onCreate reads back. mParams is read with getSerializable, so the
     * cast matches how it was stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("route", mRoute);
        outState.putSerializable("params", (Serializable) mParams);
        outState.putString("package_dill_path", mDynamicDillPath);
        outState.putString("viewToken", mViewToken);
        outState.putString(KEY_UNIQUE_ROUTE_NAME, mUniqueRouteName);
    }

    public String getUniquePageName() {
        return mUniqueRouteName;
    }

    /**
     * A non-null engine means tryPrepareFlutterEnv got far enough to assign mPageLifecycleManager
     * in the same pass.
     */
    @Override
    public void onDestroyView() {
        Log.d(TAG, this + " onDestroyView");
        if (mFlutterEngine != null) {
            mPageLifecycleManager.onDestroy();
            // 1 pop first
            popRoute();
        }

        if (mDynamicFlutterView != null) {
            mDynamicFlutterView.removeOnFirstFrameRenderedListener(mFirstFrameListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, this + " onDestroy");
        if (mFlutterEngine != null) {
            mFlutterEngine.d().b().scheduleBackgroundFrame();
            // 2 and then destroy engine or put the flutter engine back to pool
            if (TextUtils.isEmpty(mViewToken)) {
                FlutterEngineManager.Instance.sInstance.destroyEngine(mFlutterEngine);
            } else {
                FlutterEngineManager.Instance.sInstance.onPageDestroyed(mViewToken, mUniqueRouteName);
            }
        }
        // Cleared so that later calls never reach the released engine.
        mFlutterEngine = null;
        super.onDestroy();
    }
}
