package android.support.v7.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

/**
 * Stand-in for the Support Library's RecyclerView.Adapter under its obfuscated name.
 * Every change notification tells the observers that the whole data set changed.
 */
public abstract class cw<VH extends RecyclerView.ViewHolder> {

    private final DataSetObservable observable = new DataSetObservable();
    private boolean hasStableIds;

    public abstract int a();

    public int a(int position) {
        return 0;
    }

    public abstract VH a(ViewGroup parent, int viewType);

    public abstract void a(VH holder, int position);

    public long b(int position) {
        return -1;
    }

    public void a(boolean hasStableIds) {
        this.hasStableIds = hasStableIds;
    }

    public final boolean hasStableIds() {
        return hasStableIds;
    }

    public final void d() {
        observable.notifyChanged();
    }

    public final void c(int position) {
        observable.notifyChanged();
    }

    public final void d(int position) {
        observable.notifyChanged();
    }

    public final void a(int positionStart, int itemCount) {
        observable.notifyChanged();
    }

    void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
