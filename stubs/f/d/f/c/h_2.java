// Stand-in for the image pipeline's resize options (short name f.d.f.c.h_2): the box a decoded image is fitted into.
package f.d.f.c;

public class h_2 {
    public final int width;
    public final int height;

    public h_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
