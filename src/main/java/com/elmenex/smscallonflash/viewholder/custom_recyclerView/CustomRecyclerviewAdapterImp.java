package com.elmenex.smscallonflash.viewholder.custom_recyclerView;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter with a given item count that hands the creation and binding of its rows to
 * customRecyclerviewAdapter.
 */
public class CustomRecyclerviewAdapterImp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public CustomRecyclerviewAdapter customRecyclerviewAdapter;
    private int count;

    public CustomRecyclerviewAdapterImp(Context context, int count) {
        this.count = count;
    }

    /** Sets the item count and refreshes the list. */
    public void setProducts(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return customRecyclerviewAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        customRecyclerviewAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
