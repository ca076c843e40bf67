// Stand-in for Flutter's render surface.
package io.flutter.embedding.engine.d;

public interface e_2 {
    /** A screenshot, or null. */
    c_2 b();
}
