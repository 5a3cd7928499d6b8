/*
 * Delivery-done screen that sets up a custom title bar and finds the order-info text view. Its
 * initData fills that view from the "orders" JSON array in SpUtils, picking one of the first four
 * entries at random.
 */
package com.yw56.overseas.driver.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.Random;

public class DeliveryDoneActivity extends BaseActivity {

    TextView tvOrderInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentview() {
        // The layout is set before setActionBar, and tvOrderInfo is looked up afterwards in
        // loadData.
        setContentView(R.layout.activity_delivery_done);
        setActionBar();
    }

    @Override
    protected void loadData() {
        tvOrderInfo = findViewById(R.id.tv_order_info);
    }

    /**
     * random.nextInt(4) gives an index from 0 to 3, so the stored array needs at least four
     * entries. The chosen entry's "nums" string is shown.
     */
    public void initData() {
        JSONArray datas = JSON.parseArray(SpUtils.getInstance(mContext).getString("orders",""));
        Random random = new Random();
        int i = random.nextInt(4);
        JSONObject tmp = datas.getJSONObject(i);
        tvOrderInfo.setText("".concat(tmp.getString("nums")));
    }

    /**
     * Builds the same custom title bar as the other delivery screens, here with the order titles;
     * the right-hand text has no click handler.
     */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tv_title = mCustomView.findViewById(R.id.tv_title);
        TextView tv_right = mCustomView.findViewById(R.id.tv_right);
        LinearLayout ll_back = mCustomView.findViewById(R.id.ll_back);
        tv_title.setText(getResources().getString(R.string.title_order));
        tv_right.setText(getResources().getString(R.string.title_action_order));
        ll_back.setOnClickListener(v -> finish());
    }


}
