// Stand-in for the downloader's request (short name f.j.b.f.a.g.f_2): downloads with HttpURLConnection.
package f.j.b.f.a.g;

import f.j.b.f.a.d.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * c() gives the task an id and downloads the URL, with the headers given, into the folder and file
 * name given, on a worker thread. The listener hears onProgress after each chunk, then onSuccessed
 * or onFailed (an HTTP status of 400 or more fails too; the partial file is deleted). A cancelled
 * task stops without a callback.
 */
public final class f_2 {
    private static final AtomicInteger sIds = new AtomicInteger();
    private static final Map<Integer, f_2> sRunning = new ConcurrentHashMap<>();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "download-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private String url;
    private String name;
    private String folder;
    private List<h_2> headers;
    private b_2 listener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public f_2() {
    }

    public f_2 i(String url) {
        this.url = url;
        return this;
    }

    public f_2 d(String name) {
        this.name = name;
        return this;
    }

    public f_2 g(String folder) {
        this.folder = folder;
        return this;
    }

    public f_2 b(List<h_2> headers) {
        this.headers = headers;
        return this;
    }

    public f_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int c() {
        int id = sIds.incrementAndGet();
        e_2 info = new e_2(id, new File(folder, name).getPath());
        sRunning.put(id, this);
        sExecutor.execute(() -> run(info));
        return id;
    }

    /** Cancels the running download of that id. */
    public static void a(int id) {
        f_2 task = sRunning.remove(id);
        if (task != null) {
            task.cancelled = true;
            HttpURLConnection c = task.connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void run(e_2 info) {
        File file = new File(info.ea());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            if (headers != null) {
                for (h_2 header : headers) {
                    c.addRequestProperty(header.name, header.value);
                }
            }
            int code = c.getResponseCode();
            if (code >= 400) {
                throw new java.io.IOException("HTTP status " + code);
            }
            info.total = c.getContentLengthLong();
            file.getParentFile().mkdirs();
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    info.done += n;
                    if (listener != null) {
                        listener.onProgress(info);
                    }
                }
            }
            if (cancelled) {
                file.delete();
                return;
            }
            sRunning.remove(info.L());
            if (listener != null) {
                listener.onSuccessed(info);
            }
        } catch (Exception e) {
            file.delete();
            if (cancelled) {
                return;
            }
            sRunning.remove(info.L());
            if (listener != null) {
                listener.onFailed(info, new f.j.b.f.a.e.b_2(e.getMessage() != null ? e.getMessage() : e.toString(), e));
            }
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
