// Stand-in for AndroidX's compat activity: a lifecycle owner with a fragment manager whose
// fragments follow its lifecycle.
package androidx.appcompat.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.E;
import androidx.lifecycle.i_2;
import androidx.lifecycle.o;
import androidx.lifecycle.p;

public class n extends Activity implements o {
    private final p lifecycle = new p();
    private final E fragmentManager = new E(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.b(i_2.a_2.ON_CREATE);
        fragmentManager.a(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.a(2);
        lifecycle.b(i_2.a_2.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.a(3);
        lifecycle.b(i_2.a_2.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.b(i_2.a_2.ON_PAUSE);
        fragmentManager.a(2);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.b(i_2.a_2.ON_STOP);
        fragmentManager.a(1);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.b(i_2.a_2.ON_DESTROY);
        fragmentManager.a(0);
        super.onDestroy();
    }

    @Override
    public i_2 getLifecycle() {
        return lifecycle;
    }

    public E getSupportFragmentManager() {
        return fragmentManager;
    }
}
