/*
 * Presents delivery place options in a bottom sheet and offers a shortcut to the POD photo screen.
 * The place list is built from the delivery_type array and bound to the sheet's adapter. A place
 * selection arrives as an EventBus event whose value is the row index; the handler marks only that
 * row as checked and keeps the index in placePos.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliverySuccessPlaceAdapter;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.enums.EventCodeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 妥投处理界面
 */

public class DeliverySuccessConfirmActivity extends BaseActivity {

    BottomSheetDialog bottomSheetDialog;

    LinearLayout llDeliveryPlace, llPhoto;

    ImageView ivPhotoPackage;

    RecyclerView rvPlaces;

    DeliverySuccessPlaceAdapter mAdapter;

    List<JSONObject> placeData = new ArrayList<>();

    /**
     * Index of the chosen row, held as a string and null until the first selection event.
     */
    String placePos;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_delivery_success_confirm);
    }

    @Override
    protected void loadData() {

        // Options are added before the dialog creates its adapter over the same list, so the first
        // display needs no change notification.
        initDeliveryType();

        initDeliveryPlaceDialog();

        llDeliveryPlace = findViewById(R.id.ll_delivery_place);
        llDeliveryPlace.setOnClickListener(view -> bottomSheetDialog.show());

        ivPhotoPackage = findViewById(R.id.iv_photo_package);
        ivPhotoPackage.setOnClickListener(view -> {
            startActivity(new Intent(this,TakePodActivity.class));
        });

    }

    public void initDeliveryPlaceDialog() {

        // The sheet content is inflated once and reused. Each tap on the place row shows the same
        // dialog again and keeps the current selection.
        View view = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.dialog_delivery_success_options, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);

        rvPlaces = view.findViewById(R.id.rv_places);
        llPhoto = view.findViewById(R.id.ll_photo);

        mAdapter = new DeliverySuccessPlaceAdapter(this, placeData);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvPlaces.setLayoutManager(manager);
        rvPlaces.setAdapter(mAdapter);

    }

    public void initDeliveryType() {
        String[] arr = getResources().getStringArray(R.array.delivery_type);
        for (String s : arr) {
            JSONObject res = new JSONObject();
            // Uses the same code_label split as the place list: text before the first underscore
            // is the code, and the next part is the label.
            res.put("deliveryPlace",s.split("_")[1]);
            res.put("deliveryPlaceCode",s.split("_")[0]);
            res.put("deliverCheck",false);
            placeData.add(res);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo eventBusInfo) {

        String codeStr = eventBusInfo.type;

        // Only EBL12 events are handled. A non-numeric value throws NumberFormatException, and an
        // index outside the list leaves every place unchecked.
        if(codeStr.equals(EventCodeEnum.EVENT_CODE_EBL12.value())){
            placePos = eventBusInfo.value;
            IntStream.range(0, placeData.size()).forEach(i -> {
                JSONObject child = placeData.get(i);
                if (Integer.parseInt(placePos) == i) {
                    child.put("deliverCheck", true);
                }else{
                    child.put("deliverCheck", false);
                }
            });
            mAdapter.notifyDataSetChanged();
        }

    }

}
