// Stand-in for QRCodeView (cn.bingoogolapple.qrcode.core), which no registry here serves. This
// machine has no camera, so preview frames come in through onPreviewFrame; while the camera is
// started and spotting is on, a frame is decoded with ZXing core and the first result is handed to
// the delegate, after which spotting stops until startSpot() is called again.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * This stub never calls this method. The library calls it as the preview's brightness
         * changes.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mCameraStarted;
    private boolean mSpotting;
    private boolean mShowRect;
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mRectPaint.setColor(Color.WHITE);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Only raises a flag here. The library's startCamera opens the camera and calls
     * onScanQRCodeOpenCameraError when it cannot; this stub never does.
     */
    public void startCamera() {
        mCameraStarted = true;
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        mShowRect = true;
        invalidate();
    }

    /** There is no torch on this machine. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    /** Releases the camera; startCamera() opens it again. */
    public void stopCamera() {
        mCameraStarted = false;
        mSpotting = false;
        mShowRect = false;
        invalidate();
    }

    /** Releases the camera and lets go of the delegate: the view is done with. */
    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * A camera preview frame: its first width*height bytes are the luminance plane (NV21 and other
     * YUV planar formats start with it).
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!mCameraStarted || !mSpotting || mDelegate == null) {
            return;
        }
        Result result;
        try {
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            return;
        }
        mSpotting = false;
        mDelegate.onScanQRCodeSuccess(result.getText());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRect) {
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, mRectPaint);
        }
    }
}
