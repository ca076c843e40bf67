/*
 * Serves image requests from a bridge. fetchImage resolves an http or https URL to a file path on
 * disk, fetchDrawable returns a drawable's raw bytes, and getScale reports a drawable's density
 * scale. loadByNative hands a decoded bitmap to a LoadCallback and keeps a reference under a key
 * until releaseNativeCache closes it. A network fetch first looks in the disk cache; if the file
 * is not there yet, a PendingResult is queued and the disk cache listener registered in the
 * constructor answers it when the write succeeds or fails. Subscriber callbacks and listener work
 * are posted to the main thread, so mPendingResults is only read and changed there.
 */
package com.bytedance.flutter.vessel.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.bytedance.flutter.vessel.component.image.LoadCallback;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.facebook.drawee.backends.pipeline.a_2;
import com.ss.android.image.TTCacheEventListener;

import f.d.b.a.d_2;
import f.d.b.b.j_2;
import f.d.b.b.o;
import f.d.c.e.i_2;
import f.d.d.e_2;
import f.d.d.f_2;
import f.d.f.c.g_2;
import f.d.f.c.h_2;
import f.d.f.d.l_2;
import f.d.f.l.b_2;
import f.d.f.l.c_2;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class DefaultImage {
    /**
     * The application context is kept rather than the one passed in, so the instance does not hold
     * on to an Activity.
     */
    private Context mContext;
    private static final int BYTE_COUNT = 1024;
    private static final String TAG = "ImagePlugin";

    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    private static final String FILE = "file";
    private static final String SCHEMA = "://";

    /**
     * Package whose R.drawable class ImageHelper searches when the host app has no drawable of
     * that name; null skips that search unless the name is already in ImageHelper's cache.
     */
    public static String sPluginPackageName = null;

    /**
     * The listener registered here is what completes fetches queued in mPendingResults, so it must
     * be in place before any fetchImage call.
     */
    public DefaultImage(Context context) {
        mContext = context.getApplicationContext();
        TTCacheEventListener.getInstance().registerOnDiskCacheListener(mOnDiskCacheListener);
    }

    /**
     * Always returns a one-element array; for an empty URL that element is null.
     */
    private static b_2[] createImageRequests(String url) {
        return new b_2[] {
                TextUtils.isEmpty(url) ? null : c_2.a(Uri.parse(url)).a()
        };
    }

    /**
     * Shared by every fetch, so subscriber callbacks, and the changes they make to loadContexts
     * and mPendingResults, run on the main thread.
     */
    private static final MainThreadExecutor sMainThreadExecutor = new MainThreadExecutor();

    /**
     * A zero size takes the other dimension, so 0x300 becomes 300x300. If either side is still
     * zero or negative after that, no resize is set, as for 0x0 or -1x200.
     */
    private static void fetchDecodeImage(String url,
                                         int resizeWidth,
                                         int resizeHeight,
                                         final f_2<f.d.c.i.b_2<f.d.f.h.c_2>> subscriber) {
        c_2 requestBuilder = c_2.a(Uri.parse(url));
        if (resizeWidth == 0) {
            resizeWidth = resizeHeight;
        }
        if (resizeHeight == 0) {
            resizeHeight = resizeWidth;
        }
        requestBuilder.a((resizeWidth <= 0 || resizeHeight <= 0) ? null : new h_2(resizeWidth, resizeHeight));

        b_2 request = requestBuilder.a();
        e_2<f.d.c.i.b_2<f.d.f.h.c_2>> dataSource =
                l_2.f().e().a(request, null);
        dataSource.subscribe(subscriber, sMainThreadExecutor);
    }

    /**
     * Posts each command to the main looper; a null command is dropped rather than posted.
     */
    static class MainThreadExecutor implements Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            if(command != null) {
                handler.post(command);
            }
        }
    }

    // Wraps a data source but reports a fixed result instead of the wrapped one.
    private static class CustomResultDataSource<R, D> implements e_2<R> {

        private e_2<D> mDataSource;
        private R mResult;

        CustomResultDataSource(e_2<D> dataSource, R result) {
            mDataSource = dataSource;
            mResult = result;
        }

        @Override
        public boolean close() {
            return mDataSource.close();
        }

        @Override
        public Throwable getFailureCause() {
            return mDataSource.getFailureCause();
        }

        @Override
        public float getProgress() {
            return mDataSource.getProgress();
        }

        @Override
        public R getResult() {
            return mResult;
        }

        @Override
        public boolean hasFailed() {
            return mDataSource.hasFailed();
        }

        @Override
        public boolean hasMultipleResults() {
            return mDataSource.hasMultipleResults();
        }

        @Override
        public boolean hasResult() {
            return mDataSource.hasResult();
        }

        @Override
        public boolean isClosed() {
            return mDataSource.isClosed();
        }

        @Override
        public boolean isFinished() {
            return mDataSource.isFinished();
        }

        @Override
        public void subscribe(f_2<R> subscriber, Executor executor) {
            // The subscriber is wrapped so that every callback receives this source, whose
            // getResult gives the fixed result rather than the wrapped source's result.
            mDataSource.subscribe(new CustomResultDataSubscriber<>(subscriber, this), executor);
        }

    }

    /**
     * Forwards each callback from the wrapped source to the outer subscriber, passing the result
     * data source in place of the source that fired.
     */
    private static class CustomResultDataSubscriber<R, D> implements f_2<D> {

        private f_2<R> mDataSubscriber;
        private e_2<R> mResultDataSource;

        CustomResultDataSubscriber(f_2<R> subscriber, e_2<R> resultDataSource) {
            mDataSubscriber = subscriber;
            mResultDataSource = resultDataSource;
        }

        @Override
        public void onCancellation(e_2<D> dataSource) {
            mDataSubscriber.onCancellation(mResultDataSource);

        }

        @Override
        public void onFailure(e_2<D> dataSource) {
            mDataSubscriber.onFailure(mResultDataSource);
        }

        @Override
        public void onNewResult(e_2<D> dataSource) {
            mDataSubscriber.onNewResult(mResultDataSource);
        }

        @Override
        public void onProgressUpdate(e_2<D> dataSource) {
            mDataSubscriber.onProgressUpdate(mResultDataSource);
        }
    }

    /**
     * Builds one supplier per request. Each supplier starts a high-priority call for the request
     * and wraps the returned Void source, so the subscriber's result is the request itself.
     * hasResult is answered by a fresh check on the request instead of by the wrapped source.
     */
    private static void fetchEncodedImage(String url, final f_2<b_2> subscriber) {
        final b_2[] imageRequests = createImageRequests(url);

        List<i_2<e_2<b_2>>> dataSourceSuppliers = new LinkedList<>();
        for (int i = 0; i < imageRequests.length; ++i) {
            // The anonymous supplier can only capture an effectively final variable, so the loop
            // index is copied here.
            final int finalI = i;
            dataSourceSuppliers.add(new i_2<e_2<b_2>>() {
                @Override
                public e_2<b_2> get() {
                    e_2<Void> dataSource = a_2.a().a(imageRequests[finalI], null, g_2.HIGH);
                    return new CustomResultDataSource<b_2, Void>(dataSource, imageRequests[finalI]) {
                        @Override
                        public boolean hasResult() {
                            return a_2.a().a(imageRequests[finalI]);
                        }
                    };
                }
            });
        }
        // The supplier list is turned into one data source whose callbacks run on the main thread.
        e_2<b_2> dataSource = f.d.d.h_2.a(dataSourceSuppliers).get_2();
        dataSource.subscribe(subscriber, sMainThreadExecutor);
    }

    /**
     * Pairs a cache key with the callback waiting for the file written under that key. Several
     * entries may share a key, and one write event answers all of them.
     */
    private static class PendingResult {
        d_2 mCacheKey;
        Calls.RCallBack<Map> mCallBack;

        PendingResult(d_2 cacheKey, Calls.RCallBack<Map> callBack) {
            mCacheKey = cacheKey;
            mCallBack = callBack;
        }
    }

    /**
     * Moves disk cache events onto the main thread, where the fetch subscribers also add to
     * mPendingResults, so the list is never changed from two threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private LinkedList<PendingResult> mPendingResults = new LinkedList<>();
    private TTCacheEventListener.OnDiskCacheListener mOnDiskCacheListener = new TTCacheEventListener.OnDiskCacheListener() {
        @Override
        public void onWriteException(final d_2 cacheKey) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPendingResults.isEmpty()) {
                        return;
                    }

                    // Matches are collected and removed after the loop, because removing inside
                    // the for-each would throw ConcurrentModificationException.
                    List<PendingResult> removed = new LinkedList<>();
                    for (PendingResult p : mPendingResults) {
                        if (p.mCacheKey.equals(cacheKey)) {
                            p.mCallBack.onError(new IllegalStateException("can not handle image cache"));
                            removed.add(p);
                        }
                    }
                    mPendingResults.removeAll(removed);
                }
            });

        }

        @Override
        public void onWriteSuccess(final d_2 cacheKey) {
            // A single map serves every match, so all callbacks for this key receive the same
            // instance holding the same filePath.
            final Map res = new HashMap();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPendingResults.isEmpty()) {
                        return;
                    }

                    List<PendingResult> removed = new LinkedList<>();
                    for (PendingResult p : mPendingResults) {
                        if (p.mCacheKey.equals(cacheKey)) {
                            // The file is looked up again for each matching entry. A null file
                            // still removes the entry, after reporting an error.
                            File file = getCachedImageOnDisk(cacheKey);
                            if (file != null) {
                                res.put("filePath", file.getAbsolutePath());
                                p.mCallBack.onResult(res);
                            } else {
                                p.mCallBack.onError(new IllegalStateException("can not get cached image file"));
                            }
                            removed.add(p);
                        }
                    }
                    mPendingResults.removeAll(removed);
                }
            });
        }
    };

    // Looks the key up in the main disk cache first, then in the small image disk cache.
    private static File getCachedImageOnDisk(d_2 cacheKey) {
        File file = null;
        // A null key skips both caches and yields null.
        if (cacheKey != null) {
            l_2 pipelineFactory = l_2.f();
            o mainDiskStorageCache = pipelineFactory.h();
            o smallImageDiskStorageCache = pipelineFactory.k();
            f.d.a.a_2 resource = null;
            if (mainDiskStorageCache != null && ((j_2)mainDiskStorageCache).c(cacheKey)) {
                resource = ((j_2)mainDiskStorageCache).a(cacheKey);
            } else if (smallImageDiskStorageCache != null && ((j_2)smallImageDiskStorageCache).c(cacheKey)) {
                resource = ((j_2)smallImageDiskStorageCache).a(cacheKey);
            }
            // instanceof is also false for null, so a miss in both caches returns null.
            if (resource instanceof f.d.a.a_2) {
                file = resource.a();
            }
        }
        return file;
    }

    private static File getCachedImageOnDisk(b_2 encodedImage) {
        if (encodedImage != null) {
            // The key is derived with the same call fetchNetwork uses when it queues a
            // PendingResult, so the listener's equals check matches the queued entry.
            d_2 cacheKey = a_2.a().b().b(encodedImage, null);
            return getCachedImageOnDisk(cacheKey);
        }
        return null;
    }

    /**
     * Each successful result is answered in one of two ways: with filePath straight away when the
     * file is already on disk, or later through a PendingResult that the disk cache listener
     * answers.
     */
    private void fetchNetwork(String url, JsonObject args, final Calls.RCallBack<Map> callBack) {
        final Map res = new HashMap();
        fetchEncodedImage(url, new f.d.d.d_2<b_2>() {
            @Override
            protected void onNewResultImpl(e_2<b_2> dataSource) {
                // A result that is not finished, or that is null, is reported as an error rather
                // than waited on.
                if (!dataSource.isFinished() || dataSource.getResult() == null) {
                    callBack.onError(new IllegalStateException("image fetch error"));
                    return;
                }
                b_2 encodedImage = dataSource.getResult();
                File file = getCachedImageOnDisk(encodedImage);
                if (file != null) {
                    res.put("filePath", file.getAbsolutePath());
                    callBack.onResult(res);
                } else {
                    // Not on disk yet; answered once the disk cache write finishes.
                    d_2 cacheKey = a_2.a().b().b(encodedImage, null);
                    mPendingResults.add(new PendingResult(cacheKey, callBack));
                }
            }

            @Override
            protected void onFailureImpl(e_2<b_2> dataSource) {
                callBack.onError(dataSource.getFailureCause());
            }
        });
    }



    /**
     * Reads the value at density 0, which selects the resource for the device's current density,
     * and divides its density by 160, the baseline density. For example, a drawable resolved from
     * a 480 dpi folder gives 3.0.
     */
    public void getScale(JsonObject args, Calls.RCallBack<Map> callBack) {
        String drawableName = args.get("drawableName").getAsString();

        if (TextUtils.isEmpty(drawableName)) {
            callBack.onError(new IllegalAccessException("drawable name is null!"));
            return;
        }


        int drawableId = getIdFromDrawableName(drawableName);
        if (drawableId <= 0) {
            Log.d(TAG, "drawableName: " + drawableName + "'s id is invalid!");
            callBack.onError(new IllegalAccessException("drawableName: " + drawableName + "'s id is invalid!"));
            return;
        }

        try {


            TypedValue value = new TypedValue();
            mContext.getResources().getValueForDensity(drawableId, 0, value, true);

            Map res = new HashMap();
            res.put("scale", value.density / 160D);
            callBack.onResult(res);
        } catch (Exception e) {
            callBack.onError(e);
        }

    }


    /**
     * The bytes go under "data". An empty name reaches getIdFromDrawableName, which returns 0, so
     * it is reported as an invalid id.
     */
    public void fetchDrawable(JsonObject args, final Calls.RCallBack<Map> callBack) {
        String drawableName = args.get("drawableName").getAsString();
        int drawableId = getIdFromDrawableName(drawableName);
        if (drawableId <= 0) {
            callBack.onError(new IllegalAccessException("drawableName: " + drawableName + "'s id is invalid!"));
            return;
        }

        try {
            InputStream in = mContext.getResources().openRawResource(drawableId);
            Map res = new HashMap();
            res.put("data", readStream(in));
            callBack.onResult(res);
        } catch (Exception e) {
            callBack.onError(e);
        }

    }

    /**
     * Tries the host app's drawables first and then ImageHelper with sPluginPackageName. It
     * returns 0 for an empty name and can return -1 or another value from ImageHelper; callers
     * treat any result of 0 or less as invalid.
     */
    private int getIdFromDrawableName(String drawableName) {
        if (TextUtils.isEmpty(drawableName)) {
            Log.d(TAG, "drawableName: " + drawableName + " is empty!");
            return 0;
        }

        String packageName = mContext.getPackageName();
        int drawableId = mContext.getResources().getIdentifier(
                drawableName, "drawable", packageName);

        if (drawableId == 0) { // if is not normal flutter drawable
            Log.d(TAG, "Native drawableName: " + drawableName + " may confuse.");
            drawableId = ImageHelper.getDrawableId(sPluginPackageName, drawableName);
        }

        Log.d(TAG, "drawableName: " + drawableName + "'s id: " + drawableId);

        return drawableId;
    }



    /**
     * Maps each load key to its URL and the reference held for it, until releaseNativeCache
     * removes and closes the entry.
     */
    private Map<String, LoadContext> loadContexts = new HashMap<>();

    private static final class LoadContext {
        String url;
        f.d.c.i.b_2<Bitmap> bitmapCloseableReference;

        LoadContext(String url, f.d.c.i.b_2<Bitmap> bitmapCloseableReference) {
            this.url = url;
            this.bitmapCloseableReference = bitmapCloseableReference;
        }
    }

    /**
     * On success the callback gets the key and the bitmap; on failure it gets only the key. A null
     * reference, or one holding no bitmap, calls neither callback.
     */
    public void loadByNative(final String url, int width, int height, float scale, final LoadCallback callback, final String key) {
        fetchDecodeImage(url, width, height, new f.d.f.e.c_2() {
            @Override
            protected void onNewResultImpl(f.d.c.i.b_2<Bitmap> bitmapCloseableReference) {
                if (bitmapCloseableReference != null && bitmapCloseableReference.m() != null) {
                    // A clone is stored so the reference kept under key is separate from the one
                    // passed in. It replaces any earlier entry for the same key, whose reference
                    // is closed.
                    LoadContext earlier = loadContexts.put(key, new LoadContext(url, bitmapCloseableReference.clone()));
                    if (earlier != null && earlier.bitmapCloseableReference != null) {
                        earlier.bitmapCloseableReference.close();
                    }

                    Bitmap bitmap = bitmapCloseableReference.m();
                    callback.onLoadSuccess(key, bitmap);
                }
            }

            @Override
            protected void onFailureImpl(e_2<f.d.c.i.b_2<f.d.f.h.c_2>> dataSource) {
                callback.onLoadFail(key);
            }
        });


    }



    /**
     * An empty or unknown key is ignored. Otherwise the entry is removed and its reference closed
     * before the URL is passed on.
     */
    public void releaseNativeCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        LoadContext context = loadContexts.remove(key);
        if (context == null) {
            return;
        }

        if (context.bitmapCloseableReference != null) {
            context.bitmapCloseableReference.close();
        }

        a_2.a().a(Uri.parse(context.url));
    }

    /**
     * Only http and https URLs are fetched. A URL without "://" is an error; for any other schema,
     * the callback is never called.
     */
    public void fetchImage(JsonObject args, final Calls.RCallBack<Map> callBack) {
        String url = args.get("url").getAsString();
        if (TextUtils.isEmpty(url)) {
            callBack.onError(new IllegalArgumentException("image url is empty!"));
            return;
        }

        int index = url.indexOf(SCHEMA);
        if (index < 0) {
            callBack.onError(new IllegalArgumentException("image url has no schema!"));
            return;
        }
        // The schema is everything before the first "://". The comparison is case-sensitive, so an
        // uppercase schema falls through to default.
        String schema = url.substring(0, index);
        switch (schema) {
            case HTTP:
            case HTTPS:
                fetchNetwork(url, args, callBack);
                break;
            case FILE:
            default:
                break;
        }
    }


    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
     * returns the collected bytes.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[BYTE_COUNT];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inputStream.close();
        return outSteam.toByteArray();
    }

}
