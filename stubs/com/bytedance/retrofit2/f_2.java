// Stand-in for the HTTP client's body converter (short name com.bytedance.retrofit2.f_2).
package com.bytedance.retrofit2;

/** Bodies pass unconverted: requests take d.h_2 bodies and responses are d.e_2 bytes. */
public interface f_2 {
    /** A converter factory; the stand-in needs none of its own. */
    abstract class a_2 {
    }
}
