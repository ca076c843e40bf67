// Stand-in for the image pipeline's data source (short name f.d.d.e_2).
package f.d.d;

import java.util.concurrent.Executor;

public interface e_2<T> {
    boolean close();

    Throwable getFailureCause();

    float getProgress();

    T getResult();

    boolean hasFailed();

    boolean hasMultipleResults();

    boolean hasResult();

    boolean isClosed();

    boolean isFinished();

    /** The subscriber hears of the outcome through the executor, also when it came before. */
    void subscribe(f_2<T> subscriber, Executor executor);
}
