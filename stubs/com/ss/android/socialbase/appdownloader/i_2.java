// Stand-in for the app downloader's manager (short name com.ss.android.socialbase.appdownloader.i_2): holds the context and the file provider authority that installs go through.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

public final class i_2 {
    private static final i_2 INSTANCE = new i_2();

    private Context context;
    private String fileProviderAuthority;

    public static i_2 j() {
        return INSTANCE;
    }

    public void b(Context context, String fileProviderAuthority) {
        this.context = context.getApplicationContext();
        this.fileProviderAuthority = fileProviderAuthority;
    }
}
