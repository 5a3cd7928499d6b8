/*
 * Shows configuration groups as rows with a name and a checked or unchecked icon taken from each
 * group's groupCheck flag. Tapping a row calls the registered OnGroupClickListener with the row
 * position, but only when the before flag passed to the constructor is false. The adapter never
 * changes groupCheck itself, so a new icon appears only after the data is updated and the row is
 * bound again. There is no empty placeholder: an empty array shows no rows.
 */
package com.yw56.overseas.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.listener.OnGroupClickListener;

public class DriverConfigGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mContext;
    LayoutInflater inflater;
    JSONArray datas;
    /**
     * Called on taps only when before is false, and without a null check, so it must be set before
     * such a tap can happen.
     */
    OnGroupClickListener onGroupClickListener;
    // 是否是配送开始前的配置，是则分组不可点选
    boolean before = true;

    public DriverConfigGroupAdapter(Activity mContext, JSONArray datas, boolean before) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(this.mContext);
        // The constructor argument always replaces the field's default of true.
        this.before = before;
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_driver_config_group, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject object = datas.getJSONObject(position);
        ViewRecHolder h = (ViewRecHolder) holder;
        h.tvDriverConfigGroup.setText(object.getString("groupName"));
        // A missing groupCheck reads as false and shows the unchecked icon.
        if (object.getBooleanValue("groupCheck")) {
            h.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_checked));
        } else {
            h.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_unchecked));
        }
        // The tap handler is set on every bind and passes the position captured during that bind.
        h.llCheck.setOnClickListener(v -> {
            if (!before) {
                onGroupClickListener.onGroupClick(position);
            }
        });
        // The icon is disabled exactly while taps are ignored.
        h.ivCheck.setEnabled(!before);
    }

    @Override
    public int getItemCount() {
        // No placeholder row is added, so an empty array yields an empty list.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewRecHolder extends RecyclerView.ViewHolder{

        TextView tvDriverConfigGroup;
        LinearLayout llCheck;
        ImageView ivCheck;

        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);
            tvDriverConfigGroup = itemView.findViewById(R.id.tv_group_name);
            llCheck = itemView.findViewById(R.id.ll_check);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }
    
}
