// Stand-in for Flutter's method channel: method calls on a named channel through a method codec.
package h.a.b.a;

import android.util.Log;

public class n {
    public interface c_2 {
        void onMethodCall(l_2 call, d_2 result);
    }

    public interface d_2 {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final f messenger;
    private final String name;
    private final o codec;

    public n(f messenger, String name) {
        this(messenger, name, r.a);
    }

    public n(f messenger, String name, o codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Calls a Dart method; a null reply means Dart did not implement it. */
    public void a(String method, Object arguments, d_2 result) {
        messenger.a(name, codec.encodeMethodCall(new l_2(method, arguments)), result == null ? null : reply -> {
            if (reply == null) {
                result.notImplemented();
                return;
            }
            Object value;
            // Exceptions from decoding or from the result callbacks propagate here, whereas
            // Flutter's channel catches and logs them.
            try {
                value = codec.decodeEnvelope(reply);
            } catch (h_2 e) {
                result.error(e.a, e.getMessage(), e.b);
                return;
            }
            result.success(value);
        });
    }

    /** Sets (null clears) the handler of Dart's calls; what it throws goes back as error "error". */
    public void a(c_2 handler) {
        messenger.a(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new d_2() {
                    @Override
                    public void success(Object result) {
                        reply.a(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.a(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.a(null);
                    }
                });
            } catch (RuntimeException e) {
                reply.a(codec.encodeErrorEnvelopeWithStacktrace("error", e.getMessage(), null, Log.getStackTraceString(e)));
            }
        });
    }

    public void setMethodCallHandler(c_2 handler) {
        a(handler);
    }
}
