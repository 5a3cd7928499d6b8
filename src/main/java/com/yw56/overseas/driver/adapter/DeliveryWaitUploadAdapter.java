/*
 * Binds a list of JSON records to RecyclerView rows. Each row shows the record id, the express
 * number, an icon chosen by task type and the operate time, and rows alternate between two
 * background colors. The operate time is converted with the time zone stored in preferences, or
 * the device zone when none is stored. When the list is empty, getItemViewType reports EMPTY_VIEW,
 * onCreateViewHolder inflates the placeholder layout, and onBindViewHolder leaves that single row
 * untouched.
 */
package com.yw56.overseas.driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.LocalTaskTypeEnum;
import com.yw56.overseas.driver.utils.DateUtil;
import com.yw56.overseas.driver.utils.SpUtils;

import java.util.List;
import java.util.TimeZone;

public class DeliveryWaitUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    LayoutInflater inflater;

    /**
     * Rows are read by adapter position; an empty list switches the whole adapter to a single
     * placeholder row.
     */
    List<JSONObject> data;

    public DeliveryWaitUploadAdapter(Context mContext, List<JSONObject> data) {
        this.mContext = mContext;
        this.data = data;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only an empty list produces EMPTY_VIEW, so every other view type gets the normal item
        // layout and a ViewRecHolder.
        if (viewType == AppConstant.EMPTY_VIEW) {
            View view = this.inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = this.inflater.inflate(R.layout.item_delivery_wait_upload, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder is skipped because an empty list has no element at position 0 to
        // read.
        if (holder instanceof ViewRecHolder) {
            JSONObject object = data.get(position);
            ViewRecHolder h = (ViewRecHolder) holder;
            h.tvId.setText(String.valueOf(object.getIntValue("id")));
            h.tvExpressNo.setText(object.getString("expressNo"));
            // Both branches set the icon, so a recycled row never keeps the icon of the task it
            // showed before; only TASK_POD records get the attach icon.
            if (LocalTaskTypeEnum.TASK_POD.value() == object.getIntValue("taskType")) {
                h.ivType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_attach_icon));
            }else {
                h.ivType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_action_icon));
            }
            // operateTime must be a numeric string: Long.parseLong throws NumberFormatException
            // when the field is missing (null) or not a number.
            String uploadTime = object.getString("operateTime");
            // An empty stored time_zone falls back to the device's default zone ID, so conversion
            // always receives a zone.
            String timeZone = SpUtils.getInstance(mContext).getString("time_zone", "");
            h.tvOperateTime.setText(DateUtil.getNowLocalTime(Long.parseLong(uploadTime), TextUtils.isEmpty(timeZone) ? TimeZone.getDefault().getID() : timeZone));
            // Positions 0, 2 and 4 get the first stripe color and 1, 3 and 5 the second; the color
            // is set on every bind so recycled rows keep the stripe order.
            if (isEven(position)) {
                h.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.delivery_wait_upload_1));
            }else {
                h.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.delivery_wait_upload_2));
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // When data is empty, every position reports EMPTY_VIEW; otherwise the base class default
        // type is returned for all rows.
        if (data.size() == 0) {
            return AppConstant.EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the empty placeholder (type EMPTY_VIEW) is shown.
        return data.size() > 0 ?data.size() : 1;
    }

    /**
     * Parity of the adapter position, for example 4 % 2 = 0 gives true and 3 % 2 = 1 gives false.
     */
    public boolean isEven(int position) {
        return position % 2 == 0;
    }

    /**
     * Looks up the four row views once, in the constructor, so each bind only sets their content.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder{

        TextView tvId;
        TextView tvExpressNo;
        ImageView ivType;
        TextView tvOperateTime;

        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);
            tvId = itemView.findViewById(R.id.tv_id);
            tvExpressNo = itemView.findViewById(R.id.tv_express_no);
            ivType = itemView.findViewById(R.id.iv_type);
            tvOperateTime = itemView.findViewById(R.id.tv_operate_time);
        }
    }
    
}
