/*
 * Shows a list of delivery places, each row with a checked or unchecked icon chosen from its JSON
 * entry's "deliverCheck" flag. Tapping a row's check area posts an "updateSuccessCheck" event on
 * the default EventBus, carrying the row position as a string. The adapter itself never changes
 * datas or the icon on a tap, so a new check state appears only after the list owner updates the
 * entry and the row is rebound.
 */
package com.yw56.overseas.driver.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.EventBusInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeliverySuccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;
    List<JSONObject> datas;
    LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, so the owner's edits to it show after a notify call; the
     * inflater is made once and reused for every row.
     */
    public DeliverySuccessAdapter(Activity context, List<JSONObject> datas) {
        this.mContext = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    public class ViewRecHolder extends RecyclerView.ViewHolder {

        TextView tvDeliveryPlace;
        LinearLayout llCheck;
        ImageView ivCheck;

        public ViewRecHolder(View view) {
            super(view);
            tvDeliveryPlace = view.findViewById(R.id.tv_delivery_place);
            llCheck = view.findViewById(R.id.ll_check);
            ivCheck = view.findViewById(R.id.iv_check);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_delivery_success, parent, false);
        return new ViewRecHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        JSONObject info = datas.get(position);
        ViewRecHolder viewHolder = (ViewRecHolder) holder;
        viewHolder.tvDeliveryPlace.setText(info.getString("deliveryPlace"));
        // getBooleanValue gives false for a missing or null key, so such rows show the unchecked
        // icon.
        if (info.getBooleanValue("deliverCheck")) {
            viewHolder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_checked));
        } else {
            viewHolder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_unchecked));
        }
        // The lambda captures the position from bind time, so the index in the event is the one
        // the row had when last bound.
        viewHolder.llCheck.setOnClickListener(view -> {
            EventBusInfo busInfo = new EventBusInfo();
            busInfo.type="updateSuccessCheck";
            busInfo.value=String.valueOf(position);
            EventBus.getDefault().post(busInfo);
        });
    }



    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base default, so every row shares one view type and the holder built in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }
}
