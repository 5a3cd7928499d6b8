// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves: a week bar
// over a month grid (6 weeks from Sunday) that starts at the current month, marks the days given to
// setSchemeDate, reports a tapped day, switches months (reporting each change, then, as its
// default select mode does, selecting the month's first day with isClick false) and, on
// showYearSelectLayout, offers the months of a year to jump to. The grid is drawn by the MonthView
// subclass named in the layout's plain attribute month_view="<class name>".
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    static final int WEEKS = 6;

    final List<Calendar> mItems = new ArrayList<>();
    Map<String, Calendar> mSchemes = new HashMap<>();
    Calendar mSelected;
    private int mYear;
    private int mMonth;
    private int mSelectYear;
    private final MonthView mMonthView;
    private final LinearLayout mYearLayout;
    private final TextView mYearText;
    private OnCalendarSelectListener mCalendarSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnYearChangeListener mYearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout monthLayout = new LinearLayout(context);
        monthLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = java.util.Calendar.SUNDAY; i <= java.util.Calendar.SATURDAY; i++) {
            weekBar.addView(cell(weekdays[i]), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        monthLayout.addView(weekBar);
        mMonthView = newMonthView(context, attrs);
        mMonthView.mCalendarView = this;
        monthLayout.addView(mMonthView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(monthLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The year layout covers the month: a row "<  year  >", then the 12 months in 4 rows of 3.
        mYearLayout = new LinearLayout(context);
        mYearLayout.setOrientation(LinearLayout.VERTICAL);
        mYearLayout.setBackgroundColor(Color.WHITE);
        mYearLayout.setClickable(true);
        mYearLayout.setVisibility(GONE);
        LinearLayout header = new LinearLayout(context);
        TextView pre = cell("<");
        mYearText = cell("");
        TextView next = cell(">");
        pre.setOnClickListener(v -> changeSelectYear(mSelectYear - 1));
        next.setOnClickListener(v -> changeSelectYear(mSelectYear + 1));
        header.addView(pre, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(mYearText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mYearLayout.addView(header);
        String[] months = new DateFormatSymbols().getShortMonths();
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                int month = row * 3 + column + 1;
                TextView monthText = cell(months[month - 1]);
                monthText.setOnClickListener(v -> {
                    mYearLayout.setVisibility(GONE);
                    showMonth(mSelectYear, month);
                });
                line.addView(monthText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            mYearLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(mYearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setMonth(getCurYear(), getCurMonth());
    }

    private TextView cell(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    private static MonthView newMonthView(Context context, AttributeSet attrs) {
        String name = null;
        // Any attribute named month_view counts, whatever its namespace; the library reads it as
        // its styleable app:month_view.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                name = attrs.getAttributeValue(i);
            }
        }
        try {
            return (MonthView) Class.forName(name).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("month_view " + name, e);
        }
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    /** Marks the days whose Calendar.toString() is a key of the map; replaces earlier marks. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes;
        mMonthView.invalidate();
    }

    public void scrollToPre(boolean smoothScroll) {
        // smoothScroll is ignored here and in scrollToNext: the month is swapped at once, while
        // the library's pager animates the scroll when it is true.
        showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    public void showYearSelectLayout(int year) {
        mSelectYear = year;
        mYearText.setText(String.valueOf(year));
        mYearLayout.setVisibility(VISIBLE);
    }

    private void changeSelectYear(int year) {
        mSelectYear = year;
        mYearText.setText(String.valueOf(year));
        if (mYearChangeListener != null) {
            mYearChangeListener.onYearChange(year);
        }
    }

    /** Shows the month, reports it to the month change listener and selects its first day. */
    private void showMonth(int year, int month) {
        setMonth(year, month);
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        mSelected = mItems.stream().filter(Calendar::isCurrentMonth).findFirst().orElse(null);
        mMonthView.invalidate();
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(mSelected, false);
        }
    }

    private void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems.clear();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        for (int i = 0; i < WEEKS * 7; i++) {
            Calendar calendar = new Calendar();
            calendar.setYear(date.get(java.util.Calendar.YEAR));
            calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
            calendar.setCurrentMonth(calendar.getYear() == year && calendar.getMonth() == month);
            mItems.add(calendar);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mMonthView.invalidate();
    }

    /** A tap on a day: a day of another month shows that month first. */
    void onDayClick(Calendar calendar) {
        if (!calendar.isCurrentMonth()) {
            showMonth(calendar.getYear(), calendar.getMonth());
        }
        mSelected = calendar;
        mMonthView.invalidate();
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(calendar, true);
        }
    }
}
