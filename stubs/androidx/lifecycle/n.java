// Stand-in for AndroidX's lifecycle observer; its methods annotated with w run on their event.
package androidx.lifecycle;

public interface n {
}
