/*
 * Uploads the proof-of-delivery images of one block that are still pending, one file at a time.
 * For each row it builds a Retrofit client with a chunking converter, sends the file as a
 * multipart "file" part with the stored JWT, and marks the row as uploaded only when the response
 * code is OK. Rows that fail stay pending for a later run, and the work always reports success.
 */
package com.yw56.overseas.driver.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.api.FileUploadService;
import com.yw56.overseas.driver.enums.LocalDataStatusEnum;
import com.yw56.overseas.driver.enums.NetworkEnum;
import com.yw56.overseas.driver.greendao.entity.UploadPodExpress;
import com.yw56.overseas.driver.greendao.gen.UploadPodExpressDao;
import com.yw56.overseas.driver.utils.ChunkingConverterFactory;
import com.yw56.overseas.driver.utils.GreenDaoManager;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 图片上传
 *
 */
public class SyncLocalBlockPodWork extends Worker {

    public SyncLocalBlockPodWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {

        // The rows are uploaded one after another on the worker thread.
        String blockCode = getInputData().getString("blockCode");
        GreenDaoManager.getDaoSession().getUploadPodExpressDao().queryBuilder().where(
                UploadPodExpressDao.Properties.BlockCode.eq(blockCode), UploadPodExpressDao.Properties.Status.eq(LocalDataStatusEnum.LOCAL_STATUS_INIT.value())
        ).list().forEach(i -> {
            uploadFile(i);
        });
        return Result.success();
    }

    private void uploadFile(UploadPodExpress uploadPodExpress) {

        // The file comes from the stored local path. Its existence is not checked before the
        // request.
        File file = new File(uploadPodExpress.getPodPath());

        // Each file gets its own client, with a 10-second connect timeout and 30-second read and
        // write timeouts.
        Retrofit.Builder builder = RetroFactory.builder("https://files.example/", new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS));

        // 创建文件请求体
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Retrofit asks converter factories in the order they are added. The chunking factory,
        // holding this file's body and an empty progress callback, is therefore consulted before
        // Gson.
        Retrofit retrofit = builder
                .addConverterFactory(new ChunkingConverterFactory(fileBody, (bytesWritten, contentLength, done) -> {
                }))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FileUploadService fileUploadService = retrofit.create(FileUploadService.class);

        // 创建 MultipartBody.Part，其中 "file" 是服务器上用于接收文件的参数名
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        // 发起上传请求
        Call<JSONObject> call = fileUploadService.uploadImage(body, SpUtils.getInstance(getApplicationContext()).getString("jwt_token", ""));
        // 执行请求
        try {
            Response<JSONObject> response = call.execute();
            // A missing body or any other code leaves the row in LOCAL_STATUS_INIT, and an I/O
            // error is ignored, so the file is tried again next time.
            if (response != null && response.body() != null && response.body().getIntValue("code") == NetworkEnum.OK.value()) {
                updatePod(uploadPodExpress);
            }
        } catch (IOException e) {
        }

    }

    /**
     * Marks the row as uploaded so that neither this worker nor SyncLocalAllLogWork picks it up
     * again.
     */
    private void updatePod(UploadPodExpress uploadPodExpress) {
        UploadPodExpressDao uploadPodExpressDao = GreenDaoManager.getDaoSession().getUploadPodExpressDao();
        uploadPodExpress.setStatus(LocalDataStatusEnum.LOCAL_STATUS_UPLOAD.value());
        uploadPodExpressDao.update(uploadPodExpress);
    }
}
