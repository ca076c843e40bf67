// Stand-in for the support library class whose a(String, Boolean[]) the pay service calls on its request.
package android.support.v4.media.session;

public class MediaSessionCompat {
    /** Hands the text on unchanged: nothing is decoded. */
    public static String a(String s, Boolean[] flags) {
        return s;
    }
}
