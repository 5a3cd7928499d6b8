/*
 * Lists delivery blocks with cage number, package count, distance in miles and duration in hours.
 * The route-info section is shown or hidden according to a preference read once in the
 * constructor. Each row has two tap targets: one opens PickUpNoBlockActivity with the block code,
 * the other opens BlockPathPreview01Activity with the block code and the block's fdc as
 * warehouseCode. An empty array produces a single placeholder row.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.ui.activity.BlockPathPreview01Activity;
import com.yw56.overseas.driver.ui.activity.PickUpNoBlockActivity;
import com.yw56.overseas.driver.utils.SpUtils;

public class DriverBlockSummarizedapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;

    LayoutInflater inflater;

    JSONArray datas;

    /**
     * Read once at construction, so a later change to the display_route_info preference only shows
     * in a newly created adapter.
     */
    boolean displayRouteInfo;

    @Override
    public int getItemViewType(int position) {
        // An empty array turns the single reported row into the placeholder type.
        if (datas.size() == 0) {
            return AppConstant.EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    public DriverBlockSummarizedapter(Activity mContext, JSONArray datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(this.mContext);
        this.displayRouteInfo = SpUtils.getInstance(this.mContext).getBoolean("display_route_info", false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AppConstant.EMPTY_VIEW) {
            View view = this.inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = this.inflater.inflate(R.layout.item_block_summarize, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewRecHolder) {
            JSONObject object = datas.getJSONObject(position);
            ViewRecHolder h = (ViewRecHolder) holder;
            // Visibility is set on every bind because recycled holders may carry the state of
            // another row.
            h.llDisplayRouteInfo.setVisibility(this.displayRouteInfo ? View.VISIBLE : View.GONE);
            h.tvBoxNo.setText(object.getString("cageNumber"));
            h.tvPackageCount.setText(String.valueOf(object.getIntValue("expressCount")));
            // String.valueOf on a double always prints a decimal part: 12.5 gives "12.5MI", 3
            // gives "3.0MI", and a missing field reads as 0 and gives "0.0MI".
            h.tvDistance.setText(String.valueOf(object.getDoubleValue("deliveryMileDistance")).concat("MI"));
            // The duration follows the same format with an "H" suffix, so 1.5 gives "1.5H".
            h.tvTime.setText(String.valueOf(object.getDoubleValue("deliveryDuration")).concat("H"));
            // Listeners are replaced on each bind, and each lambda captures the record bound last,
            // so a recycled row opens the block it currently shows.
            h.llStartScan.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PickUpNoBlockActivity.class);
                intent.putExtra("blockCode", object.getString("code"));
                mContext.startActivity(intent);
            });
            h.llShowPath.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, BlockPathPreview01Activity.class);
                intent.putExtra("blockCode", object.getString("code"));
                // The block's fdc field is passed on as the warehouseCode extra for the path
                // preview.
                intent.putExtra("warehouseCode", object.getString("fdc"));
                mContext.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty array still reports one row so the placeholder can be shown.
        return datas.size() > 0 ? datas.size() : 1;
    }


    /**
     * Holds the row views, including the route-info container whose visibility follows
     * displayRouteInfo.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder{

        TextView tvBoxNo;
        TextView tvPackageCount;
        TextView tvDistance;
        TextView tvTime;
        LinearLayout llStartScan;
        LinearLayout llShowPath;
        LinearLayout llDisplayRouteInfo;

        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);
            tvBoxNo = itemView.findViewById(R.id.tv_block_no);
            tvPackageCount = itemView.findViewById(R.id.tv_package_count);
            tvDistance = itemView.findViewById(R.id.tv_line_distance);
            tvTime = itemView.findViewById(R.id.tv_line_time);
            llStartScan = itemView.findViewById(R.id.ll_start_scan);
            llShowPath = itemView.findViewById(R.id.ll_show_path);
            llDisplayRouteInfo = itemView.findViewById(R.id.ll_route_info);
        }
    }
    
}
