// Stand-in for the uploader SDK's video listener (com.ss.ttuploader.TTVideoUploaderListener).
package com.ss.ttuploader;

public interface TTVideoUploaderListener {
    /** type: 1 complete, 2 failure (value: HTTP status or -1), 3 progress (value: percent), 4 cancelled. */
    void onNotify(int type, long value, TTVideoInfo info);

    int videoUploadCheckNetState(int errorCode, int tryCount);

    String getStringFromExtern(int key);

    void onLog(int what, int code, String info);
}
