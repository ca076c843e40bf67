// Stand-in for Flutter's Android image loader; b_2 is the loader a host installs.
package io.flutter.view;

public class AndroidImageLoader {
    public interface b_2 {
        void load(String imageUrl, int width, int height, float scale, NativeLoadCallback callback, String placeHolder);

        void release(String imageUrl);
    }
}
