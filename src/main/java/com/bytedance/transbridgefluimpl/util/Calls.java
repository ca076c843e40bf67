/*
 * Connects callback-style calls to RxJava. An RCallAble is started with enqueue and reports
 * through an RCallBack, and callToObservable turns one such call into an Observable that emits the
 * result and completes, or fails with the callback's error. callToSingle wraps that Observable as
 * a Single. enqueue runs inside subscribe, so each subscriber starts its own call.
 */
package com.bytedance.transbridgefluimpl.util;

import android.util.Log;

import com.bytedance.transbridge.core.IBridgeResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class Calls {

    private static final String TAG = "RxCalls";

    /**
     * call is the synchronous form; RAsyncAbleSimply throws from it, so those calls work only
     * through enqueue.
     */
    public interface RCallAble<T> {

        void enqueue(RCallBack<T> callBack);

        void cancel();

        T call();
    }

    public interface RCallBack<T> {

        void onResult(T result);

        void onError(Throwable throwable);
    }

    /**
     * Fixes the result type of RCallBack to IBridgeResult.
     */
    public interface CallBack extends RCallBack<IBridgeResult> {

        void onResult(IBridgeResult result);

        void onError(Throwable throwable);
    }

    public static <T> Observable<T> callToObservable(final RCallAble<T> callAble) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                try {
                    callAble.enqueue(new RCallBack<T>() {
                        @Override
                        public void onResult(T value) {
                            // The result is emitted and the stream then completes; anything the
                            // emitter receives after that is ignored, so at most one item reaches
                            // the subscriber.
                            emitter.onNext(value);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            emitter.onError(throwable);
                            // cancel runs after the error has gone downstream; for subclasses of
                            // RCallAbleSimply it does nothing.
                            callAble.cancel();
                        }
                    });
                } catch (Exception e) {
                    // A throw from enqueue itself is logged and then forwarded as the stream's
                    // error, unless the subscriber has already disposed.
                    Log.d(TAG, "callToObservable Error " + e.getMessage());
                    e.printStackTrace();
                    if (!emitter.isDisposed())
                        emitter.onError(e);
                }
            }
        });
    }

    public static <T> Single<T> callToSingle(RCallAble<T> rCallAble) {
        Observable observable = callToObservable(rCallAble);
        // single-element Single over the observable, mapped through an identity function
        return Single.fromObservable(observable).map(new Function<T, T>() {
            @Override
            public T apply(T value) throws Exception {
                return value;
            }
        });
    }

    /**
     * For asynchronous-only calls: subclasses implement enqueue, and cancel stays the no-op below.
     */
    public static abstract class RAsyncAbleSimply<T> extends RCallAbleSimply<T> {
        @Override
        public T call() {
            throw new IllegalStateException("no support sync call");
        }
    }

    public static abstract class RCallAbleSimply<T> implements RCallAble<T> {
        @Override
        public void cancel() {
        }
    }
}
