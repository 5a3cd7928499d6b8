/*
 * Shows a warehouse's address and its blocks in ORDER_CONFIRM status. Each onStart fetches the
 * warehouse by the code passed in the intent and writes its address1 field into the header. Only
 * when that succeeds does it request the block list, so the two requests always run one after the
 * other. A non-empty list replaces the contents of the datas array and a new adapter is attached.
 * An empty or absent list closes the screen. The views bound in setContentview are the ones
 * loadData and both response callbacks write to.
 */
package com.yw56.overseas.driver.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.adapter.DriverBlockSummarizedapter;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.Map;

public class PickUpSummarizeActivity extends BaseActivity {
    RecyclerView rvBlockSummarize;
    TextView tvBlockAddress, tvPickupTip;
    /**
     * Rows the adapter shows. It is cleared and refilled only when a response brings at least one
     * item, so an empty response never leaves it half-filled.
     */
    JSONArray datas = new JSONArray();
    DriverBlockSummarizedapter mAdapter;

    String warehouseCode;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_pick_up_summarize);
        setActionBar();
        // Null if the intent has no "warehouseCode" extra. It is passed to the warehouse request
        // as it stands.
        warehouseCode = getIntent().getStringExtra("warehouseCode");
        rvBlockSummarize = findViewById(R.id.rv_block);
        tvBlockAddress = findViewById(R.id.tv_park_address);
        tvPickupTip = findViewById(R.id.tv_pick_up_tips);
    }

    @Override
    protected void loadData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvBlockSummarize.setLayoutManager(manager);
        // Joins three string resources with one space between each, so each resource must hold one
        // sentence without trailing spaces.
        String tips = getResources().getString(R.string.pick_up_have_park_tips_1).concat(" ").concat(getResources().getString(R.string.pick_up_have_park_tips_2)).concat(" ").concat(getResources().getString(R.string.pick_up_have_park_tips_3));
        tvPickupTip.setText(tips);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, not once, so coming back to this screen fetches the address and
        // blocks again. If the list is empty by then, the screen closes.
        warehouseGet(warehouseCode);
    }

    /**
     * Asks for one page only, with page and size taken from AppConstant. Blocks beyond that page
     * are never loaded. The status array is sent as it is, as the "status" parameter.
     */
    private void blockList(Integer[] status, boolean isShowLoadingDialog) {
        Map params = new HashMap();
        params.put("status", status);
        params.put("page", AppConstant.PAGE_BLOCK);
        params.put("pageSize", AppConstant.PAGE_BLOCK_SIZE);
        new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.BLOCK_LIST.value()), isShowLoadingDialog)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        JSONArray blockList = data.getJSONArray("items");
                        // A null or zero-size items array counts as nothing left to pick up, and
                        // the activity finishes.
                        if (blockList != null && blockList.size() > 0) {
                            datas.clear();
                            datas.addAll(data.getJSONArray("items"));
                            // A new adapter is built on each load instead of notifying the old
                            // one, so the list always matches the latest datas.
                            mAdapter = new DriverBlockSummarizedapter(PickUpSummarizeActivity.this, datas);
                            rvBlockSummarize.setAdapter(mAdapter);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void warehouseGet(String code) {
        Map params = new HashMap();
        params.put("code", code);
        new BaseTask<>(mContext, RetroFactory.getApiService().apiGateway(params, AppUtils.getToken(mContext), MethodEnum.WAREHOUSE_GET.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        tvBlockAddress.setText(data.getString("address1"));
                        // Chained inside the success callback: if the warehouse request fails,
                        // neither the address nor the block list is shown.
                        blockList(new Integer[]{BlockStatusEnum.ORDER_CONFIRM.value()}, true);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * Replaces the action bar's title and home icon with the titlebar layout. Its back area closes
     * the screen and its title is set from resources.
     */
    public void setActionBar() {

        ActionBar actionBar = getSupportActionBar();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.titlebar, null);


        //开启自定义视图
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView titleView = actionBarView.findViewById(R.id.tv_title);
        LinearLayout llBack = actionBarView.findViewById(R.id.ll_back);
        titleView.setText(getResources().getString(R.string.title_pick_up_sign));
        llBack.setOnClickListener(view -> finish());
    }
}
