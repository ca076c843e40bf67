// Stand-in helper of the uploader SDK (com.ss.ttuploader): the HTTP upload both uploaders share.
package com.ss.ttuploader;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs the files one after another to http://{domain}/upload as application/octet-stream, with
 * the Authorization and X-User-Key headers, on a worker thread. Reports, with the type codes the
 * listeners get: 3 progress (percent of all bytes), 1 complete (value 0), 2 failure (value: the
 * HTTP status, or -1), 4 cancelled by stop/close while running (value 0).
 */
abstract class UploadTask {
    static final int COMPLETE = 1;
    static final int FAIL = 2;
    static final int PROGRESS = 3;
    static final int CANCEL = 4;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "upload-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    String[] paths = new String[0];
    String userKey = "";
    String authorization = "";
    String domain;
    private boolean running;
    private volatile HttpURLConnection connection;

    abstract void report(int type, long value);

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        sExecutor.execute(this::run);
    }

    public void close() {
        stop();
    }

    public void stop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
        }
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        report(CANCEL, 0);
    }

    private synchronized boolean finish() {
        boolean was = running;
        running = false;
        return was;
    }

    private synchronized boolean isRunning() {
        return running;
    }

    private void run() {
        try {
            long total = 0;
            for (String path : paths) {
                total += new File(path).length();
            }
            long sent = 0;
            byte[] buffer = new byte[64 * 1024];
            for (String path : paths) {
                File file = new File(path);
                HttpURLConnection c = (HttpURLConnection) new URL("http://" + domain + "/upload").openConnection();
                connection = c;
                if (!isRunning()) {
                    return;
                }
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/octet-stream");
                c.setRequestProperty("Authorization", authorization);
                c.setRequestProperty("X-User-Key", userKey);
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(file.length());
                try (OutputStream out = c.getOutputStream();
                     InputStream in = Files.newInputStream(file.toPath())) {
                    int n;
                    while (isRunning() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        report(PROGRESS, total == 0 ? 100 : sent * 100 / total);
                    }
                }
                int status = c.getResponseCode();
                c.disconnect();
                if (status < 200 || status >= 300) {
                    if (finish()) {
                        report(FAIL, status);
                    }
                    return;
                }
            }
            if (finish()) {
                report(COMPLETE, 0);
            }
        } catch (Exception e) {
            if (finish()) {
                report(FAIL, -1);
            }
        }
    }
}
