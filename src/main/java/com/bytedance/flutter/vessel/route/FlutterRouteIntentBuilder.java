/*
 * Fluent builder for the Intent that opens a page activity, named by class or by class name, with
 * optional route, viewToken, package_dill_path and params extras. The extra keys match those
 * DynamicRouteHelper writes. Setters may be called in any order before build; a null value leaves
 * its extra out.
 */
package com.bytedance.flutter.vessel.route;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 根据不同构造方法，返回nativeflutter需要启动的页面Intent。
 *
 */
public class FlutterRouteIntentBuilder {
    private Context context;
    private Class<?> activityClass;
    private String activityClassName;
    private String route;
    private String viewToken;
    private String dynamicDillPath;
    private Serializable params;

    /**
     * Leaves context and class unset, so it pairs with setClass and build(Context).
     */
    @Deprecated
    public FlutterRouteIntentBuilder() {
    }

    public FlutterRouteIntentBuilder(Context context, Class<?> activityClass) {
        this.context = context;
        this.activityClass = activityClass;
    }

    public FlutterRouteIntentBuilder(Context context, String activityClassName) {
        this.context = context;
        this.activityClassName = activityClassName;
    }

    public FlutterRouteIntentBuilder setRoute(String route) {
        this.route = route;
        return this;
    }

    @Deprecated
    public FlutterRouteIntentBuilder setClass(Class<?> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public FlutterRouteIntentBuilder setParams(Serializable params) {
        this.params = params;
        return this;
    }

    public FlutterRouteIntentBuilder setViewToken(String viewToken) {
        this.viewToken = viewToken;
        return this;
    }

    public FlutterRouteIntentBuilder setDynamicDillPath(String dynamicDillPath) {
        this.dynamicDillPath = dynamicDillPath;
        return this;
    }

    /**
     * A class wins over a class name when both are set; with neither, IllegalArgumentException is
     * thrown before any Intent is made. Needs the context given to a two-argument constructor.
     */
    public Intent build() {
        if (null == activityClass && TextUtils.isEmpty(activityClassName)) {
            throw new IllegalArgumentException("Miss Activity Class");
        }
        final Intent intent = new Intent();
        if (null != activityClass) {
            intent.setComponent(new ComponentName(this.context, this.activityClass));
        } else if (!TextUtils.isEmpty(activityClassName)) {
            intent.setComponent(new ComponentName(this.context, this.activityClassName));
        }
        if (route != null) {
            intent.putExtra("route", route);
        }
        if (viewToken != null) {
            intent.putExtra("viewToken", viewToken);
        }
        if (dynamicDillPath != null) {
            intent.putExtra("package_dill_path", dynamicDillPath);
        }
        // DynamicRouteHelper stores a HashMap under the same key.
        if (params != null) {
            intent.putExtra("params", params);
        }
        return intent;
    }

    @Deprecated
    public Intent build(Context context) {
        if (null == activityClass) {
            throw new IllegalArgumentException("Miss Activity Class");
        }
        final Intent intent = new Intent(context, this.activityClass);
        if (route != null) {
            intent.putExtra("route", route);
        }
        if (viewToken != null) {
            intent.putExtra("viewToken", viewToken);
        }
        if (dynamicDillPath != null) {
            intent.putExtra("package_dill_path", dynamicDillPath);
        }
        if (params != null) {
            intent.putExtra("params", params);
        }
        return intent;
    }
}
