/*
 * Base for the app's activities, fixing the order of setup in onCreate and registering each
 * instance with AppManager from creation until destruction. Subclasses supply the layout in
 * setContentview and their data loading in loadData; the base sets mContext and opens the shared
 * preferences file between those two calls. It also applies AppManager's language change to the
 * base context on Android N and above. It offers helpers that start an activity by class with an
 * optional Bundle, with or without a request code.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.utils.AppManager;

public abstract class BaseActivity extends AppCompatActivity {
    Context mContext;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mContext and sharedPreferences are set, so overrides must not use them.
        setContentview();
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        //初始化本地存储的值
        sharedPreferences = getSharedPreferences(AppConstant.SHARE_FILE_NAME, MODE_PRIVATE);
        loadData();
    }

    protected abstract void setContentview();

    protected abstract void loadData();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Below Android N the base context is passed through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppManager.getAppManager().changeLanguage(newBase);
        }
        super.attachBaseContext(newBase);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /**
     * 带Bundle和ForResult方式的跳转
     *
     * @param clazz       目标activity.class文件
     * @param requestCode 请求码
     */
    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(clazz, null, requestCode);
    }

    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent it = new Intent();
        it.setClass(this, clazz);
        if (bundle != null) it.putExtras(bundle);
        startActivityForResult(it, requestCode);
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent it = new Intent();
        it.setClass(this, clazz);
        if (bundle != null) it.putExtras(bundle);
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }


}
