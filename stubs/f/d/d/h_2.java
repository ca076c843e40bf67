// Stand-in for the image pipeline's first-available source maker (short name f.d.d.h_2).
package f.d.d;

import f.d.c.e.i_2;

import java.util.List;

/** get_2() gives a source that takes the suppliers' sources in turn until one finishes without failing. */
public class h_2<T> {
    private final List<i_2<e_2<T>>> suppliers;

    private h_2(List<i_2<e_2<T>>> suppliers) {
        this.suppliers = suppliers;
    }

    public static <T> h_2<T> a(List<i_2<e_2<T>>> suppliers) {
        return new h_2<>(suppliers);
    }

    public e_2<T> get_2() {
        c_2<T> out = new c_2<>();
        next(out, 0, null);
        return out;
    }

    private void next(final c_2<T> out, final int index, Throwable last) {
        if (index >= suppliers.size()) {
            out.b(last != null ? last : new IllegalStateException("no data source"));
            return;
        }
        suppliers.get(index).get().subscribe(new f_2<T>() {
            @Override
            public void onNewResult(e_2<T> dataSource) {
                // A finished source without a result ends here with null; Fresco's
                // FirstAvailableDataSourceSupplier moves on to the next supplier then.
                if (dataSource.isFinished()) {
                    out.a(dataSource.getResult());
                }
            }

            @Override
            public void onFailure(e_2<T> dataSource) {
                next(out, index + 1, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(e_2<T> dataSource) {
                out.close();
            }

            @Override
            public void onProgressUpdate(e_2<T> dataSource) {
            }
        }, Runnable::run);
    }
}
