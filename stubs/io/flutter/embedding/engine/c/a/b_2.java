// Stand-in for Flutter's activity control surface of an engine.
package io.flutter.embedding.engine.c.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public interface b_2 {
    /** Attaches an activity and its lifecycle. */
    void a(Activity activity, Lifecycle lifecycle);

    /** Detaches the activity. */
    void a();

    /** Restores instance state. */
    void a(Bundle savedInstanceState);

    /** Saves instance state. */
    void b(Bundle outState);

    /**
     * This and the permission callback return nothing in this stub, whereas in Flutter both return
     * whether a listener handled the call.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** A new intent. */
    void a(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /** The user leave hint. */
    void b();
}
