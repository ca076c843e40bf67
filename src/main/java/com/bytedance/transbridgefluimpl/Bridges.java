/*
 * Registry and dispatcher that runs bridge calls by name. Methods can be registered as ready
 * instances, as classes built on first lookup, or by expanding a compose object into "id.name"
 * entries from its getMethods map and its @SubMethod fields and methods, found by reflection. call
 * resolves a name to a per-name hook first and then to a registered method, and passes it through
 * every authenticator. It then runs the method, or the global ghost hook if nothing resolved, and
 * delivers the Single's value or error to the context on the main looper. Separately, it keeps
 * module objects per scope, keyed by an id given to an anchor View, or -1 for a scope-wide module,
 * optionally held weakly, and drops a view's module when that view detaches.
 */
package com.bytedance.transbridgefluimpl;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.transbridge.core.IBridgeAuth;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.exception.IExceptionHandler;
import com.bytedance.transbridgefluimpl.hooks.IBridgeHook;
import com.bytedance.transbridgefluimpl.hooks.IGhostHook;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;
import com.bytedance.transbridgefluimpl.models.BridgeResult;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
    * 桥注册中心
    * 管理桥调用，注册管理，模块管理
 */
public class Bridges {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile Bridges sInstance;

    /**
     * Name to ready instance. get checks this map before the lazy map, so an instance shadows a
     * class registered under the same name.
     */
    private ConcurrentHashMap<String, IBridgeMethod> mInstMethods = new ConcurrentHashMap<>();
    /**
     * Name to class. get builds it with its no-argument constructor on first use and copies the
     * result into mInstMethods; the class entry stays here.
     */
    private ConcurrentHashMap<String, Class<? extends IBridgeMethod>> mLazyMethods = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, IBridgeHook> mBridgeHooks = new ConcurrentHashMap<>();
    private IGhostHook mGlobalHook;


    /**
     * Scope to (anchor bridge id to module, or a WeakReference to it). Key -1 holds the scope's
     * global module.
     */
    private Map<Object, Map<Integer, Object>> mModules = new ConcurrentHashMap<>();

    private Bridges() {
    }

    /*
     * 利用DCL单例
     */
    public static Bridges getInstance() {
        if (sInstance == null) {
            synchronized (Bridges.class) {
                if (sInstance == null) {
                    sInstance = new Bridges();
                }
            }
        }
        return sInstance;
    }

    /*
     * 按类型获取模块对象，弱引用会先取出其引用对象
     */
    private <T> T getTypedObject(Object object, Class<T> klass) {
        // Returns null when the weak reference has been cleared or the object is not of the
        // requested type, rather than throwing.
        if (object != null) {
            if (object instanceof WeakReference) {
                object = ((WeakReference) object).get();
            }
            if (klass.isInstance(object)) {
                return (T) object;
            }
        }
        return null;
    }

    /**
     * Returns true when clazz can be assigned to target. Otherwise it repeats the check on each
     * superclass until getSuperclass returns null.
     */
    private boolean hasInterfaceInChain(Class clazz, Class<IBridgeMethod> target) {
        if (clazz == null || target == null) {
            return false;
        }
        if (target.isAssignableFrom(clazz)) {
            return true;
        } else {
            return hasInterfaceInChain(clazz.getSuperclass(), target);
        }
    }

    /*
    * 注册同步方法
     */
    private void registerSyncMethod(final String id, final Method declaredMethod, final BridgeMethods.ComposeMethod composeMethod) {
        // Registered as "id.methodName". The reflected method is invoked on the compose object
        // with (context, method, params) and must return a Single. Reflection failures, including
        // exceptions thrown inside the method, become an error result for the called name.
        register(id + "." + declaredMethod.getName(), new BridgeMethods.PublicMethod() {
            @Override
            public Single<IBridgeResult> call(IBridgeContext iBridgeContext, String method, JsonObject jsonParams) {
                try {
                    return (Single<IBridgeResult>) declaredMethod.invoke(composeMethod, iBridgeContext, method, jsonParams);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    return BridgeResult.createSingleErrorBridgeResult(method);
                }
            }
        });
    }

