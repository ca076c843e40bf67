// Stand-in for the image pipeline's base data subscriber (short name f.d.d.d_2).
package f.d.d;

/** Hands new results and failures to the two Impl methods; cancellation and progress are ignored. */
public abstract class d_2<T> implements f_2<T> {
    @Override
    public void onNewResult(e_2<T> dataSource) {
        // Fresco's BaseDataSubscriber closes a finished source afterwards; this stub never does.
        onNewResultImpl(dataSource);
    }

    @Override
    public void onFailure(e_2<T> dataSource) {
        onFailureImpl(dataSource);
    }

    @Override
    public void onCancellation(e_2<T> dataSource) {
    }

    @Override
    public void onProgressUpdate(e_2<T> dataSource) {
    }

    protected abstract void onNewResultImpl(e_2<T> dataSource);

    protected abstract void onFailureImpl(e_2<T> dataSource);
}
