// Stand-in for Flutter's platform plugin of an activity; it handles nothing on the platform channel.
package io.flutter.plugin.platform;

import android.app.Activity;

import h.a.b.a.n;

public class e_2 {
    /**
     * Both arguments are ignored, whereas Flutter's platform plugin sets a handler on the channel
     * it is given.
     */
    public e_2(Activity activity, n platformChannel) {
    }
}
