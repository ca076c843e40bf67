/*
 * Reads the main thread's message queue, through public APIs or reflection, to estimate how late
 * its head message is. getMainMessageQueue finds the queue and caches it. getMessageObject and
 * getNextMessage read the private mMessages and next fields, caching each Field after its first
 * lookup. getPendingMessagesDelay uses these and falls back to 0 on any failure.
 */
package com.bytedance.flutter.vessel.utils;

import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

public class MessageLooperUtils {

    /**
     * These reflective handles are filled on first use by getMessageObject and getNextMessage.
     */
    private static Field mMessagesField;

    private static Field mNextMessageField;

    /**
     * The queue is cached once found. It stays null if the lookup fails, so the next call tries
     * again.
     */
    private static MessageQueue mMainQueue;

    public static MessageQueue getMainMessageQueue() {
        if (mMainQueue == null && Looper.getMainLooper() != null) {
            Looper mainLooper = Looper.getMainLooper();
            // On the main thread Looper.myQueue gives the queue directly. On other threads, API 23
            // and later offer Looper.getQueue, and older versions need the private mQueue field.
            if (mainLooper == Looper.myLooper()) {
                mMainQueue = Looper.myQueue();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mMainQueue = mainLooper.getQueue();
                } else {
                    try {
                        Field mQueueField = mainLooper.getClass().getDeclaredField("mQueue");
                        mQueueField.setAccessible(true);
                        mMainQueue = (MessageQueue) mQueueField.get(mainLooper);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mMainQueue;
    }

    private static Message getMessageObject(MessageQueue queue) {
        if (mMessagesField == null) {
            try {
                // If this lookup fails the field stays null, so each later call repeats the lookup
                // and returns null.
                mMessagesField = Class.forName("android.os.MessageQueue").getDeclaredField("mMessages");
                mMessagesField.setAccessible(true);
                return (Message) mMessagesField.get(queue);
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return (Message) mMessagesField.get(queue);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Follows the private next link of a message, the chain behind the queue head. It returns null
     * at the end of the chain or when reflection fails.
     */
    private static Message getNextMessage(Message message) {
        if (mNextMessageField == null) {
            try {
                mNextMessageField = Class.forName("android.os.Message").getDeclaredField("next");
                mNextMessageField.setAccessible(true);
                return (Message) mNextMessageField.get(message);
            } catch (Exception e) {
                return null;
            }
        } else {
            try {
                return (Message) mNextMessageField.get(message);
            } catch (Exception e) {
                return null;
            }
        }
    }


    /**
     * Returns curUptimeMillis (SystemClock.uptimeMillis, the clock of Message.getWhen) minus the
     * head message's when value. It returns 0 when the queue, its head message, or reflection is
     * unavailable. Only the head message is examined.
     */
    public static long getPendingMessagesDelay(long curUptimeMillis) {
        MessageQueue mainQueue = getMainMessageQueue();
        if (mainQueue == null) {
            return 0;
        }

        try {
            Message msg = getMessageObject(mainQueue);
            if (msg == null) {
                return 0;
            }
            // Example: curUptimeMillis 5000 with a head scheduled at 4800 gives 200. A head
            // scheduled in the future gives a negative value.
            long when = msg.getWhen();
            return curUptimeMillis - when;
        } catch (Throwable ignore) {
        }
        return 0;
    }
}
