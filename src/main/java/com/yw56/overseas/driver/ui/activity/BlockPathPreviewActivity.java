/*
 * Shows a block's route inside a WebView by loading a bundled HTML map and handing it data through
 * JavaScript. After the page load starts, warehouseGet fetches the warehouse, and its success
 * calls lineGet for the block's path and points. lineGet puts the warehouse coordinate first, then
 * initMapPath calls the page's initPath function with the encoded path and a points JSON string.
 * Nothing happens on a failed request or on a response without lines or points.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.PathPointBean;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.Map;

public class BlockPathPreviewActivity extends BaseActivity{
    WebView map;

    String blockCode;


    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_block_path_preview);
        setActionBar();
    }

    @Override
    protected void loadData() {
        map = findViewById(R.id.map);
        blockCode = getIntent().getStringExtra("blockCode");
        String warehouseCode = getIntent().getStringExtra("warehouseCode");
        WebSettings webSettings = map.getSettings();
        map.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled and file-scheme pages may read other file URLs, so the local
        // page's scripts can reach other local files.
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        map.loadUrl("file:///android_asset/map/index.html");
        // The data request starts right after loadUrl; initPath is called only once both responses
        // arrive.
        warehouseGet(warehouseCode);
    }

    private void initMapPath(String path,JSONObject points) {
        // Both arguments are passed as quoted JavaScript string literals, so the page receives
        // strings, not parsed objects; the returned value is ignored.
        map.evaluateJavascript("javascript:initPath(" + toJsStringLiteral(path) + "," + toJsStringLiteral(points.toJSONString()) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * JSON quoting escapes quotes, backslashes and control characters, so a"b becomes "a\"b".
     * U+2028 and U+2029 are allowed raw in JSON but ended lines in JavaScript source before
     * ES2019, so they are escaped too.
     */
    private static String toJsStringLiteral(String value) {
        return JSON.toJSONString(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private void lineGet(String blockCode, JSONObject warehouse) {
        Map<String, Object> params = new HashMap<>();
        params.put("blockCode", blockCode);
        // This response is read into PathPointBean through apiGatewayPath, unlike the JSONObject
        // warehouse call.
        BaseTask<PathPointBean> task = new BaseTask<>(mContext, RetroFactory.getApiService().apiGatewayPath(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_PATH_GET.value()), false);
        task.handleResponse(new BaseTask.ResponseListener<PathPointBean>() {
            @Override
            public void onSuccess(PathPointBean pathPointBean) {
                if (pathPointBean.getLines() != null && pathPointBean.getLines().size() > 0 && pathPointBean.getPoints() != null) {
                    JSONObject points=new JSONObject();
                    JSONObject path=new JSONObject();
                    JSONArray array=new JSONArray();
                    // coordinate is "lat,lng": "22.5,114.1" gives lat 22.5 and lng 114.1. Without
                    // a comma the [1] index throws, and non-numeric parts throw
                    // NumberFormatException.
                    String coordinate = warehouse.getString("coordinate");
                    // the warehouse is the first point of the route
                    JSONObject point =new JSONObject();
                    point.put("arrangeSort",0);
                    point.put("lat",Double.parseDouble(coordinate.split(",")[0]));
                    point.put("lng",Double.parseDouble(coordinate.split(",")[1]));
                    array.add(point);
                    array.addAll(pathPointBean.getPoints());
                    // Only the first line's path is used.
                    path.put("path",pathPointBean.getLines().get(0).getPath());
                    // The page receives {"points":[warehouse, ...route points]}.
                    points.put("points",array);
                    initMapPath(path.getString("path"),points);

                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void warehouseGet(String warehouseCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", warehouseCode);
        BaseTask<JSONObject> task = new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.WAREHOUSE_GET.value()), true);
        task.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Runs only after the warehouse arrives, since its coordinate becomes the first
                // point.
                lineGet(blockCode, jsonObject);
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.titlebar, null); //定制自己的title
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        //设置自定义的标题栏
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tv_title = v.findViewById(R.id.tv_title);
        LinearLayout ll_back = v.findViewById(R.id.ll_back);
        tv_title.setText(getResources().getString(R.string.route_path));
        ll_back.setOnClickListener((view) -> {
            finish();
        });
    }
}
