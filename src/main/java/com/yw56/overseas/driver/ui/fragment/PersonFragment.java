/*
 * Builds the profile screen in initData from stored session values and wires each row to one
 * private action. Server actions go through BaseTask with a loading dialog, and they act only in
 * onSuccess. BaseTask already toasts failures, so the empty onFail bodies simply end the flow.
 * Background uploads go to WorkManager as unique work, so taps repeated while a job is pending do
 * not queue a second one. The language dialog is built once, before the listener that opens it.
 */
package com.yw56.overseas.driver.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.api.AppConfig;
import com.yw56.overseas.driver.constant.AppConstant;
import com.yw56.overseas.driver.constant.WebViewKind;
import com.yw56.overseas.driver.constant.WorkTypeConstant;
import com.yw56.overseas.driver.databinding.DialogLangSelBinding;
import com.yw56.overseas.driver.databinding.FragmentPersonBinding;
import com.yw56.overseas.driver.enums.BlockStatusEnum;
import com.yw56.overseas.driver.enums.LanguageCodeEnum;
import com.yw56.overseas.driver.enums.MethodEnum;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.route.RouteMap;
import com.yw56.overseas.driver.ui.activity.ModifyPwdActivity;
import com.yw56.overseas.driver.utils.AppManager;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;
import com.yw56.overseas.driver.work.SyncLocalAllLogWork;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的：账号与版本，语言切换，使用说明与拍照类型，修改密码，同步分箱数据，上传日志，检查更新，退出登录。
 * Syncing block data and uploading logs concern a driver's local delivery data, so those rows are
 * hidden for fleet accounts.
 */
public class PersonFragment extends BaseFragment {

    /**
     * Assigned in initView; initData reads it straight away, so initView must have run first.
     */
    FragmentPersonBinding binding;
    /**
     * Built once by initLangDialog and reused on every tap. The row listener shows it only when it
     * is not already showing, so quick repeated taps do not stack sheets.
     */
    BottomSheetDialog langDialog;

