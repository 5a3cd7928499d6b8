/*
 * Shows one row per required failed-delivery photo, each with its tip text and either a previously
 * stored attachment image or a one-photo grid for a new picture. Tapping a grid's add cell records
 * that grid and row in tAdapter and tIndex and opens a bottom sheet. The sheet's camera or album
 * choice runs PictureSelector with Luban compression, which names the file after a fresh UUID.
 * analyticalSelectResults then stores an UploadPodExpress record for the express, remembers the
 * UUID per row in uuids and refills the grid. After a camera shot, the next row still lacking a
 * photo is offered for another camera shot.
 */
package com.yw56.overseas.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DensityUtil;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.PhotoTypeEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.greendao.entity.UploadPodExpress;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.ui.component.FullyGridLayoutManager;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.utils.image.GlideEngine;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

public class DeliveryFailPhotoLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater inflater;
    /**
     * One JSON entry per row; each supplies the tip text and may hold an "attachments" object
     * whose first "photoes" code names an already stored photo.
     */
    List<JSONObject> datas;
    /**
     * Delivery whose "blockCode" and "code" are written into every record saved here.
     */
    JSONObject express;
    UploadPodExpressDao uploadPodExpressDao;
    /**
     * Grid chosen by the last openPicture call; the album button of the bottom sheet fills this
     * grid.
     */
    GridImageAdapter tAdapter;
    /**
     * Row grids by position, created lazily in onBindViewHolder, so the list length is the highest
     * bound position plus one.
     */
    public List<GridImageAdapter> adapters = new ArrayList<>();
    /**
     * Maps a row position to the UUID of the photo saved for it here; a non-null entry makes the
     * row show its grid instead of the attachment.
     */
    public Map<Integer, String> uuids = new HashMap<>();
    List<LocalMedia> photos;
    BottomSheetDialog photoTypeDialog;
    /**
     * Row targeted by the bottom sheet buttons, set together with tAdapter.
     */
    int tIndex = 0;

    Activity mContext;
    /**
     * Rows whose attachment was hidden with the delete icon; they keep showing the grid on rebind
     * until a new photo is saved, which removes them again.
     */
    private Set<Integer> removePos = new HashSet<>();

    public DeliveryFailPhotoLocalAdapter(Activity context, List<JSONObject> datas, JSONObject express) {
        this.mContext = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.uploadPodExpressDao = GreenDaoManager.getDaoSession().getUploadPodExpressDao();
        this.express = express;
        this.photos = new ArrayList<>(datas.size());
        // The sheet is built once and reused; its buttons act on whatever tAdapter and tIndex hold
        // at the moment they are tapped.
        initBottomDialog();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_delivery_fail_photo, parent, false);
        return new ViewRecHolder(view);
    }

    /**
     * Picks what a row shows. The attachment is shown only when the row has no photo saved here
     * yet, its attachment was not deleted and the entry has "attachments". Only the first item of
     * "photoes" is used. Returns that uuid for the preview click, or null when the grid is shown.
     */
    private String initResultPic(ViewRecHolder holder, int index) {
        JSONObject bean = datas.get(index);
        String uuid = null;
        JSONObject attachments = bean.getJSONObject("attachments");
        boolean resultPhotoDisplay = Objects.isNull(uuids.get(index)) && !removePos.contains(index) && Objects.nonNull(attachments);
        if (resultPhotoDisplay) {
            uuid = attachments.getJSONArray("photoes").getJSONObject(0).getString("code");
            // 直接展开显示，不需要点击
            downloadImageData(uuid, holder.ivResultPhoto);
            holder.rlResultPhoto.setVisibility(View.VISIBLE);
            holder.rvPhoto.setVisibility(View.GONE);
        } else {
            holder.rlResultPhoto.setVisibility(View.GONE);
            holder.rvPhoto.setVisibility(View.VISIBLE);
        }
        return uuid;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        JSONObject bean = datas.get(index);
        ViewRecHolder viewRecHolder = (ViewRecHolder) holder;

        // Fleet users get no delete icon, so they cannot hide an existing attachment.
        String userKindStr = SpUtils.getInstance(mContext).getString("user_kind", "");
        ArrayList<LocalMedia> localMedias = new ArrayList<>();
        String uuid = initResultPic(viewRecHolder, index);
        if (UserKindEnum.FLEET.value().equals(userKindStr)) {
            viewRecHolder.ivDel.setVisibility(View.GONE);
        } else {
            viewRecHolder.ivDel.setVisibility(View.VISIBLE);
        }
        viewRecHolder.tvDeliverySuccessTip.setText(bean.getString("deliveryAbnormalReasonPhoto"));
        // Only switches the views and records the row in removePos; no record is deleted, and
        // because initResultPic reads removePos the row stays switched after a rebind.
        viewRecHolder.ivDel.setOnClickListener(v -> {
            viewRecHolder.rlResultPhoto.setVisibility(View.GONE);
            viewRecHolder.rvPhoto.setVisibility(View.VISIBLE);
            removePos.add(index);
        });
        // Opens the attachment captured by this bind at full size in a zoomable dialog.
        viewRecHolder.ivResultPhoto.setOnClickListener(v -> {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext).customView(R.layout.dialog_preview_image, false);
            MaterialDialog dialog = dialogBuilder.show();
            View contentView = dialog.getCustomView();
            PhotoView photoView = contentView.findViewById(R.id.photoView);

            downloadImageDataForPre(uuid, photoView);
        });

        // The layout manager is replaced on every bind; each grid has five columns.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false);
        viewRecHolder.rvPhoto.setLayoutManager(manager);

        RecyclerView.ItemAnimator itemAnimator = viewRecHolder.rvPhoto.getItemAnimator();
        // Turning off change animations keeps a changed cell from cross-fading when the grid is
        // refreshed.
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // A recycled holder keeps the spacing it got when it was first bound.
        if (viewRecHolder.rvPhoto.getItemDecorationCount() == 0) {
            viewRecHolder.rvPhoto.addItemDecoration(new GridSpacingItemDecoration(5,
                    DensityUtil.dip2px(mContext, 6), false));
        }
        // One grid per row, made when the row is first bound and given back on every rebind, so
        // adapters.get(index) is this row's grid and keeps its saved photo.
        while (adapters.size() <= index) {
            GridImageAdapter grid = new GridImageAdapter(mContext, localMedias);
            grid.setSelectMax(1);
            adapters.add(grid);
        }
        GridImageAdapter mAdapter = adapters.get(index);

        viewRecHolder.rvPhoto.setAdapter(mAdapter);
        // The listener is set again on each bind so it closes over this bind's grid and position.
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击预览图片
                PictureSelector.create(mContext)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, mAdapter.getData());
            }

            @Override
            public void openPicture() {
                // These two fields hand the target to the bottom sheet buttons; the isShowing
                // check avoids showing the sheet a second time while it is open.
                tAdapter = mAdapter;
                tIndex = index;
                if (!photoTypeDialog.isShowing()) {
                    photoTypeDialog.show();
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewRecHolder extends RecyclerView.ViewHolder {

        TextView tvDeliverySuccessTip;

        RecyclerView rvPhoto;
        RelativeLayout rlResultPhoto;
        ImageView ivResultPhoto, ivDel;

        public ViewRecHolder(View itemView) {
            super(itemView);
            tvDeliverySuccessTip = itemView.findViewById(R.id.tv_photo_tips);
            rvPhoto = itemView.findViewById(R.id.rv_photos);
            rlResultPhoto = itemView.findViewById(R.id.rl_result_photo);
            ivResultPhoto = itemView.findViewById(R.id.iv_result_photo);
            ivDel = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Writes the photo record with LOCAL_STATUS_INIT and the current UTC time as text;
     * insertOrReplace overwrites a record with the same key instead of failing.
     */
    private void savePod(String blockCode, String expressCode, String uuid, String podPath, int index) {
        UploadPodExpress podExpress = new UploadPodExpress();
        podExpress.setBlockCode(blockCode);
        podExpress.setExpressCode(expressCode);
        podExpress.setUuid(uuid);
        podExpress.setPodPath(podPath);
        podExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_INIT.value());
        podExpress.setOperateTime(String.valueOf(DateUtil.getNowUtc()));
        uploadPodExpressDao.insertOrReplace(podExpress);
    }

    /**
     * Asks whether to shoot the next missing photo, showing that row's tip; confirming opens the
     * camera for that row with a new UUID, so one camera result can chain into the next row.
     */
    private void showGoOnPhoto(String tips, int index) {
        new MaterialDialog.Builder(mContext).title(mContext.getResources().getString(R.string.local_next_camera))
                .content(tips).positiveText(mContext.getResources().getString(R.string.confirm))
                .negativeText(mContext.getResources().getString(R.string.cancel))
                .onPositive((dialog, which) -> {
                    String uuid = UUID.randomUUID().toString();
                    handleAttachmentByCamera(uuid, index);
                })
                .onNegative((dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Returns the position of the first grid whose data is null or empty and whose row does not
     * show its saved attachment instead, or -1 when every row has a photo.
     */
    private int seekNoPhoto() {
        // Only rows that have been bound have a grid, so an unbound row is never returned.
        // Example: row 0 just saved, row 1 showing its attachment and row 2 with an empty grid
        // gives 2.
        for (int index = 0; index < adapters.size(); index++) {
            boolean attachmentShown = Objects.isNull(uuids.get(index)) && !removePos.contains(index) && Objects.nonNull(datas.get(index).getJSONObject("attachments"));
            if (!attachmentShown && (Objects.isNull(adapters.get(index).getData()) || adapters.get(index).getData().size() == 0)) {
                return index;
            }
        }
        return -1;
    }

    private void analyticalSelectResults(ArrayList<LocalMedia> result, GridImageAdapter mAdapter, int index, String uuid, int photoType) {
        // Nothing is saved and an error toast is shown when the result is empty or its first item
        // has no compressed path; only the first item's compressed path is stored.
        if (Objects.isNull(result) || result.size() <= 0 || Objects.isNull(result.get(0).getCompressPath())) {
            Toasty.error(mContext, mContext.getResources().getString(R.string.delivery_photo_fail_tip)).show();
            return;
        }
        // The record is written first, then uuids and removePos are updated, so initResultPic
        // keeps showing the grid with the new photo rather than the old attachment.
        savePod(express.getString("blockCode"), express.getString("code"),
                uuid, result.get(0).getCompressPath(), index);
        uuids.put(index, uuid);
        removePos.remove(index);
        // When the result fills selectMax, the grid is told that one cell more than its old data
        // count went away. Example: old size 0 and one photo removes 1 cell and then inserts 1.
        boolean sameSize = result.size() == mAdapter.getSelectMax();
        int oldSize = mAdapter.getData().size();
        mAdapter.notifyItemRangeRemoved(0, sameSize ? oldSize + 1 : oldSize);
        mAdapter.getData().clear();
        mAdapter.getData().addAll(result);
        mAdapter.notifyItemRangeInserted(0, result.size());
        // Only camera results chain to the next empty row; album picks stop here.
        if (PhotoTypeEnum.PHOTO_CAMERA.value() == photoType) {
            int newIndex = seekNoPhoto();
            if (newIndex != -1) {
                JSONObject nextItem = datas.get(newIndex);
                String tip = nextItem.getString("deliveryAbnormalReasonPhoto");
                showGoOnPhoto(tip, newIndex);
            }

        }
    }

    //调用相机
    public void handleAttachmentByCamera(String uuid, int index) {
        PictureSelector.create(mContext)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // ignoreBy(0) sets no size floor, so every file is compressed, and the
                        // rename gives the file the record's UUID plus .png. On failure the
                        // callback receives null instead of a path.
                        Luban.with(mContext).load(source).ignoreBy(0)
                                .setRenameListener(filePath -> uuid.concat(".png"))
                                .setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        if (call != null) {
                                            call.onCallback(source, compressFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        if (call != null) {
                                            call.onCallback(source, null);
                                        }
                                    }
                                }).launch();

                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The grid is looked up by row when the result arrives, because the
                        // continue prompt calls this with only a row position.
                        GridImageAdapter mAdapter = adapters.get(index);
                        analyticalSelectResults(result, mAdapter, index, uuid, PhotoTypeEnum.PHOTO_CAMERA.value());
                    }

                    @Override
                    public void onCancel() {

                    }

                });
    }

    //图片选择事件内的分发处理
    public void handleAttachmentByPhoto(GridImageAdapter mAdapter, int index, String uuid) {
        // Single pick that returns at once, with no camera cell and the grid's current photo
        // preselected.
        PictureSelector.create(mContext)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .isDisplayCamera(false)
                .setSelectedData(mAdapter.getData())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // Same compression as the camera path: every file is compressed and named
                        // after the UUID.
                        Luban.with(mContext).load(source).ignoreBy(0)
                                .setRenameListener(new OnRenameListener() {
                                    @Override
                                    public String rename(String filePath) {
                                        return uuid.concat(".png");
                                    }
                                })
                                .setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        if (call != null) {
                                            call.onCallback(source, compressFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        if (call != null) {
                                            call.onCallback(source, null);
                                        }
                                    }
                                }).launch();

                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Album picks go into the grid that the bottom sheet passed in.
                        analyticalSelectResults(result, mAdapter, index, uuid, PhotoTypeEnum.PHOTO_ALBUM.value());
                    }

                    @Override
                    public void onCancel() {

                    }

                });

    }

    private void downloadImageData(String uuid, ImageView iv) {
        // Finds the one record whose Uuid equals the given code and loads its pod file. Glide is
        // skipped once the activity is destroyed, since Glide.with rejects a destroyed activity.
        UploadPodExpress podExpress = uploadPodExpressDao.queryBuilder().where(UploadPodExpressDao.Properties.Uuid.eq(uuid))
                .unique();
        if (mContext != null && !mContext.isDestroyed()) {
            Glide.with(mContext).load(new File(podExpress.getPodPath())).placeholder(R.mipmap.ic_add_image).error(R.mipmap.ic_add_image).into(iv);
        }
    }

    private void downloadImageDataForPre(String uuid, PhotoView iv) {
        // Same lookup as downloadImageData, drawn into the zoomable preview view.
        UploadPodExpress podExpress = uploadPodExpressDao.queryBuilder().where(UploadPodExpressDao.Properties.Uuid.eq(uuid))
                .unique();
        if (mContext != null && !mContext.isDestroyed()) {
            Glide.with(mContext).load(new File(podExpress.getPodPath())).placeholder(R.mipmap.ic_add_image).error(R.mipmap.ic_add_image).into(iv);
        }
    }

    public void initBottomDialog() {
        // Inflated without a parent because the bottom sheet becomes its container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_type, null);

        photoTypeDialog = new BottomSheetDialog(mContext);
        photoTypeDialog.setContentView(view);

        LinearLayout cameraBtn = view.findViewById(R.id.ll_camera);
        LinearLayout photoBtn = view.findViewById(R.id.ll_photo);
        LinearLayout cancelBtn = view.findViewById(R.id.ll_cancel);
        cameraBtn.setOnClickListener(v -> {
            photoTypeDialog.dismiss();
            // Each tap generates a new UUID, so every photo gets its own record and file name.
            handleAttachmentByCamera(UUID.randomUUID().toString(), tIndex);
        });

        photoBtn.setOnClickListener(v -> {
            photoTypeDialog.dismiss();
            String uuid = UUID.randomUUID().toString();
            handleAttachmentByPhoto(tAdapter, tIndex, uuid);
        });
        cancelBtn.setOnClickListener(v -> photoTypeDialog.dismiss());
    }
}
