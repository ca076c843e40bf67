// Stand-in for the image pipeline's disk cache (short name f.d.b.b.j_2): one file per key in a folder.
package f.d.b.b;

import com.ss.android.image.TTCacheEventListener;

import f.d.b.a.d_2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/**
 * Entries are never evicted: unlike Fresco's disk cache, this stub keeps no size limit.
 */
public class j_2 implements o {
    private final File dir;
    private final f.d.b.a.c_2 listener;

    public j_2(g_2 config) {
        this.dir = config.dir;
        this.listener = config.listener != null ? config.listener : TTCacheEventListener.getInstance();
    }

    private File file(d_2 key) {
        return new File(dir, UUID.nameUUIDFromBytes(key.key.getBytes(StandardCharsets.UTF_8)) + ".cnt");
    }

    @Override
    public boolean c(d_2 key) {
        return file(key).exists();
    }

    @Override
    public f.d.a.a_2 a(d_2 key) {
        File file = file(key);
        return file.exists() ? new f.d.a.a_2(file) : null;
    }

    /** Stores the bytes under the key and tells the listener how the write went. */
    public void a(d_2 key, byte[] bytes) throws IOException {
        try {
            dir.mkdirs();
            File tmp = File.createTempFile("entry", ".tmp", dir);
            Files.write(tmp.toPath(), bytes);
            Files.move(tmp.toPath(), file(key).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            listener.onWriteException(key);
            throw e;
        }
        listener.onWriteSuccess(key);
    }

    /** Drops the key's entry. */
    public void b(d_2 key) {
        file(key).delete();
    }
}
