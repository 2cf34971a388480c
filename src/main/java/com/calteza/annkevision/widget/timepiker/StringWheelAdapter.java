/*
 * Labels wheel positions with the dates of one calendar year, index 0 being its first day,
 * formatted as month, day and weekday name.
 */
package com.calteza.annkevision.widget.timepiker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringWheelAdapter implements WheelAdapter {
	
	private SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 E");
	private Calendar calendar = Calendar.getInstance();
	
	public StringWheelAdapter() {
		super();
		// getItem moves this shared calendar within the current year, so getMaximumLength depends
		// on the last index requested.
		calendar.set(Calendar.DAY_OF_YEAR, 1);
	}
	@Override
	public String getItem(int index) {
		calendar.set( Calendar.DAY_OF_YEAR, index + 1);
		Date d = new Date(calendar.getTimeInMillis());
		return formatter.format(d);
	}

	@Override
	public int getItemsCount() {
		// Gregorian leap rule: 2024 gives 366, 1900 gives 365, and 2000 gives 366.
		int year = calendar.get( Calendar.YEAR);
		if((year%4==0&&year%100!=0)||year%400==0){
			return 366;
		}else{
			return 365;
		}
	}

	@Override
	public int getMaximumLength() {
		Date d = new Date(calendar.getTimeInMillis());
		// Length of the current date label plus three characters of padding.
		int maxLen = formatter.format(d).length()+3;
		return maxLen;
	}
}
