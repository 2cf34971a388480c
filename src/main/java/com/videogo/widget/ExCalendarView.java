/*
 * Builds a month grid in code: a header with previous and next buttons around the month label, a
 * weekday row ordered from the locale's first day of week, and six rows of seven day cells. State
 * is mSelected, the chosen day; mDisplayed, the shown month kept on its 1st; and mDots, the days
 * marked with a dot. Every change goes through refresh, which relabels all 42 cells; day clicks
 * and month paging then notify the optional listeners.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 月历：上下月翻页，点选某天，可在某些天下方标一个圆点（如有录像的日期）。月份从 0 开始，与 Calendar.MONTH 一致
 */
public class ExCalendarView extends LinearLayout {

    public interface OnDateChangeListener {
        void onSelectedDayChange(ExCalendarView view, int year, int month, int dayOfMonth);
    }

    public interface OnMonthChangeListener {
        void onDisplayedMonthChange(ExCalendarView view, int year, int month);
    }

    /**
     * Six weeks cover any month: at most six blank lead cells plus 31 days fill 37 of the 42
     * cells.
     */
    private static final int WEEKS = 6;
    private static final int SELECTED_COLOR = 0xff1aa7f0;

    private final Calendar mSelected = Calendar.getInstance();
    /** 当前显示月份的 1 号 */
    private final Calendar mDisplayed = Calendar.getInstance();
    /**
     * Dot marks keyed by key(), so each day is stored once however often showDot is called.
     */
    private final Set<String> mDots = new HashSet<String>();
    private final TextView mMonthTv;
    private final TextView[] mDayCells = new TextView[WEEKS * 7];
    private final GradientDrawable mDot;
    private final GradientDrawable mSelectedBg;
    private OnDateChangeListener mOnDateChangeListener;
    private OnMonthChangeListener mOnMonthChangeListener;

    public ExCalendarView(Context context) {
        this(context, null);
    }

    public ExCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mDot = new GradientDrawable();
        mDot.setShape(GradientDrawable.OVAL);
        mDot.setColor(SELECTED_COLOR);
        // Intrinsic size of the dot, 4 dp, which sets how large it is drawn under a day number.
        mDot.setSize((int) (4 * density), (int) (4 * density));
        mSelectedBg = new GradientDrawable();
        mSelectedBg.setShape(GradientDrawable.OVAL);
        mSelectedBg.setColor(0x331aa7f0);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        mMonthTv = new TextView(context);
        mMonthTv.setGravity(Gravity.CENTER);
        mMonthTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(prev);
        header.addView(mMonthTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);

        LinearLayout weekDays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        // Same Calendar instance as the grid, so the weekday labels and the offset in refresh use
        // one first day of week.
        int firstDay = mDisplayed.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xff999999);
            // getShortWeekdays is indexed 1 to 7 from Sunday; with Monday as first day (2), i 0
            // maps to 2 and i 6 wraps to 1, Sunday.
            tv.setText(names[(firstDay - 1 + i) % 7 + 1]);
            weekDays.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays);

        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the cell's day number, set by refresh; only cells showing a day
                // get a tag and stay clickable.
                onDayClick((Integer) v.getTag());
            }
        };
        int cellHeight = (int) (44 * density);
        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                cell.setOnClickListener(dayClick);
                mDayCells[w * 7 + d] = cell;
                row.addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(row);
        }
        // Runs last because refresh writes into mMonthTv and every cell, which must already exist.
        setDate(System.currentTimeMillis());
    }

    public void setOnDateChangeListener(OnDateChangeListener l) {
        mOnDateChangeListener = l;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener l) {
        mOnMonthChangeListener = l;
    }

    /**
     * 选中某天并显示其所在月份
     */
    public void setDate(long date) {
        mSelected.setTimeInMillis(date);
        mDisplayed.setTimeInMillis(date);
        // Keeping the 1st lets refresh read the month's first weekday and keeps month paging from
        // shifting the day.
        mDisplayed.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    /**
     * 在某天下方显示/去掉圆点
     */
    public void showDot(int year, int month, int dayOfMonth, boolean show) {
        String key = key(year, month, dayOfMonth);
        if (show) {
            mDots.add(key);
        } else {
            mDots.remove(key);
        }
        // Only the shown month is redrawn; marks for other months appear once that month is
        // displayed.
        if (year == mDisplayed.get(Calendar.YEAR) && month == mDisplayed.get(Calendar.MONTH)) {
            refresh();
        }
    }

    private static String key(int year, int month, int dayOfMonth) {
        // Month is the zero-based Calendar value, so the first month of a year is keyed with 0.
        return year + "/" + month + "/" + dayOfMonth;
    }

    private void changeMonth(int amount) {
        mDisplayed.add(Calendar.MONTH, amount);
        refresh();
        if (mOnMonthChangeListener != null) {
            mOnMonthChangeListener.onDisplayedMonthChange(this, mDisplayed.get(Calendar.YEAR),
                    mDisplayed.get(Calendar.MONTH));
        }
    }

    private void onDayClick(int dayOfMonth) {
        int year = mDisplayed.get(Calendar.YEAR);
        int month = mDisplayed.get(Calendar.MONTH);
        // Year, month and day are replaced; the time of day stays as it was.
        mSelected.set(year, month, dayOfMonth);
        refresh();
        if (mOnDateChangeListener != null) {
            mOnDateChangeListener.onSelectedDayChange(this, year, month, dayOfMonth);
        }
    }

    private void refresh() {
        int year = mDisplayed.get(Calendar.YEAR);
        int month = mDisplayed.get(Calendar.MONTH);
        // The label shows the month one-based with two digits, so month index 0 prints as 01.
        mMonthTv.setText(String.format("%d-%02d", year, month + 1));
        // 1 号之前空出的格数
        int offset = (mDisplayed.get(Calendar.DAY_OF_WEEK) - mDisplayed.getFirstDayOfWeek() + 7) % 7;
        int days = mDisplayed.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < mDayCells.length; i++) {
            TextView cell = mDayCells[i];
            // With the 1st on a Wednesday and Monday first (offset 2), cells 0 and 1 stay blank
            // and cell 2 shows day 1.
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                // Blank cells lose tag, background and dot, so a reused cell shows nothing left
                // over from the previous month.
                cell.setTag(null);
                cell.setClickable(false);
                cell.setBackgroundDrawable(null);
                cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                continue;
            }
            cell.setText(String.valueOf(day));
            cell.setTag(day);
            cell.setClickable(true);
            // Selection and today are compared by year, month and day, so they only show while
            // their month is displayed.
            boolean selected = year == mSelected.get(Calendar.YEAR) && month == mSelected.get(Calendar.MONTH)
                    && day == mSelected.get(Calendar.DAY_OF_MONTH);
            boolean isToday = year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)
                    && day == today.get(Calendar.DAY_OF_MONTH);
            cell.setBackgroundDrawable(selected ? mSelectedBg : null);
            cell.setTextColor(isToday ? SELECTED_COLOR : 0xff333333);
            // The dot is the bottom compound drawable, under the day number.
            cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    mDots.contains(key(year, month, day)) ? mDot : null);
        }
    }
}
