// Stand-in for Flutter's method codec interface (method calls and result envelopes).
package h.a.b.a;

import java.nio.ByteBuffer;

public interface o {
    ByteBuffer encodeMethodCall(l_2 call);

    l_2 decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);

    ByteBuffer encodeErrorEnvelopeWithStacktrace(String code, String message, Object details, String stacktrace);

    Object decodeEnvelope(ByteBuffer envelope) throws h_2;
}
