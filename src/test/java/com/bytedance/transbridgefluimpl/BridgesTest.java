/*
 * Checks how bridge calls are dispatched, through the FakeChannel that bind() captures, to methods
 * from four sources. They come from the shared Bridges registry by class or by instance, are added
 * to a FlutterBridgeImpl, or are served by a hook. Replies are compared as "success <data>" or
 * "error <code> <message>" strings. Dispatch runs on the main looper, so a reply appears only
 * after it is idled. Bridges is a singleton, so registrations outlive a test and the refusing
 * authenticator is removed in finally.
 */
package com.bytedance.transbridgefluimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bytedance.transbridge.core.IBridgeAuth;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.hooks.IBridgeHook;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;
import com.bytedance.transbridgefluimpl.models.BridgeResult;
import com.bytedance.transbridgefluimpl.spec.flutter.FakeChannel;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeGlobalContext;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;
import com.bytedance.transbridgefluimpl.util.Calls;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /**
     * The bridge's channel is created by delegate in bind(), which is why FakeChannel.last is read
     * afterwards.
     */
    private final FlutterBridgeImpl bridge = new FlutterBridgeImpl(FakeChannel.MESSENGER);
    private FakeChannel channel;

    public static class Lazy extends BridgeMethods.PublicMethod {
        /**
         * Counts constructions so the test can show that a class registration builds one instance
         * for several calls.
         */
        static int built;

        public Lazy() {
            built++;
        }

        @Override
        public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
            return BridgeResult.createSingleSuccessBridgeResult(new JsonPrimitive("lazy"));
        }
    }

    public static class NoDefault extends BridgeMethods.PublicMethod {
        /**
         * No no-argument constructor, so registering the class leaves a call that answers
         * notImplemented.
         */
        public NoDefault(int unused) {
        }
    }

    public static class Module extends BridgeMethods.ComposeMethod {
        @SubMethod
        private final IBridgeMethod inner = new BridgeMethods.PublicMethod() {
            @Override
            public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
                return BridgeResult.createSingleSuccessBridgeResult(new JsonPrimitive("inner"));
            }
        };

        /**
         * Annotated but not a bridge method; registering Module succeeds with it present.
         */
        @SubMethod
        public final String note = "not a bridge method";

        @SubMethod
        public Single<IBridgeResult> sync(IBridgeContext context, String method, JsonObject params) {
            return BridgeResult.createSingleSuccessBridgeResult(params);
        }

        @SubMethod
        public Single<IBridgeResult> boom(IBridgeContext context, String method, JsonObject params) {
            throw new IllegalStateException("boom");
        }

        /**
         * With isAsync the value passed to callBack, "done", becomes the reply's data.
         */
        @SubMethod(isAsync = true)
        public void later(IBridgeContext context, String method, JsonObject params, Calls.RCallBack<String> callBack) {
            callBack.onResult("done");
        }
    }

    /**
     * Target type for the typed method's params: {"x": 2} arrives as a Point with x 2.
     */
    public static class Point {
        int x;
    }

    @Before
    public void bind() {
        bridge.delegate(null, new View(RuntimeEnvironment.getApplication()));
        channel = FakeChannel.last;
    }

    @Test
    public void dispatchesByNameOnTheMainLooper() {
        Bridges.getInstance().register("t.lazy", Lazy.class);
        Bridges.getInstance().register("m", Module.class, new Module());
        bridge.addMethod("t.typed", new BridgeMethods.TypedPublicMethod<Point, String>() {
            @Override
            protected Single<String> call(IBridgeContext context, String method, Point point) {
                return Single.just("x=" + point.x);
            }
        });
        bridge.addHook("t.hooked", new IBridgeHook() {
            public EnumSet<MethodType> getType() {
                return EnumSet.of(MethodType.PUBLIC);
            }

            public Single<IBridgeResult> call(IBridgeContext context, String method, JsonObject params) {
                return BridgeResult.createSingleSuccessBridgeResult(new JsonPrimitive("hook " + method));
            }
        });

        String[] reply = channel.send("m.sync", Map.of("a", 1));
        // The reply slot stays empty until the main looper runs the dispatch.
        assertNull(reply[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success {\"code\":1,\"message\":\"success\",\"data\":{\"a\":1}}", reply[0]);
        // Async and typed results arrive as a map, printed by its toString, while the others
        // arrive as JSON text.
        assertEquals("success {code=1, data=done, message=success}", channel.call("m.later", null));
        // A synchronous sub-method that throws answers code 0 with the method name "m.boom", not
        // the exception text.
        assertEquals("error 0 m.boom", channel.call("m.boom", null));
        assertEquals("success {code=1, data=x=2, message=success}", channel.call("t.typed", Map.of("x", 2)));
        assertEquals("success {\"code\":1,\"message\":\"success\",\"data\":\"hook t.hooked\"}", channel.call("t.hooked", null));
        assertEquals("success {\"code\":1,\"message\":\"success\",\"data\":\"lazy\"}", channel.call("t.lazy", null));
        channel.call("t.lazy", null);
        // Two calls left built at 1, so one instance served both.
        assertEquals(1, Lazy.built);
        assertEquals("success {\"code\":1,\"message\":\"success\",\"data\":\"inner\"}", channel.call("m.inner", null));
        Bridges.getInstance().register("t.noDefault", NoDefault.class);
        // The registry cannot build NoDefault, so the call is answered notImplemented.
        assertEquals("notImplemented", channel.call("t.noDefault", null));
    }

    @Test
    public void refusingAuthenticatorGivesNoPrivilege() {
        List<IBridgeMethod> asked = new ArrayList<>();
        IBridgeMethod method = new BridgeMethods.PublicMethod();
        // Records each method it is asked about; add returns true, so the lambda always answers
        // false and refuses.
        IBridgeAuth refuse = (context, m) -> !asked.add(m);
        bridge.addMethod("t.guarded", method);
        Bridges.getInstance().addAuth(refuse);
        try {
            IBridgeResult[] got = {null};
            // The callback is overridden to capture the result, which is already set when call
            // returns.
            Bridges.getInstance().call("t.guarded", new JsonObject(), new FlutterBridgeGlobalContext(null) {
                @Override
                public void callback(IBridgeResult result) {
                    got[0] = result;
                }
            });
            assertEquals(BridgeResult.CODE_NO_PRIVILEGE, got[0].code());
            assertEquals("No privilege calling t.guarded", got[0].message());
            // Through the channel the same refusal shows as code -1.
            assertEquals("error -1 No privilege calling t.guarded", channel.call("t.guarded", null));
            // The authenticator saw the same method object once for the direct call and once for
            // the channel call.
            assertEquals(List.of(method, method), asked);
        } finally {
            Bridges.getInstance().removeAuth(refuse);
        }
    }

    @Test
    public void throwingAndFailingAsyncMethodsGiveTheirMessage() {
        bridge.addMethod("t.throws", new BridgeMethods.AsyncBridgeMethod<String>() {
            @Override
            public void call(IBridgeContext context, String method, JsonObject params, Calls.RCallBack<String> callBack) {
                throw new IllegalStateException("broken");
            }
        });
        bridge.addMethod("t.fails", new BridgeMethods.AsyncBridgeMethod<String>() {
            @Override
            public void call(IBridgeContext context, String method, JsonObject params, Calls.RCallBack<String> callBack) {
                callBack.onError(new Exception("denied"));
            }
        });
        // An exception thrown inside an async call and an error passed to onError both answer code
        // 0 with their own message.
        assertEquals("error 0 broken", channel.call("t.throws", null));
        assertEquals("error 0 denied", channel.call("t.fails", null));
    }
}
