/*
 * Shows a list of delivery-failure reasons, each a JSON object, as rows with a label and a check
 * icon. Tapping a row does not change the data here. It posts an "updateFailCheck" EventBus event
 * carrying the row's position. The icon changes only after whoever owns datas flips "deliverCheck"
 * and the row is bound again.
 */
package com.yw56.overseas.driver.adapter;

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

public class DeliveryFailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;
    LayoutInflater inflater;
    List<JSONObject> datas;

    public DeliveryFailAdapter(Activity mContext, List<JSONObject> datas){
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        View view = inflater.inflate(R.layout.item_delivery_fail, viewGroup,false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i){
        JSONObject object = datas.get(i);
        ViewRecHolder holder = (ViewRecHolder) baseViewHolder;
        holder.tvDeliveryAbnormal.setText(object.getString("deliveryAbnormal"));

        // getBooleanValue gives false when "deliverCheck" is missing, so such rows show as
        // unchecked.
        boolean check = object.getBooleanValue("deliverCheck");
        if (check){
            holder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_checked));
        }
        else{
            holder.ivCheck.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.list_unchecked));
        }

        holder.llCheck.setOnClickListener(v -> {
            EventBusInfo busInfo = new EventBusInfo();
            busInfo.type = "updateFailCheck";
            // The position travels as a string, e.g. the third row posts "2", which indexes the
            // same datas list.
            busInfo.value = String.valueOf(i);
            EventBus.getDefault().post(busInfo);
        });


    }

    @Override
    public int getItemCount(){
        // Reads the shared list directly, so changes to datas show only after the owner notifies
        // the adapter.
        return datas.size();
    }

    @Override
    public int getItemViewType(int i){
        // Every row uses one layout, so this always yields the default type.
        return (super.getItemViewType(i));
    }

    /**
     * Holds each row's three views, looked up once when the row is inflated and reused on every
     * rebind.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder{
        TextView tvDeliveryAbnormal;
        LinearLayout llCheck;
        ImageView ivCheck;

        public ViewRecHolder(View view){
            super(view);
            tvDeliveryAbnormal = view.findViewById(R.id.tv_delivery_abnormal);
            llCheck = view.findViewById(R.id.ll_check);
            ivCheck = view.findViewById(R.id.iv_check);

        }
    }

}
