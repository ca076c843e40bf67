/*
 * Hosts a single DynamicFlutterFragment in a full-screen FrameLayout. onCreate reads the view
 * token, route, params and dill path from the intent, builds the container, styles the status bar
 * and creates the fragment. The fragment is kept under a fixed tag and created only when the
 * lookup by that tag yields null. The nested fragment sends view building, screenshot mode, plugin
 * registration and finishPage back to this activity. Activity results, new intents, back presses,
 * permission results and user-leave hints are passed through the fragment's engine when one
 * exists.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.n;
import androidx.fragment.app.O;

import com.bytedance.flutter.vessel.R;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;

import h.a.b.a.p;

import io.flutter.embedding.android.x;
import io.flutter.embedding.engine.b_2;

import java.io.Serializable;
import java.util.Map;

public abstract class DynamicFlutterFragmentActivity extends n implements RouteAppPlugin.IRouteCallback {
    /**
     * Tag under which the hosted fragment is looked up and added, so only one is kept.
     */
    private static final String TAG_FLUTTER_FRAGMENT = "dynamic_flutter_fragment";
    private DynamicFlutterFragment flutterFragment;
    private FrameLayout mRootView;
    protected String mRoute;
    protected String mDynamicDillPath;
    protected String mViewToken;
    protected Serializable mParams;

    protected DynamicFlutterViewBuilder createFlutterViewBuilder() {
        return new DynamicFlutterViewBuilder(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent values are read first because the fragment's arguments come from these fields.
        // The container is set before the fragment is added because the fragment is placed into
        // its id.
        extractParamsFromIntent();
        setContentView(createFragmentContainer());
        configureStatusBarForFullscreenFlutterExperience();
        ensureFlutterFragmentCreated();
    }

    private View createFragmentContainer() {
        mRootView = new FrameLayout(this);
        // Must match the container id used in the fragment transaction.
        mRootView.setId(R.id.dynamic_flutter_fragment_id);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mRootView;

    }

    private void ensureFlutterFragmentCreated() {
        androidx.fragment.app.E fragmentManager = getSupportFragmentManager();
        flutterFragment = (DynamicFlutterFragment) fragmentManager.b(TAG_FLUTTER_FRAGMENT);
        if (flutterFragment == null) {
            flutterFragment = new MyFlutterFragment();
            MyFlutterFragment.applyArguments(flutterFragment, mRoute, mParams, mDynamicDillPath, mViewToken);
            O transaction = fragmentManager.b();
            transaction.a(R.id.dynamic_flutter_fragment_id, flutterFragment, TAG_FLUTTER_FRAGMENT);
            transaction.a();
        }
    }

    private void extractParamsFromIntent() {
        mViewToken = getIntent().getStringExtra("viewToken");
        if (TextUtils.isEmpty(mViewToken)) {
            // For example, an intent with no "viewToken" gets "defaultV2Activity". The fragment
            // then always takes the shared-engine path and calls onPageDestroyed instead of
            // destroyEngine.
            mViewToken = "defaultV2Activity";
        }
        mRoute = getIntent().getStringExtra("route");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, mParams stays null and is passed on as null.
            mParams = bundle.getSerializable("params");
        }
        mDynamicDillPath = getIntent().getStringExtra("package_dill_path");
    }

    private void configureStatusBarForFullscreenFlutterExperience() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Semi-transparent black: alpha 0x40 of 0xFF over RGB zero.
        window.setStatusBarColor(0x40000000);
        // Together with the translucent bar color, these flags let content lay out behind the
        // status bar.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterFragment.mFlutterEngine != null) {
            flutterFragment.mFlutterEngine.c().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (flutterFragment.mFlutterEngine != null) {
            flutterFragment.mFlutterEngine.c().a(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (flutterFragment.mFlutterEngine != null) {
            flutterFragment.mFlutterEngine.i().a();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (flutterFragment.mFlutterEngine != null) {
            flutterFragment.mFlutterEngine.c().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUserLeaveHint() {
        if (flutterFragment.mFlutterEngine != null) {
            flutterFragment.mFlutterEngine.c().b();
        }
    }

    // Detach related
    protected boolean showScreenShotWhenPaused() {
        // Read by MyFlutterFragment.showScreenShotWhenHide; true gives a transparent background
        // and a screenshot cover while the view is hidden.
        return false;
    }

    @Override
    public final void onHotRestart() {

    }

    @Override
    public void finishPage(Map<String, Object> data) {
        // Reached from MyFlutterFragment.finishPage when the route asks to close the page.
        finish();
    }

    @Override
    public void onRouteChannelReady() {

    }


    public String getUniquePageName() {
        return flutterFragment.getUniquePageName();
    }

    protected final ImageView getCoverView() {
        // Only usable after the fragment has built its view in onCreateView.
        return flutterFragment.mDynamicFlutterView.mCoverView;
    }

    protected abstract void onRegisterPlugins(b_2 flutterEngine, p registry);

    /**
     * Fragment that hands each customisation hook back to the hosting
     * DynamicFlutterFragmentActivity and uses the base defaults under any other activity.
     */
    public static class MyFlutterFragment extends DynamicFlutterFragment {
        @Override
        protected DynamicFlutterViewBuilder createFlutterViewBuilder() {
            if (getActivity() instanceof DynamicFlutterFragmentActivity) {
                return ((DynamicFlutterFragmentActivity) getActivity()).createFlutterViewBuilder();
            }

            return super.createFlutterViewBuilder();
        }

        @Override
        protected boolean showScreenShotWhenHide() {
            if (getActivity() instanceof DynamicFlutterFragmentActivity) {
                return ((DynamicFlutterFragmentActivity) getActivity()).showScreenShotWhenPaused();
            }
            return false;
        }

        @Override
        protected void onRegisterPlugins(b_2 flutterEngine, p registry) {
            if (getActivity() instanceof DynamicFlutterFragmentActivity) {
                ((DynamicFlutterFragmentActivity) getActivity()).onRegisterPlugins(flutterEngine, registry);
            }
        }

        @Override
        public void finishPage(Map<String, Object> data) {
            if (getActivity() instanceof DynamicFlutterFragmentActivity) {
                ((DynamicFlutterFragmentActivity) getActivity()).finishPage(data);
            }
        }

        @Override
        protected boolean isShowing() {
            // Always true, so onResume always calls onShow and onRouteChannelReady always tries to
            // push the route.
            return true;
        }
    }

    protected final FrameLayout getRootView() {
        return mRootView;
    }

    protected final x getFlutterView() {
        return flutterFragment.mDynamicFlutterView;
    }

    protected b_2 getFlutterEngine() {
        return flutterFragment.mFlutterEngine;
    }

}
