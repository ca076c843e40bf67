/*
 * Factory callback the registry runs at most once to build a service lazily for its class.
 */
package com.bytedance.flutter.vessel.host;

public interface ServiceCreator<T> {
    T create(Class<T> clazz);
}
