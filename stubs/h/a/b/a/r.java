// Stand-in for Flutter's standard method codec (the codec of a method channel given none), on q.
package h.a.b.a;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * A call is the method name then the arguments. An envelope is 0 then the result, or 1 then code,
 * message, details (and a stacktrace when given).
 */
public final class r implements o {
    public static final r a = new r();

    private final q codec = new q();

    private r() {
    }

    @Override
    public ByteBuffer encodeMethodCall(l_2 call) {
        return encode(call.a, call.b);
    }

    @Override
    public l_2 decodeMethodCall(ByteBuffer methodCall) {
        Object method = codec.readValue(methodCall);
        Object arguments = codec.readValue(methodCall);
        if (method instanceof String && !methodCall.hasRemaining()) {
            return new l_2((String) method, arguments);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(0, result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encode(1, code, message, details);
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(String code, String message, Object details, String stacktrace) {
        return encode(1, code, message, details, stacktrace);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) throws h_2 {
        Object flag = codec.readValue(envelope);
        if (Integer.valueOf(0).equals(flag)) {
            Object result = codec.readValue(envelope);
            if (!envelope.hasRemaining()) {
                return result;
            }
        } else if (Integer.valueOf(1).equals(flag)) {
            Object code = codec.readValue(envelope);
            Object message = codec.readValue(envelope);
            Object details = codec.readValue(envelope);
            if (envelope.hasRemaining()) {
                codec.readValue(envelope);
            }
            if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
                throw new h_2((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private ByteBuffer encode(Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (Object value : values) {
            codec.writeValue(stream, value);
        }
        return q.b(stream);
    }
}
