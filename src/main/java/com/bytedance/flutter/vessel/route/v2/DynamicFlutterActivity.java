/*
 * Hosts one Flutter route page in an activity whose engine comes from FlutterEngineManager, keyed
 * by view token, unique route name and dill path, and which tells the superclass not to destroy
 * that engine with the activity. Intent extras set the token, route and params. Once the route
 * plugin's channel is ready, the route is pushed with navigateTo, shown again on each resume with
 * showPage, and popped once when the activity finishes or is destroyed. Each RouterResult reply
 * either hides the screenshot cover or finishes the activity. onStart, onStop and onDestroy call
 * Activity's own method by reflection and then dispatch the lifecycle event to the
 * LifecycleRegistry themselves.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.bytedance.SuperMethodUtil;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.monitor.VesselMonitor;
import com.bytedance.flutter.vessel.route.AppLifecycleManager;
import com.bytedance.flutter.vessel.route.CoverCacheManager;
import com.bytedance.flutter.vessel.route.PageLifecycleManager;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.route.viewbuilder.PluginRegisterCallback;
import com.bytedance.flutter.vessel.utils.AdsLandingPagePatch;
import com.bytedance.flutter.vessel.utils.CpuBoostUtils;
import com.bytedance.flutter.vessel.utils.RouteUtils;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import h.a.b.a.n;
import h.a.b.a.p;

import io.flutter.embedding.android.B;
import io.flutter.embedding.android.e_2;
import io.flutter.embedding.android.r;
import io.flutter.embedding.android.x;
import io.flutter.embedding.engine.d.d_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class DynamicFlutterActivity extends e_2 implements RouteAppPlugin.IRouteCallback {

    // 上层平台级别的 ID
    protected String mViewToken;
    // 单前 FlutterActivity 的唯一 ID
    protected String mUniqueRouteName;
    // 使用原始 Flutter Route 字符串
    protected String mRoute;
    // 参数
    protected Object mParams;
    // 缓存 plugin 实例
    protected p mPluginRegistry;
    // 单前 FlutterActivity 对应的 package dill 路径
    protected String mDynamicDillPath;

    private ImageView mCoverView;
    private FrameLayout mRootView;
    private io.flutter.embedding.engine.b_2 mFlutterEngine;
    private x mFlutterView;
    private PageLifecycleManager mPageLifecycleManager;

    /**
     * Set once the route is pushed. tryNavigateToRoute can be reached from both onCreate and
     * onRouteChannelReady, and this flag limits it to a single navigateTo.
     */
    private boolean mIsRoutePushed = false;
    /**
     * Set once a pop has been attempted, so a pop from onPause while finishing is not repeated in
     * onDestroy.
     */
    private boolean mIsRoutePopped = false;

    /**
     * Added to mFlutterView at the end of onCreate and removed in onDestroy. The displayed
     * callback reports the first-frame event keyed by mUniqueRouteName.
     */
    protected d_2 mFirstFrameListener = new d_2() {
        @Override
        public void onFlutterUiDisplayed() {
            // 第一帧图像渲染完成
            VesselMonitor.getInstance().sendPageFpEvent(mUniqueRouteName);
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
            // Do nothing.
        }
    };

    @Override
    public B provideSplashScreen() {
        return new io.flutter.embedding.android.d_2(new ColorDrawable(Color.WHITE), ImageView.ScaleType.FIT_XY, 0);
    }

    /**
     * 暂停时是否用截图覆盖 FlutterView
     *
     * @see #showScreenShot
     * @see #onPause()
     */
    protected boolean showScreenShotWhenPaused() {
        // Off by default. Subclasses return true so that onPause covers the Flutter content with a
        // screenshot.
        return false;
    }

    private void attachActivity() {
        // Called from both onCreate and onResume, so the engine's c() object is linked to this
        // activity and its lifecycle each time the page comes back.
        TrickLifecyclePlugin.tryAttachActivity(mFlutterEngine.c(), this, getLifecycle());
    }

    private void detachActivity() {
        // Only called from onPause when the activity is finishing.
        TrickLifecyclePlugin.tryDetachActivity(mFlutterEngine.c(), this);
    }

    private void extractParamsFromIntent() {
        mViewToken = getIntent().getStringExtra("viewToken");
        if (TextUtils.isEmpty(mViewToken)) {
            // An absent or empty token falls back to a fixed default, so every page still has a
            // token for the engine lookup and the cover cache key.
            mViewToken = "defaultV2Activity";
        }
        mRoute = getIntent().getStringExtra("route");
        Bundle extras = getIntent().getExtras();
        // With no extras bundle, mParams stays null and is passed as null to navigateTo.
        if (extras != null) {
            mParams = extras.get("params");
        }
        // This value keys route callbacks, page lifecycle, monitor events and engine-manager
        // calls, so it is set before any of them run.
        mUniqueRouteName = RouteUtils.getUniqueRouteName(mRoute, this);
        mDynamicDillPath = getIntent().getStringExtra("package_dill_path");
    }

    /**
     * Invoked through the PluginRegisterCallback built in provideFlutterEngine, giving subclasses
     * the engine and registry to register their plugins on.
     */
    protected abstract void onRegisterPlugins(io.flutter.embedding.engine.b_2 flutterEngine, p pluginRegistry);

    /**
     * Left empty; plugin registration goes through onRegisterPlugins instead.
     */
    @Override
    public void configureFlutterEngine(io.flutter.embedding.engine.b_2 flutterEngine) {
        // Do nothing.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 提前提升 CPU 频率
        CpuBoostUtils.tryBoost();

        // Must precede super.onCreate. provideFlutterEngine reads mViewToken, mUniqueRouteName and
        // mDynamicDillPath, and the monitor call needs the unique name.
        extractParamsFromIntent();

        VesselMonitor.getInstance().notifyOnPageCreated(mUniqueRouteName);
        super.onCreate(savedInstanceState);
        super.setSplashByRoute();

        mPluginRegistry = FlutterEngineManager.Instance.sInstance.getPluginRegistryOfEngine(getFlutterEngine());
        // A null registry skips route setup entirely, and no callback is registered to push the
        // route later.
        if (mPluginRegistry != null) {
            RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
            if (plugin != null) {
                plugin.registerRouteCallback(mUniqueRouteName, this);
                // If the channel is not ready yet, the registered callback defers the push to
                // onRouteChannelReady.
                if (plugin.isRouteChannelReady()) {
                    tryNavigateToRoute();
                }
            }
        }

        // mFlutterEngine is assigned only in provideFlutterEngine, so this assumes that method has
        // already run.
        attachActivity();
        mFlutterEngine.c().a(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mPageLifecycleManager = new PageLifecycleManager(mUniqueRouteName, mPluginRegistry);
        AppLifecycleManager.addAppLifecycleListener(this, mPluginRegistry);

        // mFlutterView is found in setContentView. When no view was found it is null, and the
        // listener is not added.
        if (mFlutterView != null) {
            mFlutterView.addOnFirstFrameRenderedListener(mFirstFrameListener);
        }
    }

    @Override
    public io.flutter.plugin.platform.e_2 providePlatformPlugin(Activity activity, io.flutter.embedding.engine.b_2 flutterEngine) {
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the engine's c() state in the same bundle that onCreate later hands back through
        // a(savedInstanceState).
        mFlutterEngine.c().b(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showPage returns early until the route channel is ready and both route names are
        // non-empty.
        showPage();
        mPageLifecycleManager.onAppear();

        attachActivity();
        // The view is attached to the engine on every resume and detached only in onPause when
        // finishing.
        mFlutterView.attachToFlutterEngine(mFlutterEngine);
        if (mPluginRegistry != null) {
            // The holder's bridge is pointed at this activity and mFlutterView on each resume. A
            // null registry or bridge skips this step.
            FlutterBridgeImpl flutterBridge = VesselBridgeManager.getVesselPluginHolder(mPluginRegistry).getFlutterBridge();
            if (flutterBridge != null) {
                flutterBridge.delegate(this, mFlutterView);
            }
        }
    }

    @Override
    protected void onFrameShown() {

        // Also called from RouterResult when a navigateTo or showPage reply is true.
        super.onFrameShown();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPageLifecycleManager.onDisappear();

        if (showScreenShotWhenPaused()) {
            showScreenShot();
        }

        // Pops only when finishing, so a plain pause leaves the Flutter route in place.
        tryPopFlutterRoute();

        // While finishing, page lifecycle, the activity link and view attachment are torn down
        // here rather than in onDestroy.
        if (isFinishing()) {
            mPageLifecycleManager.onDestroy();
            detachActivity();
            mFlutterView.detachFromFlutterEngine();
        }

        // Resets the first child of mFlutterView to full opacity when that child is of type r.
        View content = mFlutterView.getChildAt(0);
        if (content instanceof r) {
            content.setAlpha(1);
        }

        mFlutterEngine.f().b();
    }

    @Override
    protected void onDestroy() {
        // 直接调用 Activity.onDestroy()，跳过父类实现
        try {
            Method m = Activity.class.getDeclaredMethod("onDestroy");
            SuperMethodUtil.a(m, this);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // With the parent onDestroy skipped, lifecycle observers get ON_DESTROY only through this
        // manual dispatch, and only when the lifecycle is a LifecycleRegistry.
        Lifecycle lifecycle = getLifecycle();
        if (lifecycle instanceof LifecycleRegistry) {
            ((LifecycleRegistry) lifecycle).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }

        // Drops this page's cover cache entry under the same token that showScreenShot used.
        CoverCacheManager.instance(this).removeCache(getCacheToken());

        // Covers a destroy that was not preceded by a finishing pause. mIsRoutePopped stops a
        // second pop.
        tryPopFlutterRoute();

        // Needed because shouldDestroyEngineWithHost returns false, which keeps the engine past
        // this activity.
        FlutterEngineManager.Instance.sInstance.onPageDestroyed(mViewToken, mUniqueRouteName);

        if (mFlutterView != null) {
            mFlutterView.removeOnFirstFrameRenderedListener(mFirstFrameListener);
        }
    }

    /**
     * 路由 Channel 准备好，给予回调，此时可以触发路由跳转
     */
    @Override
    public void onRouteChannelReady() {
        // The mIsRoutePushed check inside tryNavigateToRoute prevents a second push when onCreate
        // already navigated.
        tryNavigateToRoute();
    }

    /**
     * 热重载后重新跳转到当前路由
     */
    @Override
    public void onHotRestart() {
        if (TextUtils.isEmpty(mRoute)) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin == null || !plugin.isRouteChannelReady()) {
            return;
        }
        // Unlike tryNavigateToRoute, this ignores mIsRoutePushed, so the route is pushed again
        // after a restart.
        plugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouterResult());
        // showPage is posted to the view's queue so it runs after navigateTo has been sent, and
        // only while the view is attached to an engine.
        if (mFlutterView.isAttachedToFlutterEngine()) {
            // 跳转后再 post 调用 showPage
            mFlutterView.post(new Runnable() {
                @Override
                public void run() {
                    plugin.showPage(mUniqueRouteName, new RouterResult());
                }
            });
        }
    }

    @Override
    public io.flutter.embedding.engine.b_2 provideFlutterEngine(Context context) {
        // The result is kept in mFlutterEngine for onCreate, onPause and onSaveInstanceState. The
        // callback forwards plugin registration to the subclass.
        mFlutterEngine = FlutterEngineManager.Instance.sInstance.obtainFlutterEngine(context,
                mViewToken,
                mUniqueRouteName, mDynamicDillPath,
                new PluginRegisterCallback() {
                    @Override
                    public void onPluginRegister(io.flutter.embedding.engine.b_2 flutterEngine, p pluginRegistry) {
                        DynamicFlutterActivity.this.onRegisterPlugins(flutterEngine, pluginRegistry);
                    }
                });
        return mFlutterEngine;
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        return false;
    }

    protected View onCreateContentView(View root) {
        // Hook for subclasses to wrap the root FrameLayout; the default returns it unchanged.
        return root;
    }

    private x findFlutterView(View root) {
        // Depth-first, pre-order search returning the first match. Example: a root with children A
        // (a group holding X of type x) and B (of type x) yields X before B.
        if (root instanceof x) {
            return (x) root;
        }

        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                x flutterView = findFlutterView(child);
                if (flutterView != null) {
                    return flutterView;
                }
            }
        }

        // Null when nothing matches; setContentView then finishes the activity.
        return null;
    }

    private String getCacheToken() {
        // Example: token tok and unique name a/b give toka_b, so the key holds no slash.
        return (mViewToken + mUniqueRouteName).replaceAll("/", "_");
    }

    public String getUniquePageName() {
        return mUniqueRouteName;
    }

    @Override
    public void setContentView(View view) {
        mCoverView = new ImageView(this);
        mRootView = new FrameLayout(this);
        // The cover is added after the content, so when visible it draws over it inside the
        // FrameLayout.
        mRootView.addView(view);
        mRootView.addView(mCoverView);
        mCoverView.setVisibility(View.GONE);
        super.setContentView(onCreateContentView(mRootView));

        // 在内容 View 中查找 FlutterView
        mFlutterView = findFlutterView(view);
        if (mFlutterView == null) {
            // 异常情况，退出
            finish();
        }
    }

    protected final x getFlutterView() {
        return mFlutterView;
    }

    protected final ImageView getCoverView() {
        return mCoverView;
    }

    protected final FrameLayout getRootView() {
        return mRootView;
    }

    protected void showScreenShot() {
        // Skipped while finishing, so a closing page leaves no cover or cache entry.
        if (isFinishing()) {
            return;
        }

        io.flutter.embedding.engine.b_2 flutterEngine = mFlutterView.getAttachedFlutterEngine();
        // Uses the engine attached to the view rather than mFlutterEngine. Returns when there is
        // none or when m().a() gives no bitmap.
        if (flutterEngine == null || flutterEngine.m().a() == null) {
            return;
        }

        Bitmap coverBitmap = flutterEngine.m().a();
        mCoverView.setImageBitmap(coverBitmap);
        mCoverView.setVisibility(View.VISIBLE);

        // Cached under getCacheToken so that hideScreenShot and onDestroy remove the same entry.
        CoverCacheManager.instance(this).saveToCache(getCacheToken(), mCoverView, coverBitmap);
    }

    private void showPage() {
        // Has no once-only flag, unlike tryNavigateToRoute; it runs on every resume once the
        // channel is ready.
        if (TextUtils.isEmpty(mRoute) || TextUtils.isEmpty(mUniqueRouteName)) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin == null || !plugin.isRouteChannelReady()) {
            return;
        }

        plugin.showPage(mUniqueRouteName, new RouterResult());
    }

    private void tryNavigateToRoute() {
        if (TextUtils.isEmpty(mRoute) || mIsRoutePushed) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin == null || !plugin.isRouteChannelReady()) {
            return;
        }
        AdsLandingPagePatch.appendAdsLandingPagePatch(this, mRoute, mParams, true);
        plugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouterResult());
        mIsRoutePushed = true;
    }

    private void tryPopFlutterRoute() {
        if (TextUtils.isEmpty(mRoute)) {
            return;
        }
        // Proceeds at most once, and only when the activity is finishing or already destroyed.
        if (mIsRoutePopped || (!isFinishing() && !isDestroyed())) {
            return;
        }
        if (TextUtils.isEmpty(mUniqueRouteName)) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin != null) {
            plugin.popFlutter(mUniqueRouteName);
        }
        // Set even when the plugin is null, so the pop is not attempted again.
        mIsRoutePopped = true;
    }

    /**
     * 隐藏截屏
     */
    private void hideScreenShot() {
        // Only clears while RESUMED, so a reply arriving in another state leaves the cover shown.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            mCoverView.setVisibility(View.GONE);
            mCoverView.setImageBitmap(null);
            CoverCacheManager.instance(this).removeCache(getCacheToken());
        }
    }

    @Override
    protected void onStart() {

        try {
            // Activity's own onStart is looked up by reflection and handed to SuperMethodUtil.a.
            // Exceptions are printed and the event below is still dispatched.
            Method m = Activity.class.getDeclaredMethod("onStart");
            SuperMethodUtil.a(m, this);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // ON_START reaches observers only through this manual dispatch, and only for a
        // LifecycleRegistry.
        if (getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    protected void onStop() {

        try {
            // Same reflective call as onStart, this time for onStop.
            Method m = Activity.class.getDeclaredMethod("onStop");
            SuperMethodUtil.a(m, this);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // ON_STOP is dispatched by hand in the same way.
        if (getLifecycle() instanceof LifecycleRegistry) {
            ((LifecycleRegistry) getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    /**
     * Reply handler for navigateTo and showPage. A true result marks the frame shown and hides the
     * cover; false, an error or notImplemented finishes the activity.
     */
    class RouterResult implements n.d_2 {

        @Override
        public void success(Object result) {
            if ((boolean) result) {
                onFrameShown();
                hideScreenShot();
            } else {
                finish();
            }
        }

        @Override
        public void error(String code, String errorMessage, Object errorDetails) {
            finish();
        }

        @Override
        public void notImplemented() {
            finish();
        }
    }


    @Override
    public void finishPage(Map<String, Object> params) {
        // Ignores params. The route pop then follows from onPause or onDestroy through
        // tryPopFlutterRoute.
        finish();
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        return false;
    }
}
