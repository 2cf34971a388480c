/*
 * Formats and compares schedule data for an alarm disarm plan: "H:M" time strings, comma-separated
 * day lists and localized day names. parseTime is static and used by the plan list adapter to
 * print times with two digits; the other methods read string resources through the stored context,
 * so they need an instance. Day indexes run from 0 for Monday to 6 for Sunday, matching
 * getDateName, and getWay converts a 1 to 7 numbering into that range. Time comparisons parse hour
 * and minute fields and treat a null or colon-less value as 00:00.
 */
package com.calteza.annkevision.cameraalarm;

import android.content.Context;
import android.text.TextUtils;

import com.calteza.annkevision.R;

/**
 * 撤防计划设置管理类
 */
public class DefencePlanMamage {
	/**
	 * Application context used only for string resources, so an instance does not keep a
	 * shorter-lived context such as an Activity alive.
	 */
	private Context mContext;

	public DefencePlanMamage(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Returns null when the input is null or has no colon; fields after the second are ignored and
	 * a non-numeric field throws NumberFormatException, e.g. "9:5:30" gives "09:05".
	 */
	public static String parseTime(String alarmTime) {
		String[] pairs = null;
		String parsedAlarmTime = null;
		if (alarmTime != null) {
			pairs = alarmTime.split(":");
		}
		if (pairs != null && pairs.length > 1) {
			parsedAlarmTime = String.format("%1$02d:%2$02d",
					Integer.parseInt(pairs[0]), Integer.parseInt(pairs[1]));
		}
		return parsedAlarmTime;
	}

	/**
	 * 将week大周：（周：1,2,3,4,5,6,7）转成小周转成（周：0,1,2,3,4,5,6）
	 */
	public int getWay(int week) {
		// Maps 1 to 6 and 2..7 to 0..5, e.g. 2 gives 0 (Monday in getDateName) and 1 gives 6
		// (Sunday); any other input also returns 0.
		int way = 0;
		switch (week) {
		case 3:
			way = 1;
			break;
		case 4:
			way = 2;
			break;
		case 5:
			way = 3;
			break;
		case 6:
			way = 4;
			break;
		case 7:
			way = 5;
			break;
		case 1:
			way = 6;
			break;
		case 2:
			way = 0;
			break;
		default:
			break;
		}
		return way;
	}

	/**
	 * Any value outside 0..6 yields an empty string.
	 */
	private String getDateName(int day) {
		String date = "";
		switch (day) {
		case 0:
			date = mContext.getResources().getString(R.string.monday);
			break;
		case 1:
			date = mContext.getResources().getString(R.string.tuesday);
			break;
		case 2:
			date = mContext.getResources().getString(R.string.wednesday);
			break;
		case 3:
			date = mContext.getResources().getString(R.string.thursday);
			break;
		case 4:
			date = mContext.getResources().getString(R.string.friday);
			break;
		case 5:
			date = mContext.getResources().getString(R.string.saturday);
			break;
		case 6:
			date = mContext.getResources().getString(R.string.sunday);
			break;
		default:
			break;
		}
		return date;
	}

	public String parseDateDisplay(String alarmDate) {
		String display = "";
		// Null or empty input gives an empty string.
		if (TextUtils.isEmpty(alarmDate)) {
			display = "";
		} else if (alarmDate.equalsIgnoreCase("0,1,2,3,4,5,6")) {
			display = mContext.getString(R.string.everyday);
		} else if (alarmDate.equalsIgnoreCase("0,1,2,3,4")) {
			display = mContext.getString(R.string.workday);
		} else if (alarmDate.equalsIgnoreCase("5,6")) {
			display = mContext.getString(R.string.weekend);
		} else {
			// Each number becomes its day name and the names are joined with the day_separator
			// resource, e.g. "0,2" becomes Monday, separator, Wednesday.
			StringBuffer strBuf = new StringBuffer();
			String[] dateArr = alarmDate.split(",");
			if (dateArr != null && dateArr.length > 0) {
				String dateSeparator = mContext.getResources().getString(
						R.string.day_separator);
				int day = 0;
				for (int i = 0; i < dateArr.length; ++i) {
					try {
						// A non-numeric entry is logged and counted as 0, so it shows as Monday;
						// negative numbers are skipped by the check below.
						day = Integer.parseInt(dateArr[i]);
					} catch (NumberFormatException e) {
						day = 0;
						e.printStackTrace();
					}
					if (day >= 0) {
						if (strBuf.length() > 0) {
							strBuf.append(dateSeparator);
						}
						strBuf.append(getDateName(day));
					}
				}
			}
			display = strBuf.toString();
		}
		return display;
	}

	/**
	 * Returns null for null or empty input, otherwise one int per comma-separated entry in the
	 * same order, e.g. "1,3" gives [1, 3]; a non-numeric entry throws NumberFormatException.
	 */
	public int[] parseArrayWeekDays(String weekDays) {
		int [] dates = null;

		if (weekDays != null && !"".equals(weekDays)) {
			String[] weekDayStrs = weekDays.split(",");
			if (weekDayStrs != null) {
				 dates = new int[weekDayStrs.length];
				for (int i = 0; i < weekDayStrs.length; i++) {
					dates[i] = Integer.parseInt(weekDayStrs[i]);
				}
			}
		}
		return dates;
	}


	/**
	 * Since isLarger(a, b) is true when b is later than a, this returns true when beginTime equals
	 * nowTime as text or is later, and endTime is later than nowTime, e.g. now "08:00", begin
	 * "09:00", end "10:00" gives true.
	 */
	public boolean isLagerEqual(String nowTime, String beginTime, String endTime) {
		boolean isBetween = false;
		if (isLarger(nowTime, beginTime) || isEqual(nowTime, beginTime)) {
			if (isLarger(nowTime, endTime)) {
				isBetween = true;
			}
		}
		return isBetween;
	}
	/**
	 * Since isSmall(a, b) is true when b is earlier than a, this returns true when beginTime is
	 * earlier than nowTime and endTime is earlier or equal as text, e.g. now "12:00", begin
	 * "09:00", end "10:00" gives true.
	 */
	public boolean isSmallerequal(String nowTime, String beginTime, String endTime) {
		boolean isBetween = false;
		if (isSmall(nowTime, beginTime) ) {
			if (isSmall(nowTime, endTime)|| isEqual(nowTime, endTime)) {
				isBetween = true;
			}
		}
		return isBetween;
	}
	/** 
	 * 比较end是否大于start 
	 * 
	 * @param start 
	 * @param end 
	 * @return 大于:返回true;否则返回false 
	 */  
	public boolean isLarger(String start, String end) { 
		// The first fields are compared before the second, e.g. start "09:30", end "09:45" returns
		// true; equal times return false.
		String[] startPairs = null;
		String[] endPairs = null;
		if (start != null) {
			startPairs = start.split(":");
		}
		int startS =0;
		int startM =0;
		if (startPairs != null && startPairs.length > 1) {
			startS= Integer.parseInt(startPairs[0]);
			startM = Integer.parseInt(startPairs[1]);
		}
		if (end != null) {
			endPairs = end.split(":");
		}
		int endS =0;
		int endM =0;
		if (endPairs != null && endPairs.length > 1) {
			endS= Integer.parseInt(endPairs[0]);
			endM = Integer.parseInt(endPairs[1]);
		}
		if (endS > startS ) {
			return true;
		}else if((endS ==  startS) && (endM > startM))
			return true;
		else {
			return false;
		}
	} 
	/** 
	 * 判断两时间是否相等
	 * 
	 * @param start 
	 * @param end 
	 * @return 相等 : 返回true;否则返回false 
	 */  
	private boolean isEqual(String start, String end){
		// Plain text comparison, so "9:05" and "09:05" are not equal; a null start throws
		// NullPointerException.
		if (start.equals(end)) {
			return true;
		}else{
			return false;
		}
	}
	
	/** 
	 * 比较end是否小于start 
	 * 
	 * @param start 
	 * @param end 
	 * @return 小于:返回true;否则返回false 
	 */  
	private boolean isSmall(String start, String end) { 
		// Same parsing as isLarger with the comparison reversed, e.g. start "10:00", end "09:59"
		// returns true.
		String[] startPairs = null;
		String[] endPairs = null;
		if (start != null) {
			startPairs = start.split(":");
		}
		int startS =0;
		int startM =0;
		if (startPairs != null && startPairs.length > 1) {
			startS= Integer.parseInt(startPairs[0]);
			startM = Integer.parseInt(startPairs[1]);
		}
		if (end != null) {
			endPairs = end.split(":");
		}
		int endS =0;
		int endM =0;
		if (endPairs != null && endPairs.length > 1) {
			endS= Integer.parseInt(endPairs[0]);
			endM = Integer.parseInt(endPairs[1]);
		}
		if (endS <  startS )
			return true;
		else if((endS ==  startS) && (endM <startM))
			return true;
		else {
			return false;
		}
	} 
	
}
