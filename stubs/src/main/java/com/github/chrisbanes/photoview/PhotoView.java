// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry here serves: the
// preview dialogs only load an image into it and listen for clicks, so a plain ImageView does.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The pinch and double-tap zoom of the library's PhotoView are absent here.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
