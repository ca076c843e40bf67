// Stand-in for a helper that calls a given (super) method on an object, not its override.
package com.bytedance;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SuperMethodUtil {
    private SuperMethodUtil() {
    }

    /** Runs exactly method (no arguments) on object, non-virtually; what it throws comes wrapped. */
    public static Object a(Method method, Object object) throws InvocationTargetException {
        Class<?> declaring = method.getDeclaringClass();
        MethodHandle handle;
        try {
            handle = MethodHandles.privateLookupIn(declaring, MethodHandles.lookup()).unreflectSpecial(method, declaring);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        try {
            return handle.invoke(object);
        } catch (Throwable t) {
            throw new InvocationTargetException(t);
        }
    }
}
