// Stand-in for the account SDK's token interceptor (short name com.ss.android.account.token.a_2): keeps the session token the server sets and sends it with each later request.
package com.ss.android.account.token;

import com.bytedance.retrofit2.F;
import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.a.c_2;
import com.bytedance.retrofit2.d.g_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class a_2 implements com.bytedance.retrofit2.c.a_2 {
    static final String HEADER = "X-Token";

    private static volatile String sToken;

    @Override
    public F<g_2> a(com.bytedance.retrofit2.c.b_2 chain) throws IOException {
        c_2 request = chain.a();
        String token = sToken;
        if (token != null) {
            List<b_2> headers = new ArrayList<>(request.c());
            headers.add(new b_2(HEADER, token));
            request = new c_2(request.a(), request.b(), headers, request.d());
        }
        F<g_2> response = chain.a(request);
        for (b_2 header : response.c()) {
            if (HEADER.equalsIgnoreCase(header.a())) {
                sToken = header.b();
            }
        }
        return response;
    }
}
