/*
 * Turns a page URL into an Intent for the configured route activity, accepting only the
 * local-flutter and default-flutter schemes. For local-flutter the URL host is the package, whose
 * kernel file path comes from KernelAppPathGetter and must exist on disk; default-flutter skips
 * that check. Route, package, file path and merged parameters go into the same extra keys
 * FlutterRouteIntentBuilder writes, and IntentInterceptor may then adjust the intent. An unknown
 * scheme, a missing file or any exception yields null.
 */
package com.bytedance.flutter.vessel.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析路由
 */

public class DynamicRouteHelper {

    public interface KernelAppPathGetter {
        String getKernelAppPath(String route);
    }

    public interface IntentInterceptor {
        void interceptIntent(Intent intent, Context context, String packageName, String route, Map<String, Object> params);
    }

    private Class<? extends Activity> mRouteActivityClass;
    private IntentInterceptor mIntentInterceptor;
    private KernelAppPathGetter mKernelAppPathGetter;

    private static final String DYNAMIC_SCHEME = "local-flutter";
    private static final String HOST_SCHEME = "default-flutter";

    public DynamicRouteHelper(Class<? extends Activity> routeActivityClass, IntentInterceptor intentInterceptor,
                              KernelAppPathGetter kernelAppPathGetter) {
        mRouteActivityClass = routeActivityClass;
        mIntentInterceptor = intentInterceptor;
        mKernelAppPathGetter = kernelAppPathGetter;
    }

    /**
     * Query values overwrite caller values on equal keys. Example: inputParams {a=1} with ?a=2&b=3
     * gives {a=2, b=3}, query values as strings. Null only when inputParams is null and the URL
     * has no query.
     */
    private HashMap<String, Object> createParams(Uri uri, Map<String, Object> inputParams) {
        HashMap<String, Object> query = null;
        if (inputParams != null) {
            query = new HashMap<>(inputParams);
        }
        for (String key : uri.getQueryParameterNames()) {
            if (query == null) {
                query = new HashMap<>();
            }
            query.put(key, uri.getQueryParameter(key));
        }
        return query;
    }

    public Intent createIntent(Context context, String pageUrl, final Map<String, Object> inputParams) {
        try {
            final Uri uri = Uri.parse(pageUrl);
            if (HOST_SCHEME.equals(uri.getScheme()) ||
                    DYNAMIC_SCHEME.equals(uri.getScheme())) {
                String packageName = null;
                String dillPath = null;
                if (DYNAMIC_SCHEME.equals(uri.getScheme())) {
                    packageName = uri.getHost();
                    // A null getter throws here, which the catch below turns into a null result.
                    dillPath = mKernelAppPathGetter.getKernelAppPath(packageName);
                    if (TextUtils.isEmpty(dillPath)) {
                        return null;
                    }
                    File file = new File(dillPath);
                    if (!file.exists()) {
                        return null;
                    }
                }

                Intent intent = new Intent(context, mRouteActivityClass);
                String route = uri.getPath();
                if (!TextUtils.isEmpty(route)) {
                    intent.putExtra("route", route);
                }
                if (!TextUtils.isEmpty(packageName)) {
                    intent.putExtra("viewToken", packageName);
                }
                if (!TextUtils.isEmpty(dillPath)) {
                    intent.putExtra("package_dill_path", dillPath);
                }
                HashMap<String, Object> params = createParams(uri, inputParams);
                if (params != null) {
                    intent.putExtra("params", params);
                }
                // Runs last, so the interceptor sees every extra and can overwrite them.
                if (mIntentInterceptor != null) {
                    mIntentInterceptor.interceptIntent(intent, context, packageName, route, params);
                }
                return intent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
