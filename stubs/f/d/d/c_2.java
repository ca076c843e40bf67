// Stand-in for the image pipeline's settable data source (short name f.d.d.c_2), which the pipeline completes.
package f.d.d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Finishes once, with a(result) or b(failure); subscribers hear of it through their executors. */
public class c_2<T> implements e_2<T> {
    private final List<Object[]> subscribers = new ArrayList<>();
    private T result;
    private Throwable failure;
    private boolean finished;
    private boolean closed;

    /** Finishes with the result. */
    public void a(T value) {
        synchronized (this) {
            if (finished || closed) {
                return;
            }
            result = value;
            finished = true;
        }
        notifySubscribers();
    }

    /** Finishes with the failure. */
    public void b(Throwable t) {
        synchronized (this) {
            if (finished || closed) {
                return;
            }
            failure = t;
            finished = true;
        }
        notifySubscribers();
    }

    @SuppressWarnings("unchecked")
    private void notifySubscribers() {
        List<Object[]> list;
        synchronized (this) {
            list = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Object[] s : list) {
            deliver((f_2<T>) s[0], (Executor) s[1]);
        }
    }

    /**
     * Subscribers never get onProgressUpdate from this stub, unlike Fresco's data sources, which
     * call it when progress changes.
     */
    private void deliver(final f_2<T> subscriber, Executor executor) {
        executor.execute(() -> {
            if (hasFailed()) {
                subscriber.onFailure(this);
            } else if (isFinished()) {
                subscriber.onNewResult(this);
            } else {
                subscriber.onCancellation(this);
            }
        });
    }

    @Override
    public boolean close() {
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            result = null;
        }
        notifySubscribers();
        return true;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @Override
    public synchronized float getProgress() {
        return finished ? 1f : 0f;
    }

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized boolean hasFailed() {
        return failure != null;
    }

    @Override
    public boolean hasMultipleResults() {
        return false;
    }

    @Override
    public synchronized boolean hasResult() {
        return result != null;
    }

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized boolean isFinished() {
        return finished;
    }

    @Override
    public void subscribe(f_2<T> subscriber, Executor executor) {
        synchronized (this) {
            if (!finished && !closed) {
                subscribers.add(new Object[]{subscriber, executor});
                return;
            }
        }
        // A closed source still calls the subscriber here, with onCancellation; Fresco's
        // AbstractDataSource returns without calling a subscriber of a closed source.
        deliver(subscriber, executor);
    }
}
