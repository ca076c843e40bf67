package com.bytedance.transbridgefluimpl.util;

import android.util.Log;

import com.bytedance.transbridge.core.IBridgeResult;

import io.reactivex.Observable;
import io.reactivex.b_2;
import io.reactivex.c_2;
import io.reactivex.e.e.a.d_2;
import io.reactivex.f_2;

/**
 * Adapters from callback-style calls to Rx sources.
 */
public final class Calls {

    private static final String TAG = "RxCalls";

    public interface RCallAble<T> {

        void enqueue(RCallBack<T> callBack);

        void cancel();

        T call();
    }

    public interface RCallBack<T> {

        void onResult(T o);

        void onError(Throwable throwable);
    }

    /**
     * Fixes T to IBridgeResult for bridge results.
     */
    public interface CallBack extends RCallBack<IBridgeResult> {

        void onResult(IBridgeResult o);

        void onError(Throwable throwable);
    }

    public static <T> Observable<T> callToObservable(final RCallAble<T> callAble) {
        return Observable.a(new c_2<T>() {
            @Override
            public void subscribe(final b_2<T> emitter) throws Exception {
                try {
                    // A result emits one value and then completes. An error is emitted first, and
                    // then the call is cancelled.
                    callAble.enqueue(new RCallBack<T>() {
                        @Override
                        public void onResult(T value) {
                            emitter.a(value);
                            emitter.b();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            emitter.onError(throwable);
                            callAble.cancel();
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown by enqueue itself is logged, and it is forwarded only
                    // when emitter.a() returns false.
                    Log.d(TAG, "callToObservable Error " + e.getMessage());
                    e.printStackTrace();
                    if (!emitter.a())
                        emitter.onError(e);
                }
            }
        });
    }

    public static <T> f_2<T> callToSingle(RCallAble<T> rCallAble) {
        Observable observable = callToObservable(rCallAble);
        io.reactivex.e.b.b_2.a(observable, "observableSource is null");
        // single-element Single over the observable, mapped through an identity function
        return io.reactivex.g.a_2.a(new d_2(observable, null)).a(new io.reactivex.d.c_2<T, T>() {
            @Override
            public T apply(T o) throws Exception {
                return o;
            }
        });
    }

    /**
     * For async-only calls: call() always throws, so only enqueue works.
     */
    public static abstract class RAsyncAbleSimply<T> extends RCallAbleSimply<T> {
        @Override
        public T call() {
            throw new IllegalStateException("no support sync call");
        }
    }

    /**
     * Base class with a no-op cancel, so the cancel made after onError does nothing unless a
     * subclass overrides it.
     */
    public static abstract class RCallAbleSimply<T> implements RCallAble<T> {
        @Override
        public void cancel() {
        }
    }
}
