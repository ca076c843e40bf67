/*
 * Wraps one n channel so that each createMethodChannel call, whatever its name and view, returns a
 * MethodChannelImpl over that same channel. Outgoing calls are forwarded and their results relayed
 * one to one. Incoming calls reach the handler wrapped in MethodCallStubImpl and ResultImpl, and a
 * notImplemented answer is sent on to the fallback handler instead of to Flutter. That fallback
 * sits in a static field that each new adapter overwrites.
 */
package com.bytedance.flutter.vessel.transbridge.integrete;

import android.view.View;

import com.bytedance.e.c_2;

import h.a.b.a.l_2;
import h.a.b.a.n;

public class VesselFlutterAdapter implements com.bytedance.e.a_2 {
    /**
     * Static because ResultImpl is a static nested class; the most recently built adapter sets the
     * fallback for every ResultImpl.
     */
    private static c_2.b_2 fallbackHandler;
    private n vesselChannel;

    public VesselFlutterAdapter(n flutterChannel, c_2.b_2 fallbackHandler) {
        this.vesselChannel = flutterChannel;
        VesselFlutterAdapter.fallbackHandler = fallbackHandler;
    }

    @Override
    public c_2 createMethodChannel(String name, View view) {
        // name and view are ignored; every channel made here wraps the same vesselChannel.
        return new MethodChannelImpl(vesselChannel);
    }

    public static class MethodChannelImpl extends c_2.a_2 {
        private n channel;

        public MethodChannelImpl(n channel) {
            this.channel = channel;
        }

        @Override
        public void invokeMethod(String method, Object arguments) {
            // After setMethodCallHandler(null) the channel is null and calls are dropped without
            // any answer.
            if (channel == null) {
                return;
            }
            // A null result callback means no reply is reported for this call.
            channel.a(method, arguments, null);
        }

        @Override
        public void invokeMethod(String method, Object arguments, c_2.d_2 result) {
            if (channel == null) {
                return;
            }
            channel.a(method, arguments, new n.d_2() {
                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    result.error(errorCode, errorMessage, errorDetails);
                }

                @Override
                public void notImplemented() {
                    result.notImplemented();
                }

                @Override
                public void success(Object message) {
                    result.success(message);
                }
            });
        }

        @Override
        public void setMethodCallHandler(c_2.b_2 handler) {
            // Clears the handler on the channel before detaching; afterwards every call on this
            // wrapper, a new setMethodCallHandler included, does nothing.
            if (handler == null) {
                if (channel != null) {
                    channel.a(null);
                }
                channel = null;
                return;
            }

            if (channel == null) {
                return;
            }

            channel.a(new n.c_2() {
                @Override
                public void onMethodCall(l_2 call, n.d_2 result) {
                    // Each incoming call gets fresh wrappers around the same call and result.
                    MethodCallStubImpl wrapper = new MethodCallStubImpl(call);
                    ResultImpl wrapperResult = new ResultImpl(result, call);
                    handler.onMethodCall(wrapper, wrapperResult);
                }
            });
        }
    }

    public static class ResultImpl extends c_2.e_2 {
        private n.d_2 mResult;

        private l_2 mMethod;

        public ResultImpl(n.d_2 result, l_2 method) {
            this.mResult = result;
            this.mMethod = method;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            mResult.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            // Does not report to Flutter; the fallback must answer through a new ResultImpl over
            // the original result. With VesselMethodCallHandler as the fallback, for example,
            // Flutter gets error "-1000", "Interface method not found" instead of notImplemented.
            fallbackHandler.onMethodCall(new MethodCallStubImpl(mMethod), new ResultImpl(mResult, mMethod));
        }

        @Override
        public void success(Object message) {
            mResult.success(message);
        }
    }

    public static class MethodCallStubImpl extends com.bytedance.e.b_2.a_2 {
        private final l_2 call;

        public MethodCallStubImpl(l_2 call) {
            this.call = call;
        }

        @Override
        public <T> T argument(String key) {
            return this.call.a(key);
        }

        @Override
        public Object arguments() {
            // With GsonMethodCodec on the channel this is a JsonElement for JSON bodies and a
            // plain value for tag-1 bodies.
            return this.call.b;

        }

        @Override
        public boolean hasArgument(String key) {
            return this.call.b(key);
        }

        @Override
        public String name() {
            return this.call.a;
        }
    }
}
