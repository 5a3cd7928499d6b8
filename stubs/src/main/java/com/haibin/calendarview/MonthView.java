// Stand-in for CalendarView's MonthView (com.haibin.calendarview), which no registry here serves:
// the month grid of the CalendarView that holds it. It lays out 6 weeks of 7 days, and for each day
// calls the hooks a subclass draws with (selection, scheme mark, text), using the paints and cell
// sizes held here; a tap reports the day to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public abstract class MonthView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline, from a cell's top, that centres a line of mCurMonthTextPaint in the cell. */
    protected float mTextBaseLine;

    CalendarView mCalendarView;

    public MonthView(Context context) {
        super(context);
        setTextPaint(mCurMonthTextPaint, 14, 0xFF333333);
        setTextPaint(mOtherMonthTextPaint, 14, 0xFFE1E1E1);
        setTextPaint(mSchemeTextPaint, 14, 0xFF333333);
        setTextPaint(mSelectTextPaint, 14, Color.WHITE);
        setTextPaint(mCurDayTextPaint, 14, 0xFFFF5A00);
        setTextPaint(mCurMonthLunarTextPaint, 10, 0xFFCFCFCF);
        setTextPaint(mOtherMonthLunarTextPaint, 10, 0xFFE1E1E1);
        setTextPaint(mSchemeLunarTextPaint, 10, 0xFFCFCFCF);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF489DFF);
    }

    private void setTextPaint(Paint paint, float sp, int color) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        paint.setColor(color);
    }

    /** Called before each pass over the cells, once mItemWidth and mItemHeight are known. */
    protected void onPreviewHook() {
    }

    /** Draws the selection of a day; returning true also draws the day's scheme over it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the mark of a day that has a scheme; mSchemePaint holds the scheme's colour. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the day is out of the selectable range; no range is set, so none is. */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (CalendarView.WEEKS * 48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendarView == null) {
            return;
        }
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / CalendarView.WEEKS;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        for (int i = 0; i < mCalendarView.mItems.size(); i++) {
            Calendar calendar = mCalendarView.mItems.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            Calendar scheme = mCalendarView.mSchemes.get(calendar.toString());
            boolean hasScheme = scheme != null;
            if (hasScheme) {
                calendar.setSchemeColor(scheme.getSchemeColor());
                mSchemePaint.setColor(scheme.getSchemeColor());
            }
            boolean isSelected = calendar.equals(mCalendarView.mSelected);
            boolean drawScheme = isSelected ? onDrawSelected(canvas, calendar, x, y, hasScheme) : true;
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mCalendarView != null && getWidth() > 0 && getHeight() > 0) {
            int column = (int) (event.getX() * 7 / getWidth());
            int row = (int) (event.getY() * CalendarView.WEEKS / getHeight());
            if (column >= 0 && column < 7 && row >= 0 && row < CalendarView.WEEKS) {
                mCalendarView.onDayClick(mCalendarView.mItems.get(row * 7 + column));
            }
        }
        return true;
    }
}
