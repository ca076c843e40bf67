// Stand-in for Flutter's texture registry: hands out surface texture entries by id.
package io.flutter.view;

public interface s {
    a_2 createSurfaceTexture();

    interface a_2 {
        long id();

        void release();
    }
}
