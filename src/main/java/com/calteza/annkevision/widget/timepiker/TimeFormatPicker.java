/*
 * A row with a label and a three-entry wheel for choosing a date display pattern. The static items
 * table maps the codes 0 to 2 to pattern strings, and getTimePattern looks a code up there. The
 * wheel's change listener passes the entry at the new index to OnTimeFormatChangeListener. Each
 * entry's wheel index equals its patternInt, which setCurrentItem relies on when it uses a code as
 * an index.
 */
package com.calteza.annkevision.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;

/**
 * 选择实践格式
 */
public class TimeFormatPicker extends LinearLayout {
    private WheelView chooseTimeFormat;
    /**
     * getItems returns this same static array, so every picker and caller share it.
     */
    private final static TimePaternData items[] = new TimePaternData[] {
    		new TimePaternData(0, "YYYY-MM-DD"), 
    		new TimePaternData(1, "MM-DD-YYYY"), 
    		new TimePaternData(2, "DD-MM-YYYY"), 
    		};
    private OnTimeFormatChangeListener onTimeFormatChangeListener;
    
    /**
     * Returns null for a code not in the table, for example 5.
     */
    public static String getTimePattern(int timeFormatPattern){
    	 for (TimePaternData item : getItems()) {
			if (item.getPatternInt() == timeFormatPattern) {
				return item.getPatternStr();
			}
		}
    	return null;
    }
    
    public TimeFormatPicker(Context context) {
        super(context);
        setWillNotDraw(false);
        init(context);
    }
    
    public TimeFormatPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Only this constructor centres the children vertically.
        setGravity(Gravity.CENTER_VERTICAL);
        init(context);
    }
    
    private void init(Context context) {
      	// The label and the wheel share this params object, so the 10px left margin set later
      	// applies to both.
      	LayoutParams  lparams_hours = new LayoutParams (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	TextView tv = new TextView(context);
    	tv.setLayoutParams(lparams_hours);
    	tv.setPadding(dip2px(15), 0, 0, 0);
    	tv.setTextColor(0xff333333);
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(8));
    	tv.setText(getContext().getString(R.string.time_formate));
    	addView(tv);
        
        View v = new View(context);
        // A weighted spacer pushes the wheel to the right end of the row.
        v.setLayoutParams(new android.widget.LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT,1,1));
        addView(v);
        
        chooseTimeFormat = new WheelView(context);
        lparams_hours.setMargins(10, 0, 0, 0);
        chooseTimeFormat.setLayoutParams(lparams_hours);
        chooseTimeFormat.setAdapter(new TimeFomatAdapter(getItems()));
        chooseTimeFormat.setVisibleItems(3);
        chooseTimeFormat.setCyclic(true);
        chooseTimeFormat.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The listener must be set before the wheel first changes, since it is called here
				// without a null check.
				onTimeFormatChangeListener.onChange(getItems()[newValue]);
			}
        });
        addView(chooseTimeFormat);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	drawCenterRect(canvas);
    }
    
    private void drawCenterRect(Canvas canvas) {
        int center = getHeight()/2;
        // Lines half a row above and below the centre frame the selected row.
        int offset = chooseTimeFormat.getItemHeight() / 2;
        Paint paint = new Paint();
        paint.setARGB(255, 222, 223, 228);
        paint.setStrokeWidth(dip2px(1));
        canvas.drawLine(0, 0, getWidth(), 2, paint);
        canvas.drawLine(0, getHeight() - dip2px(1), getWidth(), getHeight() - dip2px(1), paint);
        canvas.drawLine(0, center-offset, getWidth(), center-offset, paint);
        canvas.drawLine(0, center+offset, getWidth(), center+offset, paint);
    }

    private int dip2px(int dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public OnTimeFormatChangeListener getOnTimeFormatChangeListener() {
		return onTimeFormatChangeListener;
	}

	public void setOnTimeFormatChangeListener(
			OnTimeFormatChangeListener onTimeFormatChangeListener) {
		this.onTimeFormatChangeListener = onTimeFormatChangeListener;
	}
	
	 public interface OnTimeFormatChangeListener{
	        void onChange(TimePaternData mTimePaternData);
	 }

	public static TimePaternData[] getItems() {
		return items;
	}

	public void setCurrentItem(int timeFormatPattern) {
		// A code of 3 or more falls back to index 0. For example, 4 selects "YYYY-MM-DD".
		chooseTimeFormat.setCurrentItem(timeFormatPattern>=items.length ? 0: timeFormatPattern);
	}

}
