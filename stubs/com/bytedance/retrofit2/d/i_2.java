// Stand-in for the HTTP client's text body (short name com.bytedance.retrofit2.d.i_2): UTF-8 text/plain.
package com.bytedance.retrofit2.d;

import java.nio.charset.StandardCharsets;

public class i_2 extends e_2 {
    public i_2(String text) {
        super("text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
