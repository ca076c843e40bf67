// Stand-in for AndroidX's lifecycle owner.
package androidx.lifecycle;

public interface o {
    i_2 getLifecycle();
}
