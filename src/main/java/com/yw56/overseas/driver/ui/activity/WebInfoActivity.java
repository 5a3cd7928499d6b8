/*
 * Shows a web page in a WebView under a custom action bar whose title depends on the type extra.
 * setContentview injects the url and type extras, builds the action bar and sets the layout.
 * loadData then picks the title, configures the WebView and loads url. It therefore relies on
 * setContentview having run first, because tvTitle, url and type are all set there.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.WebViewKind;

/**
 * 查看app的使用说明跟拍照类型信息
 */
public class WebInfoActivity extends BaseActivity implements LifecycleOwner {


    WebView wvInfo;
    TextView tvTitle;
    @Autowired
    String url;
    @Autowired
    String type;

    @Override
    protected void setContentview() {
        // Injection has to happen before loadData reads url and type; without it both stay null.
        ARouter.getInstance().inject(this);
        initActionBar();
        setContentView(R.layout.activity_web_info);
    }

    @Override
    protected void loadData() {
        // A type that matches neither kind leaves the title as the titlebar layout defines it.
        if (WebViewKind.SOP.equals(type)) {
            tvTitle.setText(getResources().getString(R.string.app_instructions));
        } else if (WebViewKind.PHOTO.equals(type)) {
            tvTitle.setText(getResources().getString(R.string.app_photo_type));
        }
        // wv_info lives in activity_web_info, so this lookup only finds it after setContentView
        // has run in setContentview.
        wvInfo = findViewById(R.id.wv_info);
        WebSettings settings = wvInfo.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        settings.setLoadWithOverviewMode(true);

        wvInfo.loadUrl(url);

    }


    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater cusInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载自定义的ActionBar布局文件
        View cusView = cusInflater.inflate(R.layout.titlebar, null);
        // The mask limits the change to the custom, title and home flags: the custom view is
        // shown, and the title and home icon are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(cusView, new


                ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));

        // tvTitle is only assigned here, and loadData writes the page title into it afterwards.
        tvTitle = cusView.findViewById(R.id.tv_title);
        LinearLayout llBack = cusView.findViewById(R.id.ll_back);
        // The back area just closes this activity.
        llBack.setOnClickListener(view -> finish());
    }

}
