/*
 * A RecyclerView holder that stores the item given to setItem and at once has the subclass render
 * it in bindItem. It reads the item view's Context and Resources once, at construction, for
 * subclasses to use.
 */
package pl.dravenor.yoy.adapter.cursor;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class CursorViewHolder<T> extends RecyclerView.ViewHolder {
    // -- Fields

    private final Context context;
    private final Resources resources;

    private T item;

    // -- Constructor

    public CursorViewHolder(View itemView) {
        super(itemView);
        // Context and Resources are taken here from the item view and kept for the holder's whole
        // lifetime.
        context = itemView.getContext();
        resources = context.getResources();
    }

    // -- Abstract stuff

    protected abstract void bindItem(T item);

    // -- Getters / setters

    public final T getItem() {
        return item;
    }

    public final void setItem(T item) {
        // The item is stored before bindItem runs, so getItem already returns the new value from
        // inside bindItem.
        this.item = item;

        bindItem(item);
    }

    // -- Final stuff

    protected final Context getContext() {
        return context;
    }

    protected final Resources getResources() {
        return resources;
    }
}
