// Stand-in for the image pipeline's image request builder (short name f.d.f.l.c_2).
package f.d.f.l;

import android.net.Uri;

import f.d.f.c.h_2;

public class c_2 {
    private final Uri uri;
    private h_2 resize;

    private c_2(Uri uri) {
        this.uri = uri;
    }

    public static c_2 a(Uri uri) {
        return new c_2(uri);
    }

    /** The box to fit the decoded image into; null for none. */
    public c_2 a(h_2 resize) {
        this.resize = resize;
        return this;
    }

    public b_2 a() {
        return new b_2(uri, resize);
    }
}
