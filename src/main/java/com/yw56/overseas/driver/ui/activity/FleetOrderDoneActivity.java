/*
 * Shows the confirmation after a block is taken. It reads the block JSON and the warehouse address
 * that FleetOrderDetailActivity puts in the intent, then shows the driver code, pick-up time and
 * address. The block extra is parsed and read directly, so this screen relies on being started
 * with it. The button and the custom action bar's back control both just close the screen.
 */
package com.yw56.overseas.driver.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;

public class FleetOrderDoneActivity extends BaseActivity {

    LinearLayout llTakeOrder;
    TextView tvDriverNo, tvOrderTime, tvOrderAddress;
    JSONObject blockObj;
    String warehouseAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_fleet_order_done);
        setActionBar();
    }

    @Override
    protected void loadData() {
        llTakeOrder = findViewById(R.id.ll_take_order);
        tvDriverNo = findViewById(R.id.tv_driver_no);
        tvOrderTime = findViewById(R.id.tv_driver_pick_time);
        tvOrderAddress = findViewById(R.id.tv_driver_pick_address);

        // Runs after the views above are bound, because initData writes into them.
        initData();
    }

    public void initData() {
        blockObj = JSONObject.parseObject(getIntent().getStringExtra("blockObj"));
        warehouseAddress = getIntent().getStringExtra("warehouseAddress");

        tvDriverNo.setText(blockObj.getString("driverCode"));
        tvOrderTime.setText(blockObj.getString("pickUpTime"));
        // This can be null when the detail screen took the block before its warehouse lookup
        // answered.
        tvOrderAddress.setText(warehouseAddress);

        llTakeOrder.setOnClickListener(view -> {
            finish();
        });
    }

    public void setActionBar() {
        ActionBar bar = getSupportActionBar();
        LayoutInflater cusLayout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mActionBarView = cusLayout.inflate(R.layout.titlebar, null);
        // The mask covers the custom, title and home flags, but only the custom flag is set, so
        // the bar shows the inflated title bar without the default title or home.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        bar.setCustomView(
                mActionBarView,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
        );
        TextView tvTitle = mActionBarView.findViewById(R.id.tv_title);
        LinearLayout llBack = mActionBarView.findViewById(R.id.ll_back);
        tvTitle.setText(getResources().getString(R.string.title_order_done));
        llBack.setOnClickListener(view -> {
            finish();
        });
    }

}
