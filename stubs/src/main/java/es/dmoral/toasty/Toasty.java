// Stand-in for Toasty (es.dmoral.toasty), which no registry here serves: the typed toasts and
// Toasty.Config that the app calls, shown as plain android.widget.Toast texts.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    public static Toast error(Context context, CharSequence message) {
        return make(context, message);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message);
    }

    public static Toast warning(Context context, CharSequence message) {
        return make(context, message);
    }

    private static Toast make(Context context, CharSequence message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        return toast;
    }

    /** Settings for every toast made after apply(). */
    public static class Config {
        private int gravity = Toasty.gravity;
        private int xOffset = Toasty.xOffset;
        private int yOffset = Toasty.yOffset;

        /**
         * Only gravity and offsets are kept; the library's Config also sets typeface, text size
         * and icon tinting, none of which exist here.
         */
        public static Config getInstance() {
            return new Config();
        }

        public Config setGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        public void apply() {
            Toasty.gravity = gravity;
            Toasty.xOffset = xOffset;
            Toasty.yOffset = yOffset;
        }
    }
}
