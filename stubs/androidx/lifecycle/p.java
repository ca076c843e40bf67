// Stand-in for AndroidX's lifecycle registry: b(event) moves the state and runs the observers'
// methods annotated with that event (by reflection, no arguments).
package androidx.lifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class p extends i_2 {
    private static final a_2[] UP = {a_2.ON_CREATE, a_2.ON_START, a_2.ON_RESUME};

    private final List<n> observers = new ArrayList<>();
    private b_2 state = b_2.INITIALIZED;

    @Override
    public void a(n observer) {
        observers.add(observer);
        for (a_2 event : UP) {
            if (state.compareTo(event.a) >= 0) {
                dispatch(observer, event);
            }
        }
    }

    @Override
    public void b(n observer) {
        observers.remove(observer);
    }

    @Override
    public b_2 a() {
        return state;
    }

    public void b(a_2 event) {
        state = event.a;
        for (n observer : new ArrayList<>(observers)) {
            dispatch(observer, event);
        }
    }

    private static void dispatch(n observer, a_2 event) {
        for (Class<?> c = observer.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                w on = method.getAnnotation(w.class);
                if (on != null && on.value() == event) {
                    method.setAccessible(true);
                    try {
                        method.invoke(observer);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
