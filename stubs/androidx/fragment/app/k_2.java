// Stand-in for AndroidX's fragment: added to a container view of its activity by a fragment
// manager E, it follows the activity's lifecycle.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.n;

public class k_2 {
    static final int CREATED = 1;
    static final int RESUMED = 3;

    private Bundle arguments;
    private n activity;
    private int containerId;
    String tag;
    private int state;
    private View view;
    private boolean userVisibleHint = true;

    void attach(n activity, int containerId, String tag) {
        this.activity = activity;
        this.containerId = containerId;
        this.tag = tag;
    }

    /** Steps the fragment up or down to a state: 0 none, 1 created, 2 started, 3 resumed. */
    void moveTo(int target) {
        // State 2 calls nothing, so fragments here never get onStart or onStop, as AndroidX
        // fragments do. onCreate and onActivityCreated always get a null bundle, and
        // onSaveInstanceState is never called, whereas AndroidX saves and hands back state.
        while (state < target) {
            state++;
            if (state == CREATED) {
                onCreate(null);
                ViewGroup container = activity.findViewById(containerId);
                view = onCreateView(activity.getLayoutInflater(), container, null);
                if (view != null) {
                    container.addView(view);
                }
                onActivityCreated(null);
            } else if (state == RESUMED) {
                onResume();
            }
        }
        while (state > target) {
            state--;
            if (state == RESUMED - 1) {
                onPause();
            } else if (state == CREATED - 1) {
                onDestroyView();
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = null;
                onDestroy();
            }
        }
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public n getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /** The host activity while created, else null. */
    public Object getHost() {
        return state >= CREATED ? activity : null;
    }

    public boolean isResumed() {
        return state == RESUMED;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }
}
