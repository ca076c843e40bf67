// Stand-in for the image pipeline's image request (short name f.d.f.l.b_2).
package f.d.f.l;

import android.net.Uri;

import f.d.f.c.h_2;

public class b_2 {
    public final Uri uri;
    /** The box to fit the decoded image into, or null. */
    public final h_2 resize;

    b_2(Uri uri, h_2 resize) {
        this.uri = uri;
        this.resize = resize;
    }
}
