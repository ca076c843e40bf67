// Stand-in for the image pipeline itself (short name f.d.f.d.k_2): fetches, disk-caches and decodes images.
package f.d.f.d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import f.d.b.a.d_2;
import f.d.b.b.j_2;
import f.d.c.i.b_2;
import f.d.d.c_2;
import f.d.d.e_2;
import f.d.f.b.q;
import f.d.f.c.g_2;
import f.d.f.c.h_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http(s) images are downloaded with HttpURLConnection and kept in the disk cache (whose writes are
 * told to its listener); file URIs and plain paths are read from the file. Decoded images (Bitmap
 * through BitmapFactory, shrunk to fit the request's box) are kept in a memory cache keyed by URI
 * and box. The work runs on worker threads; the data sources finish from there.
 */
public class k_2 {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "image-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final j_2 diskCache;
    private final q keys = new q();
    /**
     * Entries are never evicted here; Fresco's bitmap memory cache is bounded and trims itself.
     */
    private final Map<String, b_2<f.d.f.h.c_2>> memoryCache = new ConcurrentHashMap<>();

    k_2(j_2 diskCache) {
        this.diskCache = diskCache;
    }

    /** Fetches and decodes the image; the result is a reference to it. */
    public e_2<b_2<f.d.f.h.c_2>> a(f.d.f.l.b_2 request, Object callerContext) {
        final c_2<b_2<f.d.f.h.c_2>> source = new c_2<>();
        h_2 box = request.resize;
        final String memoryKey = request.uri + (box == null ? "" : "#" + box.width + "x" + box.height);
        b_2<f.d.f.h.c_2> cached = memoryCache.get(memoryKey);
        if (cached != null) {
            source.a(cached.clone());
            return source;
        }
        sExecutor.execute(() -> {
            try {
                byte[] bytes = encoded(request);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new IOException("cannot decode " + request.uri);
                }
                if (box != null && (bitmap.getWidth() > box.width || bitmap.getHeight() > box.height)) {
                    float scale = Math.min((float) box.width / bitmap.getWidth(), (float) box.height / bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                b_2<f.d.f.h.c_2> reference = new b_2<>(new f.d.f.h.c_2(bitmap));
                memoryCache.put(memoryKey, reference);
                source.a(reference.clone());
            } catch (Throwable t) {
                source.b(t);
            }
        });
        return source;
    }

    /** Brings a network image into the disk cache; finishes with a null result. */
    public e_2<Void> a(f.d.f.l.b_2 request, Object callerContext, g_2 priority) {
        // The priority argument is ignored here, unlike in Fresco's prefetchToDiskCache.
        final c_2<Void> source = new c_2<>();
        sExecutor.execute(() -> {
            try {
                if (isNetwork(request.uri)) {
                    encoded(request);
                }
                source.a(null);
            } catch (Throwable t) {
                source.b(t);
            }
        });
        return source;
    }

    /** Whether the request's encoded image is in the disk cache. */
    public boolean a(f.d.f.l.b_2 request) {
        return diskCache.c(keys.b(request, null));
    }

    public q b() {
        return keys;
    }

    /** Drops the URI's images from the memory and disk caches. */
    public void a(Uri uri) {
        String prefix = uri.toString();
        for (Iterator<String> it = memoryCache.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key.equals(prefix) || key.startsWith(prefix + "#")) {
                it.remove();
            }
        }
        diskCache.b(new d_2(prefix));
    }

    private static boolean isNetwork(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    private byte[] encoded(f.d.f.l.b_2 request) throws IOException {
        Uri uri = request.uri;
        // Only http(s), file and scheme-less URIs work here; Fresco also reads content, asset and
        // resource URIs.
        if (!isNetwork(uri)) {
            if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
                throw new IOException("unsupported image URI " + uri);
            }
            return Files.readAllBytes(new File(uri.getPath()).toPath());
        }
        d_2 key = keys.b(request, null);
        f.d.a.a_2 entry = diskCache.a(key);
        if (entry != null) {
            return Files.readAllBytes(entry.a().toPath());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP status " + code + " for " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(out);
            }
            byte[] bytes = out.toByteArray();
            diskCache.a(key, bytes);
            return bytes;
        } finally {
            connection.disconnect();
        }
    }
}
