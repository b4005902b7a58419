/*
 * ViewHolder that acts as its own click and long-click listener; both handlers read the adapter
 * position only when a listener marker is set, and long clicks always report consumed.
 */
package com.sollelix.android.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private ClickListenerMarker listener;

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            getAdapterPosition();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.listener != null) {
            getAdapterPosition();
        }
        return true;
    }

    protected BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public interface ClickListenerMarker {
    }
}
