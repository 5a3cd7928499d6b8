/*
 * Lists delivery places, each with a checked or unchecked icon taken from its "deliverCheck" flag.
 * Tapping a row's check area only posts an event carrying the row position as a string. The
 * adapter never changes deliverCheck itself, so the list has to be updated and rebound before the
 * icon changes.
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

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.utils.AppUtils;

import java.util.List;

public class DeliverySuccessPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;
    List<JSONObject> datas;
    LayoutInflater inflater;

    public DeliverySuccessPlaceAdapter(Activity mContext, List<JSONObject> datas) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_delivery_success_place, parent, false);
        return new DeliverySuccessPlaceAdapter.ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject object = datas.get(position);
        ViewRecHolder viewHolder = (ViewRecHolder) holder;
        viewHolder.tvDeliveryPlace.setText(object.getString("deliveryPlace"));
        // getBooleanValue treats a missing flag as false, so such a row shows the unchecked icon.
        if (object.getBooleanValue("deliverCheck")) {
            viewHolder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_checked));
        } else {
            viewHolder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_unchecked));
        }
        // The position is captured at bind time. If rows are inserted or removed without a rebind,
        // the event carries the old index.
        viewHolder.llCheck.setOnClickListener(v -> AppUtils.sendEventMsg(EventCodeEnum.EVENT_CODE_EBL12.value(), String.valueOf(position)));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvDeliveryPlace;
        LinearLayout llCheck;
        ImageView ivCheck;

        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        public ViewRecHolder(View itemView) {
            super(itemView);
            tvDeliveryPlace = itemView.findViewById(R.id.tv_delivery_place);
            llCheck = itemView.findViewById(R.id.ll_check);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }

}
