/*
 * A CameraX capture screen that fills three photo slots labelled Label, Location and House No.
 * After the views and the slot list are set up, it asks for the camera permission. Once granted,
 * initCamera gets the camera provider on its own and binds a back-camera preview and an image
 * capture. takePicture disables the shutter and saves a JPEG to MediaStore, then compresses it
 * with Luban. The first slot that has no compressed path gets the saved uri and then the
 * compressed path, the adapter is refreshed, and the shutter is enabled again. imageCapture is
 * replaced on each camera switch, and flashMode carries over to the new one.
 */
package com.yw56.overseas.driver.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.common.util.concurrent.ListenableFuture;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.adapter.DeliveryGridImageAdapter;
import com.yw56.overseas.driver.bean.LocalAttachment;
import com.yw56.overseas.driver.utils.PermissionUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class TakePodActivity extends BaseActivity {
    // An instance for display pictures
    private PreviewView previewView;

    // Single thread executor
    private ExecutorService mExecutorService;

    private ImageView ivTakePhoto, ivSwitchCamera, ivCloseCamera, ivLightCamera;

    private LinearLayout llDone;
    /**
     * Set only inside initCamera's listener. switchCameraSelector and onDestroy both check it for
     * null.
     */
    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Starts at OFF, the flash mode the first ImageCapture is built with; a camera switch builds
     * the next one with the current mode. switchLight cycles OFF → AUTO → ON → OFF.
     */
    private Integer flashMode = ImageCapture.FLASH_MODE_OFF;
    /**
     * switchCameraSelector compares this to LENS_FACING_BACK. Back switches to front, and any
     * other value switches to back.
     */
    private Integer cameraMode = CameraSelector.LENS_FACING_BACK;
    /**
     * Null until the camera has been set up. takePicture and switchLight use that null check to do
     * nothing before then.
     */
    private ImageCapture imageCapture;
    private TextView tvTitle;
    private RecyclerView rvPhoto;
    private DeliveryGridImageAdapter mAdapter;
    private File outputDirectory;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_take_pod);
    }

    @Override
    protected void loadData() {
        // Runs the image-saved callbacks off the main thread, one at a time, and is shut down in
        // onDestroy.
        mExecutorService = Executors.newSingleThreadExecutor();
        // Null when the Pictures subfolder could not be created.
        outputDirectory = getOutputDirectory();

        previewView = findViewById(R.id.previewView);
        ivTakePhoto = findViewById(R.id.iv_take_photo);
        ivSwitchCamera = findViewById(R.id.iv_camera_switch);
        rvPhoto = findViewById(R.id.rv_photo);
        llDone = findViewById(R.id.ll_done);
        tvTitle = findViewById(R.id.tv_title);
        ivCloseCamera = findViewById(R.id.iv_close_camera);
        ivLightCamera = findViewById(R.id.iv_camera_light);
        ivCloseCamera.setOnClickListener(view -> {
            finish();
        });

        ivLightCamera.setOnClickListener(view -> {
            switchLight();
        });

        ivSwitchCamera.setOnClickListener(view -> {
            switchCameraSelector();
        });

        ivTakePhoto.setOnClickListener(view -> {
            takePicture();
        });


        // The three slots are added before the adapter is built, so the strip starts with three
        // placeholders.
        initPhotoData();
        initRvPhoto();

        // Asked for last, after the views and adapter exist, because the grant path goes straight
        // into initCamera, which uses previewView.
        checkPermission();
    }

    private void initPhotoData() {
        // Slots by index: 0 is Label, 1 is Location, 2 is House No.
        for (int i = 0; i < 3; i++) {
            LocalAttachment attachment = new LocalAttachment();
            if (i == 0) {
                attachment.setCustomData("Label");
            } else if (i == 2) {
                attachment.setCustomData("House No");
            } else {
                attachment.setCustomData("Location");
            }
            mData.add(attachment);
        }
    }

    /**
     * Returns the first slot whose compressed path is empty. Example: with slot 0 filled and slots
     * 1 and 2 empty, it returns slot 1. Once all three are filled it returns slot 0, so a further
     * photo replaces the first.
     */
    private LocalAttachment getCurrCameraPos() {
        for (int i = 0; i < mData.size(); i++) {
            LocalAttachment attachment = mData.get(i);
            if (TextUtils.isEmpty(attachment.getCompressPath())) return attachment;
        }
        return mData.get(0);
    }

    private void initRvPhoto() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rvPhoto.setLayoutManager(manager);
        RecyclerView.ItemAnimator itemAnimator = rvPhoto.getItemAnimator();
        if (itemAnimator != null)  // 取消局部刷新动画 防止出现闪烁
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // The adapter gets mData, and notifyDataSetChanged after each compression redraws the
        // slots from it.
        mAdapter = new DeliveryGridImageAdapter(mContext, mData);
        rvPhoto.setAdapter(mAdapter);
    }


    /**
     * Gives the app-named folder under the public Pictures directory. mkdir creates only that last
     * folder, and if creating it fails the method returns null.
     */
    private File getOutputDirectory() {
        File mediaDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        if (!mediaDir.exists() && !mediaDir.mkdir()) {
            return null;
        }
        return mediaDir;
    }

    /**
     * Does nothing until imageCapture is set, which happens only once the camera is bound following
     * permission grant.
     */
    private void takePicture() {
        if (imageCapture == null) {
            return;
        }
        // The shutter stays disabled until the save fails or compression finishes, so only one
        // capture runs at a time.
        closeTakePhoto();
        // Create time stamped name and MediaStore entry.
        String name = new SimpleDateFormat(Configuration.FILENAME_FORMAT, Locale.SIMPLIFIED_CHINESE)
                .format(System.currentTimeMillis());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        // Create output options object which contains file + metadata
        ImageCapture.OutputFileOptions outputOptions =
                new ImageCapture.OutputFileOptions.Builder(getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                ).build();


        // Set up image capture listener, which is triggered after photo has been taken
        imageCapture.takePicture(
                outputOptions,
                mExecutorService,
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onError(ImageCaptureException exception) {
                        // This callback runs on mExecutorService, so the shutter has to be
                        // re-enabled on the UI thread.
                        runOnUiThread(() -> openTakePhoto());
                    }

                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults output) {

                        // Records the MediaStore uri of the saved image on the slot that is
                        // currently first unfilled.
                        getCurrCameraPos().setUri(output.getSavedUri());
                        Luban
                                .with(mContext)
                                .load(output.getSavedUri())
                                .setRenameListener(filePath -> System.currentTimeMillis() + ".png")
                                .setCompressListener(new OnNewCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        // Setting the compressed path marks the slot as filled, so
                                        // the next capture goes to the next slot.
                                        getCurrCameraPos().setCompressPath(compressFile.getAbsolutePath());
                                        mAdapter.notifyDataSetChanged();
                                        openTakePhoto();
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        // If compression fails, the slot keeps its uri but gets no
                                        // compressed path, so the next capture goes to the same
                                        // slot.
                                        openTakePhoto();
                                    }
                                }).launch();
                    }
                });
    }


    private void checkPermission() {
        // The system's answer comes back through onRequestPermissionsResult, which passes it to
        // PermissionUtils with the same grant callback.
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, mPermissionGrant, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }


    private void initCamera() {
        // The provider arrives as a future. Its listener runs on the main executor, so reading
        // previewView and binding happen on the UI thread.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();

                //初始化预览
                Preview preview = new Preview.Builder()
                        .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                        .build();

                //选择摄像头
                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                        .build();


                //用于拍摄照片
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY) //低延迟捕捉
                        .setTargetRotation(previewView.getDisplay().getRotation()) //设置目标旋转
                        .setTargetAspectRatio(AspectRatio.RATIO_4_3) //设置目标比例
                        .setFlashMode(ImageCapture.FLASH_MODE_OFF) //设置闪光
                        .build();

                //設置預覽呈現
                preview.setSurfaceProvider(previewView.getSurfaceProvider());


                //把所有的线束在一起并附加到生命周期上。
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }, ContextCompat.getMainExecutor(this));
    }


    /**
     * Does nothing until initCamera has the cameraProvider. unbindAll drops the old use cases, so
     * a new Preview and ImageCapture are built and bound.
     */
    private void switchCameraSelector() {
        if (cameraProvider == null) {
            return;
        }
        // Unbinding first releases the camera that is open, so the other lens can be bound.
        cameraProvider.unbindAll();
        Preview preview = new Preview.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build();
        if (cameraMode != CameraSelector.LENS_FACING_BACK) {
            cameraMode = CameraSelector.LENS_FACING_BACK;
        } else {
            cameraMode = CameraSelector.LENS_FACING_FRONT;
        }
        // The new capture keeps the flash mode chosen so far.
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY) //低延迟捕捉
                .setTargetRotation(previewView.getDisplay().getRotation()) //设置目标旋转
                .setTargetAspectRatio(AspectRatio.RATIO_4_3) //设置目标比例
                .setFlashMode(flashMode) //设置闪光
                .build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(cameraMode)
                .build();
        try {
            cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
        } catch (Exception e) {
            // No camera faces that way: only printed, as in initCamera. The next switch binds the
            // other lens again.
            e.printStackTrace();
        }
        // The new preview is connected to the same PreviewView, so the image on screen switches to
        // the newly bound lens.
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
    }

    /**
     * Pairs with closeTakePhoto: it restores the shutter's click and its default icon after each
     * save error or compression result.
     */
    private void openTakePhoto() {
        ivTakePhoto.setClickable(true);
        ivTakePhoto.setImageResource(R.mipmap.photosc_do_icon_default);
    }

    private void closeTakePhoto() {
        ivTakePhoto.setClickable(false);
        ivTakePhoto.setImageResource(R.mipmap.photosc_do_icon_press);
    }

    private void switchLight() {
        // Does nothing until the camera has an imageCapture.
        if (imageCapture == null) {
            return;
        }
        // Cycles OFF → AUTO → ON → OFF, the icon showing the new mode. Any unexpected value
        // resets to OFF.
        switch (flashMode) {
            case ImageCapture.FLASH_MODE_AUTO:
                ivLightCamera.setImageResource(R.mipmap.photosc_light_icon_open);
                flashMode = ImageCapture.FLASH_MODE_ON;
                break;
            case ImageCapture.FLASH_MODE_ON:
                ivLightCamera.setImageResource(R.mipmap.photosc_rurn_icon_close);
                flashMode = ImageCapture.FLASH_MODE_OFF;
                break;
            case ImageCapture.FLASH_MODE_OFF:
                ivLightCamera.setImageResource(R.mipmap.photosc_light_icon_auto);
                flashMode = ImageCapture.FLASH_MODE_AUTO;
                break;
            default:
                ivLightCamera.setImageResource(R.mipmap.photosc_rurn_icon_close);
                flashMode = ImageCapture.FLASH_MODE_OFF;
                break;
        }
        // Applies to the current imageCapture. A camera switch builds the next one with it.
        imageCapture.setFlashMode(flashMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The provider is null if permission was never granted or initCamera never completed.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        // Stops the executor that runs the save callbacks, once the camera is released.
        mExecutorService.shutdown();

    }

    /**
     * Class holding all configuration for this activity
     */
    static class Configuration {
        public static final String TAG = "CameraxBasic";
        public static final String FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS";
        public static final int REQUEST_CODE_PERMISSIONS = 10;
        public static final String[] REQUIRED_PERMISSIONS = new String[]{
                Manifest.permission.CAMERA
        };
    }

    /**
     * Capacity 3 matches the three slots added by initPhotoData. This is the list given to the
     * adapter.
     */
    List<LocalAttachment> mData = new ArrayList<>(3);


    // Starts the camera once the camera permission has been granted
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            if (requestCode == PermissionUtils.CODE_CAMERA) {
                initCamera();
            }
        }
    };


}
