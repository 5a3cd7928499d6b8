/*
 * Lists driver search results from a JSON array, one row per driver, showing the code and full
 * name. Tapping a row builds an EventBusInfo with type EVENT_CODE_EBL10 and that driver's code,
 * then posts it on the default EventBus, so subscribers receive the chosen code without holding a
 * reference to this adapter. View types follow the usual pattern: type 1 gets the empty layout and
 * every other type gets the row layout.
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
import com.yw56.overseas.driver.adapter.holder.EmptyViewHolder;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.enums.EventCodeEnum;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 搜索司机查询Adapter
 */
public class SearchDriverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; its size sets the row count.
     */
    JSONArray datas;
    Activity mContext;
    LayoutInflater inflater;
    public static final int EMPTY_VIEW = 1;

    public SearchDriverAdapter(Activity mContext, JSONArray datas){
        this.mContext=mContext;
        this.datas=datas;
        inflater=LayoutInflater.from(mContext);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==EMPTY_VIEW){
            View view=inflater.inflate(R.layout.layout_empty_view,parent,false);
            return new EmptyViewHolder(view);
        }else{
            View view=inflater.inflate(R.layout.item_search,parent,false);
            return new ViewRecHolder(view);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's object is fetched once and captured by the click listener below.
        JSONObject jsonObject=datas.getJSONObject(position);
        ViewRecHolder recHolder=(ViewRecHolder)holder;
        // For example, code "D01" and fullName "Driver" display as "D01 Driver". A null code makes
        // concat throw a NullPointerException.
        recHolder.tvShowData.setText(jsonObject.getString("code").concat(" ").concat(jsonObject.getString("fullName")));
        // The listener is set again on every bind, so a recycled view posts the code of the row it
        // now shows, not an earlier one.
        recHolder.itemView.setOnClickListener(view->{
            EventBusInfo eventBusInfo = new EventBusInfo();
            eventBusInfo.type = EventCodeEnum.EVENT_CODE_EBL10.value();
            // Only the code is sent, not the full name.
            eventBusInfo.value = jsonObject.getString("code");
            EventBus.getDefault().post(eventBusInfo);
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewRecHolder extends RecyclerView.ViewHolder {
        TextView tvShowData;
        public ViewRecHolder(@NonNull View view) {
            super(view);
            tvShowData=view.findViewById(R.id.tv_show_data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (datas.size() == 0) {
            return 1001;
        }
        return super.getItemViewType(position);
    }
}
