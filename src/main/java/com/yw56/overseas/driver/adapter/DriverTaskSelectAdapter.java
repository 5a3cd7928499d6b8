/*
 * Backs a RecyclerView of driver accounts that shows each account's fleet and driver code with its
 * waitPick and picking counts, or a single placeholder row when the list is empty. Tapping a row
 * sends an account switch request for that driver code. On success the new token and driver code
 * are saved, the main screen opens and this Activity finishes.
 */
package com.yw56.overseas.driver.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.UserLoginBean;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.ui.activity.DriverMainActivity;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机列表
 *
 */
public class DriverTaskSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Activity used for inflation and the account switch request, and finished once the switch
     * succeeds.
     */
    Activity mContext;
    /**
     * Account rows, each read for fleetName, driverCode, waitPick and picking.
     */
    List<JSONObject> datas;
    LayoutInflater inflater;

    public DriverTaskSelectAdapter(Activity context, List<JSONObject> datas) {
        this.mContext = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        if (viewType == AppConstant.EMPTY_VIEW) {
            View view = inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_driver_task_select, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewRecHolder) {
            JSONObject jsonObject = datas.get(position);

            ViewRecHolder viewHolder = (ViewRecHolder) holder;
            // Shown as "fleet-driverCode", e.g. fleet "F1" and code "D7" give "F1-D7".
            viewHolder.tvAccountInfo.setText(jsonObject.getString("fleetName").concat("-").concat(jsonObject.getString("driverCode")));
            // fastjson's getLongValue gives 0 for a missing count, so absent values show "0".
            viewHolder.tvWaitPick.setText(String.valueOf(jsonObject.getLongValue("waitPick")));
            // The picking count fills the tvDelivery view.
            viewHolder.tvDelivery.setText(String.valueOf(jsonObject.getLongValue("picking")));
            viewHolder.llTaskSelect.setOnClickListener(v -> {
                // The row's driverCode is sent as the username to switch to.
                accountSwitch(jsonObject.getString("driverCode"));
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports one item for an empty list so the placeholder row can be shown.
        return datas.size()>0 ? datas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.size() == 0) {
            return AppConstant.EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * 账号切换
     *
     * @param userName
     */
    private void accountSwitch(String userName) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);

        // Uses the priority token, not the current account token that the other requests use.
        new BaseTask<UserLoginBean>(mContext, RetroFactory.getApiService().accountSwitch(params,
                AppUtils.getPriorityToken(mContext)), true)
                .handleResponse(new BaseTask.ResponseListener<UserLoginBean>() {
                    @Override
                    public void onSuccess(UserLoginBean userInfoObj) {
                        // 更换用户信息
                        SpUtils.getInstance(mContext).save("jwt_token", userInfoObj.getToken());
                        SpUtils.getInstance(mContext).save("driver_code", userInfoObj.getUsername());
                        //跳转主页面
                        Intent intent=new Intent(mContext, DriverMainActivity.class);
                        mContext.startActivity(intent);
                        // Finishing removes this selection screen, so back does not return to it.
                        mContext.finish();
                    }

                    @Override
                    public void onFail() {}
                });
    }

    /**
     * 内部类，数组布局
     *
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvAccountInfo;
        TextView tvWaitPick;
        TextView tvDelivery;
        LinearLayout llTaskSelect;

        public ViewRecHolder(@NonNull @NotNull View view) {
            super(view);
            tvAccountInfo = view.findViewById(R.id.tv_account_info);
            tvWaitPick = view.findViewById(R.id.tv_wait_pick);
            tvDelivery = view.findViewById(R.id.tv_delivery);
            llTaskSelect = view.findViewById(R.id.ll_task_select);
        }
    }
}
