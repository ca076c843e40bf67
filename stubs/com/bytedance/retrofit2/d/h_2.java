// Stand-in for the HTTP client's request body type (short name com.bytedance.retrofit2.d.h_2).
package com.bytedance.retrofit2.d;

import java.io.IOException;
import java.io.OutputStream;

public interface h_2 {
    /** The MIME type, or null. */
    String a();

    /** The file name sent with a multipart part, or null. */
    String b();

    /** Writes the body. */
    void a(OutputStream out) throws IOException;
}
