package com.elmenex.smscallonflash.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holds one row of a list; the row's views are looked up from itemView when it is bound. */
public class MyviewHolder extends RecyclerView.ViewHolder {

    public MyviewHolder(View itemView) {
        super(itemView);
    }
}
