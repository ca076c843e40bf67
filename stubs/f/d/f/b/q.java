// Stand-in for the image pipeline's cache key maker (short name f.d.f.b.q).
package f.d.f.b;

import f.d.b.a.d_2;
import f.d.f.l.b_2;

public class q {
    /** The disk cache key of the request's encoded image: its URI. */
    public d_2 b(b_2 request, Object callerContext) {
        return new d_2(request.uri.toString());
    }
}
