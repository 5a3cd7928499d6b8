/*
 * Verifies a delivery by matching a scanned or typed code against the order's code. Scans come
 * from a ZBar camera view through the QRCodeView delegate, and typed codes come from a dialog
 * opened by the title bar's right-hand text. Both paths end in checkBarCode, which on a match
 * opens DeliverySuccessActivity with the order and coordinates and closes this screen; otherwise
 * it shows an error and resumes scanning. The camera starts only through the permission-granted
 * callback requested on each onStart, and it is stopped in onStop.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.utils.AppManager;
import com.yw56.overseas.driver.utils.PermissionUtils;

/**
 * Implements the scanner delegate, so decoded results arrive in onScanQRCodeSuccess.
 */
public class DeliveryVerifyActivity extends AppCompatActivity implements QRCodeView.Delegate {
    ZBarView zBarView;
    TextView tvTitle;
    LinearLayout llScanSuccessTip;
    TextView tvScanInfo;
    LinearLayout llCtrl;
    /**
     * Mirrors the flashlight state so the control toggles it correctly.
     */
    Boolean openLight = false;
    /**
     * Order JSON from the "data" extra. Its code is the value every scan or typed input must
     * equal.
     */
    JSONObject data;
    double lat = 0.0;
    double lng = 0.0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setActionBar must run before initView, because tvTitle is assigned only inside
        // setActionBar and initView writes to it.
        setActionBar();
        setContentView(R.layout.activity_delivery_verify);
        llScanSuccessTip = findViewById(R.id.ll_scan_success_tip);
        llCtrl = findViewById(R.id.ll_ctrl);
        tvScanInfo = findViewById(R.id.tv_scan_info);

        zBarView = findViewById(R.id.delivery_verify_scan);
        zBarView.setDelegate(this);
        // Tapping the control flips the flashlight and the flag together.
        llCtrl.setOnClickListener(v -> {
            if(openLight) {
                zBarView.closeFlashlight();
                openLight = !openLight;
            } else {
                zBarView.openFlashlight();
                openLight = !openLight;
            }
        });

        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.delivery_detail_verify));
    }

    private void initData() {
        data = JSONObject.parseObject(getIntent().getStringExtra("data"));
        // Both default to 0 when the extras are missing, and they are only passed on to the next
        // screen.
        lat = getIntent().getDoubleExtra("lat",0);
        lng = getIntent().getDoubleExtra("lng",0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // On Android N and above, the language is applied to the base context before it is
        // attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppManager.getAppManager().changeLanguage(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, because onStop stops the camera and it must be started again.
        checkPermission();
    }

    /**
     * Manual fallback. The typed text is trimmed and uppercased before comparison, so " ab12 " is
     * checked as "AB12".
     */
    public void handCode() {
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.pick_up_hand_scan))
                .input(getResources().getString(R.string.pick_up_hand_input_code), null, (dialog, input) -> {
                    checkBarCode(input.toString().trim().toUpperCase());
                })
                .positiveText(getResources().getString(R.string.confirm))
                .negativeText(getResources().getString(R.string.cancel))
                .show();
    }

    private void checkBarCode(String barCode) {
        // On a match, the same order JSON and coordinates are forwarded, and this screen finishes
        // so Back does not return to the scanner.
        if(barCode.equals(data.getString("code"))) {
            Intent intent = new Intent(this,DeliverySuccessActivity.class);
            intent.putExtra("data",data.toJSONString());
            intent.putExtra("lat",lat);
            intent.putExtra("lng",lng);
            startActivity(intent);
            finish();
        } else {
            tvScanInfo.setText(getResources().getString(R.string.delivery_detail_verify_error_tip));
            // Restarts spotting after a mismatch so the next code can be read without reopening
            // the camera.
            zBarView.startSpot();
        }
    }


    /**
     * Runs when camera permission is granted and only then starts the camera. Other request codes
     * are ignored.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = requestCode -> {
        switch (requestCode) {
            case PermissionUtils.CODE_CAMERA:
                initCamera();
                break;
        }
    };
    private void checkPermission() {
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, mPermissionGrant,null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's permission answer so PermissionUtils can call mPermissionGrant
        // once the camera is allowed.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    private void initCamera() {
        // The preview is started first, then detection with the scan frame drawn.
        zBarView.startCamera();
        zBarView.startSpotAndShowRect();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Scanned results are uppercased but not trimmed, unlike typed input.
        checkBarCode(result.toUpperCase());
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if(zBarView!=null) {
            // Releases the camera whenever the screen stops, and onStart restarts it through
            // checkPermission. The flashlight goes off with it.
            zBarView.stopCamera();
            openLight = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the scan view also drops its delegate, so it happens only with the screen.
        zBarView.onDestroy();
    }

    public void setActionBar() {
        // Assigns tvTitle for initView and wires the right-hand text to open the manual entry
        // dialog.
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.titlebar, null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        tvTitle = mCustomView.findViewById(R.id.tv_title);
        TextView tvRight = mCustomView.findViewById(R.id.tv_right);
        tvRight.setText(getResources().getString(R.string.pick_up_hand_scan));
        tvRight.setOnClickListener(v -> handCode());
        LinearLayout mBackLayout = mCustomView.findViewById(R.id.ll_back);
        mBackLayout.setOnClickListener(v -> finish());
    }
}
