// Stand-in for the image library's pipeline getter (short name com.facebook.drawee.backends.pipeline.a_2).
package com.facebook.drawee.backends.pipeline;

import f.d.f.d.k_2;
import f.d.f.d.l_2;

public final class a_2 {
    private a_2() {
    }

    /** The image pipeline Fresco.initialize set up. */
    public static k_2 a() {
        return l_2.f().e();
    }
}
