// Stand-in for the downloader's request header (short name f.j.b.f.a.g.h_2).
package f.j.b.f.a.g;

public final class h_2 {
    final String name;
    final String value;

    public h_2(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
