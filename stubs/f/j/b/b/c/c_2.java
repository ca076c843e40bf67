// Stand-in for the event tracker's v1 entry point (short name f.j.b.b.c.c_2).
package f.j.b.b.c;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps every event it is given and writes it to the Android log. */
public final class c_2 {
    private static final List<JSONObject> sEvents = new ArrayList<>();

    private c_2() {
    }

    public static void a(Context context, String category, String event, String label,
                         long value, long duration, JSONObject extra) {
        JSONObject record = new JSONObject();
        try {
            record.put("label", label);
            record.put("event", event);
            record.put("category", category);
            record.put("value", value);
            record.put("duration", duration);
            record.put("extra", extra);
        } catch (JSONException e) {
            Log.e("Track", "bad event", e);
        }
        synchronized (sEvents) {
            sEvents.add(record);
        }
        Log.i("Track", record.toString());
    }
}
