/*
 * Holds the placeholder row that the list adapters build for AppConstant.EMPTY_VIEW, exposing its
 * image view.
 */
package com.yw56.overseas.driver.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yw56.overseas.driver.R;

/**
 * 空列表
 *
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Found once in the constructor and public so callers can reach the image.
     */
    public ImageView img;

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
        // iv_empty comes from layout_empty_view, shown for view type AppConstant.EMPTY_VIEW.
        img = itemView.findViewById(R.id.iv_empty);
    }
}
