/*
 * Binds abnormal-package records to rows showing the express code, a reason text and a return
 * address. The constructor builds two lookup maps before any binding: reason code to display text
 * from a string-array resource, and warehouse code to warehouse object from the passed address
 * array. onBindViewHolder resolves each record's reasonCode and warehouseCode through those maps.
 * An empty record array produces a single placeholder row.
 */
package com.yw56.overseas.driver.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.constant.AppConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class DriverAbnormaldapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mContext;

    LayoutInflater inflater;

    JSONArray datas;

    /**
     * Reason code to display text, filled from the abnormal_reason resource entries by
     * initAbnormalReason.
     */
    Map<String, String> reasons = new HashMap<>();

    /**
     * Warehouse objects keyed by their "code" field, used to find a package's return address.
     */
    Map<String, JSONObject> warehouseMap;

    public DriverAbnormaldapter(Activity mContext, JSONArray datas, JSONArray warehouseAddress) {
        this.mContext = mContext;
        this.datas = datas;
        this.inflater = LayoutInflater.from(this.mContext);
        // Both maps are filled here, so they are ready before RecyclerView first calls
        // onBindViewHolder.
        initWarehouseMap(warehouseAddress);
        initAbnormalReason();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AppConstant.EMPTY_VIEW) {
            View view = this.inflater.inflate(R.layout.layout_empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
        View view = this.inflater.inflate(R.layout.item_driver_abnormal, parent, false);
        return new ViewRecHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewRecHolder) {
            JSONObject object = datas.getJSONObject(position);
            ViewRecHolder h = (ViewRecHolder) holder;
            h.tvPackageNo.setText(object.getString("expressCode"));
            // A reasonCode missing from the resource array gets null from the map rather than a
            // text.
            h.tvAbnormalReason.setText(this.reasons.get(object.getString("reasonCode")));
            // The address is shown only when warehouseCode matches a code from the warehouse list;
            // otherwise it is cleared, so a recycled row keeps no other package's address.
            if (warehouseMap.get(object.getString("warehouseCode")) != null) {
                h.tvAbnormalReturnAddress.setText(warehouseMap.get(object.getString("warehouseCode")).getString("address1"));
            } else {
                h.tvAbnormalReturnAddress.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the empty placeholder (type EMPTY_VIEW) is shown.
        return datas.size() > 0 ? datas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty array makes every position the placeholder type, matching the single row
        // reported by getItemCount.
        if (datas.size() == 0) {
            return AppConstant.EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    private void initAbnormalReason() {
        // Each entry is split at "_": the first part becomes the key and the second the text. For
        // example, "A1_Refused" maps A1 to "Refused". Text after a second underscore is dropped,
        // an entry without "_" throws ArrayIndexOutOfBoundsException, and a repeated code keeps
        // the later entry's text.
        String[] reasonArr = mContext.getResources().getStringArray(R.array.abnormal_reason);
        for (String reason : reasonArr) {
            this.reasons.put(reason.split("_")[0], reason.split("_")[1]);
        }
    }

    private void initWarehouseMap(JSONArray warehouseAddress) {
        // Collectors.toMap throws IllegalStateException if two warehouses share the same code.
        // Each array element is cast to JSONObject, so every element must be one.
        this.warehouseMap = warehouseAddress.stream().collect(Collectors.toMap(k -> {
            return ((JSONObject)k).getString("code");
        }, v -> {
            return (JSONObject) v;
        }));
    }



    /**
     * Caches the three row views found once when the holder is created.
     */
    public class ViewRecHolder extends RecyclerView.ViewHolder{

        TextView tvPackageNo;
        TextView tvAbnormalReason;
        TextView tvAbnormalReturnAddress;

        public ViewRecHolder(@NonNull View itemView) {
            super(itemView);
            tvPackageNo = itemView.findViewById(R.id.tv_package_no);
            tvAbnormalReason = itemView.findViewById(R.id.tv_abnormal_reason);
            tvAbnormalReturnAddress = itemView.findViewById(R.id.tv_abnormal_return_address);
        }
    }
    
}
