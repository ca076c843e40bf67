/*
 * Counts activities that are started but not yet stopped in the whole app and turns that count
 * into background and foreground events for listeners. registerActivityLifecycleCallback hooks the
 * Application once. onActivityStopped reports background when the count reaches zero, and the next
 * onActivityResumed reports foreground. The counter and flag change only while holding the
 * ActivityStack class lock, the same lock getInstance uses.
 */
package com.bytedance.flutter.vessel.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks started activities to tell listeners when the app goes to background or foreground.
 */

public class ActivityStack {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built instance.
     */
    private volatile static ActivityStack mInstance;

    private ActivityStack() {
    }

    /**
     * Set on the first call with a non-null context; later calls return early, so callbacks are
     * hooked at most once.
     */
    private boolean mInit = false;

    /**
     * True from the stop that empties the count until the next resume; it starts false, so the
     * first resume after launch dispatches nothing.
     */
    private boolean mBackground = false;
    /**
     * Example: A starts (1), B starts (2), A stops (1), still foreground; B stops (0), background
     * is dispatched.
     */
    private int mStartActivityNum = 0;

    private List<AppLifecycleListener> mListenerList = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (mInstance == null) {
            synchronized (ActivityStack.class) {
                if (mInstance == null) {
                    mInstance = new ActivityStack();
                }
            }
        }
        return mInstance;
    }

    /**
     * Counting begins only when this registers the callbacks.
     */
    void registerActivityLifecycleCallback(Context context) {
        if (context == null || mInit) {
            return;
        }
        mInit = true;

        Application application = getApplication(context);
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (ActivityStack.class) {
                    ++mStartActivityNum;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (ActivityStack.class) {
                    // Clearing the flag first means foreground fires once per background period,
                    // on resume rather than on start.
                    if (mBackground) {
                        mBackground = false;
                        dispatchLifecycleChangedEvent(false);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (ActivityStack.class) {
                    --mStartActivityNum;
                    // The flag stops repeated background dispatches until a resume clears it.
                    if (!mBackground && mStartActivityNum == 0) {
                        mBackground = true;
                        dispatchLifecycleChangedEvent(true);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * An Activity asks for its Application, an Application is returned as is, and another
     * ContextWrapper recurses on its application context; anything else yields null.
     */
    private Application getApplication(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).getApplication();
        } else if (context instanceof Application) {
            return (Application) context;
        } else if (context instanceof ContextWrapper) {
            return getApplication(context.getApplicationContext());
        }
        return null;
    }

    interface AppLifecycleListener {
        void onLifecycleChanged(boolean background);
    }

    void addListener(AppLifecycleListener listener) {
        if (listener != null) {
            mListenerList.add(listener);
        }
    }

    void removeListener(AppLifecycleListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    /**
     * Runs on the callback's thread while the caller holds the class lock.
     */
    private void dispatchLifecycleChangedEvent(boolean background) {
        for (AppLifecycleListener listener : mListenerList) {
            if (listener!=null) {
                listener.onLifecycleChanged(background);
            }
        }
    }

}
