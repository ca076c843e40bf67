// Stand-in for the uploader SDK's image listener (com.ss.ttuploader.TTImageUploaderListener).
package com.ss.ttuploader;

public interface TTImageUploaderListener {
    /** type: 1 complete, 2 failure (value: HTTP status or -1), 3 progress (value: percent), 4 cancelled. */
    void onNotify(int type, long value, TTImageInfo info);
}
