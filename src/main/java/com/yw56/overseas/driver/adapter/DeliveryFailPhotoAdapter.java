/*
 * Shows one row per delivery-failure reason; each row holds a single required photo, either the
 * photo uploaded earlier (fetched from the server by its code) or a one-slot grid for picking a
 * new one. Tapping the empty slot opens a bottom sheet. A camera or gallery pick goes through
 * PictureSelector, Luban compresses the image into a file named with a fresh UUID, and that file
 * is posted as multipart to the attachment endpoint. On success the UUID is stored in uuids under
 * the row index and the row's grid adapter is refilled. tAdapter and tIndex carry the tapped row
 * from openPicture to the sheet's buttons, so openPicture must run before a sheet button acts.
 */
package com.yw56.overseas.driver.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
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
import com.yw56.overseas.driver.enums.NetworkEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.ui.component.FullyGridLayoutManager;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.ChunkingConverterFactory;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.utils.image.GlideEngine;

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
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Row positions key three pieces of shared state, adapters, uuids and removePos, so an index into
 * datas means the same row in all of them.
 */
public class DeliveryFailPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as an Activity rather than a plain Context so isDestroyed and isFinishing can be
     * checked before dialogs and Glide loads touch it.
     */
    Activity mContext;
    /**
     * Each item supplies the prompt text under "deliveryAbnormalReasonPhoto" and, optionally, an
     * earlier upload under "attachments".
     */
    List<JSONObject> datas;
    LayoutInflater inflater;

    /**
     * Index i holds row i's grid, so a caller can read the media picked for each row from here.
     */
    public List<GridImageAdapter> adapters = new ArrayList<>();

    // 维护uuid
    public Map<Integer, String> uuids = new HashMap<>();

    /**
     * Static, so one BASIC-level logger, which logs request and response lines only, is shared by
     * every upload this class builds.
     */
    private static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * Grid of the row whose empty slot was tapped last; a later tap replaces it, so only one pick
     * is pending at a time.
     */
    GridImageAdapter tAdapter;

    /**
     * Row index that goes with tAdapter; it is passed on as the key under which the upload's UUID
     * is stored.
     */
    int tIndex = 0;

    /**
     * Built once in the constructor and reused for every row.
     */
    public BottomSheetDialog photoTypeDialog;

    /**
     * Shown while an upload runs and dismissed in both upload callbacks.
     */
    public ProgressDialog dialog;

    /**
     * Both dialogs are created eagerly with the activity, so they exist before any row can be
     * bound or tapped.
     */
    public DeliveryFailPhotoAdapter(Activity mContext, List<JSONObject> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
        dialog = initDialog();
        initBottomDialog();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself.
        View view = inflater.inflate(R.layout.item_delivery_fail_photo, parent, false);
        return new ViewRecHolder(view);
    }

    // 未重新上传时，展示之前上传的结果
    private String initResultPic(ViewRecHolder holder, int position) {
        JSONObject attachments = datas.get(position).getJSONObject("attachments");

        String tempPhotoUuid = null;

        // The earlier attachment is shown only while this row has no recorded upload, was not
        // deleted and the item carries "attachments". "photoes" must hold at least one entry,
        // because index 0 is read directly.
        if (Objects.isNull(uuids.get(position)) && !removePos.contains(position) && Objects.nonNull(attachments)) {
            JSONArray photoes = attachments.getJSONArray("photoes");
            JSONObject photo = photoes.getJSONObject(0);
            tempPhotoUuid = photo.getString("code").concat(".png");

            // The fetch runs asynchronously, so the image fills in after this bind returns.
            downloadImageData(tempPhotoUuid, holder.ivResultPhoto);

            // Exactly one of the two views is visible; the else branch flips them.
            holder.rlResultPhoto.setVisibility(View.VISIBLE);
            holder.rvPhoto.setVisibility(View.GONE);
        } else {
            holder.rlResultPhoto.setVisibility(View.GONE);
            holder.rvPhoto.setVisibility(View.VISIBLE);
        }

        return tempPhotoUuid;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject obj = datas.get(position);
        ViewRecHolder vh = (ViewRecHolder) holder;

        // An empty default for a missing "user_kind" is not the fleet value, so the delete button
        // stays visible.
        String userKindInSp = SpUtils.getInstance(mContext).getString("user_kind", "");
        // Used only when this bind creates the row's grid adapter; on a rebind the existing
        // adapter keeps its own list.
        ArrayList<LocalMedia> selectList = new ArrayList<>();

        // Captured by the preview listener below; it is null only when the result view is hidden,
        // so that listener cannot fire with null.
        String tempPhotoUuid = initResultPic(vh, position);

        // 车队用户不显示删除按钮
        if (UserKindEnum.FLEET.value().equals(userKindInSp)) {
            vh.ivDel.setVisibility(View.GONE);
        } else {
            vh.ivDel.setVisibility(View.VISIBLE);
        }

        vh.tvDeliverySuccessTip.setText(obj.getString("deliveryAbnormalReasonPhoto"));

        // position is the bind-time index; recording it in removePos makes later binds keep the
        // grid instead of reloading the earlier photo.
        vh.ivDel.setOnClickListener(view -> {
            vh.rlResultPhoto.setVisibility(View.GONE);
            vh.rvPhoto.setVisibility(View.VISIBLE);
            removePos.add(position);
        });

        // Opens a dialog and loads the full image into a PhotoView, where it can be zoomed.
        vh.ivResultPhoto.setOnClickListener(view -> {
            MaterialDialog mDialog = new MaterialDialog.Builder(mContext)
                    .customView(R.layout.dialog_preview_image, false).show();

            View customView = mDialog.getCustomView();
            PhotoView photoView = customView.findViewById(R.id.photoView);

            downloadImageDataForPre(tempPhotoUuid, photoView);
        });

        // Four columns, matching the span given to the spacing decoration below.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        vh.rvPhoto.setLayoutManager(manager);
        RecyclerView.ItemAnimator itemAnimator = vh.rvPhoto.getItemAnimator();
        // Turning off change animations makes notify calls redraw items without a cross-fade.
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // A recycled holder keeps the spacing it got when it was first bound.
        if (vh.rvPhoto.getItemDecorationCount() == 0) {
            vh.rvPhoto.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(mContext, 8), false));
        }
        // One grid adapter per row, made when the row is first bound and given back on every
        // rebind, so adapters.get(i) is row i's grid and keeps its photo.
        while (adapters.size() <= position) {
            // A limit of one keeps a single photo per row; the upload callback compares the result
            // size against this limit.
            GridImageAdapter grid = new GridImageAdapter(mContext, selectList);
            grid.setSelectMax(1);
            adapters.add(grid);
        }
        GridImageAdapter mAdapter = adapters.get(position);
        vh.rvPhoto.setAdapter(mAdapter);

        // The listener is replaced on every bind, so it always refers to this row's adapter.
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 预览照片
                PictureSelector.create(mContext)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, true, mAdapter.getData());
            }

            @Override
            public void openPicture() {
                // Inside openPicture, position is the row index captured at bind, unlike
                // onItemClick's parameter, which is the slot index within the grid.
                tAdapter = mAdapter;
                tIndex = position;

                // The guard stops a second tap from showing the sheet again while it is already
                // open.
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
        // Returns the default type, so every row uses the same layout.
        return super.getItemViewType(position);
    }

    /**
     * Only the first result is used; when it has no compressed path, for example when compression
     * reported none, no upload is made and a failure toast is shown.
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result, GridImageAdapter mAdpter, int adapterPos, String uuid) {
        if (Objects.nonNull(result) && result.size() > 0 && Objects.nonNull(result.get(0).getCompressPath())) {
            upPhoto(result.get(0).getCompressPath(), uuid, adapterPos, mAdpter, result);
        } else {
            Toasty.error(mContext, mContext.getResources().getString(R.string.delivery_photo_fail_tip)).show();
        }
    }

    // 进行压缩后，再上传
    private void upPhoto(String path, String uuid, int adapterPos, GridImageAdapter mAdpter, List<LocalMedia> result) {
        // Passes the compressed file and its row key straight through to the upload.
        uploadFile(new File(path), uuid, adapterPos, mAdpter, result);
    }

    // 上传接口并处理回调
    private void uploadFile(File file, String uuid, int postion, GridImageAdapter mAdpter, List<LocalMedia> result) {
        // A client with its own timeouts is built for each upload.
        Retrofit.Builder builder = RetroFactory.builder("https://api.example/", new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(httpLoggingInterceptor));

        // The whole compressed file becomes the part body.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // 自定义进度监听（不做处理）
        FileUploadService uploadService = builder
                .addConverterFactory(new ChunkingConverterFactory(requestFile, (bytesWritten, contentLength, done) -> {}))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FileUploadService.class);

        // Form field "file"; the file name is the UUID-based name that the compressor's rename
        // listener produced.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // Both conditions are checked, so a finishing activity is not given a new dialog window
        // and an upload already in progress does not show a second one.
        if (activityAlive() && !dialog.isShowing()) {
            dialog.show();
        }

        // The stored "jwt_token" is sent as the Authorization header; if none is stored, an empty
        // string is sent.
        uploadService.uploadImage(body, SpUtils.getInstance(mContext).getString("jwt_token", "")).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (activityAlive()) {
                    dialog.dismiss();
                }

                if (Objects.nonNull(response) && Objects.nonNull(response.body())) {
                    JSONObject resDs = response.body();

                    if (resDs.getIntValue("code") == NetworkEnum.OK.value()) {

                        // 维护uuid并存储
                        uuids.put(postion, uuid);

                        // The removed count is oldSize + 1 when the pick fills the limit: with a
                        // limit of 1, one result and an old size of 0, one item is removed; with
                        // an old size of 1, two are removed.
                        boolean isReplace = result.size() == mAdpter.getSelectMax();
                        // 处理废弃的数据
                        int oldSize = mAdpter.getData().size();
                        mAdpter.notifyItemRangeRemoved(0, isReplace ? oldSize + 1 : oldSize);

                        // The adapter's own list is refilled in place, so its getData reference
                        // stays the same, and the insert notification matches the new size.
                        mAdpter.getData().clear();
                        mAdpter.getData().addAll(result);
                        mAdpter.notifyItemRangeInserted(0, result.size());

                        // Returning here skips the failure toast below.
                        return;
                    }
                }

                // 走到这里说明异常了，通过toast提示
                Toasty.error(mContext, mContext.getResources().getString(R.string.delivery_photo_fail_tip)).show();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // 失败
                Toasty.error(mContext, mContext.getResources().getString(R.string.delivery_photo_fail_tip)).show();
                if (activityAlive()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The uuid names the compressed file and becomes the value stored for adapterPos once the
     * upload succeeds.
     */
    public void handleAttachmentByCamera(GridImageAdapter mAdpter, int adapterPos, String uuid) {
        PictureSelector.create(mContext)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        Luban.with(mContext)
                                .load(source)
                                .ignoreBy(0)
                                .setRenameListener(new OnRenameListener() {
                                    @Override
                                    public String rename(String source) {
                                        // Every image gets the same name, the uuid plus ".png",
                                        // which is the name the upload sends.
                                        return uuid.concat(".png");
                                    }
                                }).setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String srcPath, File resPath) {
                                        if (call != null) {
                                            // The compressed file's absolute path is handed back
                                            // and becomes the media's compressed path.
                                            call.onCallback(srcPath, resPath.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String srcPath, Throwable e) {
                                        if (call != null) {
                                            // A null path marks the compression as failed, and
                                            // analyticalSelectResults then refuses to upload.
                                            call.onCallback(srcPath, null);
                                        }
                                    }
                                }).launch();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        analyticalSelectResults(result, mAdpter, adapterPos, uuid);
                    }

                    // Cancelling leaves the row, its grid and uuids unchanged.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Same flow as the camera path, but it opens the gallery in single mode and returns as soon as
     * one image is chosen, with the row's current photo preselected.
     */
    public void handleAttachmentByPhoto(GridImageAdapter mAdpter, int adapterPos, String uuid) {
        // 进入相册
        PictureSelector.create(mContext)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                // 是否直接返回
                .isDirectReturnSingle(true)
                // 是否显示拍照按钮
                .isDisplayCamera(false)
                // 是否传入已选图片
                .setSelectedData(mAdpter.getData())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        Luban.with(mContext)
                                .load(source)
                                .ignoreBy(0)
                                .setRenameListener(new OnRenameListener() {
                                    @Override
                                    public String rename(String source) {
                                        return uuid.concat(".png");
                                    }
                                }).setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String srcPath, File resPath) {
                                        if (call != null) {
                                            call.onCallback(srcPath, resPath.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String srcPath, Throwable e) {
                                        if (call != null) {
                                            call.onCallback(srcPath, null);
                                        }
                                    }
                                }).launch();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        analyticalSelectResults(result, mAdpter, adapterPos, uuid);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Because the path starts with "/", it resolves against the host of the base URL and not
     * against any path the base URL carries.
     */
    public interface FileUploadService {
        @Multipart
        @POST("/api/attachment")
        Call<JSONObject> uploadImage(@Part MultipartBody.Part file, @Header("Authorization") String token);
    }

    /**
     * Looks up the row's views once, so a bind does not search the tree again.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvDeliverySuccessTip;
        RecyclerView rvPhoto;
        RelativeLayout rlResultPhoto;
        ImageView ivDel;
        ImageView ivResultPhoto;

        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);
            tvDeliverySuccessTip = itemView.findViewById(R.id.tv_photo_tips);
            rvPhoto = itemView.findViewById(R.id.rv_photos);
            rlResultPhoto = itemView.findViewById(R.id.rl_result_photo);
            ivResultPhoto = itemView.findViewById(R.id.iv_result_photo);
            ivDel = itemView.findViewById(R.id.iv_del);
        }
    }

    // 从服务器获取图片
    private void downloadImageData(String imageUrl, ImageView ivResult) {
        Retrofit retrofit = RetroFactory.builder("https://api.example/", new OkHttpClient.Builder()).build();

        retrofit.create(ApiService.class).loadImage(imageUrl, AppUtils.getToken(mContext)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // Retrofit gives no body for a non-2xx reply (an expired token, a missing file);
                // the view then stays as it was.
                if (body == null) {
                    return;
                }
                try {
                    // Glide refuses to start a load for a destroyed activity, so the load is
                    // skipped when a late reply arrives after the screen has gone.
                    if (Objects.nonNull(mContext) && !mContext.isDestroyed()) {
                        // 使用Glide加载图片
                        Glide.with(mContext)
                                .load(body.bytes())
                                .placeholder(R.mipmap.ic_add_image)
                                .error(R.mipmap.ic_add_image)
                                .into(ivResult);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Same fetch as downloadImageData, but the target is the zoomable preview in the dialog.
     */
    private void downloadImageDataForPre(String imageUrl, PhotoView ivResult) {
        Retrofit retrofit = RetroFactory.builder("https://api.example/", new OkHttpClient.Builder()).build();

        retrofit.create(ApiService.class).loadImage(imageUrl, AppUtils.getToken(mContext)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // Retrofit gives no body for a non-2xx reply (an expired token, a missing file);
                // the view then stays as it was.
                if (body == null) {
                    return;
                }
                try {
                    if (Objects.nonNull(mContext) && !mContext.isDestroyed()) {
                        // 使用Glide加载图片
                        Glide.with(mContext)
                                .load(body.bytes())
                                .placeholder(R.mipmap.ic_add_image)
                                .error(R.mipmap.ic_add_image)
                                .into(ivResult);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Each pick button makes a new UUID, so every attempt, including a retry on the same row,
     * uploads under a new name.
     */
    public void initBottomDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_type, null);
        photoTypeDialog = new BottomSheetDialog(mContext);
        photoTypeDialog.setContentView(dialogView);

        dialogView.findViewById(R.id.ll_camera).setOnClickListener(v -> {
            // 处理拍照操作
            photoTypeDialog.dismiss();
            String uuid = UUID.randomUUID().toString();
            // Acts on the row recorded by the most recent openPicture.
            handleAttachmentByCamera(tAdapter, tIndex, uuid);
        });

        dialogView.findViewById(R.id.ll_photo).setOnClickListener(v -> {
            // 处理照片操作
            photoTypeDialog.dismiss();
            String uuid = UUID.randomUUID().toString();
            handleAttachmentByPhoto(tAdapter, tIndex, uuid);
        });

        dialogView.findViewById(R.id.ll_cancel).setOnClickListener(v -> photoTypeDialog.dismiss());
    }

    /**
     * Taps outside do not dismiss it; the back key still can, because the cancelable setting keeps
     * the Dialog default.
     */
    private ProgressDialog initDialog() {
        // loading标识
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(mContext.getResources().getString(R.string.app_data_loading));

        return progressDialog;
    }

    /**
     * Guards dialog show and dismiss calls, since touching a dialog window of an activity that is
     * finishing or destroyed can throw.
     */
    private boolean activityAlive() {
        return Objects.nonNull(mContext) && !mContext.isDestroyed() && !mContext.isFinishing();
    }

    /**
     * Holds the rows whose earlier attachment was deleted; entries are never removed here, so a
     * deleted photo stays hidden for as long as this adapter lives, and deleting the same row
     * twice adds nothing.
     */
    private Set<Integer> removePos = new HashSet<>();
}
