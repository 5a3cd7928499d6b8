// Stand-in for QBadgeView (q.rorbin.badgeview), which no registry here serves: a view laid over
// its target that draws the badge text in a red circle at the chosen corner of the target.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private String mBadgeText;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(11));
    }

    /** Puts the target and this badge in a frame that takes the target's place in its parent. */
    @Override
    public Badge bindTarget(View targetView) {
        ViewGroup parent = (ViewGroup) targetView.getParent();
        FrameLayout container = new FrameLayout(getContext());
        // A target with no parent is still wrapped here, in a frame that is never added to any
        // layout, whereas the library's bindTarget throws IllegalStateException.
        if (parent != null) {
            int index = parent.indexOfChild(targetView);
            parent.removeView(targetView);
            parent.addView(container, index, targetView.getLayoutParams());
        }
        container.addView(targetView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mBadgeText = badgeText;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return mBadgeText;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(mBadgeText)) {
            return;
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float radius = Math.max(mTextPaint.measureText(mBadgeText), metrics.descent - metrics.ascent) / 2 + dp(3);
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float cx = horizontal == Gravity.LEFT ? mOffsetX + radius
                : horizontal == Gravity.RIGHT ? getWidth() - mOffsetX - radius : getWidth() / 2f;
        float cy = vertical == Gravity.TOP ? mOffsetY + radius
                : vertical == Gravity.BOTTOM ? getHeight() - mOffsetY - radius : getHeight() / 2f;
        // The badge is always a circle sized to the wider of text width and line height, whereas
        // the library draws a stretched rounded rectangle for longer text.
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        canvas.drawText(mBadgeText, cx, cy - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
