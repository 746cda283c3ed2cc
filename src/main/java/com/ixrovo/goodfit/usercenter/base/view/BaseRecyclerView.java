/*
 * A RecyclerView that owns its adapter and shows header views, then the data items, then footer
 * views. Each position's view type says which of the three it is, and create and bind both decode
 * that type. Grid mode gives headers and footers the full width of the grid. Subclasses supply the
 * item layout and bindItem, and callers pass data through setAdapter(List).
 */
package com.ixrovo.goodfit.usercenter.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of T (layout type 0: one column; 1: a grid of getLayoutColumn() columns) with optional
 * header and footer views; subclasses name the item layout and bind each item.
 */
public abstract class BaseRecyclerView<T> extends RecyclerView {

    /**
     * Never null: setAdapter swaps in an empty list for null.
     */
    private List<T> data = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private OnItemClickListener<T> itemClickListener;
    private final Adapter<UserCenterViewHolder> adapter = new Adapter<UserCenterViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // headers and footers get their index + 1 (negated for footers) as type, items 0
            if (position < headers.size()) {
                // For example, with 2 headers, 3 items and 1 footer, positions 0 and 1 get types 1
                // and 2, positions 2 to 4 get type 0, and position 5 gives footer = 5 - 2 - 3 = 0,
                // so type -1.
                return position + 1;
            }
            int footer = position - headers.size() - data.size();
            return footer >= 0 ? -(footer + 1) : 0;
        }

        @Override
        public UserCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType > 0) {
                // The header or footer view itself becomes the holder's item view; it is not
                // inflated.
                return UserCenterViewHolder.of(headers.get(viewType - 1));
            }
            if (viewType < 0) {
                return UserCenterViewHolder.of(footers.get(-viewType - 1));
            }
            return UserCenterViewHolder.of(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
        }

        @Override
        public void onBindViewHolder(UserCenterViewHolder holder, int position) {
            int dataPosition = position - headers.size();
            // Header and footer rows are left as they are.
            if (dataPosition < 0 || dataPosition >= data.size()) {
                return;
            }
            T item = data.get(dataPosition);
            ((RecyclerView.ViewHolder) holder).itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, dataPosition);
                }
            });
            bindItem(holder, item, dataPosition);
        }

        @Override
        public int getItemCount() {
            return headers.size() + data.size() + footers.size();
        }
    };

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutType and getLayoutColumn are called from this constructor, before any subclass
     * field is set, so overrides must not depend on subclass fields.
     */
    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutType() == 1) {
            GridLayoutManager grid = new GridLayoutManager(context, getLayoutColumn());
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items take one column, while headers and footers span the whole row.
                    return adapter.getItemViewType(position) == 0 ? 1 : getLayoutColumn();
                }
            });
            setLayoutManager(grid);
        } else {
            setLayoutManager(new LinearLayoutManager(context));
        }
        // The internal adapter is installed once here; items are passed in through
        // setAdapter(List) instead.
        super.setAdapter(adapter);
    }

    protected int getLayoutType() {
        return 0;
    }

    protected int getLayoutColumn() {
        return 1;
    }

    protected abstract int getItemLayout();

    protected abstract void bindItem(UserCenterViewHolder holder, T data, int dataPosition);

    /** Shows these items (the list is kept, not copied: changes show after notifyDataChanged). */
    public void setAdapter(List<T> items) {
        // The list is kept as the backing data, so getData returns that same list.
        data = items != null ? items : new ArrayList<T>();
        adapter.notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataChanged();
    }

    /**
     * Headers and footers are only ever appended, and each one shifts the item positions after it.
     */
    public void addHeaderView(View view) {
        headers.add(view);
        adapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }
}
