/*
 * Lets the driver pick where a parcel was delivered and then move on to the proof photo step.
 * Place options come from the delivery_type string array and are shown in a list. Selecting a list
 * row arrives as an EventBus event carrying the row index, which marks that row and stores the
 * index. The photo button then passes the parcel JSON, the chosen place and the coordinates to the
 * photo screen. An OK result from that screen or from the failure screen closes this one.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliverySuccessAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 妥投处理界面
 */

public class DeliverySuccessActivity extends BaseActivity {

    /**
     * Parcel data parsed from the "data" extra and forwarded as JSON to both follow-up screens.
     */
    JSONObject data;

    RecyclerView rvPlaces;

    DeliverySuccessAdapter mAdapter;

    List<JSONObject> datas = new ArrayList<>();

    LinearLayout llPhoto;

    /**
     * Position of the chosen place, held as a string and null until the first selection event. The
     * photo button refuses to continue while it is null.
     */
    String index = null;

    /**
     * Location taken from the intent; it is 0 when the extra is missing.
     */
    double lat = 0d, lng = 0d;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so selection events only reach this
        // screen while it exists.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void setContentview() {
        setActionBar();
        setContentView(R.layout.activity_delivery_success);

        rvPlaces = findViewById(R.id.rv_places);
        llPhoto = findViewById(R.id.ll_photo);

    }

    @Override
    protected void loadData() {

        String param = getIntent().getStringExtra("data");

        data = JSONObject.parseObject(param);

        lat = getIntent().getDoubleExtra("lat",0);
        lng = getIntent().getDoubleExtra("lng",0);

        // The options are built before initData hands the same list to the adapter, so the first
        // layout already shows them all.
        initDeliveryType();

        initData();

        llPhoto.setOnClickListener(view -> {

            if (index != null) {
                Bundle bundle = new Bundle();
                bundle.putString("data", data.toJSONString());
                // The stored index picks the selected option object, which is sent whole so the
                // photo screen gets both place code and label.
                bundle.putString("typeData",datas.get(Integer.valueOf(index)).toJSONString());
                bundle.putDouble("lat",lat);
                bundle.putDouble("lng",lng);
                startActivityForResult(DeliverySuccessPhotoLocalActivity.class, bundle, AppConstant.REQUEST_DELIVERY_SUCCESS_PHOTO);
            } else {
                Toasty.warning(mContext, getResources().getString(R.string.no_select_success_tip)).show();
            }

        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo eventBusInfo) {

        String codeStr = eventBusInfo.type;

        // The event value is parsed as a list position. Only the matching row gets deliverCheck
        // true and all others get false, so one place is selected at a time. A value outside the
        // list leaves none checked, and a non-numeric value throws NumberFormatException.
        if(codeStr.equals("updateSuccessCheck")){
            index = eventBusInfo.value;
            IntStream.range(0, datas.size()).forEach(i -> {
                JSONObject child = datas.get(i);
                if (Integer.parseInt(index) == i) {
                    child.put("deliverCheck", true);
                }else{
                    child.put("deliverCheck", false);
                }
            });
            mAdapter.notifyDataSetChanged();
        }

    }


    public void initDeliveryType() {

        // Each entry has the form code_label. The part before the first underscore becomes
        // deliveryPlaceCode and the next part becomes deliveryPlace, so "X_Y" gives code X and
        // place Y. An entry without an underscore throws.
        String[] arr = getResources().getStringArray(R.array.delivery_type);

        for (String s : arr) {
            JSONObject res = new JSONObject();
            res.put("deliveryPlace",s.split("_")[1]);
            res.put("deliveryPlaceCode",s.split("_")[0]);
            res.put("deliverCheck",false);
            datas.add(res);
        }

    }

    public void initData() {

        mAdapter = new DeliverySuccessAdapter(this, datas);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvPlaces.setLayoutManager(manager);
        rvPlaces.setAdapter(mAdapter);

    }

    public void setActionBar() {

        ActionBar mActionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        mActionBar.setCustomView(mCustomView,
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView mTitleTxtView = mCustomView.findViewById(R.id.tv_title);

        TextView mTipView = mCustomView.findViewById(R.id.tv_right);

        LinearLayout llBack = mCustomView.findViewById(R.id.ll_back);

        mTitleTxtView.setText(getResources().getString(R.string.title_delivery_success));

        mTipView.setText(getResources().getString(R.string.title_action_delivery_detail));

        // Opens the failure screen for a result, with the same parcel data and coordinates.
        mTipView.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("data", data.toJSONString());
            bundle.putDouble("lng",lng);
            bundle.putDouble("lat",lat);
            startActivityForResult(DeliveryFailActivity.class, bundle, AppConstant.REQUEST_DELIVERY_FAIL);
        });

        llBack.setOnClickListener(view -> finish());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from the photo step or the failure screen closes this screen too. Any other
        // result keeps it open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case AppConstant.REQUEST_DELIVERY_SUCCESS_PHOTO:
                case AppConstant.REQUEST_DELIVERY_FAIL:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

}
