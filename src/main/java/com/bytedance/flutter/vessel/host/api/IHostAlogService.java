/*
 * A leveled logging contract the host implements. Each method takes a tag and text and returns
 * nothing to the caller.
 */
package com.bytedance.flutter.vessel.host.api;

/**
 * Host log, one method per level. Tag and message go on unchanged.
 */
public interface IHostAlogService {
    void debug(String tag, String value);

    void error(String tag, String value);

    void info(String tag, String value);

    void verbose(String tag, String value);

    void warn(String tag, String value);
}
