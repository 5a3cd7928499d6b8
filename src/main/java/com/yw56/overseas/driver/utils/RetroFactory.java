/*
 * Builds Retrofit clients whose requests can be redirected while the app runs. getApiService
 * creates the app's single ApiService on first use through builder. builder puts the redirecting
 * interceptor at the front of whatever OkHttp client it is given, so toGateway runs on every
 * request before logging and before the client's other interceptors.
 */
package com.yw56.overseas.driver.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.yw56.overseas.driver.api.ApiService;
import com.yw56.overseas.driver.api.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Builds the gateway service. Setting: when the Java system property gateway.url is set (for
 * example http://127.0.0.1:8090/), every request keeps its path and query but goes to that
 * scheme, host and port; without it the calls go to AppConfig's absolute URLs.
 */
public class RetroFactory {

    public static final String GATEWAY_URL_PROPERTY = "gateway.url";

    private static ApiService apiService;

    /**
     * Synchronized so two first calls cannot both build a service. After that the cached instance
     * is returned and its timeouts and converters stay fixed.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = builder(AppConfig.BASE_URL, new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)))
                    // The callers read replies as fastjson JSONObject/JSONArray.
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * For getApiService and the callers that build their own Retrofit (file upload, image
     * download): the caller's base URL, the gateway setting ahead of the client's own
     * interceptors, and callbacks on the main thread (Android's default, named so that it holds on
     * any VM).
     */
    public static Retrofit.Builder builder(String baseUrl, OkHttpClient.Builder client) {
        // Index 0 puts the rewrite ahead of the logging interceptor, so the log shows the URL
        // actually sent. The builder passed in is changed in place.
        client.interceptors().add(0, RetroFactory::toGateway);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
    }

    /**
     * Read on every request, so the setting may change while the app runs. The path is passed on
     * as written, e.g. "//api/auth/register" stays as the server would receive it.
     */
    private static okhttp3.Response toGateway(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String gatewayUrl = System.getProperty(GATEWAY_URL_PROPERTY);
        if (gatewayUrl == null || gatewayUrl.isEmpty()) {
            return chain.proceed(request);
        }
        // HttpUrl.get throws IllegalArgumentException for a value that is not an http or https
        // URL, so a malformed setting makes each request fail.
        HttpUrl gateway = HttpUrl.get(gatewayUrl);
        HttpUrl url = request.url().newBuilder()
                .scheme(gateway.scheme())
                .host(gateway.host())
                .port(gateway.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
