// Stand-in for the image pipeline's file resource (short name f.d.a.a_2): a disk cache entry's file.
package f.d.a;

import java.io.File;

public class a_2 {
    private final File file;

    public a_2(File file) {
        this.file = file;
    }

    public File a() {
        return file;
    }
}
