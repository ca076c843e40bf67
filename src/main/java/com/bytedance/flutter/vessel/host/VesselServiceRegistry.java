/*
 * Process-wide lookup of service implementations by interface class, all held in static maps. An
 * instance is registered directly or through a ServiceCreator, which getService runs on the first
 * request and then discards, caching what it built. A second, id-keyed table lets one interface
 * class hold several implementations. Calls with a null or empty id fall back to the
 * single-instance table, so both paths share sServices.
 */
package com.bytedance.flutter.vessel.host;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class VesselServiceRegistry {
    private static final ConcurrentHashMap<Class, Object> sServices = new ConcurrentHashMap<>();
    /**
     * Pending factories. Each entry lives only until the first getService call for its class.
     */
    private static final ConcurrentHashMap<Class, ServiceCreator> sServiceCreators = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service != null) {
            return (T) service;
        }

        // Re-checking under the lock lets only one thread run a creator when several miss
        // together. The others then find its result cached.
        synchronized (sServices) {
            service = sServices.get(clazz);
            if (service != null) {
                return (T) service;
            }

            // A creator is consulted only on a cache miss, so one registered after an instance
            // already exists is never run.
            ServiceCreator creator = sServiceCreators.get(clazz);
            if (creator != null) {
                service = creator.create(clazz);
                if (service != null) {
                    sServices.put(clazz, service);
                }
                // The creator is dropped even when it returned null, so later calls for that class
                // return null instead of retrying.
                sServiceCreators.remove(clazz);
            }
            return (T) service;
        }
    }

    public static <T> void registerService(Class<T> clazz, T impl) {
        sServices.put(clazz, impl);
    }

    public static <T> void unregisterService(Class<T> clazz, T impl) {
        sServices.remove(clazz, impl);
    }

    public static <T> void registerService(Class<T> clazz, ServiceCreator serviceCreator) {
        sServiceCreators.put(clazz, serviceCreator);
    }

    //多个相同的API可以注册不同的Impl
    private static HashMap<Class, HashMap<String, ?>> gServices;

    public synchronized static <T> void registerService(Class<T> clazz, T impl, String id) {
        // A null or empty id goes to the single-instance map, where getService(clazz) finds it.
        if (id == null || "".equals(id)) {
            sServices.put(clazz, impl);
        } else {
            if (gServices == null) {
                gServices = new HashMap<>();
            }
            HashMap<String, T> implMap = (HashMap<String, T>) gServices.get(clazz);
            if (implMap == null) {
                implMap = new HashMap<>();
                gServices.put(clazz, implMap);
            }
            implMap.put(id, impl);
        }
    }

    /**
     * Removes the entry for id whatever its value. A null or empty id removes the single instance,
     * as registerService stored it, while it is still impl. A null impl only makes the call a no-op.
     */
    public synchronized static <T> void unregisterService(Class<T> clazz, T impl, String id) {
        if (id == null || "".equals(id)) {
            unregisterService(clazz, impl);
            return;
        }
        if (impl == null || gServices == null) {
            return;
        }
        HashMap<String, T> implMap = (HashMap<String, T>) gServices.get(clazz);
        if (implMap != null) {
            implMap.remove(id);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz, String id) {
        if (id == null || "".equals(id)) {
            return getService(clazz);
        }
        // This takes the same class lock as the synchronized register and unregister methods, so
        // the lazily built gServices map is never read mid-update.
        synchronized (VesselServiceRegistry.class) {
            if (gServices == null) {
                return null;
            }
            if (!gServices.containsKey(clazz)) {
                return null;
            }
            HashMap<String, T> implMap = (HashMap<String, T>) gServices.get(clazz);
            // An id missing from the class map also yields null.
            if (implMap != null && implMap.size() != 0) {
                return implMap.get(id);
            }
            return null;
        }
    }
}