    @Override
    public View initView(LayoutInflater inflater) {
        binding = FragmentPersonBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    protected void initData() {
        // The empty default means a missing user_kind counts as a driver account, because isFleet
        // is then false.
        String userKind = SpUtils.getInstance(context).getString("user_kind", "");
        boolean isFleet = UserKindEnum.FLEET.value().equals(userKind);

        // Fleet accounts show their fleet_code and drivers their driver_code; a missing key leaves
        // the name blank.
        binding.tvPersonName.setText(SpUtils.getInstance(context).getString(isFleet ? "fleet_code" : "driver_code", ""));
        binding.tvVersion.setText(AppUtils.getAppVersionName(context));

        binding.llBlock.setVisibility(isFleet ? View.GONE : View.VISIBLE);
        binding.llLog.setVisibility(isFleet ? View.GONE : View.VISIBLE);

        // Must run before the language row gets its listener, because that listener calls
        // isShowing on langDialog.
        initLangDialog();
        binding.rlLanguageSel.setOnClickListener(v -> {
            if (!langDialog.isShowing()) {
                langDialog.show();
            }
        });
        binding.rlSop.setOnClickListener(v -> toWebInfo(WebViewKind.SOP));
        binding.rlPhotoType.setOnClickListener(v -> toWebInfo(WebViewKind.PHOTO));
        binding.rlModifyPwd.setOnClickListener(v -> startActivity(new Intent(mActivity, ModifyPwdActivity.class)));
        binding.rlSyncBlock.setOnClickListener(v -> syncBlockData());
        binding.rlLog.setOnClickListener(v -> syncAllLog());
        binding.rlUpdateVersion.setOnClickListener(v -> checkUpdate());
        binding.llLogout.setOnClickListener(v -> logout());
    }

    private void initLangDialog() {
        DialogLangSelBinding langBinding = DialogLangSelBinding.inflate(getLayoutInflater());
        langDialog = new BottomSheetDialog(mActivity);
        langDialog.setContentView(langBinding.getRoot());
        langBinding.llChinese.setOnClickListener(v -> changeLanguage(LanguageCodeEnum.LANGUAGE_CHINESE.value()));
        langBinding.llEnglish.setOnClickListener(v -> changeLanguage(LanguageCodeEnum.LANGUAGE_ENGLISH.value()));
        langBinding.llSpanish.setOnClickListener(v -> changeLanguage(LanguageCodeEnum.LANGUAGE_SPANISH.value()));
        langBinding.llCancel.setOnClickListener(v -> langDialog.dismiss());
    }

    /**
     * Stores the choice as app_language and applies it to the application's resources. The home
     * screen is then started afresh, so its attachBaseContext applies the language to it too.
     */
    private void changeLanguage(String language) {
        // Dismissed first so the sheet is not left attached to the activity that finish ends
        // below.
        langDialog.dismiss();
        SpUtils.getInstance(context).save("app_language", language);
        // Applied to the application context, so resources read through it follow the new language
        // from now on.
        AppManager.getAppManager().changeLanguage(mActivity.getApplicationContext());
        // Starts the same activity class that hosts this fragment. NEW_TASK with CLEAR_TASK
        // removes every screen of the task first, and finish also ends the current instance.
        Intent intent = new Intent(mActivity, mActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        mActivity.finish();
    }

    /**
     * WebInfoActivity gets url and type injected by ARouter. The green channel skips the
     * interceptor chain, which this app does not use.
     */
    private void toWebInfo(String type) {
        ARouter.getInstance().build(RouteMap.ACTIVITY_WEB_IFNO)
                .withString("url", webInfoUrl(type))
                .withString("type", type)
                .greenChannel()
                .navigation(mActivity);
    }

    /**
     * The pages are served beside the gateway: AppConfig's address, or the gateway.url setting
     * that RetroFactory also follows.
     */
    private String webInfoUrl(String type) {
        // A non-empty gateway.url system property wins over AppConfig.BASE_URL. Either one is used
        // as a plain prefix, so it must end with a slash. With base B, a type whose value is SOP
        // and a stored language en, the result is Bh5/sop.html?lang=en.
        String base = System.getProperty(RetroFactory.GATEWAY_URL_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            base = AppConfig.BASE_URL;
        }
        // The type is lower-cased only for the file name; toWebInfo passes it unchanged as the
        // type extra. With no stored language, the English code is used.
        return base.concat("h5/").concat(type.toLowerCase()).concat(".html?lang=")
                .concat(SpUtils.getInstance(context).getString("app_language", LanguageCodeEnum.LANGUAGE_ENGLISH.value()));
    }

    /**
     * Pulls the data of every block in delivery again. mustSync makes the worker refetch the
     * orders even when the block already has local ones.
     */
    private void syncBlockData() {
        Map<String, Object> params = new HashMap<>();
        // A one-element status array holding only the delivering state, so the list contains only
        // blocks in delivery.
        params.put("status", new Integer[]{BlockStatusEnum.ORDER_DELIVERYING.value()});
        params.put("page", AppConstant.PAGE_BLOCK);
        params.put("pageSize", AppConstant.PAGE_BLOCK_SIZE);
        new BaseTask<JSONObject>(context, RetroFactory.getApiService()
                .apiGateway(params, AppUtils.getToken(context), MethodEnum.BLOCK_LIST.value()), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A reply without items ends quietly: no toast and no work queued.
                        JSONArray items = result.getJSONArray("items");
                        if (items == null) {
                            return;
                        }
                        // Each listed block gets its own unique work named after its code, with
                        // mustSync set. A block whose job is still pending keeps that earlier job.
                        AppUtils.sendSyncData(context, items, true);
                        // The toast confirms that jobs were queued, not that the data has arrived.
                        Toasty.info(context, getResources().getString(R.string.local_sync_data)).show();
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * Sends the local orders, timelines and POD records as logs once a network is connected.
     */
    private void syncAllLog() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncLocalAllLogWork.class)
                .setConstraints(constraints)
                .addTag(WorkTypeConstant.SYNC_ALL_LOG)
                .build();
        // With KEEP, a new tap queues nothing while a log upload under this name is pending or
        // running.
        WorkManager.getInstance(context).enqueueUniqueWork(WorkTypeConstant.SYNC_ALL_LOG, ExistingWorkPolicy.KEEP, request);
        // Shown at once, even when the request was dropped by KEEP; the upload itself waits for a
        // network.
        Toasty.success(context, getResources().getString(R.string.done_success)).show();
    }

    /**
     * Opens the app's page in the store, or on the web where no store app is installed.
     */
    private void checkUpdate() {
        String packageName = mActivity.getPackageName();
        try {
            // The market scheme opens an installed store app. When no app handles it,
            // startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=".concat(packageName))));
        } catch (ActivityNotFoundException e) {
            // Fallback to the store's web page for the same package, opened by any browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName))));
        }
    }

    private void logout() {
        // Logs out on the server with an empty body and the current token. Local data is cleared
        // only on success, so after a failed call the user stays logged in.
        new BaseTask<JSONObject>(context, RetroFactory.getApiService()
                .logout(new HashMap<>(), AppUtils.getToken(context)), true)
                .handleResponse(new BaseTask.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Clears the session keys and restarts at the login screen in a new task.
                        AppUtils.logoutAndRemoveData(mActivity);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
}
