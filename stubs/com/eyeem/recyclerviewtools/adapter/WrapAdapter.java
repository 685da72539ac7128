// Stand-in for the recyclerviewtools WrapAdapter: it hands everything on to the wrapped adapter and
// reports taps on a row with the row's position in the wrapped adapter.
package com.eyeem.recyclerviewtools.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id, int viewType);
    }

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter wrapped;
    /**
     * Only onChanged is forwarded in this stub; range notifications from the wrapped adapter
     * (inserts, removals, moves, item changes) fall to the base observer's empty methods and
     * refresh nothing, unlike the library, which passes them on.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public WrapAdapter(RecyclerView.Adapter<?> wrapped) {
        this.wrapped = wrapped;
    }

    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(recyclerView, view, adapterPosition,
                        getItemId(adapterPosition), getItemViewType(adapterPosition));
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.registerAdapterDataObserver(observer);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.unregisterAdapterDataObserver(observer);
    }
}
