package com.bytedance.flutter.vessel.bridge.api.log;

import com.bytedance.flutter.vessel.host.api.IHostAlogService;

/**
 * Callback that sends tag and message to the host's info level.
 */
class VLALogBridge$2 implements VLALogBridge.Callback {
    final VLALogBridge this$0;

    VLALogBridge$2(VLALogBridge this$0) {
        this.this$0 = this$0;
    }

    public void onCall(IHostAlogService host, String tag, String message) {
        host.info(tag, message);
    }
}
