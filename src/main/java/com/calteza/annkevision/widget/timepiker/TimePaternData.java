/*
 * Serializable pair of a numeric date-pattern code and its pattern string, used as the entries of
 * TimeFormatPicker's table and shown by TimeFomatAdapter.
 */
package com.calteza.annkevision.widget.timepiker;

import java.io.Serializable;

public class TimePaternData implements Serializable{
	private static final long serialVersionUID = 7116991989410143242L;
	/**
	 * patternInt is the code that getTimePattern and setCurrentItem look up.
	 */
	private int patternInt;
	private String patternStr;
	
	
	public TimePaternData(int patternInt, String patternStr) {
		super();
		this.patternInt = patternInt;
		this.patternStr = patternStr;
	}
	public int getPatternInt() {
		return patternInt;
	}
	public void setPatternInt(int patternInt) {
		this.patternInt = patternInt;
	}
	public String getPatternStr() {
		return patternStr;
	}
	public void setPatternStr(String patternStr) {
		this.patternStr = patternStr;
	}
	
	
}
