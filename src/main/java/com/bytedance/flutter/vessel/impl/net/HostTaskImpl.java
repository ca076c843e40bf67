/*
 * Runs file downloads and image or video uploads for a View and reports progress and results with
 * VesselBridgeManager.postEventToFlutter. doDownloadFile resolves the target under the app's files
 * directory, refuses paths that resolve outside it, and returns the downloader's id. doUploadFile
 * picks an image or video uploader, tags it with an IdGen id, and keeps it in a map under that id
 * until cancelUpload stops, closes and removes it. handleNotify turns each uploader notification
 * into an event and calls cancelUpload itself after completion or failure.
 */
package com.bytedance.flutter.vessel.impl.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.host.api.network.IHostTaskService;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.flutter.vessel.utils.IdGen;
import com.bytedance.flutter.vessel.utils.Utils;
import com.ss.android.socialbase.downloader.downloader.m_2;
import com.ss.ttuploader.TTImageInfo;
import com.ss.ttuploader.TTImageUploader;
import com.ss.ttuploader.TTImageUploaderListener;
import com.ss.ttuploader.TTVideoInfo;
import com.ss.ttuploader.TTVideoUploader;
import com.ss.ttuploader.TTVideoUploaderListener;

import com.google.gson.JsonObject;
import f.j.b.f.a.d.b_2;
import f.j.b.f.a.g.e_2;
import f.j.b.f.a.g.f_2;
import f.j.b.f.a.g.h_2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HostTaskImpl implements IHostTaskService {

    /**
     * The upload domain used when Utils.getDomainFromUrl returns an empty result for the given
     * url.
     */
    private final static String UPLOAD_DEFAULT_DOMAIN = "upload-default.example";

    /**
     * Notification type values that handleNotify switches on; any other type, UPLOAD_CANCEL
     * included, posts nothing.
     */
    private static final int UPLOAD_COMPLETE = 1;

    private static final int UPLOAD_FAIL = 2;

    private static final int UPLOAD_PROGRESS_UPDATE = 3;

    private static final int UPLOAD_CANCEL = 4;

    private Context context;
    /**
     * Uploaders by task id, one map per kind. An entry is added just before start and removed by
     * cancelUpload.
     */
    private Map<Long, TTImageUploader> imageUploaderMap;
    private Map<Long, TTVideoUploader> videoUploaderMap;
    /**
     * The download root, read once from context.getFilesDir() in the constructor.
     */
    private File fileDir;

    public HostTaskImpl(Context context) {
        this.context = context;
        this.fileDir = context.getFilesDir();
        this.imageUploaderMap = new HashMap<>();
        this.videoUploaderMap = new HashMap<>();
    }

    /**
     * Splits a path at its last slash into (file name, directory). For example, "a/b/c.bin" gives
     * ("c.bin", "a/b"), "c.bin" gives ("c.bin", ""), and "dir/" gives an empty name with "dir". An
     * empty or null path gets the current time in milliseconds plus .tmp as its name, placed in
     * the root.
     */
    private Pair<String, String> generateFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return new Pair<>(System.currentTimeMillis() + ".tmp", "");
        }
        int slash = path.lastIndexOf('/');
        String dirPath = slash >= 0 ? path.substring(0, slash) : "";
        String fileName = slash >= 0 ? path.substring(slash + 1) : path;
        return new Pair<>(fileName, dirPath);
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, so "../x" under the files
     * directory fails. Requiring the base plus a separator keeps a sibling such as filesX from
     * matching the prefix files. A path whose canonical form cannot be read counts as outside.
     */
    private boolean isInsideFilesDir(File target) {
        try {
            String base = fileDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * value is sent only with progress events; complete and fail events carry just task_id.
     */
    private void handleNotify(View view, long taskId, int type, long value) {
        switch (type) {
            case UPLOAD_COMPLETE:
                JsonObject completeMsg = new JsonObject();
                completeMsg.addProperty("task_id", taskId);
                VesselBridgeManager.postEventToFlutter(view, "upload_complete", completeMsg);
                // A finished upload lets go of its uploader.
                cancelUpload(taskId);
                break;
            case UPLOAD_FAIL:
                JsonObject failMsg = new JsonObject();
                failMsg.addProperty("task_id", taskId);
                VesselBridgeManager.postEventToFlutter(view, "upload_fail", failMsg);
                cancelUpload(taskId);
                break;
            case UPLOAD_PROGRESS_UPDATE:
                JsonObject progressMsg = new JsonObject();
                progressMsg.addProperty("task_id", taskId);
                progressMsg.addProperty("progress", value);
                VesselBridgeManager.postEventToFlutter(view, "upload_progress_update", progressMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the new task id, or Integer.MIN_VALUE widened to long if the uploader cannot be
     * constructed. url and filePath must be present in args.
     */
    private long uploadImage(View view, JsonObject args) {
        //image upload
        TTImageUploader imageUploader = null;
        try {
            imageUploader = new TTImageUploader();
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.MIN_VALUE;
        }
        String uploadUrl = args.get("url").getAsString();
        String domain = Utils.getDomainFromUrl(uploadUrl);
        // The domain comes from the upload url, and an empty one falls back to
        // UPLOAD_DEFAULT_DOMAIN.
        if (TextUtils.isEmpty(domain)) domain = UPLOAD_DEFAULT_DOMAIN;

        String filePath = args.get("filePath").getAsString();
        Map headerMap = GsonUtils.fromJsonToMap(args.get("header"));
        String userKey = "";
        String authorization = "";
        // userKey and authorization are read from the header object and cast to String; a missing
        // header map or a missing key becomes an empty string.
        if(headerMap != null){
            userKey = (String) (headerMap.get("userKey") == null ? "" : headerMap.get("userKey"));
            authorization = (String) (headerMap.get("authorization") == null ? "" : headerMap.get("authorization"));
        }else{
            userKey = "";
            authorization = "";
        }

        imageUploader.setFilePath(1, new String[]{filePath});
        imageUploader.setUserKey(userKey);
        imageUploader.setAuthorization(authorization);
        imageUploader.setImageUploadDomain(domain);
        // The id is drawn before the listener is set because the listener captures it to tag every
        // event from this uploader.
        final long id = IdGen.get().nextId();
        imageUploader.setListener(new TTImageUploaderListener() {
            @Override
            public void onNotify(int type, long value, TTImageInfo ttImageInfo) {
                handleNotify(view, id, type, value);
            }
        });
        // registered so cancelUpload can find it
        imageUploaderMap.put(id, imageUploader);
        imageUploader.start();
        return id;
    }

    /**
     * Same steps and failure value as uploadImage, but the file is set through setPathName and the
     * listener has three extra callbacks.
     */
    private long uploadVideo(View view, JsonObject args) {
        //video upload
        TTVideoUploader videoUploader = null;
        try {
            videoUploader = new TTVideoUploader();
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.MIN_VALUE;
        }
        String uploadUrl = args.get("url").getAsString();
        String domain = Utils.getDomainFromUrl(uploadUrl);
        if (TextUtils.isEmpty(domain)) domain = UPLOAD_DEFAULT_DOMAIN;

        String filePath = args.get("filePath").getAsString();
        Map headerMap = GsonUtils.fromJsonToMap(args.get("header"));
        String userKey = "";
        String authorization = "";
        if(headerMap != null){
            userKey = (String) (headerMap.get("userKey") == null ? "" : headerMap.get("userKey"));
            authorization = (String) (headerMap.get("authorization") == null ? "" : headerMap.get("authorization"));
        }else{
            userKey = "";
            authorization = "";
        }

        videoUploader.setPathName(filePath);
        videoUploader.setUserKey(userKey);
        videoUploader.setAuthorization(authorization);
        videoUploader.setVideoUploadDomain(domain);
        final long id = IdGen.get().nextId();
        videoUploader.setListener(new TTVideoUploaderListener() {
            @Override
            public void onNotify(int type, long value, TTVideoInfo ttVideoInfo) {
                handleNotify(view, id, type, value);
            }

            // These callbacks give fixed answers: 0 for the network check, null for any external
            // string key, and no action for logs.
            @Override
            public int videoUploadCheckNetState(int errorCode, int tryCount) {
                return 0;
            }

            @Override
            public String getStringFromExtern(int key) {
                return null;
            }

            @Override
            public void onLog(int what, int code, String info) {

            }
        });

        // registered so cancelUpload can find it
        videoUploaderMap.put(id, videoUploader);
        videoUploader.start();
        return id;
    }

    @Override
    public void cancelDownload(int downloadId) {
        // downloadId is the value that doDownloadFile returned from request.c().
        m_2.a(context).a(downloadId);
    }

    @Override
    public void cancelUpload(long taskId) {
        // Video uploaders are checked first, and an unknown id does nothing. handleNotify calls
        // this too once an upload completes or fails, so finished uploads leave the maps.
        TTVideoUploader videoUploader = videoUploaderMap.get(taskId);
        if (videoUploader != null) {
            videoUploader.stop();
            videoUploader.close();
            videoUploaderMap.remove(taskId);
        } else {
            TTImageUploader imageUploader = imageUploaderMap.get(taskId);
            if (imageUploader != null) {
                imageUploader.stop();
                imageUploader.close();
                imageUploaderMap.remove(taskId);
            }
        }
    }

    /**
     * Returns the int from request.c(), or Integer.MIN_VALUE when the path resolves outside the
     * files directory. For example, "../../x" gives the directory "../.." and is refused. A
     * missing filePath means a timestamped .tmp file in the files root.
     */
    public int doDownloadFile(View view, JsonObject args) {
        String url = args.get("url").getAsString();
        String filePath = GsonUtils.isNotNull(args.get("filePath")) ? args.get("filePath").getAsString() : "";
        Pair<String, String> pair = generateFileName(filePath);
        File targetDir = new File(fileDir, pair.second);
        if (!isInsideFilesDir(new File(targetDir, pair.first))) {
            return Integer.MIN_VALUE;
        }
        // Headers are optional; each entry becomes an h_2, and no header object means a null list
        // is passed to the request.
        Map<String, String> headersMap = GsonUtils.isNotNull(args.get("header")) ? GsonUtils.fromJsonToMap(args.get("header")) : null;

        List<h_2> headers = null;
        if (headersMap != null) {
            headers = new LinkedList<h_2>();
            for (Map.Entry<String, String> e : headersMap.entrySet()) {
                headers.add(new h_2(e.getKey(), e.getValue()));
            }
        }
        // The request gets the url, the file name, the absolute target directory, the headers and
        // the listener, then c() is called last and its result is returned as the task id.
        f_2 request = m_2.b(context);
        request.i(url);
        request.d(pair.first);
        request.g(targetDir.getAbsolutePath());
        request.b(headers);
        request.a(new b_2() {
            @Override
            public void onSuccessed(e_2 downloadTask) {
                super.onSuccessed(downloadTask);
                JsonObject message = new JsonObject();
                message.addProperty("task_id", downloadTask.L());
                // status_code is the constant 200, not a value read from downloadTask.
                message.addProperty("status_code", 200);
                message.addProperty("file_path", downloadTask.ea());
                VesselBridgeManager.postEventToFlutter(view, "download_complete", message);
            }

            @Override
            public void onProgress(e_2 downloadTask) {
                // A null task posts nothing. progress is s() divided by ja() as a double, times
                // 100, so 250 of 1000 gives 25.0, sent together with both raw values.
                if (downloadTask == null) {
                    return;
                }
                JsonObject progressResult = new JsonObject();
                progressResult.addProperty("progress", (double) downloadTask.s() / downloadTask.ja() * 100);
                progressResult.addProperty("total_bytes_done", downloadTask.s());
                progressResult.addProperty("total_bytes_expected", downloadTask.ja());
                VesselBridgeManager.postEventToFlutter(view, "download_progress_update", progressResult);
            }

            @Override
            public void onFailed(e_2 downloadTask, f.j.b.f.a.e.b_2 baseException) {
                // task_id comes from downloadTask.L() and err_msg from baseException.b().
                super.onFailed(downloadTask, baseException);
                JsonObject message = new JsonObject();
                message.addProperty("task_id", downloadTask.L());
                message.addProperty("err_msg", baseException.b());
                VesselBridgeManager.postEventToFlutter(view, "download_fail", message);
            }
        });
        return request.c();
    }

    public long doUploadFile(View view, JsonObject args) {
        // fileType defaults to video, and only the exact string "image" selects the image
        // uploader; any other value, such as "audio" or "Image", goes to uploadVideo.
        final String uploadType = GsonUtils.isNotNull(args.get("fileType")) ? args.get("fileType").getAsString() : "video";
        switch (uploadType) { //上传类型：image:图片; video : 视频
            case "image":
                return uploadImage(view, args);
            default:
                return uploadVideo(view, args);
        }
    }
}
