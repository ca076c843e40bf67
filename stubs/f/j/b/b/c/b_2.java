// Stand-in for the event tracker's v3 entry point (short name f.j.b.b.c.b_2).
package f.j.b.b.c;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Keeps every event it is given and writes it to the Android log. */
public final class b_2 {
    private static final List<Object[]> sEvents = new ArrayList<>();

    private b_2() {
    }

    public static void a(String name, JSONObject params) {
        synchronized (sEvents) {
            sEvents.add(new Object[]{name, params});
        }
        Log.i("TrackV3", name + " " + params);
    }
}
