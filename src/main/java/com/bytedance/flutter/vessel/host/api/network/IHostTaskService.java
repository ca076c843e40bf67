/*
 * A cancel contract the host implements. Download ids are int and upload ids long, matching how
 * the cancel bridges read them.
 */
package com.bytedance.flutter.vessel.host.api.network;

/**
 * Stops downloads and uploads by the id their start returned.
 */
public interface IHostTaskService {
    void cancelDownload(int downloadId);

    void cancelUpload(long taskId);
}