    /*
            * 注册异步回调方法
             */
    private <T> void registerAsyncMethod(final String id, final Method declaredMethod, final BridgeMethods.ComposeMethod composeMethod, final Class<T> clazz) {
        // The caller's callback is passed as the fourth argument. A reflection failure, or an
        // exception thrown by the method, is reported through onError instead of being thrown.
        register(id + "." + declaredMethod.getName(), new BridgeMethods.AsyncBridgeMethod<T>() {
            @Override
            public void call(IBridgeContext iBridgeContext, String method, JsonObject jsonParams, Calls.RCallBack<T> iCallBack) {
                try {
                    declaredMethod.invoke(composeMethod, iBridgeContext, method, jsonParams, iCallBack);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    iCallBack.onError(e);
                }
            }
        });
    }

    /*
            * 新增注册方法
             */
    public void register(String name, IBridgeMethod bridgeMethod) {
        // Empty names and null methods are ignored without notice, and a repeated name replaces
        // the earlier instance.
        if (!TextUtils.isEmpty(name) && bridgeMethod != null) {
            mInstMethods.put(name, bridgeMethod);
        }
    }

    public void register(String actionId, Class<? extends IBridgeMethod> bridgeClass) {
        if (!TextUtils.isEmpty(actionId) && bridgeClass != null) {
            mLazyMethods.put(actionId, bridgeClass);
        }
    }

    public void register(String id, BridgeMethods.ComposeMethod bridgeMethod) {
        // With no class given, only the getMethods map is registered and annotated members are
        // skipped.
        register(id, null, bridgeMethod);
    }

