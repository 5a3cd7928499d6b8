/*
 * Declares the Retrofit calls for login, logout, captcha, registration, the shared gateway,
 * attachment download, account switching and password change. Each endpoint comes from AppConfig;
 * the full URLs are used as-is, while the attachment path is resolved against the host of the
 * Retrofit base URL. Every response except loadImage is wrapped in BaseEntity, whose type
 * parameter picks the data shape. Calls that need a session take the token as the Authorization
 * header.
 */
package com.yw56.overseas.driver.api;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.bean.BaseEntity;
import com.yw56.overseas.driver.bean.PathPointBean;
import com.yw56.overseas.driver.bean.UserLoginBean;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * apiGateway and apiGatewayPath post to the same URL with the same headers and differ only in
 * reading data as a JSONObject or a PathPointBean; loadImage returns a raw ResponseBody, which the
 * caller must close.
 */
public interface ApiService {


    /**
     * 登录
     */
    @POST(AppConfig.LOGIN)
    Call<BaseEntity<UserLoginBean>> login(@Body Map<String, Object> map);

    /**
     * 登出
     */
    @POST(AppConfig.LOGOUT)
    Call<BaseEntity<JSONObject>> logout(@Body Map<String, Object> map, @Header("Authorization") String authorization);


    /**
     * 发送验证码
     */
    @POST(AppConfig.SEND_CAPTCHA)
    Call<BaseEntity<Object>> sendCaptcha(@Body Map<String, Object> map);

    /**
     * 效验验证码
     */
    @POST(AppConfig.VERIFY_CAPTCHA)
    Call<BaseEntity<Object>> verifyCaptcha(@Body Map<String, Object> map);

    /**
     * 注册
     */
    @POST(AppConfig.REGISTER)
    Call<BaseEntity<JSONObject>> register(@Body Map<String, Object> map);

    /**
     * 统一网关接口
     */
    @POST(AppConfig.API_GATEWAY)
    Call<BaseEntity<JSONObject>> apiGateway(@Body Map<String, Object> map, @Header("Authorization") String authorization, @Header("method") String mothod);

    /**
     * 统一网关接口
     */
    @POST(AppConfig.API_GATEWAY_PATH)
    Call<BaseEntity<PathPointBean>> apiGatewayPath(@Body Map<String, Object> map, @Header("Authorization") String authorization, @Header("method") String mothod);

    /**
     * 下载图片
     */
    @GET(AppConfig.API_ATTACHMENT)
    Call<ResponseBody> loadImage(@Query("fileName") String fileName, @Header("Authorization") String authorization);

    /**
     * 切换账号
     */
    @POST(AppConfig.ACCOUNT_SWITCH)
    Call<BaseEntity<UserLoginBean>> accountSwitch(@Body Map<String, Object> map, @Header("Authorization") String authorization);


    /**
     * 修改密码
     */
    @POST(AppConfig.CHANGE_PWD)
    Call<BaseEntity<Boolean>> changePwd(@Body Map<String, Object> map, @Header("Authorization") String authorization);

}
