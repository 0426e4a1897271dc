package com.elmenex.smscallonflash.viewholder.custom_recyclerView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Creates and binds the rows that CustomRecyclerviewAdapterImp hands on to it. */
public interface CustomRecyclerviewAdapter {

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