    public void register(String id, Class<? extends BridgeMethods.ComposeMethod> klass, BridgeMethods.ComposeMethod bridgeMethod) {
        if (!TextUtils.isEmpty(id) && bridgeMethod != null) {
            // 注册实例public方法, 实例的a方法为 id.a
            for (Map.Entry<String, IBridgeMethod> entry : bridgeMethod.getMethods().entrySet()) {
                // For example, id "user" and map key "info" register "user.info".
                getInstance().register(id + "." + entry.getKey(), entry.getValue());
            }
            if (klass == null) return;

            // 注册Field的接口方法，只支持注册下一级Field，a.get() 下的Field不支持
            for (Field field : klass.getDeclaredFields()) {
                SubMethod subMethodAnnotation = field.getAnnotation(SubMethod.class);
                if (subMethodAnnotation != null) {
                    try {
                        field.setAccessible(true);
                        // A field counts only if its current value's class implements
                        // IBridgeMethod. That value is stored under "id.fieldName", so reassigning
                        // the field later does not change the registration.
                        if (hasInterfaceInChain(field.get(bridgeMethod).getClass(), IBridgeMethod.class)) {
                            IBridgeMethod bridgeMethodForField = (IBridgeMethod) field.get(bridgeMethod);
                            getInstance().register(id + "." + field.getName(), bridgeMethodForField);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 注册Method的接口方法
            for (Method declaredMethod : klass.getDeclaredMethods()) {
                SubMethod subMethodAnnotation = declaredMethod.getAnnotation(SubMethod.class);
                if (subMethodAnnotation == null) {
                    continue;
                }
                if (subMethodAnnotation.isAsync()) {
                    // 注册异步接口
                    Type[] types = declaredMethod.getGenericParameterTypes();
                    // An async method must take exactly four parameters, the fourth a callback
                    // with one concrete type argument. Otherwise registration throws partway
                    // through, and members already registered stay registered.
                    if (types.length != 4) {
                        throw new IllegalArgumentException("register async method error with name: " + id + " types: " + Arrays.toString(types));
                    }
                    Type parameter = types[3]; // RCallBack<T>
                    ParameterizedType pType = (ParameterizedType) parameter;
                    Type[] realTypes = pType.getActualTypeArguments();
                    if (realTypes.length != 1) {
                        throw new IllegalArgumentException("register async method error with name: " + id + " types: " + Arrays.toString(realTypes));
                    }
                    // The cast needs a plain class argument; a type argument that is itself
                    // generic, such as List<String>, is a ParameterizedType and fails the cast.
                    registerAsyncMethod(id, declaredMethod, bridgeMethod, (Class<?>) realTypes[0]);
                } else {
                    // 注册同步接口
                    registerSyncMethod(id, declaredMethod, bridgeMethod);
                }
            }
        }
    }

    /*
     * 注销方法
     */
    public void unregister(String name) {
        // Clears both maps, so a lazily built instance and its class both go; hooks are removed
        // separately through unregisterHooks.
        if (!TextUtils.isEmpty(name)) {
            mInstMethods.remove(name);
            mLazyMethods.remove(name);
        }
    }

    public void registerHooks(String name, IBridgeHook bridgeHook) {
        if (!TextUtils.isEmpty(name) && bridgeHook != null) {
            mBridgeHooks.put(name, bridgeHook);
        }
    }

    public void unregisterHooks(String name) {
        if (!TextUtils.isEmpty(name)) {
            mBridgeHooks.remove(name);
        }
    }

    /**
     * If instantiating a lazy class fails, the exception goes to the handler, if one is set, and
     * null is returned; on success, later calls get the cached instance.
     */
    public IBridgeMethod get(String name) {
        if (has(name)) {
            IBridgeMethod bridgeMethod = mInstMethods.get(name);
            if (bridgeMethod != null) return bridgeMethod;
            Class<? extends IBridgeMethod> methodClass = mLazyMethods.get(name);
            if (methodClass != null) {
                try {
                    bridgeMethod = methodClass.newInstance();
                    if (bridgeMethod != null) {
                        register(name, bridgeMethod);
                        return bridgeMethod;
                    }
                } catch (Exception e) {
                    if (mExceptionHandler != null) {
                        mExceptionHandler.handleException(e);
                    }
                }
            }
        }
        return null;
    }

    public IBridgeHook getHook(String name) {
        return mBridgeHooks.get(name);
    }

    public boolean hasGlobalHook() {
        return mGlobalHook != null;
    }

    public boolean hasHook(String name) {
        return mBridgeHooks.containsKey(name);
    }

    public boolean has(String name) {
        return mInstMethods.containsKey(name) || mLazyMethods.containsKey(name);
    }

    /*
     * 模块操作
     * 1. 获取View对应的模块
     * 2. 获取一个作用域下的所有模块
     */
    public <T> T getModule(View anchor, Object scope, Class<T> klass) {
        // Reads the anchor's id with getBridgeId rather than ensureBridgeId. It returns null for
        // an unknown scope, a missing entry, a cleared weak reference or a module of the wrong
        // type.
        if (mModules.containsKey(scope)) {
            Map<Integer, Object> modules = mModules.get(scope);
            Integer id = ViewIDMarker.getBridgeId(anchor);
            if (modules != null && modules.containsKey(id))
                return getTypedObject(modules.get(id), klass);
        }
        return null;
    }

    /**
     * Returns null for an unknown scope, but a possibly empty list for a known one. The scope's
     * global module (key -1) is included when it matches the type.
     */
    public <T> List<T> getModules(Object scope, Class<T> klass) {
        if (mModules.containsKey(scope)) {
            List<T> result = new ArrayList<>();
            Map<Integer, Object> modules = mModules.get(scope);
            if (modules != null) {
                Iterator<Map.Entry<Integer, Object>> iterator = modules.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, Object> entry = iterator.next();
                    T target = getTypedObject(entry.getValue(), klass);
                    if (target != null) {
                        result.add(target);
                    }
                }
            }
            return result;
        }
        return null;
    }

    /*
     * 注册模块
     * 可以注册全局模块
     */
    public void addGlobalModule(Object scope, Object module, boolean weakRef) {
        Map<Integer, Object> modules;
        if (!mModules.containsKey(scope)) {
            modules = new ConcurrentHashMap<>();
            mModules.put(scope, modules);
        } else {
            modules = mModules.get(scope);
        }
        // Uses -1 as the key, so each scope holds at most one global module and a new one replaces
        // the old.
        modules.put(-1, weakRef ? new WeakReference(module) : module);
    }

    public void addModule(View anchor, final Object scope, Object module, boolean weakRef) {
        // The anchor gets a bridge id if it has none; adding again for the same anchor and scope
        // replaces the previous module.
        Integer id = ViewIDMarker.ensureBridgeId(anchor);
        Map<Integer, Object> modules;
        if (!mModules.containsKey(scope)) {
            modules = new ConcurrentHashMap<>();
            mModules.put(scope, modules);
        } else {
            modules = mModules.get(scope);
        }
        modules.put(id, weakRef ? new WeakReference(module) : module);

        if (anchor != null) {
            // Each addModule call adds its own listener, and each removes itself on detach.
            // Re-attaching the view does not bring the module back.
            anchor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // 锚点移除时，将其模块移除
                    v.removeOnAttachStateChangeListener(this);
                    removeModule(v, scope);
                }
            });
        }
    }

