// Stand-in for the downloader's listener base (short name f.j.b.f.a.d.b_2); each callback does nothing until overridden.
package f.j.b.f.a.d;

import f.j.b.f.a.g.e_2;

public abstract class b_2 {
    public void onProgress(e_2 info) {
    }

    public void onSuccessed(e_2 info) {
    }

    public void onFailed(e_2 info, f.j.b.f.a.e.b_2 e) {
    }
}
