// Stand-in for the uploader SDK's image uploader (com.ss.ttuploader.TTImageUploader): see UploadTask.
package com.ss.ttuploader;

import java.util.Arrays;

public class TTImageUploader extends UploadTask {
    private TTImageUploaderListener listener;

    public TTImageUploader() {
    }

    /** Uploads the first count paths. */
    public void setFilePath(int count, String[] paths) {
        this.paths = Arrays.copyOf(paths, count);
    }

    /** The host (host:port) the files are sent to. */
    public void setImageUploadDomain(String domain) {
        this.domain = domain;
    }

    public void setListener(TTImageUploaderListener listener) {
        this.listener = listener;
    }

    @Override
    void report(int type, long value) {
        if (listener != null) {
            listener.onNotify(type, value, null);
        }
    }
}
