/*
 * A horizontal picker with four wheels (day of the year, hour, minute, second) that all edit one
 * Calendar, which starts at the current time. Each wheel's change listener writes its field into
 * the calendar and then passes the calendar to the OnChangeListener. onMeasure copies the
 * calendar's values back into the wheels, and onDraw paints separator lines around the rows. The
 * getters read the calendar, while the setters only move the wheels, so the calendar is updated
 * through the wheels' change listeners.
 */
package com.calteza.annkevision.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * 选择实践 周-时 分 秒
 */
public class DateWeekPicker extends LinearLayout {
    private WheelView dateWeek;
    private WheelView hours;
    private WheelView mins;
    private WheelView sec;
    /**
     * Shared by every listener and getter. The same object is handed to onChange, so a listener
     * sees later changes too.
     */
    private Calendar calendar = Calendar.getInstance();
    
    /**
     * The wheel index plus one is the DAY_OF_YEAR, matching StringWheelAdapter.getItem. Every
     * listener calls onChangeListener only when one has been set.
     */
    private OnWheelChangedListener onDateWeekChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.DAY_OF_YEAR, newValue + 1);
            if (onChangeListener != null) onChangeListener.onChange(calendar);
        }
    };
    /**
     * The wheel index is used directly as the hour, 0 to 23, matching NumericWheelAdapter(0, 23).
     */
    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
            if (onChangeListener != null) onChangeListener.onChange(calendar);
        }
    };

    /**
     * The wheel index is the minute, 0 to 59. The seconds wheel below works the same way.
     */
    private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
            if (onChangeListener != null) onChangeListener.onChange(calendar);
        }
    };

    private OnWheelChangedListener onSecondChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.SECOND, newValue);
           
            if (onChangeListener != null) onChangeListener.onChange(calendar);
        }
    };

    /**
     * May stay null, and every wheel listener checks for that before calling it.
     */
    private OnChangeListener onChangeListener;
    
    public interface OnChangeListener{
        void onChange(Calendar calendar);
    }
    
    public DateWeekPicker(Context context) {
        super(context);
        // LinearLayout skips onDraw by default, so without this the separator lines would not be
        // drawn.
        setWillNotDraw(false);
        init(context);
    }
    
    public DateWeekPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        init(context);
    }
    
    private void init(Context context) {
    	// One params object is shared by all four wheels, so changing its margins affects every
    	// wheel.
    	LinearLayout.LayoutParams  lparams_hours = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lparams_hours.setMargins(10, 0, 0, 0);
        dateWeek = new WheelView(context);
        dateWeek.setLayoutParams(lparams_hours);
        // Wheel positions are days of the current year, shown as dates by StringWheelAdapter.
        dateWeek.setAdapter(new StringWheelAdapter());
        dateWeek.setVisibleItems(5);
        dateWeek.setCyclic(true);
        dateWeek.setValueTextColor(0xff333333);
        dateWeek.addChangingListener(onDateWeekChangedListener);
        addView(dateWeek);
        
        View v = new View(context);
        // A spacer with weight 1 and 1px height takes the spare width, pushing the time wheels to
        // the right.
        v.setLayoutParams(new android.widget.LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT,1,1));
        addView(v);
        
        hours = new WheelView(context);
        hours.setLayoutParams(lparams_hours);
        // Unlike the other wheels, the hours wheel is not set cyclic.
        hours.setAdapter(new  NumericWheelAdapter(0, 23,"%02d"));
        hours.setVisibleItems(5);
        hours.addChangingListener(onHoursChangedListener);
        addView(hours);
        
        mins = new WheelView(context);
        mins.setLayoutParams(lparams_hours);
        mins.setAdapter(new  NumericWheelAdapter(0, 59,"%02d"));
        mins.setVisibleItems(5);
        mins.setCyclic(true);
        mins.addChangingListener(onMinsChangedListener);
        addView(mins);
        
        sec = new WheelView(context);
        sec.setLayoutParams(lparams_hours);
        sec.setAdapter(new  NumericWheelAdapter(0, 59,"%02d"));
        sec.setVisibleItems(5);
        sec.setCyclic(true);
        sec.addChangingListener(onSecondChangedListener);
        addView(sec);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	drawCenterRect(canvas);
    }
    
    private void drawCenterRect(Canvas canvas) {
        int centerY = getHeight() / 2;
        // offset is half a row height. The loop frames the rows centred at i = -1, 0 and 1.
        // Example: height 300 and item height 60 give offset 30 and centres 210, 150 and 90, with
        // lines at 180/240, 120/180 and 60/120.
        int offset = mins.getItemHeight() / 2;
        Paint paint = new Paint();
        paint.setARGB(255, 222, 223, 228);
        paint.setStrokeWidth(dip2px(1));
        // Top and bottom border lines.
        canvas.drawLine(0, 0, getWidth(), 2, paint);
        canvas.drawLine(0, getHeight() - dip2px(1), getWidth(), getHeight() - dip2px(1), paint);
        for(int i =-1;i<=1;i++){
        	int center = getHeight()/2- offset*2*i;
        	Log.d("xxx", "center = "+center+",offset = "+offset);
	        canvas.drawLine(0, center-offset, getWidth(), center-offset, paint);
	        canvas.drawLine(0, center+offset, getWidth(), center+offset, paint);
        }
    }

    /**
     * Converts dp to px and rounds to the nearest pixel. Example: 1dp at density 1.5 gives
     * (int)(1.5 + 0.5) = 2.
     */
    private int dip2px(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int getYear(){
    	return calendar.get(Calendar.YEAR);
    }
    
    /**
     * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
     */
    public int getMonth(){
    	return calendar.get(Calendar.MONTH)+1;
    }

    public int getDay(){
    	return calendar.get(Calendar.DATE);
    }
    
    /**
     * Uses Calendar numbering, where Sunday is 1 and Saturday is 7.
     */
    public int getDayOfWeek(){
    	return calendar.get(Calendar.DAY_OF_WEEK);
    }
    
    public int getHourOfDay(){
    	return calendar.get(Calendar.HOUR_OF_DAY);
    }
    
    /**
     * The hour is also the wheel index, since the wheel runs from 0 to 23.
     */
    public void setHourOfDay(int hour){
    	hours.setCurrentItem(hour);
    }
    
    public int getMinute(){
    	return calendar.get(Calendar.MINUTE);
    }
    
    public void setMinute(int minute){
    	mins.setCurrentItem(minute);
    }

    public int getSecond(){
    	return calendar.get(Calendar.SECOND);
    }
    
    public void setSecond(int second){
    	sec.setCurrentItem(second);
    }
    
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// DAY_OF_YEAR counts from 1 and the wheel index from 0. This runs on every measure pass,
		// so the wheels are synced with the calendar on each layout.
		dateWeek.setCurrentItem(calendar.get(Calendar.DAY_OF_YEAR) - 1);
		setHourOfDay(getHourOfDay());
		setMinute(getMinute());
		setSecond(getSecond());
	}
}
