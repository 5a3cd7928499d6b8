/*
 * Lets the user choose warehouse groups and hands the chosen names back to the calling screen as
 * one comma-separated string. loadData reads the launch extras, builds the list and starts
 * groupNameList, which loads the groups for the stored warehouse code and marks those named in the
 * incoming groupName string. Each group object in groups carries a "groupCheck" flag. The adapter,
 * the select-all row, item clicks and the confirm action all read and write that flag on the same
 * array. initAllCheck recomputes allCheck and its icon from those flags after each bulk change.
 * tvRight is created in setActionBar, so setContentview must run before loadData.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DriverConfigGroupAdapter;
import com.yw56.overseas.driver.adapter.listener.OnGroupClickListener;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 任务配置分组
 */
public class DriverConfigGroupActivity extends BaseActivity implements OnGroupClickListener {

    private LinearLayout llCheckConfig, llCheck;
    private ImageView ivCheck;
    private TextView tvRight;
    private RecyclerView rvGroupName;
    private DriverConfigGroupAdapter mAdapter;
    /**
     * Filled in place with clear and addAll and never reassigned after it is handed to the adapter
     * in loadData.
     */
    private JSONArray groups = new JSONArray();
    /**
     * allCheck is true when every group is flagged. before is true for view-only mode and is
     * passed to the adapter as well.
     */
    private boolean allCheck = false, before = true;
    private String groupName = "";

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_driver_config_group);
        setActionBar();
    }

    @Override
    protected void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (Objects.nonNull(bundle)) {
            // Without extras, before stays true. The screen is then view-only: select-all is
            // hidden and the confirm label is empty. Without a group name no group is preselected.
            before = bundle.getBoolean("before");
            groupName = bundle.getString("groupName", "");
        }
        llCheckConfig = findViewById(R.id.ll_check_config);
        llCheckConfig.setVisibility(before ? View.GONE : View.VISIBLE);
        // tvRight is only non-null once setActionBar has run from setContentview.
        tvRight.setText(before ? "" : getResources().getString(R.string.confirm));
        llCheck = findViewById(R.id.ll_check);
        ivCheck = findViewById(R.id.iv_check);
        rvGroupName = findViewById(R.id.rv_group);
        mAdapter = new DriverConfigGroupAdapter(this, groups, before);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvGroupName.setLayoutManager(manager);
        rvGroupName.setAdapter(mAdapter);
        mAdapter.setOnGroupClickListener(this);
        llCheckConfig.setOnClickListener(view -> {
            // Every group is set to the negation of the old allCheck before the field flips. For
            // example, with 3 groups and 2 checked, allCheck is false, so all 3 become checked and
            // allCheck becomes true.
            groups.forEach(obj -> ((JSONObject) obj).put("groupCheck", !allCheck));
            allCheck = !allCheck;
            ivCheck.setImageDrawable(allCheck ? mContext.getResources().getDrawable(R.mipmap.list_checked) : mContext.getResources().getDrawable(R.mipmap.list_unchecked));
            mAdapter.notifyDataSetChanged();
        });
        groupNameList();
    }

    /**
     * 获取分组名称
     */
    private void groupNameList() {
        Map<String, Object> map = new HashMap<>();
        // The warehouse code comes from shared preferences and defaults to "" when it was never
        // saved.
        map.put("warehouseCode", SpUtils.getInstance(mContext).getString("warehouse_code", ""));
        new BaseTask<>(this, RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(this), MethodEnum.WAREHOUSE_GROUP_NAME.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        JSONArray jsonArray = object.getJSONArray("items");
                        // When the response has no items, or the call fails, the previous list and
                        // its check flags stay as they are.
                        if (Objects.nonNull(jsonArray)) {
                            groups.clear();
                            groups.addAll(jsonArray);
                            // This must run before initAllCheck, because the select-all state is
                            // counted from the flags initItemCheck sets.
                            initItemCheck();
                            initAllCheck();
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void initItemCheck() {
        // Names must match exactly after splitting on commas, with no trimming. For "A, B", the
        // pieces are "A" and " B", so a group named "B" stays unchecked. Flags are only ever set
        // here, never cleared.
        List<String> list = Arrays.asList(groupName.split(","));
        groups.forEach(obj -> {
            JSONObject jsonObject = (JSONObject) obj;
            if (list.contains(jsonObject.getString("groupName")))
                jsonObject.put("groupCheck", true);
        });
    }

    @Override
    public void onGroupClick(int position) {
        // position indexes groups directly, so adapter positions must follow the order of groups.
        JSONObject jsonObject = groups.getJSONObject(position);
        jsonObject.put("groupCheck", !jsonObject.getBooleanValue("groupCheck"));
        initAllCheck();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 判断全选
     */
    private void initAllCheck() {
        long count = groups.stream().filter(obj -> {
            JSONObject jsonObj = (JSONObject) obj;
            return jsonObj.getBooleanValue("groupCheck");
        }).count();
        // An empty list gives count 0 equal to size 0, so select-all shows as checked.
        if (count == groups.size()) {
            allCheck = true;
            ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_checked));
        } else {
            allCheck = false;
            ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_unchecked));
        }

    }

    /**
     * 自定义标题栏
     */
    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.titlebar, null);
        // The mask covers custom, title and home, but only custom is set, so the title and home
        // icon are hidden and the inflated bar is shown alone.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvRight = v.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(view -> {
            // Checked names are joined in list order. For example, A checked, B unchecked and C
            // checked gives "A,C", and no checked groups gives "".
            String configGroupName = groups.stream().filter(itemObj -> {
                JSONObject jsonObject = (JSONObject) itemObj;
                return jsonObject.getBooleanValue("groupCheck");
            }).map(itemObj -> {
                JSONObject jsonObject = (JSONObject) itemObj;
                return jsonObject.getString("groupName");
            }).collect(Collectors.joining(","));
            Intent intent = new Intent();
            intent.putExtra("groupName", configGroupName);
            setResult(RESULT_OK, intent);
            finish();
        });
        LinearLayout llBack = v.findViewById(R.id.ll_back);
        tvTitle.setText(getResources().getString(R.string.fleet_driver_config_group_name));
        llBack.setOnClickListener(view -> finish());
    }

}
