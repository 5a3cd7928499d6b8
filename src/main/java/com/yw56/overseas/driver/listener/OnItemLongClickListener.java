/*
 * Callback contract passing a long-pressed RecyclerView item's holder, adapter position and view.
 */
package com.yw56.overseas.driver.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface  OnItemLongClickListener {

    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View view);
}
