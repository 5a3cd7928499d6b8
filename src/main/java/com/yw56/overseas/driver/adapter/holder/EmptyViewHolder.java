/*
 * Wraps the placeholder view built from the empty layout, adding no fields or binding of its own.
 */
package com.yw56.overseas.driver.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
