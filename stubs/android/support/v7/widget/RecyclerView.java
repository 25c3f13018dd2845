package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Support Library's RecyclerView, built on the framework ListView.
 */
public class RecyclerView extends ListView {

    public static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Every change notification tells the observers that the whole data set changed.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        private final DataSetObservable observable = new DataSetObservable();
        private boolean hasStableIds;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public long getItemId(int position) {
            return -1;
        }

        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return hasStableIds;
        }

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public final void notifyItemInserted(int position) {
            observable.notifyChanged();
        }

        public final void notifyItemRemoved(int position) {
            observable.notifyChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            observable.notifyChanged();
        }

        void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        void unregisterObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (wrapper != null) {
                wrapper.notifyDataSetChanged();
            }
        }
    };
    Adapter<?> adapter;
    private Wrapper wrapper;
    private LinearLayoutManager layoutManager;
    private int layoutDepth;
    private int lastFirst;
    private int lastCount;

    public RecyclerView(Context context) {
        super(context);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (layoutDepth == 0) {
                    checkVisibleRange();
                }
            }
        });
    }

    public void setLayoutManager(LinearLayoutManager manager) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = manager;
        if (manager != null) {
            manager.recyclerView = this;
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            wrapper = new Wrapper(adapter);
            adapter.registerObserver(adapterObserver);
        } else {
            wrapper = null;
        }
        super.setAdapter(wrapper);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutDepth++;
        try {
            super.onLayout(changed, l, t, r, b);
        } finally {
            layoutDepth--;
        }
        if (layoutDepth == 0) {
            checkVisibleRange();
        }
    }

    @Override
    protected void layoutChildren() {
        layoutDepth++;
        try {
            super.layoutChildren();
        } finally {
            layoutDepth--;
        }
        if (layoutDepth == 0) {
            checkVisibleRange();
        }
    }

    private void checkVisibleRange() {
        int first = getFirstVisiblePosition();
        int count = getChildCount();
        if (first == lastFirst && count == lastCount) {
            return;
        }
        lastFirst = first;
        lastCount = count;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, 0, 0);
        }
    }

    private static final class Wrapper extends BaseAdapter {
        private final Adapter adapter;

        Wrapper(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = null;
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
                if (holder.itemViewType != type) {
                    holder = null;
                }
            }
            if (holder == null) {
                holder = adapter.onCreateViewHolder(parent, type);
                holder.itemViewType = type;
                holder.itemView.setTag(holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
