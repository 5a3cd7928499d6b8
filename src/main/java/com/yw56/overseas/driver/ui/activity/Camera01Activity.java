/*
 * Camera screen: the CameraView follows this activity's lifecycle, and a button press takes a
 * picture. The result arrives in onPictureTaken, where only its data is read.
 */
package com.yw56.overseas.driver.ui.activity;

import android.widget.Button;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.yw56.overseas.driver.R;

public class Camera01Activity extends BaseActivity {

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_camera01);

    }

    @Override
    protected void loadData() {
        CameraView camera = findViewById(R.id.camera);
        // Binding to the lifecycle lets CameraView open and close the camera along with the
        // activity.
        camera.setLifecycleOwner(this);
        camera.addCameraListener(new CameraListener(){
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                result.getData();
            }
        });
        Button button = findViewById(R.id.bt_take);
        button.setOnClickListener((view)->{
            // The capture is asynchronous; its result is delivered to the listener added above.
            camera.takePicture();
        });
    }
}
