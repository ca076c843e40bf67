/*
 * One AtomicLong, starting at zero, is shared by every caller. incrementAndGet gives concurrent
 * callers distinct ids without locking, which is why the first id is 1.
 */
package com.bytedance.flutter.vessel.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide source of task ids: 1, 2, 3 and so on, never the same twice in a process.
 */
public final class IdGen {
    private static final IdGen sInstance = new IdGen();

    private final AtomicLong mLastId = new AtomicLong();

    private IdGen() {
    }

    public static IdGen get() {
        return sInstance;
    }

    public long nextId() {
        return mLastId.incrementAndGet();
    }
}