    public void removeModule(View anchor, Object scope) {
        // Resolves the id the same way addModule does, then removes only this scope's entry for
        // the view.
        Integer id = ViewIDMarker.ensureBridgeId(anchor);
        Map<Integer, Object> modules = mModules.get(scope);
        if (modules != null) {
            modules.remove(id);
        }
    }

    /*
     * 异常处理
     */
    private IExceptionHandler mExceptionHandler;

    /**
     * Checked in the order added; see auth.
     */
    private List<IBridgeAuth> mAuthenticators = new ArrayList<>();

    public void addAuth(IBridgeAuth authenticator) {
        mAuthenticators.add(authenticator);
    }

    public void removeAuth(IBridgeAuth authenticator) {
        mAuthenticators.remove(authenticator);
    }

    /**
     * With no authenticators every call is allowed. Otherwise all must agree, and the first
     * refusal stops the loop. method can be null for a name that resolved to nothing.
     */
    public boolean auth(IBridgeContext context, IBridgeMethod method) {
        if (mAuthenticators == null || mAuthenticators.size() < 1)
            return true;
        for (IBridgeAuth auth : mAuthenticators) {
            if (!auth.auth(context, method)) {
                return false;
            }
        }
        return true;
    }

    public void setExceptionHandler(IExceptionHandler handler) {
        mExceptionHandler = handler;
    }

    public IExceptionHandler getExceptionHandler() {
        return mExceptionHandler;
    }


    /**
     * A hook under a name takes priority over a method registered under the same name.
     * Authorization runs before any dispatch, so a refused call never reaches the global hook.
     * Example: for an unknown name with no global hook, method is null; if auth allows it, result
     * stays null and the context gets a method-not-found result.
     */
    public void call(final String name, JsonObject param, final IBridgeContext context) {
        boolean has = has(name);
        boolean hasHook = hasHook(name);
        boolean hasGlobalHook = hasGlobalHook();
        boolean valid = has || hasHook;
        IBridgeMethod method = null;
        if (hasHook) method = getHook(name);
        else if (has) method = get(name);
        if (!auth(context, method)) {
            context.callback(BridgeResult.createNoPrivilegeResult(name));
            return;
        }

        Single<IBridgeResult> result = null;
        // A lazy class that can't be built leaves method null: it is answered as not found.
        if (valid && method != null) {
            result = method.call(context, name, param);
        } else if (hasGlobalHook) {
            result = mGlobalHook.onGhostHooks(context, name, param);
        }

        if (result != null) {
            // 在主线程上接收结果并回调
            Scheduler scheduler = AndroidSchedulers.from(Looper.getMainLooper());
            result.observeOn(scheduler).subscribe(new Consumer<IBridgeResult>() {
                        @Override
                        public void accept(IBridgeResult bridgeResult) {
                            context.callback(bridgeResult);
                        }
                    }
                    , new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // An error is first reported to the context with the throwable's
                            // message, then passed to the exception handler, if one is set.
                            context.callback(BridgeResult.createErrorBridgeResult(throwable.getMessage()));
                            if (mExceptionHandler != null) {
                                mExceptionHandler.handleException(throwable);
                            }
                        }
            });
        } else {
            // Reached when nothing resolved and there is no global hook, or when the method or
            // hook returned a null Single.
            context.callback(BridgeResult.createMethodNotFoundResult("no result"));
        }
    }
}
