/*
 * Shows one row per required delivery photo, each with its tip text and either the photo already
 * on the server or a one-slot picker grid. Each row's grid adapter is kept in adapters by row
 * index. Tapping a grid's add cell stores that grid and row in tAdapter and tIndex and opens a
 * bottom sheet whose camera and gallery buttons read them, so openPicture must run before either
 * button. The chosen image is compressed into a file named after a fresh UUID and uploaded as
 * multipart; on success the UUID goes into uuids and the row leaves removePos. Deleting a server
 * photo adds the row to removePos so later binds show the grid instead.
 */
package com.yw56.overseas.driver.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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

public class DeliverySuccessPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every upload client built in uploadFile; the BASIC level logs request and response
     * lines but not bodies.
     */
    private static HttpLoggingInterceptor httpLoggingInterceptor =
            new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    /**
     * Grid adapter per row, indexed by row position; filled in onBindViewHolder as rows are first
     * bound and never shrunk.
     */
    public List<GridImageAdapter> adapters = new ArrayList<>();
    public BottomSheetDialog photoTypeDialog;
    /**
     * Row index to the UUID of the photo uploaded for that row; a delete sets the value to null
     * instead of removing the key.
     */
    public Map<Integer, String> uuids = new HashMap<>();
    /**
     * Rows whose server photo the user deleted; a later successful upload for the row removes it
     * again.
     */
    public Set<Integer> removePos = new HashSet<>();
    /**
     * Grid and row of the last add-cell tap, read by the bottom-sheet buttons; they keep their
     * values until the next tap.
     */
    GridImageAdapter tAdapter;
    int tIndex = 0;
    Activity mContext;
    List<JSONObject> datas;
    LayoutInflater inflater;
    /**
     * One progress dialog shared by every row's upload.
     */
    public ProgressDialog dialog;

    /**
     * Builds the progress dialog and the bottom sheet once; mContext must be set first because
     * both read it.
     */
    public DeliverySuccessPhotoAdapter(Activity context, List<JSONObject> datas) {
        this.mContext = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.dialog = initDialog();
        initBottomDialog();
    }

    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvDeliverySuccessTip;
        RecyclerView rvPhoto;
        RelativeLayout rlResultPhoto;
        ImageView ivResultPhoto;
        ImageView ivDel;

        public ViewRecHolder(View view) {
            super(view);
            tvDeliverySuccessTip = view.findViewById(R.id.tv_photo_tips);
            rvPhoto = view.findViewById(R.id.rv_photos);
            rlResultPhoto = view.findViewById(R.id.rl_result_photo);
            ivResultPhoto = view.findViewById(R.id.iv_result_photo);
            ivDel = view.findViewById(R.id.iv_del);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_delivery_success_photo, parent, false);
        return new ViewRecHolder(itemView);
    }

    private String initResultPic(ViewRecHolder viewHolder, int position) {
        String code = null;
        JSONObject attachments = datas.get(position).getJSONObject("attachments");
        // The server photo is shown only when no uuid is stored for this row, the row's photo was
        // not deleted and "attachments" exists. A key whose value is null counts as absent. It
        // takes the first entry of "photoes" and appends ".png" to its code. When the picker grid
        // is shown instead, this returns null.
        if (Objects.isNull(this.uuids.get(position)) && !removePos.contains(position) && Objects.nonNull(attachments)) {
            // Only the first photo is shown; for example a code "abc" is requested from the server
            // as "abc.png".
            JSONArray photoesArray = attachments.getJSONArray("photoes");
            JSONObject object = photoesArray.getJSONObject(0);
            code = object.getString("code").concat(".png");
            downloadImageData(code, viewHolder.ivResultPhoto);
            viewHolder.rlResultPhoto.setVisibility(View.VISIBLE);
            viewHolder.rvPhoto.setVisibility(View.GONE);
        } else {
            viewHolder.rlResultPhoto.setVisibility(View.GONE);
            viewHolder.rvPhoto.setVisibility(View.VISIBLE);
        }
        return code;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int index) {
        JSONObject info = datas.get(index);
        ViewRecHolder viewHolder = (ViewRecHolder) holder;
        // A missing "user_kind" yields "", which does not equal the FLEET value, so the delete
        // icon is shown.
        String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");
        // A new empty list on every bind, but it is only used when the row's grid is first created
        // in the loop below.
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        // The code is captured here for the preview click; it is null when the row shows the
        // picker grid.
        String code = initResultPic(viewHolder, index);

        if (UserKindEnum.FLEET.value().equals(userKind)) {
            viewHolder.ivDel.setVisibility(View.GONE);
        } else {
            viewHolder.ivDel.setVisibility(View.VISIBLE);
        }


        viewHolder.tvDeliverySuccessTip.setText(info.getString("deliveryPlacePhoto"));
        // Delete only swaps the views and records state; nothing is sent to the server. Nulling
        // the UUID makes initResultPic treat the row as having no upload on later binds, while
        // removePos keeps the server photo hidden.
        viewHolder.ivDel.setOnClickListener(view -> {
            viewHolder.rlResultPhoto.setVisibility(View.GONE);
            viewHolder.rvPhoto.setVisibility(View.VISIBLE);
            removePos.add(index);
            if (uuids.get(index) != null) {
                uuids.put(index, null);
            }
        });
        // Uses the code from this bind and fetches the same server image again into a zoomable
        // PhotoView inside the dialog.
        viewHolder.ivResultPhoto.setOnClickListener(view -> {
            MaterialDialog dialog = new MaterialDialog.Builder(mContext).customView(R.layout.dialog_preview_image, false).show();
            View viewDialog = dialog.getCustomView();
            PhotoView photoView = viewDialog.findViewById(R.id.photoView);
            downloadImageDataForPre(code, photoView);
        });
        // Four columns per row, with 8dp spacing added once below.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        viewHolder.rvPhoto.setLayoutManager(manager);
        RecyclerView.ItemAnimator itemAnimator = viewHolder.rvPhoto.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // A recycled holder keeps the spacing it got when it was first bound.
        if (viewHolder.rvPhoto.getItemDecorationCount() == 0) {
            viewHolder.rvPhoto.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(mContext, 8), false));
        }
        // One grid adapter per row, made when the row is first bound and given back on every
        // rebind, so adapters.get(i) is row i's grid and keeps its uploaded photo.
        while (adapters.size() <= index) {
            GridImageAdapter grid = new GridImageAdapter(mContext, selectList);
            grid.setSelectMax(1);
            adapters.add(grid);
        }
        GridImageAdapter mAdapter = adapters.get(index);
        viewHolder.rvPhoto.setAdapter(mAdapter);

        // Set again on every bind so the listener's index and mAdapter match the row now bound to
        // this holder.
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Previews the grid's current local media, starting at the tapped position.
                PictureSelector.create(mContext).openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, true, mAdapter.getData());
            }

            @Override
            public void openPicture() {
                // Saves the grid and row for the bottom sheet's buttons, which run later and have
                // no other way to know the target row.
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

    /**
     * Takes one photo with the camera. The compress engine runs Luban on the captured Uri and
     * reports each output path back through call, with a null path on error;
     * analyticalSelectResults then finds no compressed path and shows the failure toast.
     */
    public void handleAttachmentByCamera(GridImageAdapter mAdapter, int position, String uuid) {
        PictureSelector.create(mContext)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // ignoreBy(0) compresses every image whatever its size, and the rename
                        // gives the output the name "<uuid>.png", which becomes the multipart file
                        // name on upload.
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
                        analyticalSelectResults(result, mAdapter, position, uuid);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Same flow from the gallery: single selection returns at once on a tap, the camera tile is
     * hidden, and the grid's current photo is passed as preselected.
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
                        analyticalSelectResults(result, mAdapter, position, uuid);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Only the first result is uploaded; a null or empty result, or a missing compressed path,
     * shows the failure toast and uploads nothing.
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result, GridImageAdapter mAdapter, int position, String uuid) {
        if (Objects.nonNull(result) && result.size() > 0 && Objects.nonNull(result.get(0).getCompressPath())) {
            upPhoto(result.get(0).getCompressPath(), uuid, position, mAdapter, result);
        } else {
            Toasty.error(mContext, mContext.getResources().getString(R.string.delivery_photo_fail_tip)).show();
        }
    }

    /**
     * Passes result along so the grid can be refilled with it once the upload succeeds.
     */
    private void upPhoto(String compressPath, String uuid, int position, GridImageAdapter mAdapter, List<LocalMedia> result) {
        File compressFile = new File(compressPath);
        uploadFile(compressFile, uuid, position, mAdapter, result);
    }

    // 上传文件
    private void uploadFile(File compressFile, String uuid, int position, GridImageAdapter mAdapter, List<LocalMedia> result) {

        // A new Retrofit client is built for each upload, with a 10 second connect timeout and 30
        // second read and write timeouts.
        Retrofit.Builder retrofitBuilder = RetroFactory.builder("https://driver-api.example/", new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS) // 设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS) // 设置读取超时时间
                        .writeTimeout(30, TimeUnit.SECONDS) // 设置写入超时时间
                        .addInterceptor(httpLoggingInterceptor)); // 添加拦截器

        // The whole compressed file becomes the request body, typed multipart/form-data.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressFile);

        Retrofit retrofit = retrofitBuilder.addConverterFactory(new ChunkingConverterFactory(requestBody, (bytesWritten, contentLength, done) -> {
                    // 不处理上传进度
                })).addConverterFactory(GsonConverterFactory.create())
                .build();

        FileUploadService fileUploadService = retrofit.create(FileUploadService.class);

        // Sent in form field "file"; a file compressed for UUID u goes out as "u.png".
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", compressFile.getName(), requestBody);
        // Not shown once the activity is finishing or destroyed, since a dialog window cannot
        // attach to it then.
        if (activityAlive() && !dialog.isShowing()) {
            dialog.show();
        }
        // The stored jwt_token is sent as the Authorization header exactly as saved, or "" if none
        // is stored.
        Call<JSONObject> call = fileUploadService.uploadImage(filePart, SpUtils.getInstance(mContext).getString("jwt_token", ""));
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (activityAlive()) {
                    dialog.dismiss();
                }
                // Success needs a body whose "code" equals NetworkEnum.OK; anything else,
                // including a missing body as on an HTTP error status, shows the failure toast.
                if (Objects.nonNull(response.body()) && response.body().getIntValue("code") == NetworkEnum.OK.value()) {
                    // Row state is updated even if the activity is gone, so a later bind shows the
                    // grid holding the uploaded photo instead of any server image.
                    uuids.put(position, uuid);
                    removePos.remove(position);
                    // With select max 1, a single picked photo and an empty grid, asAdd is true
                    // and size is 0, so one position (index 0) is removed before the new photo is
                    // inserted at 0.
                    boolean asAdd = result.size() == mAdapter.getSelectMax();
                    int size = mAdapter.getData().size();
                    mAdapter.notifyItemRangeRemoved(0, asAdd ? size + 1 : size);
                    mAdapter.getData().clear();
                    mAdapter.getData().addAll(result);
                    mAdapter.notifyItemRangeInserted(0, result.size());

                } else {
                    Toasty.error(mContext, mContext.getResources().getString(R.string.delivery_photo_fail_tip)).show();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (activityAlive()) {
                    Toasty.error(mContext, mContext.getResources().getString(R.string.delivery_photo_fail_tip)).show();
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Fetches the named image with the token from AppUtils and hands its bytes to Glide, using the
     * add-image icon as both placeholder and error image. A null body or a failed call leaves the
     * view unchanged.
     */
    private void downloadImageData(String code, ImageView imageDataView) {

        Retrofit retrofit = RetroFactory.builder("https://driver-api.example/", new OkHttpClient.Builder())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);

        String token = AppUtils.getToken(mContext);
        Call<ResponseBody> call = apiService.loadImage(code, token);
        call.enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = (ResponseBody) response.body();
                if (responseBody == null) {
                    return;
                }
                try {
                    // Skipped once the activity is destroyed, because Glide.with rejects a
                    // destroyed activity.
                    if (mContext != null && !mContext.isDestroyed()) {
                        Glide.with(mContext)
                                .load(responseBody.bytes())
                                .placeholder(R.mipmap.ic_add_image)
                                .error(R.mipmap.ic_add_image)
                                .into(imageDataView);
                    }

                } catch (IOException e) {
                    // A failure reading the body is rethrown as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });


    }


    /**
     * Same fetch as downloadImageData, but into the preview dialog's PhotoView; a fresh request is
     * made rather than reusing the row's loaded image.
     */
    private void downloadImageDataForPre(String code, PhotoView imageDataView) {

        Retrofit retrofit = RetroFactory.builder("https://driver-api.example/", new OkHttpClient.Builder())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);

        String token = AppUtils.getToken(mContext);
        Call<ResponseBody> call = apiService.loadImage(code, token);
        call.enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody responseBody = (ResponseBody) response.body();
                if (responseBody == null) {
                    return;
                }
                try {
                    if (mContext != null && !mContext.isDestroyed()) {
                        Glide.with(mContext)
                                .load(responseBody.bytes())
                                .placeholder(R.mipmap.ic_add_image)
                                .error(R.mipmap.ic_add_image)
                                .into(imageDataView);
                    }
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
     * Retrofit endpoint for the upload; the leading slash makes "/api/attachment" replace any path
     * in the base URL.
     */
    public interface FileUploadService {
        @Multipart
        @POST("/api/attachment")
        Call<JSONObject> uploadImage(
                @Part MultipartBody.Part file,
                @Header("Authorization") String authorization
        );
    }


    /**
     * Builds the camera, gallery and cancel sheet once. The camera and gallery buttons dismiss it,
     * draw a new random UUID so each attempt names its file differently, then act on tAdapter and
     * tIndex.
     */
    public void initBottomDialog() {
        View removeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_type, null);
        photoTypeDialog = new BottomSheetDialog(mContext);
        photoTypeDialog.setContentView(removeView);
        LinearLayout llCamera = removeView.findViewById(R.id.ll_camera);
        llCamera.setOnClickListener(v -> {
            photoTypeDialog.dismiss();
            String uuid = UUID.randomUUID().toString();
            handleAttachmentByCamera(tAdapter, tIndex, uuid);
        });
        LinearLayout llPhoto = removeView.findViewById(R.id.ll_photo);
        llPhoto.setOnClickListener(v -> {
            photoTypeDialog.dismiss();
            String uuid = UUID.randomUUID().toString();
            handleAttachmentByPhoto(tAdapter, tIndex, uuid);
        });
        LinearLayout llCancel = removeView.findViewById(R.id.ll_cancel);
        llCancel.setOnClickListener(v -> {
            photoTypeDialog.dismiss();
        });

    }

    /**
     * Tapping outside does not close it, but the back key still cancels it because ProgressDialog
     * stays cancelable by default.
     */
    private ProgressDialog initDialog() {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(mContext.getResources().getString(R.string.app_data_loading));
        return dialog;
    }

    /**
     * True only while the activity exists, is not destroyed and is not finishing; guards dialog
     * and toast calls made from asynchronous replies.
     */
    private boolean activityAlive() {
        return mContext != null && !mContext.isDestroyed() && !mContext.isFinishing();
    }
}
