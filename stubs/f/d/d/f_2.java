// Stand-in for the image pipeline's data subscriber (short name f.d.d.f_2).
package f.d.d;

public interface f_2<T> {
    void onCancellation(e_2<T> dataSource);

    void onFailure(e_2<T> dataSource);

    void onNewResult(e_2<T> dataSource);

    void onProgressUpdate(e_2<T> dataSource);
}
