// Stand-in for the support library's RecyclerView: a framework GridView whose cells come from the
// RecyclerView-style adapter, reporting scroll state and vertical scroll steps to its listeners
// and to its nested-scroll parent.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
    public static final int SCROLL_STATE_IDLE = 0;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int lastOffset;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener listener : scrollListeners) listener.onScrollStateChanged(RecyclerView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                View top = getChildAt(0);
                int offset = top == null ? 0 : first / getNumColumns() * top.getHeight() - top.getTop();
                int dy = offset - lastOffset;
                lastOffset = offset;
                // The distance scrolled goes to the nested-scroll parent as it happens; the
                // GridView itself passes on only what is left over at an edge.
                if (dy != 0) {
                    dispatchNestedScroll(0, dy, 0, 0, null);
                    for (OnScrollListener listener : scrollListeners) listener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // Only the span count is used, so the orientation and reverse layout given to a
        // LinearLayoutManager have no effect here, unlike the support library.
        setNumColumns(layoutManager.spanCount);
    }

    public void setAdapter(final Adapter adapter) {
        adapter.cells = new BaseAdapter() {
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
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The view type passed is always 0 here, whereas the support library passes
                // getItemViewType(position) to onCreateViewHolder.
                ViewHolder holder = convertView == null ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                holder.itemView.setTag(holder);
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        setAdapter(adapter.cells);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        BaseAdapter cells;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void notifyDataSetChanged() {
            if (cells != null) cells.notifyDataSetChanged();
        }

        public void notifyItemChanged(int position) {
            // Rebinds every visible cell, whereas the support library's adapter reports only the
            // one item at position as changed.
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
