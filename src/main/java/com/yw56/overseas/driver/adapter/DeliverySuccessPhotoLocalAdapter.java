/*
 * Shows one row per delivery place, each showing either a stored attachment photo or a one-slot
 * picker grid, and saves each new photo as a local upload record. Picking starts in a grid's
 * openPicture, which records the target grid and row in tAdapter and tIndex before the bottom
 * sheet offers camera or album. Both paths compress the image to a file named after a fresh UUID,
 * then analyticalSelectResults writes the record, queues a network-bound sync for the block and
 * swaps the grid's data. On every bind, the row maps uuids and removePos decide whether the stored
 * photo or the grid is visible. Stored photos load from the local file when it exists, and from
 * the image service otherwise.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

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
import com.yw56.overseas.driver.api.ApiService;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.PhotoTypeEnum;
import com.yw56.overseas.driver.enums.ShowTypeEnum;
import com.yw56.overseas.driver.greendao.entity.UploadPodExpress;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.ui.component.FullyGridLayoutManager;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.image.GlideEngine;
import com.yw56.overseas.driver.work.SyncLocalBlockPodWork;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

public class DeliverySuccessPhotoLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as an Activity rather than a plain Context so the Glide loads can check isDestroyed
     * first.
     */
    Activity mContext;
    List<JSONObject> datas;
    LayoutInflater inflater;
    /**
     * tAdapter and tIndex are the grid and row that the next camera or album result goes to.
     * openPicture must set them before the bottom sheet's options use them.
     */
    GridImageAdapter tAdapter;
    int tIndex = 0;

    UploadPodExpressDao uploadPodExpressDao;
    BottomSheetDialog photoTypeDialog;
    JSONObject express;
    /**
     * Compared with ShowTypeEnum.PHOTO_DETAIL in seekNoPhoto. In that mode there is no prompt to
     * photograph the next empty row.
     */
    int showType;

    /**
     * One grid adapter per row, indexed by row position and reused across rebinds, so a picked
     * photo survives view recycling. A new grid is appended, so it sits at its row's index only
     * when rows are first bound in order from the top.
     */
    public List<GridImageAdapter> adapters = new ArrayList<>();

    /**
     * Row position mapped to the UUID of a photo saved in this screen. A non-null entry makes
     * initResultPic show the grid instead of the stored attachment.
     */
    public Map<Integer, String> uuids = new HashMap<>();
    /**
     * Rows whose stored attachment the user deleted. While a row is in this set, rebinding keeps
     * its grid visible. It is cleared when a new photo is saved for the row.
     */
    public Set<Integer> removePos = new HashSet<>();

    /**
     * Needs the GreenDao session to be ready, because the DAO is fetched here. The photo-type
     * bottom sheet is built once and shared by all rows.
     */
    public DeliverySuccessPhotoLocalAdapter(Activity mContext, List<JSONObject> datas, JSONObject express, int showType) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
        this.express = express;
        this.showType = showType;

        uploadPodExpressDao = GreenDaoManager.getDaoSession().getUploadPodExpressDao();
        initBottomDialog();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_delivery_success_photo, parent, false);
        return new DeliverySuccessPhotoLocalAdapter.ViewRecHolder(view);
    }

    /**
     * Shows the stored attachment photo only when this row has no photo saved in this screen, its
     * photo was not deleted and the data has attachments. The first entry's code is used as the
     * uuid. Otherwise the grid is shown and null is returned.
     */
    private String initResultPic(ViewRecHolder holder, int position) {
        // A missing "attachments" key yields null, and the row then shows the grid.
        JSONObject attachments = datas.get(position).getJSONObject("attachments");
        String uuid = null;
        if (Objects.isNull(uuids.get(position)) && !removePos.contains(position) && Objects.nonNull(attachments)) {
            uuid = attachments.getJSONArray("photoes").getJSONObject(0).getString("code");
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject object = datas.get(position);
        ViewRecHolder viewHolder = (ViewRecHolder) holder;
        ArrayList<LocalMedia> list = new ArrayList<>();
        // The returned UUID is captured by the preview click below. For a row showing the grid it
        // is null.
        String uuid = initResultPic(viewHolder, position);
        viewHolder.tvDeliverySuccessTip.setText(object.getString("deliveryPlacePhoto"));
        viewHolder.ivDel.setVisibility(View.VISIBLE);
        // Deleting the stored photo switches the row to the grid at once and records the removal,
        // so later rebinds do not bring the stored photo back. The listener uses the position
        // captured at bind time.
        viewHolder.ivDel.setOnClickListener(v -> {
            viewHolder.rlResultPhoto.setVisibility(View.GONE);
            viewHolder.rvPhoto.setVisibility(View.VISIBLE);
            removePos.add(position);
            // Storing null keeps the key but has the same effect as an absent entry, because
            // initResultPic tests the value with Objects.isNull.
            if (uuids.get(position) != null) uuids.put(position, null);
        });
        // Opens a zoomable preview of the stored photo, loaded from the local file or from the
        // network by the UUID captured at bind.
        viewHolder.ivResultPhoto.setOnClickListener(v -> {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .customView(R.layout.dialog_preview_image, false).show();
            PhotoView ivImg = dialog.getCustomView().findViewById(R.id.photoView);
            downloadImageDataForPre(uuid, ivImg);
        });

        GridImageAdapter mAdapter;
        // Reuses this row's existing grid when one exists, so its selected photo is kept.
        // Otherwise a grid limited to one photo is created and remembered.
        if (adapters.size() > position) {
            mAdapter = adapters.get(position);
        } else {
            mAdapter = new GridImageAdapter(mContext, list);
            mAdapter.setSelectMax(1);
            adapters.add(mAdapter);
        }
        // Every bind, recycled holders too, gets this row's grid. Uses a 5-column grid with 6dp
        // spacing, added once per holder. Change animations are turned off so replacing the single
        // photo does not cross-fade.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false);
        viewHolder.rvPhoto.setLayoutManager(manager);
        RecyclerView.ItemAnimator itemAnimator = viewHolder.rvPhoto.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // The decoration count check stops spacing from stacking up each time a recycled holder is
        // rebound.
        if (viewHolder.rvPhoto.getItemDecorationCount() == 0) {
            viewHolder.rvPhoto.addItemDecoration(new GridSpacingItemDecoration(5, DensityUtil.dip2px(mContext, 6), false));
        }
        viewHolder.rvPhoto.setAdapter(mAdapter);

        // The listener is replaced on every bind. The inner position parameter is the tapped
        // photo's index inside the grid, not the row.
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PictureSelector.create(mContext)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, mAdapter.getData());
            }

            @Override
            public void openPicture() {
                // The outer row position and this grid are stored so that the bottom sheet's
                // camera and album options know where the result belongs.
                tAdapter = mAdapter;
                tIndex = position;
                if (!photoTypeDialog.isShowing())
                    photoTypeDialog.show();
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

    /**
     * rlResultPhoto, which holds the stored photo and the delete icon, and the rvPhoto grid are
     * always toggled together, so exactly one of them is visible.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvDeliverySuccessTip;
        RecyclerView rvPhoto;
        RelativeLayout rlResultPhoto;
        ImageView ivResultPhoto;
        ImageView ivDel;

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
     * Takes one photo with the camera and compresses it with Luban. ignoreBy(0) means no file is
     * skipped for being small, and the output is renamed to uuid.png, so the file name matches the
     * record's UUID. A compression error passes a null path, which analyticalSelectResults reports
     * as a failure. The result goes to the grid at adapters[index], so that row's grid must
     * already exist.
     */
    public void handleAttachmentByCamera(String uuid, int index) {
        PictureSelector.create(mContext)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine((CompressFileEngine) (context, source, call) -> Luban.with(mContext).load(source)
                        .ignoreBy(0)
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
                        }).launch())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        analyticalSelectResults(result, adapters.get(index), index, uuid, PhotoTypeEnum.PHOTO_CAMERA.value());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Album pick limited to one image. It returns right after the tap, hides the camera tile and
     * preselects the grid's current photo. Compression and renaming match the camera path, and the
     * result goes to the given grid and row.
     */
    public void handleAttachmentByPhoto(GridImageAdapter mAdapter, int position, String uuid) {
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
                        Luban.with(mContext).load(source).ignoreBy(0).setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                return uuid.concat(".png");
                            }
                        }).setCompressListener(new OnNewCompressListener() {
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
                        analyticalSelectResults(result, mAdapter, position, uuid, PhotoTypeEnum.PHOTO_ALBUM.value());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Writes a record in the initial local status, stamped with the current UTC time as a string.
     * insertOrReplace overwrites an existing row with the same key instead of failing.
     */
    private void savePod(String blockCode, String expressCode, String uuid, String podPath, int position) {
        UploadPodExpress uploadPodExpress = new UploadPodExpress();
        uploadPodExpress.setBlockCode(blockCode);
        uploadPodExpress.setExpressCode(expressCode);
        uploadPodExpress.setUuid(uuid);
        uploadPodExpress.setPodPath(podPath);
        uploadPodExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_INIT.value());
        uploadPodExpress.setOperateTime(String.valueOf(DateUtil.getNowUtc()));
        uploadPodExpressDao.insertOrReplace(uploadPodExpress);
    }

    /**
     * Common end point for camera and album results. An empty result or a missing compressed path
     * shows the failure toast and changes nothing.
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result, GridImageAdapter adapter, int position, String uuid, int photoType) {
        if (Objects.isNull(result) || result.size() <= 0 || Objects.isNull(result.get(0).getCompressPath())) {
            Toasty.error(mContext, mContext.getResources().getString(R.string.delivery_photo_fail_tip)).show();
            return;
        }
        //写入本地数据库
        savePod(express.getString("blockCode"), express.getString("code"), uuid, result.get(0).getCompressPath(), position);
        workSyncExpressPod(express.getString("blockCode"));
        uuids.put(position, uuid);
        removePos.remove(position);
        //判断选择的图片是否达到最大张数，进行删除存在的图片
        boolean isSelect = (result.size() == adapter.getSelectMax());
        int deleteSize = adapter.getData().size();
        adapter.notifyItemRangeRemoved(0, isSelect ? deleteSize + 1 : deleteSize);
        List<LocalMedia> tData = adapter.getData();
        tData.clear();
        tData.addAll(result);
        adapter.notifyItemRangeInserted(0, result.size());
        // Only after a camera shot does the screen offer to go on to the first row that still has
        // no photo.
        if (PhotoTypeEnum.PHOTO_CAMERA.value() == photoType) {
            int next = seekNoPhoto();
            if (next != -1) showGoOnPhoto(datas.get(next).getString("deliveryPlacePhoto"), next);
        }
    }


    /**
     * Confirming starts the camera for row index with a fresh UUID. That result passes through
     * analyticalSelectResults again, so the prompts chain until no empty row is left or the user
     * cancels.
     */
    private void showGoOnPhoto(String placeName, int index) {
        new MaterialDialog.Builder(mContext).title(mContext.getResources().getString(R.string.local_next_camera))
                .content(placeName)
                .positiveText(mContext.getResources().getString(R.string.confirm))
                .negativeText(mContext.getResources().getString(R.string.cancel))
                .onPositive((dialog, which) -> handleAttachmentByCamera(UUID.randomUUID().toString(), index))
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Returns the first row whose grid has null or empty data, or -1. For example, grid sizes [1,
     * 0, 1] give 1. Only rows whose grids exist, that is rows bound at least once, are checked.
     * Rows showing a stored attachment have empty grids and so also count as having no photo.
     */
    private int seekNoPhoto() {
        if (showType == ShowTypeEnum.PHOTO_DETAIL.value()) return -1;
        for (int i = 0; i < adapters.size(); i++) {
            if (Objects.isNull(adapters.get(i).getData()) || adapters.get(i).getData().size() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the record with this UUID. When it exists and its file is still on disk, the image is
     * loaded locally. A missing record or a missing file falls back to the network.
     */
    private void downloadImageData(String uuid, ImageView ivResult) {
        UploadPodExpress uploadPodExpress = uploadPodExpressDao.queryBuilder()
                .where(UploadPodExpressDao.Properties.Uuid.eq(uuid))
                .unique();
        if (Objects.nonNull(uploadPodExpress)) {
            if (new File(uploadPodExpress.getPodPath()).exists()) {
                // Glide.with fails for a destroyed Activity, so the load is skipped when the
                // screen is gone.
                if (mContext != null && !mContext.isDestroyed())
                    Glide.with(mContext)
                            .load(new File(uploadPodExpress.getPodPath()))
                            .placeholder(R.mipmap.ic_add_image)
                            .error(R.mipmap.ic_add_image)
                            .into(ivResult);
            } else {
                downloadImageDataNet(uuid, ivResult);
            }
        } else {
            downloadImageDataNet(uuid, ivResult);
        }
    }

    /**
     * Same local-then-network lookup as downloadImageData, but the target is the preview dialog's
     * PhotoView.
     */
    private void downloadImageDataForPre(String uuid, PhotoView ivImg) {
        UploadPodExpress uploadPodExpress = uploadPodExpressDao.queryBuilder()
                .where(UploadPodExpressDao.Properties.Uuid.eq(uuid))
                .unique();
        if (Objects.nonNull(uploadPodExpress)) {
            if (new File(uploadPodExpress.getPodPath()).exists()) {
                if (mContext != null && !mContext.isDestroyed())
                    Glide.with(mContext)
                            .load(new File(uploadPodExpress.getPodPath()))
                            .placeholder(R.mipmap.ic_add_image)
                            .error(R.mipmap.ic_add_image)
                            .into(ivImg);
            } else {
                downloadImageDataForPreNet(uuid, ivImg);
            }
        } else {
            downloadImageDataForPreNet(uuid, ivImg);
        }

    }

    /**
     * Fetches uuid.png from the image service with the user's token and decodes the bytes with
     * Glide. On a network failure the view keeps its current image. A fresh Retrofit instance is
     * built for each call.
     */
    private void downloadImageDataNet(String uuid, ImageView ivResult) {
        Retrofit mRetrofit = RetroFactory.builder("https://images.example/", new OkHttpClient.Builder()).build();
        mRetrofit.create(ApiService.class).loadImage(uuid.concat(".png"), AppUtils.getToken(mContext)).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = (ResponseBody) response.body();
                // unsuccessful responses carry no body
                if (body == null) return;
                try {
                    if (mContext != null && !mContext.isDestroyed())
                        Glide.with(mContext).load(body.bytes()).placeholder(R.mipmap.ic_add_image).error(R.mipmap.ic_add_image).into(ivResult);
                } catch (IOException e) {
                    // A failure to read the body is rethrown unchecked from the callback.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });

    }

    /**
     * The same as downloadImageDataNet, with the preview PhotoView as the target.
     */
    private void downloadImageDataForPreNet(String uuid, PhotoView ivResult) {
        Retrofit mRetrofit = RetroFactory.builder("https://images.example/", new OkHttpClient.Builder()).build();
        mRetrofit.create(ApiService.class).loadImage(uuid.concat(".png"), AppUtils.getToken(mContext)).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = (ResponseBody) response.body();
                // unsuccessful responses carry no body
                if (body == null) return;
                try {
                    if (mContext != null && !mContext.isDestroyed())
                        Glide.with(mContext).load(body.bytes()).placeholder(R.mipmap.ic_add_image).error(R.mipmap.ic_add_image).into(ivResult);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Builds the shared camera/album/cancel sheet. Each option dismisses the sheet first. The
     * album option reads tAdapter and tIndex, and the camera option reads tIndex and looks up the
     * grid itself. Each pick gets a new random UUID.
     */
    public void initBottomDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_type, null);
        photoTypeDialog = new BottomSheetDialog(mContext);
        photoTypeDialog.setContentView(view);
        LinearLayout llCamera = view.findViewById(R.id.ll_camera);
        llCamera.setOnClickListener(view1 -> {
            photoTypeDialog.dismiss();
            handleAttachmentByCamera(UUID.randomUUID().toString(), tIndex);
        });
        LinearLayout llPhoto = view.findViewById(R.id.ll_photo);
        llPhoto.setOnClickListener(view1 -> {
            photoTypeDialog.dismiss();
            String uuid = UUID.randomUUID().toString();
            handleAttachmentByPhoto(tAdapter, tIndex, uuid);
        });
        LinearLayout llCancel = view.findViewById(R.id.ll_cancel);
        llCancel.setOnClickListener(view1 -> photoTypeDialog.dismiss());
    }

    /**
     * The sync for a block runs once the device is online. The unique name "sync-pod" plus
     * blockCode with the KEEP policy means that, while work with that name is still pending or
     * running, further requests for the block are dropped rather than queued again.
     */
    private void workSyncExpressPod(String blockCode) {
        Constraints workConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Data workData = new Data.Builder().putString("blockCode", blockCode).build();
        OneTimeWorkRequest podRequest = new OneTimeWorkRequest.Builder(SyncLocalBlockPodWork.class)
                .setConstraints(workConstraints)
                .setInputData(workData)
                .addTag("sync-pod".concat(blockCode))
                .build();
        WorkManager.getInstance(mContext).enqueueUniqueWork("sync-pod".concat(blockCode), ExistingWorkPolicy.KEEP, podRequest);
    }
}
