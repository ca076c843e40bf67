// Stand-in for the downloader's entry (short name com.ss.android.socialbase.downloader.downloader.m_2).
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import f.j.b.f.a.g.f_2;

public final class m_2 {
    private static final m_2 sInstance = new m_2();

    private m_2() {
    }

    public static m_2 a(Context context) {
        return sInstance;
    }

    /** A new download request; its c() starts it. */
    public static f_2 b(Context context) {
        return new f_2();
    }

    /** Cancels the running download of that id; an unknown id does nothing. */
    public void a(int id) {
        f_2.a(id);
    }
}
