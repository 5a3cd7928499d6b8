/*
 * Draws a custom month grid for the haibin CalendarView library. The constructor prepares the
 * paints and converts the sizes to pixels, and onPreviewHook derives the highlight radius from the
 * cell size. The draw hooks each get a day cell's top-left x and y and centre their output in that
 * cell. Selected days get a filled circle, days with a scheme get a small dot below the centre,
 * and today, when not selected, gets a circle in mSelectMarkerPaint behind its number.
 */
package com.yw56.overseas.driver.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class ConfigMonthView extends MonthView {

    private Paint mTextPaint = new Paint();
    private Paint mSolarTermTextPaint = new Paint();
    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private Paint mMarkerPaint = new Paint();
    private Paint mSelectMarkerPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    private int mPadding;
    private float mPointRadius;
    private float mSchemeBaseLine;
    private float mCircleRadius;
    /**
     * Set in onPreviewHook rather than the constructor because it depends on mItemWidth and
     * mItemHeight; it is 0 until then.
     */
    private int mRadius;

    public ConfigMonthView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(0xFF489DFF);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(Color.WHITE);


        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xFFFF5A00);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xffff0000);

        // Sizes are converted once here, using the context's display density.
        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 2);

        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
        mMarkerPaint.setAntiAlias(true);
        mMarkerPaint.setStyle(Paint.Style.FILL);
        mMarkerPaint.setStrokeWidth(2);
        mMarkerPaint.setColor(0xFF00DBA9);
        mSelectMarkerPaint.setAntiAlias(true);
        mSelectMarkerPaint.setStyle(Paint.Style.FILL);
        mSelectMarkerPaint.setStrokeWidth(2);
        mSelectMarkerPaint.setColor(0xFF3370FF);

    }

    @Override
    protected void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());

        // Integer division runs before the multiply: for 100 by 80 px cells, the minimum is 80, 80
        // / 11 = 7, and 7 * 5 = 35 px, a little under half the smaller side.
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // x and y are the cell's top-left corner, so adding half the item size puts the circle at
        // the cell centre.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);

        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot sits three paddings (about 9 dp) below the cell centre, under the day number.
        canvas.drawCircle(x + (mItemWidth / 2), y + mItemHeight / 2 + mPadding * 3, mPointRadius, mMarkerPaint);

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        // cy is used as the text baseline, so the digits sit just above the exact centre.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Days that onCalendarIntercept reports are drawn with the other-month paint, like days
        // outside this month.
        boolean isInRange = !onCalendarIntercept(calendar);

        // Skipped when today is selected, which leaves that cell to the circle from
        // onDrawSelected.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mSelectMarkerPaint);
        }
        // The shared text paints are recoloured for every cell except weekend days of the shown
        // month; those cells draw with whatever colours the paints currently hold.
        if (!calendar.isWeekend() || !calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xFF333333);
            mCurMonthLunarTextPaint.setColor(0xFFCFCFCF);
            mSchemeTextPaint.setColor(0xFF333333);
            mSchemeLunarTextPaint.setColor(0xFFCFCFCF);
            mOtherMonthTextPaint.setColor(0xFFE1E1E1);
            mOtherMonthLunarTextPaint.setColor(0xFFE1E1E1);
        }
        // Selection takes priority over a scheme, and a scheme over the plain case, when choosing
        // the text paint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    cy,
                    mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    cy,
                    calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            // Today uses the current-day paint even when it is intercepted or outside the month;
            // otherwise in-range days of this month use the current-month paint and all other days
            // the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

    }


    private static int dipToPx(Context context, float dip) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which the
        // cast cuts to 8.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }


}
