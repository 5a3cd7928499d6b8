/*
 * Uploads one multipart file part to the attachment path with the token as Authorization, reading
 * the reply as a plain JSONObject, not a BaseEntity.
 */
package com.yw56.overseas.driver.api;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadService {
    @Multipart
    @POST("/api/attachment")
    Call<JSONObject> uploadImage(@Part MultipartBody.Part file, @Header("Authorization") String autnorization);

}
