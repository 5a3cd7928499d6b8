// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts), which no registry
// here serves: a view that holds a PieData and draws its slices clockwise from the top, the
// formatted values (and labels) on the slices, the hole with its centre text, and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch does nothing here. The library's PieChart highlights a tapped slice, turns the pie on drag
 * and can animate, and this view has none of these.
 */
public class PieChart extends View {

    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private boolean mDrawEntryLabels = true;
    private boolean mUsePercentValues;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank. The library's chart writes its no-data text instead,
        // "No chart data available." by default.
        if (mData == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        PieDataSet dataSet = mData.getDataSet();
        List<PieEntry> entries = dataSet.getEntries();

        // Legend lines first, so the pie gets the room they leave.
        mTextPaint.setTextSize(mLegend.getTextSize() * density);
        mTextPaint.setTypeface(mLegend.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = mLegend.getFormSize() * density;
        float gap = 5 * density;
        float lineHeight = Math.max(formSize, mTextPaint.getFontSpacing());
        List<List<Integer>> lines = new ArrayList<>();
        List<Float> lineWidths = new ArrayList<>();
        float lineWidth = 0;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            float width = formSize + gap + mTextPaint.measureText(label) + 2 * gap;
            if (lines.isEmpty() || (mLegend.isWordWrapEnabled() && lineWidth + width > getWidth() && lineWidth > 0)) {
                lines.add(new ArrayList<>());
                lineWidths.add(0f);
                lineWidth = 0;
            }
            lines.get(lines.size() - 1).add(i);
            lineWidth += width;
            lineWidths.set(lines.size() - 1, lineWidth);
        }
        float legendHeight = lines.size() * lineHeight + gap;
        float legendTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? 0
                : mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM
                ? getHeight() - legendHeight : (getHeight() - legendHeight) / 2;
        for (int l = 0; l < lines.size(); l++) {
            float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? gap
                    : mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                    ? getWidth() - lineWidths.get(l) : (getWidth() - lineWidths.get(l)) / 2;
            float y = legendTop + l * lineHeight;
            for (int i : lines.get(l)) {
                mPaint.setColor(dataSet.getColor(i));
                float formTop = y + (lineHeight - formSize) / 2;
                if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + formSize / 2, formTop + formSize / 2, formSize / 2, mPaint);
                } else {
                    canvas.drawRect(x, formTop, x + formSize, formTop + formSize, mPaint);
                }
                x += formSize + gap;
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                mTextPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x, y + (lineHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2, mTextPaint);
                x += mTextPaint.measureText(label) + 2 * gap;
            }
        }

        float top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? legendHeight : 0;
        float bottom = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM
                ? getHeight() - legendHeight : getHeight();
        float cx = getWidth() / 2f;
        float cy = (top + bottom) / 2;
        float radius = Math.min(getWidth(), bottom - top) / 2 - gap;
        if (radius <= 0) {
            return;
        }
        float holeRadius = radius * mHoleRadiusPercent / 100f;

        // Slices, clockwise from 12 o'clock.
        float sum = mData.getYValueSum();
        if (sum > 0) {
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = 270f;
            mTextPaint.setTypeface(null);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dataSet.getValueTextSize() * density);
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getValue() / sum * 360f;
                mPaint.setColor(dataSet.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, mPaint);
                angle += sweep;
            }
            angle = 270f;
            for (int i = 0; i < entries.size(); i++) {
                PieEntry entry = entries.get(i);
                float sweep = entry.getValue() / sum * 360f;
                double middle = Math.toRadians(angle + sweep / 2);
                angle += sweep;
                if (sweep == 0) {
                    continue;
                }
                float textRadius = (radius + holeRadius) / 2;
                float x = cx + (float) (textRadius * Math.cos(middle));
                float y = cy + (float) (textRadius * Math.sin(middle));
                float value = mUsePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
                String text = dataSet.getValueFormatter() != null
                        ? dataSet.getValueFormatter().getFormattedValue(value)
                        : String.valueOf(value) + (mUsePercentValues ? " %" : "");
                mTextPaint.setColor(dataSet.getValueTextColor());
                if (!TextUtils.isEmpty(text)) {
                    canvas.drawText(text, x, y, mTextPaint);
                }
                if (mDrawEntryLabels && !TextUtils.isEmpty(entry.getLabel())) {
                    mTextPaint.setColor(Color.WHITE);
                    canvas.drawText(entry.getLabel(), x, y + mTextPaint.getFontSpacing(), mTextPaint);
                }
            }
        }

        // Only the solid hole is drawn. By default the library also draws a half-transparent ring
        // just outside the hole.
        if (holeRadius > 0) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setTypeface(null);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(12 * density);
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(mCenterText.toString(), cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }
}
