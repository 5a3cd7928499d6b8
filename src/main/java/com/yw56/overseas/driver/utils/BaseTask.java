/*
 * Wraps one Retrofit call. handleResponse shows an optional progress dialog and enqueues the call;
 * each callback first dismisses the dialog, then routes the BaseEntity by its code. An instance
 * owns a single Call, and Retrofit allows a Call to be enqueued only once, so handleResponse runs
 * once per instance.
 */
package com.yw56.overseas.driver.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.BaseEntity;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.NetworkEnum;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one gateway call. A reply whose code is NetworkEnum.OK hands its data to onSuccess; any
 * other reply, an HTTP error or no connection toasts the server's message (or the connection
 * error) and calls onFail. Callbacks arrive on the main thread.
 */
public class BaseTask<T> {

    private final Context mContext;
    private final Call<BaseEntity<T>> mCall;
    private final boolean isShowLoading;
    /**
     * Set only when showLoading actually showed a dialog; dismissLoading checks it for null.
     */
    private ProgressDialog dialog;

    public BaseTask(Context context, Call<BaseEntity<T>> call, boolean isShowLoading) {
        this.mContext = context;
        this.mCall = call;
        this.isShowLoading = isShowLoading;
    }

    public interface ResponseListener<T> {
        void onSuccess(T result);

        void onFail();
    }

    public void handleResponse(ResponseListener<T> listener) {
        showLoading();
        mCall.enqueue(new Callback<BaseEntity<T>>() {
            @Override
            public void onResponse(Call<BaseEntity<T>> call, Response<BaseEntity<T>> response) {
                dismissLoading();
                // On an HTTP error the error body is parsed instead, so the gateway's message
                // still reaches the toast.
                BaseEntity<T> entity = response.isSuccessful() ? response.body() : errorEntity(response);
                // getCode is boxed, so null is checked before the unboxing comparison.
                if (entity != null && entity.getCode() != null && entity.getCode() == NetworkEnum.OK.value()) {
                    // Data is passed on as it is, so a listener can receive null on an OK reply.
                    listener.onSuccess(entity.getData());
                } else {
                    // Falls back to the connection error when the reply has no body or no message.
                    String message = entity != null && !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : AppConstant.NET_ERROR;
                    Toasty.error(mContext, message).show();
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(Call<BaseEntity<T>> call, Throwable t) {
                dismissLoading();
                Toasty.error(mContext, AppConstant.NET_ERROR).show();
                listener.onFail();
            }
        });
    }

    /**
     * The gateway also sends its code and message in the body of an HTTP error.
     */
    private BaseEntity<T> errorEntity(Response<BaseEntity<T>> response) {
        try {
            // Parsed with the raw BaseEntity class, so data is not converted to T. Any read or
            // parse failure returns null and takes the error path.
            return JSON.parseObject(response.errorBody().string(), BaseEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void showLoading() {
        // Only an Activity that is not finishing can host the dialog. With any other Context
        // nothing is shown and dialog stays null.
        if (isShowLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(mContext.getResources().getString(R.string.app_data_loading));
            dialog.show();
        }
    }

    private void dismissLoading() {
        // dialog is non-null only when showLoading saw an Activity, so the cast holds. A destroyed
        // Activity skips dismiss because its window is gone.
        if (dialog != null && dialog.isShowing() && !((Activity) mContext).isDestroyed()) {
            dialog.dismiss();
        }
    }
}
