/*
 * Hosts three order-list tabs (not signed, not delivered, abnormal) in one child-fragment
 * container and keeps a count badge on each tab title. initView inflates the layout and binds one
 * QBadgeView to each title. initData then restores or creates the tab fragments, wires the tab
 * clicks and requests the block list once to fill the first two badges. Tab clicks swap fragments
 * with hide/show transactions and recolour the titles through initMaterialTitle. EventBus events,
 * registered in onCreate, update the badges later: two event codes re-run the block-list request,
 * and a third sets the abnormal badge from the number it carries.
 */
package com.yw56.overseas.driver.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.EventBusInfo;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.EventCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class DriverMainFragment extends BaseFragment {

    LinearLayout llNotSign;
    LinearLayout llNotDelivery;
    LinearLayout llAbnormal;
    TextView tvNotSign;
    TextView tvNotDelivery;
    TextView tvAbnormal;

    /**
     * The three tab fragments. Any of them may be null until its tab is first tapped, and each is
     * kept so later taps hide and show the same instance.
     */
    Fragment notSign,notDelivery,abnormal;
    FragmentManager fragmentManager;
    /**
     * Badges attached to the three tab titles in initView. The abnormal badge is set only by EBL08
     * events; the other two are set only by blockList.
     */
    QBadgeView notSignCount,notDeliveryCount,abnormalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so badge events reach this fragment for as long
        // as it exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusInfo info){
        // EBL06 and EBL07 both ignore the value they carry and refetch the list, so these badge
        // counts always come from the server. EBL07 is the event DriverNotDeliveryFragment posts
        // after each reload.
        if(info.type.equals(EventCodeEnum.EVENT_CODE_EBL06.value())){
            blockList(new Integer[]{BlockStatusEnum.ORDER_SIGN.value(),BlockStatusEnum.ORDER_CONFIRM.value(),BlockStatusEnum.ORDER_DELIVERYING.value()});
        }else if(info.type.equals(EventCodeEnum.EVENT_CODE_EBL07.value())){
            blockList(new Integer[]{BlockStatusEnum.ORDER_SIGN.value(),BlockStatusEnum.ORDER_CONFIRM.value(),BlockStatusEnum.ORDER_DELIVERYING.value()});
        }else if(info.type.equals(EventCodeEnum.EVENT_CODE_EBL08.value())){
            // The value must parse as an integer, or parseInt throws. For example, "4" shows a
            // badge reading 4 and "0" hides the badge.
            if(Integer.parseInt(info.value)!=0) {
                abnormalCount.setBadgeText(info.value);
                abnormalCount.setVisibility(View.VISIBLE);
            }else{
                abnormalCount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {

        // The child manager scopes the tab fragments to this fragment rather than to the activity.
        fragmentManager = getChildFragmentManager();
        // Tabs restored with a recreated host are found again by their tags.
        notSign = fragmentManager.findFragmentByTag("notSign");
        notDelivery = fragmentManager.findFragmentByTag("notDelivery");
        abnormal = fragmentManager.findFragmentByTag("abnormal");
        // Only the first tab is created up front; the other two are created on their first tap.
        // The null check stops a second instance being added over a restored one.
        if(notSign==null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            notSign = new DriverNotSignListFragment();
            transaction.add(R.id.fl_order_list_main,notSign,"notSign");
            transaction.commit();
        }

        llNotSign.setOnClickListener(v->{
            initMaterialTitle(0);
            FragmentTransaction tran = fragmentManager.beginTransaction();
            // On the first tap of a tab that was never created, the add is committed in one
            // transaction and the hide/show in a second. Both are queued and run in that order.
            if(notSign==null) {
                notSign = new DriverNotSignListFragment();
                tran.add(R.id.fl_order_list_main,notSign,"notSign");
                tran.commit();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if(notDelivery!=null){
                    transaction.hide(notDelivery);
                }
                if(abnormal!=null){
                    transaction.hide(abnormal);
                }
                transaction.show(notSign);
                transaction.commitAllowingStateLoss();
            }else{
                if(notDelivery!=null){
                    tran.hide(notDelivery);
                }
                if(abnormal!=null){
                    tran.hide(abnormal);
                }
                tran.show(notSign);
                tran.commitAllowingStateLoss();
            }
        });

        // Same pattern as the first tab, with the delivering-orders fragment created lazily under
        // the tag notDelivery.
        llNotDelivery.setOnClickListener(v->{
            initMaterialTitle(1);
            FragmentTransaction tran = fragmentManager.beginTransaction();
            if(notDelivery==null) {
                notDelivery = new DriverNotDeliveryFragment();
                tran.add(R.id.fl_order_list_main,notDelivery,"notDelivery");
                tran.commit();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if(notSign!=null){
                    transaction.hide(notSign);
                }
                if(abnormal!=null){
                    transaction.hide(abnormal);
                }
                transaction.show(notDelivery);
                transaction.commitAllowingStateLoss();
            }else{
                if(notSign!=null) {
                    tran.hide(notSign);
                }
                if(abnormal!=null){
                    tran.hide(abnormal);
                }
                tran.show(notDelivery);
                tran.commitAllowingStateLoss();
            }
        });

        // Same pattern again for the abnormal tab, created lazily under the tag abnormal.
        llAbnormal.setOnClickListener(v->{
            initMaterialTitle(2);
            FragmentTransaction tran = fragmentManager.beginTransaction();
            if(abnormal==null) {
                abnormal = new DriverAbnormalFragment();
                tran.add(R.id.fl_order_list_main,abnormal,"abnormal");
                tran.commit();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if(notSign!=null) {
                    transaction.hide(notSign);
                }
                if(notDelivery!=null){
                    transaction.hide(notDelivery);
                }
                transaction.show(abnormal);
                transaction.commitAllowingStateLoss();
            }else{
                if(notSign!=null) {
                    tran.hide(notSign);
                }
                if(notDelivery!=null) {
                    tran.hide(notDelivery);
                }
                tran.show(abnormal);
                tran.commitAllowingStateLoss();
            }
        });

        // Initial badge fetch. It asks for signing, confirming and delivering blocks, the same set
        // the EBL06/EBL07 handler requests.
        blockList(new Integer[]{BlockStatusEnum.ORDER_SIGN.value(),BlockStatusEnum.ORDER_CONFIRM.value(),BlockStatusEnum.ORDER_DELIVERYING.value()});
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_driver_task_list, null, false);
        notSignCount = new QBadgeView(mActivity);
        notDeliveryCount = new QBadgeView(mActivity);
        abnormalCount = new QBadgeView(mActivity);
        llNotSign = view.findViewById(R.id.ll_not_sign);
        llNotDelivery = view.findViewById(R.id.ll_not_delivery);
        llAbnormal = view.findViewById(R.id.ll_abnormal);
        tvNotSign = view.findViewById(R.id.tv_not_sign);
        tvNotDelivery = view.findViewById(R.id.tv_not_delivery);
        tvAbnormal = view.findViewById(R.id.tv_abnormal);
        // Each badge sits at the top-end corner of its title, offset 0 horizontally and 5
        // vertically. The true flag marks those offsets as dp.
        notSignCount.bindTarget(tvNotSign).setBadgeGravity(Gravity.END|Gravity.TOP).setGravityOffset(0f,5f,true);
        notDeliveryCount.bindTarget(tvNotDelivery).setBadgeGravity(Gravity.END|Gravity.TOP).setGravityOffset(0f,5f,true);
        abnormalCount.bindTarget(tvAbnormal).setBadgeGravity(Gravity.END|Gravity.TOP).setGravityOffset(0f,5f,true);
        return view;
    }

    /**
     * Colours the selected title with title_select and the other two with title_no_select. The
     * numbers 0, 1 and 2 follow the tab order, and any other number leaves all colours unchanged.
     */
    private void initMaterialTitle(int num){
        Resources resources = getResources();
        if(num==0){
            tvNotSign.setTextColor(resources.getColor(R.color.title_select));
            tvNotDelivery.setTextColor(resources.getColor(R.color.title_no_select));
            tvAbnormal.setTextColor(resources.getColor(R.color.title_no_select));
        }else if(num==1){
            tvNotSign.setTextColor(resources.getColor(R.color.title_no_select));
            tvNotDelivery.setTextColor(resources.getColor(R.color.title_select));
            tvAbnormal.setTextColor(resources.getColor(R.color.title_no_select));
        }else if(num==2){
            tvNotSign.setTextColor(resources.getColor(R.color.title_no_select));
            tvNotDelivery.setTextColor(resources.getColor(R.color.title_no_select));
            tvAbnormal.setTextColor(resources.getColor(R.color.title_select));
        }
    }

    /**
     * 获取司机任务列表
     */
    private void blockList(Integer[] status){
        Map<String, Object> map = new HashMap<>();
        map.put("status",status);
        map.put("page",AppConstant.PAGE_BLOCK);
        map.put("pageSize",AppConstant.PAGE_BLOCK_SIZE);
        // The false flag (isShowProgress in the sibling fragment's version) keeps this background
        // count request from showing progress.
        BaseTask<JSONObject> baseTask = new BaseTask<>(
                mActivity,
                RetroFactory.getApiService().apiGateway(map, AppUtils.getToken(mActivity), MethodEnum.BLOCK_LIST.value()),
                false
        );
        baseTask.handleResponse(new BaseTask.ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                //更新角标数量
                JSONArray jsonArray = data.getJSONArray("items");
                // Counts cover only the single page requested. ORDER_SIGN and ORDER_CONFIRM both
                // count toward the not-signed badge, so statuses [SIGN, CONFIRM, DELIVERYING,
                // SIGN] give notSignNum 3 and notDeliveryNum 1. Any other status is skipped.
                if(jsonArray!=null && jsonArray.size()>0){
                    int notSignNum = 0;
                    int notDeliveryNum = 0;
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject blockData = jsonArray.getJSONObject(i);
                        int blockStatus = blockData.getIntValue("status");
                        if(blockStatus==BlockStatusEnum.ORDER_SIGN.value() || blockStatus==BlockStatusEnum.ORDER_CONFIRM.value()){
                            notSignNum++;
                        }else if(blockStatus==BlockStatusEnum.ORDER_DELIVERYING.value()){
                            notDeliveryNum++;
                        }
                    }
                    if(notSignNum>0) {
                        notSignCount.setBadgeText(String.valueOf(notSignNum));
                        notSignCount.setVisibility(View.VISIBLE);
                    }else{
                        notSignCount.setVisibility(View.GONE);
                    }
                    if(notDeliveryNum>0) {
                        notDeliveryCount.setBadgeText(String.valueOf(notDeliveryNum));
                        notDeliveryCount.setVisibility(View.VISIBLE);
                    }else{
                        notDeliveryCount.setVisibility(View.GONE);
                    }

                }else{
                    // A missing or empty items array hides both badges, and the abnormal badge is
                    // left as it was.
                    notSignCount.setVisibility(View.GONE);
                    notDeliveryCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the destroyed fragment stops receiving badge
        // events.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
