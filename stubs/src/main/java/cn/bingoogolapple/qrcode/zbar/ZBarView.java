// Stand-in for ZBarView (cn.bingoogolapple.qrcode.zbar), which no registry here serves: the
// scanner view that the layouts place; decoding is QRCodeView's (ZXing core).
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context) {
        this(context, null);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
