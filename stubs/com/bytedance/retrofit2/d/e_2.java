// Stand-in for the HTTP client's byte-array body (short name com.bytedance.retrofit2.d.e_2), for requests and responses.
package com.bytedance.retrofit2.d;

import java.io.IOException;
import java.io.OutputStream;

public class e_2 implements g_2, h_2 {
    private final String mimeType;
    private final byte[] bytes;
    private final String fileName;

    public e_2(String mimeType, byte[] bytes) {
        this(mimeType, bytes, null);
    }

    public e_2(String mimeType, byte[] bytes, String fileName) {
        this.mimeType = mimeType;
        this.bytes = bytes;
        this.fileName = fileName;
    }

    @Override
    public String a() {
        return mimeType;
    }

    @Override
    public String b() {
        return fileName;
    }

    @Override
    public void a(OutputStream out) throws IOException {
        out.write(bytes);
    }

    /** The bytes. */
    public byte[] e() {
        return bytes;
    }
}
