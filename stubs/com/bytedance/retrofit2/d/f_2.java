// Stand-in for the HTTP client's file body (short name com.bytedance.retrofit2.d.f_2).
package com.bytedance.retrofit2.d;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class f_2 implements h_2 {
    private final String mimeType;
    private final File file;

    public f_2(String mimeType, File file) {
        this.mimeType = mimeType;
        this.file = file;
    }

    @Override
    public String a() {
        return mimeType;
    }

    @Override
    public String b() {
        return file.getName();
    }

    @Override
    public void a(OutputStream out) throws IOException {
        Files.copy(file.toPath(), out);
    }
}
