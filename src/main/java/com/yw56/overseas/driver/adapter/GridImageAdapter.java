/*
 * Position alone picks the cell kind: indices below the list size are photos, and the index equal
 * to the size is the add cell, which is counted only while the list is under selectMax. Taps on
 * the add cell go to openPicture and taps on photos go to onItemClick. The delete button edits the
 * list itself and sends the matching notifications. With no listener set, only delete does
 * anything.
 */
package com.yw56.overseas.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.entity.LocalMedia;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.databinding.GvFilterImageBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of the POD and failure photo rows. It shows the picked photos, each with a delete
 * button, and after them an add cell while fewer than selectMax are held. The list is this
 * adapter's own copy; callers change it through getData.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    /**
     * The elements of the constructor's list are copied in, so later changes to that list are not
     * seen here.
     */
    private final ArrayList<LocalMedia> list = new ArrayList<>();
    private final LayoutInflater mInflater;
    /**
     * This caps how many photos the grid offers room for, not how many the list may hold; with
     * more than selectMax photos the count is just the list size.
     */
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;

    public GridImageAdapter(Context context, List<LocalMedia> result) {
        this.mInflater = LayoutInflater.from(context);
        this.list.addAll(result);
    }

    /**
     * Nothing is redrawn here; changing the cap on a grid already shown needs a
     * notifyDataSetChanged to add or drop the add cell.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public int getSelectMax() {
        return selectMax;
    }

    /**
     * This is the live list, not a copy; a caller that changes it must send the notify calls
     * itself.
     */
    public ArrayList<LocalMedia> getData() {
        return list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        GvFilterImageBinding binding;

        public ViewHolder(GvFilterImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * One more than the photos while the grid is not full, for the add cell.
     */
    @Override
    public int getItemCount() {
        // E.g. with selectMax 9, three photos give 4 items, and nine photos give 9 items with no
        // add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(GvFilterImageBinding.inflate(mInflater, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        GvFilterImageBinding binding = viewHolder.binding;
        binding.tvDuration.setVisibility(View.GONE);
        if (getItemViewType(position) == TYPE_CAMERA) {
            binding.fiv.setImageResource(R.mipmap.ic_add_image);
            binding.ivDel.setVisibility(View.GONE);
            // Both branches set the itemView listener, so a recycled holder does not keep the
            // other kind's handler.
            viewHolder.itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.openPicture();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        Glide.with(viewHolder.itemView.getContext())
                .load(media.getAvailablePath())
                .centerCrop()
                .placeholder(R.mipmap.upload_btn_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.fiv);
        binding.ivDel.setVisibility(View.VISIBLE);
        binding.ivDel.setOnClickListener(v -> {
            // Read at tap time, since removals earlier in the list shift this row and the position
            // it was bound with would be stale.
            int index = viewHolder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index >= list.size()) {
                return;
            }
            // A full grid gets its add cell back at the end once a photo goes.
            boolean full = list.size() == selectMax;
            list.remove(index);
            notifyItemRemoved(index);
            if (full) {
                // E.g. selectMax 9, nine photos, delete at 2: row 2 goes, the list drops to 8, and
                // the add cell is inserted at 8.
                notifyItemInserted(list.size());
            }
            // Rebinds the rows that moved up, in that example from 2 to the end: 9 - 2 = 7 rows,
            // the add cell included.
            notifyItemRangeChanged(index, getItemCount() - index);
        });
        viewHolder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * A photo was tapped; position is its index in getData.
         */
        void onItemClick(View v, int position);

        /**
         * The add cell was tapped.
         */
        void openPicture();
    }
}
