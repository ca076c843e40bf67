/*
 * Plugin added to every engine that FlutterEngineManager creates; it connects the engine to the
 * Activity it is attached to. On attach it stores the Activity and builds an e_2 from that
 * Activity and the engine's j(). For Activities that are not io.flutter.embedding.android.e_2, it
 * also observes the Activity lifecycle, so that ON_RESUME and ON_PAUSE reach the engine through
 * f(). Detaching clears the Activity, calls j().a(null) and stops observing. The two static
 * helpers read the control surface's private activity field by reflection, so they attach only a
 * different Activity and detach only the one currently bound.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.flutter.embedding.engine.c.a.c_2;
import io.flutter.embedding.engine.c.a_2;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.platform.e_2;

import java.lang.reflect.Field;

/**
 * 针对页面的页面生命周期的变更的处理
 * 1. 离开页面时暂停
 * 2. 进入页面时恢复
 *
 * 这里涉及到Activity与FlutterEngine的绑定
 */
public class TrickLifecyclePlugin implements a_2, io.flutter.embedding.engine.c.a.a_2, LifecycleObserver {


    private final static String CLASS_NAME = "io.flutter.embedding.engine.FlutterEnginePluginRegistry";

    private Lifecycle mLifecycle;
    private io.flutter.embedding.engine.b_2 mFlutterEngine;
    private Activity mActivity;

    /**
     * Looked up lazily and shared by both static helpers.
     */
    private static Field sField;



    @Override
    public void onAttachedToEngine(a_2.b_2 flutterPluginBinding) {
        // Must be set before any Activity callback or lifecycle event, because all of them
        // dereference mFlutterEngine.
        mFlutterEngine = flutterPluginBinding.c();
    }

    @Override
    public void onDetachedFromEngine(a_2.b_2 binding) {
    }


    private void onAttachActivityInner(c_2 activityPluginBinding) {
        mActivity = activityPluginBinding.getActivity();
        // The constructed instance is not stored by this class.
        new e_2(mActivity, mFlutterEngine.j());
        //对于非原生Activity，需要主动监听lifecycle触发onResume/onPause.
        if (!(mActivity instanceof io.flutter.embedding.android.e_2)) {
            // Assumes the binding's lifecycle is a HiddenLifecycleReference; any other type throws
            // ClassCastException here.
            mLifecycle = ((HiddenLifecycleReference) activityPluginBinding.getLifecycle()).getLifecycle();
            // Registering brings the observer up to the lifecycle's current state, so an already
            // resumed Activity triggers onActivityResume straight away.
            mLifecycle.addObserver(this);
        }
    }

    private void onDetachActivityInner() {
        mActivity = null;
        mFlutterEngine.j().a(null);
        // Null when the Activity was an io.flutter.embedding.android.e_2, since no observer was
        // registered in that case.
        if (mLifecycle != null) {
            mLifecycle.removeObserver(this);
            mLifecycle = null;
        }

    }

    /**
     * 通过反射读取当前绑定的Activity，不同时才进行绑定
     */
    static void tryAttachActivity(io.flutter.embedding.engine.c.a.b_2 activityControlSurface, Activity activity, Lifecycle lifecycle) {
        try {
            if (sField == null) {
                sField = Class.forName("io.flutter.embedding.engine.e").getDeclaredField("activity");
                if (!sField.isAccessible()) {
                    sField.setAccessible(true);
                }
            }
            // Compares by identity: if this Activity is already bound, nothing happens; a
            // different or null bound Activity leads to a new attach.
            if ((Activity) sField.get(activityControlSurface) != activity) {
                activityControlSurface.a(activity, lifecycle);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通过反射读取当前绑定的Activity，相同时才进行解绑
     */
    static void tryDetachActivity(io.flutter.embedding.engine.c.a.b_2 activityControlSurface, Activity activity) {
        try {
            if (sField == null) {
                sField = Class.forName("io.flutter.embedding.engine.e").getDeclaredField("activity");
                if (!sField.isAccessible()) {
                    sField.setAccessible(true);
                }
            }
            // Detaches only when this exact Activity is bound, so a newer Activity bound in the
            // meantime stays attached.
            if ((Activity) sField.get(activityControlSurface) == activity) {
                activityControlSurface.a();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onAttachedToActivity(c_2 activityPluginBinding) {
        onAttachActivityInner(activityPluginBinding);
    }

    /**
     * A configuration change detaches and reattaches through the same inner methods, so the
     * lifecycle observer is removed and then added again.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachActivityInner();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(c_2 activityPluginBinding) {
        onAttachActivityInner(activityPluginBinding);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDetachedFromActivity() {
        onDetachActivityInner();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        mFlutterEngine.f().c();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPaused() {
        // Pausing calls a() and then b() on f(), in that order.
        mFlutterEngine.f().a();
        mFlutterEngine.f().b();
    }

}
