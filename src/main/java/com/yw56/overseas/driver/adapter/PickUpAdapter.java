/*
 * Shows pick-up packages from a JSON array in a RecyclerView. Each row shows the package's
 * external number, a sequence label built from the cage number and the package's order mark, and a
 * scan icon. onCreateViewHolder picks a layout from the view type, onBindViewHolder fills a row
 * from the JSON object at that position, and getItemCount reports the array's size. The array and
 * cage number are kept as passed to the constructor and are never replaced here.
 */
package com.yw56.overseas.driver.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.holder.EmptyViewHolder;
import com.yw56.overseas.driver.enums.ExpressStatusEnum;

public class PickUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list: its size sets the row count, and each element is read as a JSONObject by its
     * position.
     */
    JSONArray datas;
    Activity mContext;
    LayoutInflater inflater;
    public static final int EMPTY_VIEW = 1;
    /**
     * Prefix of every row's sequence label; it must be non-null because concat is called on it.
     */
    String cageNumber;

    public PickUpAdapter(Activity mContext, JSONArray datas,String cageNumber){
        this.mContext=mContext;
        this.datas=datas;
        this.cageNumber=cageNumber;
        inflater=LayoutInflater.from(mContext);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 1 gets the empty layout. Every other type gets the package row, including
        // the default 0 that getItemViewType returns for a non-empty list.
        if(viewType==EMPTY_VIEW){
            View view=inflater.inflate(R.layout.layout_empty_view,parent,false);
            return new EmptyViewHolder(view);
        }else{
            View view=inflater.inflate(R.layout.item_pick_up,parent,false);
            return new ViewRecHolder(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject=datas.getJSONObject(position);
        // Every bound holder must be a ViewRecHolder, or this cast throws ClassCastException.
        ViewRecHolder pickUpHolder=(ViewRecHolder)holder;
        pickUpHolder.tvPackageNo.setText(jsonObject.getString("externalNumber"));
        // For example, cage "A3" and orderMark "12" give "A3-12". A null orderMark makes concat
        // throw a NullPointerException.
        pickUpHolder.tvPackageSequence.setText(cageNumber.concat("-").concat(jsonObject.getString("orderMark")));
        // A status equal to WAIT_ORDER_DELIVERY shows the checked icon. Every other status shows
        // the unchecked one.
        if(jsonObject.getIntValue("status")==ExpressStatusEnum.WAIT_ORDER_DELIVERY.value()){
            //已取车
            pickUpHolder.ivHaveScan.setImageResource(R.mipmap.scan_checked);
        }else{
            //未取车
            pickUpHolder.ivHaveScan.setImageResource(R.mipmap.scan_unchecked);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvPackageSequence,tvPackageNo;
        ImageView ivHaveScan;
        public ViewRecHolder(@NonNull View view) {
            super(view);
            tvPackageSequence=view.findViewById(R.id.tv_package_sequence);
            tvPackageNo=view.findViewById(R.id.tv_package_no);
            ivHaveScan=view.findViewById(R.id.iv_have_scan);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1001 only when the list is empty. In that case getItemCount is 0, so no row asks
        // for a type.
        if (datas.size() == 0) {
            return 1001;
        }
        return super.getItemViewType(position);
    }
}
