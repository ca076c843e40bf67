// Stand-in for the HTTP client's response body type (short name com.bytedance.retrofit2.d.g_2).
package com.bytedance.retrofit2.d;

public interface g_2 {
}
