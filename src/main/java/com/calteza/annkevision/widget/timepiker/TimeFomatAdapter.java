/*
 * Wheel adapter that shows each TimePaternData by its pattern string. The width reported is the
 * longest pattern length plus two.
 */
package com.calteza.annkevision.widget.timepiker;

public class TimeFomatAdapter extends ArrayWheelAdapter<TimePaternData>{

	public TimeFomatAdapter(TimePaternData[] items) {
		super(items);
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
            return items[index].getPatternStr();
        }
        return null;
	}

	@Override
	public int getMaximumLength() {
		int length = 0;
		for (TimePaternData item : items) {
			if(length < item.getPatternStr().length()){
				length = item.getPatternStr().length();
			}
		}
		// Example: all three patterns have 10 characters, so this returns 12.
		return length+2;
	}
	
}
