/*
 * Lays out numbered photo slots from LocalAttachment items copied in at construction. A slot with
 * a compressed path shows that image and a delete icon; a slot without one shows its 1-based
 * number instead. Every slot shows its customData text. The slot's delete icon only clears the
 * path, while delete and remove drop the item from the list.
 */
package com.yw56.overseas.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.LocalAttachment;

import java.util.ArrayList;
import java.util.List;

public class DeliveryGridImageAdapter extends RecyclerView.Adapter<DeliveryGridImageAdapter.ViewHolder> {

    /**
     * The adapter's own copy of the caller's list; getData hands out this live list, so changes
     * made through it appear after a notify.
     */
    private final ArrayList<LocalAttachment> list = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final Context mContext;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg, mIvDel;
        TextView tvDuration;
        TextView tvPhotoIndex;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.fiv);
            mIvDel = itemView.findViewById(R.id.iv_del);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvPhotoIndex = itemView.findViewById(R.id.tv_photo_index);
        }

    }

    public DeliveryGridImageAdapter(Context mContext, List<LocalAttachment> list) {
        mInflater = LayoutInflater.from(mContext);
        this.list.addAll(list);
        this.mContext = mContext;
    }

    public void delete(int position) {
        try {
            // A NO_POSITION or out-of-range position is ignored. The range change after the
            // removal makes later slots rebind with their new numbers.
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ArrayList<LocalAttachment> getData() {
        return list;
    }

    /**
     * Removes without notifying, so the caller must refresh the view.
     */
    public void remove(int position) {
        if (position < list.size()) {
            list.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.delivery_gv_filter_image,
                viewGroup, false);
        return new ViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        LocalAttachment localMedia = list.get(i);
        // Clearing the path keeps the slot but returns it to the numbered empty look, and the
        // whole grid is redrawn.
        viewHolder.mIvDel.setOnClickListener(v -> {
            localMedia.setCompressPath("");
            notifyDataSetChanged();
        });
        String path;

        String tip = localMedia.getCustomData();
        Uri uri = localMedia.getUri();
        viewHolder.tvDuration.setText(tip);
        // Display numbers start at 1, so position 0 shows 1.
        viewHolder.tvPhotoIndex.setText(String.valueOf(i + 1));
        path = localMedia.getCompressPath();

        if (!TextUtils.isEmpty(localMedia.getCompressPath())) {

            Glide.with(viewHolder.itemView.getContext())
                    .load(path)
                    .placeholder(R.mipmap.upload_btn_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.mImg);
            viewHolder.mImg.setVisibility(View.VISIBLE);
            viewHolder.mIvDel.setVisibility(View.VISIBLE);
            viewHolder.tvPhotoIndex.setVisibility(View.GONE);


        } else {
            viewHolder.mImg.setVisibility(View.GONE);
            viewHolder.mIvDel.setVisibility(View.GONE);
            viewHolder.tvPhotoIndex.setVisibility(View.VISIBLE);

        }
        // The preview loads the item's Uri while the thumbnail uses the compressed path; the close
        // icon or a tap on the image dismisses the dialog.
        viewHolder.mImg.setOnClickListener(v -> {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext).customView(R.layout.dialog_preview_image, false);
            MaterialDialog dialog = dialogBuilder.show();
            View contentView = dialog.getCustomView();
            PhotoView photoView = contentView.findViewById(R.id.photoView);
            ImageView ivClose = contentView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(c -> dialog.dismiss());
            photoView.setOnClickListener(v1 -> {
                dialog.dismiss();
            });
            downloadImageDataForPre(uri, photoView);

        });


    }

    private void downloadImageDataForPre(Uri localPath, PhotoView iv) {
        if (mContext != null) {
            Glide.with(mContext).load(localPath).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
        }
    }

}
