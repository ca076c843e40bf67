/*
 * Resolves a drawable name to an id when the host app's resources lack it. It first reads the
 * field of that name on the plugin package's R.drawable class by reflection, then falls back to a
 * getDrawableId method looked up by name on a fixed class. Both steps cache ids in static maps
 * keyed by drawable name alone, so the same name in two plugin packages gets whichever id was
 * cached first. A result of 0 or less means nothing was found.
 */
package com.bytedance.flutter.vessel.impl.image;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ImageHelper {

    /**
     * Holds only positive ids from the fallback method; misses are not recorded, so they call the
     * method again.
     */
    private static HashMap<String, Integer> drawableMap = new HashMap<>();
    /**
     * Checked before the package name is looked at, so a cached name returns its id whatever
     * pluginPackage is.
     */
    private static HashMap<String, Integer> cacheDrawable = new HashMap<>();
    /**
     * Only R classes in which a drawable inner class was found are recorded; any other R class is
     * searched again on the next call.
     */
    private static HashMap<String, Class> cacheClass = new HashMap<>();
    private static Class drawableIdClass;
    private static Method method;
    /**
     * Set before the lookup, so a failed class or method lookup is tried only once per process.
     */
    private static boolean isFind = false;



    // Resolves the drawable id through the plugin's generated R.drawable class.
    private static int getDrawableByReflection(String pluginPackage, String drawable) {
        if (cacheDrawable.containsKey(drawable)) {
            return cacheDrawable.get(drawable);
        }
        // An empty package or name skips reflection and returns -1, unless the name was cached
        // above.
        if (TextUtils.isEmpty(pluginPackage) || TextUtils.isEmpty(drawable)) {

        } else {
            Class drawableClass = null;
            String className = pluginPackage + ".R";
            if (cacheClass.containsKey(className)) {
                drawableClass = cacheClass.get(className);
            } else {
                try {
                    Class rClass = Class.forName(className);
                    Class[] classes = rClass.getDeclaredClasses();
                    for (Class clz : classes) {
                        if (clz != null && "drawable".equals(clz.getSimpleName())) {
                            drawableClass = clz;
                            cacheClass.put(className, drawableClass);
                            break;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (drawableClass != null) {
                try {
                    // For a static field the object passed to getInt is ignored.
                    int id = drawableClass.getField(drawable).getInt(drawableClass);
                    cacheDrawable.put(drawable, id);
                    return id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    public static int getDrawableId(String pluginPackage, String drawable) {
        int id = getDrawableByReflection(pluginPackage, drawable);
        // Any positive id from reflection wins; -1 goes on to the cached and reflective fallbacks.
        if (id > 0) {
            return id;
        }
        if (drawableMap.containsKey(drawable)) {
            return drawableMap.get(drawable);
        }
        if (!isFind) {
            try {
                isFind = true;
                drawableIdClass = Class.forName("com.bytedance.flutter.defaultimage.h");
                method = drawableIdClass.getMethod("getDrawableId", String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (drawableIdClass != null && method != null) {
            try {
                // A result of 0 or less is returned as it is but not cached.
                id = (int) method.invoke(drawableIdClass, drawable);
                if (id > 0) {
                    drawableMap.put(drawable, id);
                }
                return id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;

    }
}
