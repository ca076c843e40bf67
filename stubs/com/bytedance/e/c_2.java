// Stand-in for the channel library's method channel (short name com.bytedance.e.c_2): calls in go to its handler, calls out go to the far end.
package com.bytedance.e;

public interface c_2 {
    /**
     * A null handler detaches the one set.
     */
    void setMethodCallHandler(b_2 handler);

    void invokeMethod(String method, Object arguments);

    void invokeMethod(String method, Object arguments, d_2 result);

    /**
     * Base of a channel made over another library's channel.
     */
    abstract class a_2 implements c_2 {
    }

    interface b_2 {
        void onMethodCall(com.bytedance.e.b_2 call, d_2 result);
    }

    /**
     * The reply to one call: exactly one of these is called.
     */
    interface d_2 {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /**
     * Base of a reply made over another library's reply.
     */
    abstract class e_2 implements d_2 {
    }
}
