// Stand-in for the JSON library's primitive helper (short name com.google.gson.internal.A): wraps a primitive class.
package com.google.gson.internal;

public final class A {
    public static <T> Class<T> a(Class<T> type) {
        return Primitives.wrap(type);
    }
}
