// Stand-in for the uploader SDK's video uploader (com.ss.ttuploader.TTVideoUploader): see UploadTask.
package com.ss.ttuploader;

public class TTVideoUploader extends UploadTask {
    private TTVideoUploaderListener listener;

    public TTVideoUploader() {
    }

    public void setPathName(String path) {
        this.paths = new String[]{path};
    }

    /** The host (host:port) the file is sent to. */
    public void setVideoUploadDomain(String domain) {
        this.domain = domain;
    }

    public void setListener(TTVideoUploaderListener listener) {
        this.listener = listener;
    }

    @Override
    void report(int type, long value) {
        if (listener != null) {
            listener.onNotify(type, value, null);
        }
    }
}
