/*
 * Holds a weekly arming schedule and turns it into display text. The schedule is a set of weekdays
 * plus a start time and an end time, and the end may fall on the next day. The parse methods fill
 * mIsChecked and the hour, minute and nextDay fields, so they must run before the getLatest* and
 * display methods, which only read that state. Each getLatest* method reads the current time in a
 * fixed GMT+8 offset and maps the weekday to an index with Monday as 0. It then scans forward up
 * to a week for the first checked day whose start or end is still ahead, and labels the result as
 * today, tomorrow, a weekday name or a day count.
 */
package com.videogo.devicemgt;

import android.content.Context;
import android.text.format.DateFormat;

import com.renririx.R;

import java.util.Calendar;
import java.util.TimeZone;

public class CalculateDefencePlan {

	// 24小时制
	private static final String M24 = "kk:mm";

	/**
	 * Holds the application context taken in the constructor; it is used only for string resource
	 * lookups.
	 */
	private Context mContext;

	/**
	 * Index 0 is Monday through 6 Sunday, matching getWay and getDateName; only parseAlarmDate
	 * sets it, clearing all seven flags first.
	 */
	private boolean[] mIsChecked = new boolean[7];
	private String alarmStartTime;
	private String alarmEndTime;
	private String alarmDate;
	private int beginHour = 0;
	private int beginMinutes = 0;
	private int endHour = 0;
	private int endMinutes = 0;
	/**
	 * True when the end string began with "n"; the close-time methods then add 24 to endHour so
	 * the end lands on the following day.
	 */
	private boolean nextDay = true;

	public CalculateDefencePlan(Context context) {
		this.mContext = context.getApplicationContext();
		// Only the string defaults to every day: mIsChecked stays all false until parseAlarmDate
		// runs, so every getLatest* method returns null until then.
		this.alarmDate = "0,1,2,3,4,5,6";
		this.alarmStartTime = null;
		this.alarmEndTime = null;
		this.beginHour = 0;
		this.beginMinutes = 0;
		this.endHour = 0;
		this.endMinutes = 0;
		this.nextDay = true;
	}
	
	/**
	 * 获得最近一次开启布防的时间
	 * 
	 * @link #getLatestOpenAlarmTimeNew()
	 * @return
	 */
	public String getLatestOpenAlarmTime() {
		Calendar time = Calendar.getInstance();
		// Calendar fields below are read in this fixed UTC+8 offset whatever the device time zone
		// is.
		time.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		return getLatestOpenAlarmTime(time);
	}

	/**
	 * 获得最近一次关闭布防的时间
	 * 
	 * @link #getLatestCloseAlarmTimeNew()
	 * @return
	 */
	public String getLatestCloseAlarmTime() {

		Calendar time = Calendar.getInstance();
		time.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		return getLatestCloseAlarmTime(time);
	}

	/**
	 * 获得最近一次开启布防的时间
	 * 
	 * @return
	 */
	public String getLatestOpenAlarmTimeNew() {
		Calendar time = Calendar.getInstance();
		time.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		return getLatestOpenAlarmTimeNew(time);
	}

	/**
	 * 获得最近一次关闭布防的时间
	 * 
	 * @return
	 */
	public String getLatestCloseAlarmTimeNew() {

		Calendar time = Calendar.getInstance();
		time.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		return getLatestCloseAlarmTimeNew(time);
	}

	/**
	 * 获得最近一次开启布防的时间
	 * 
	 * @link {@link #getLatestOpenAlarmTimeNew(Calendar)}
	 * @return
	 */
	private String getLatestOpenAlarmTime(Calendar time) {

		// Turns Calendar's Sunday-first weekday into the Monday-first index used by mIsChecked.
		int today = getWay(time.get(Calendar.DAY_OF_WEEK));

		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);

		boolean beforeBeginTime = false;
		// The comparison is strict, so at exactly the start minute today no longer qualifies and
		// the scan moves on to later days.
		if (hour < beginHour || (hour == beginHour && minute < beginMinutes)) {
			beforeBeginTime = true;
		}
		int date = -1;
		int alarmHour = -1;
		int alarmMinute = -1;

		// Runs eight times, from today to the same weekday next week, with i%7 wrapping the index;
		// e.g. with today=4 (Friday) and only Monday checked, i=7 matches and date becomes 7.
		for (int i = today; i <= today + 7; i++) {
			if (mIsChecked[i % 7] && (i != today || beforeBeginTime)) {
				date = i;
				alarmHour = beginHour;
				alarmMinute = beginMinutes;
				break;
			}
		}

		String alarmTime = null;
		if (date != -1 && alarmHour != -1 && alarmMinute != -1) {
			// Zero-pads both parts, e.g. 7 and 5 give 07:05; the date label is prepended with no
			// separator.
			String strTime = String.format("%1$02d:%2$02d", alarmHour, alarmMinute);

			String strDate;
			if (date == today) {
				strDate = mContext.getResources().getString(R.string.today);
			} else if (date == (today + 1)) {
				strDate = mContext.getResources().getString(R.string.tomorrow);
			} else if (date > (today + 6)) {
				strDate = mContext.getResources().getString(R.string.next) + getDateName(date % 7);
			} else {
				strDate = getDateName(date % 7);
			}
			alarmTime = strDate + strTime;
		}
		return alarmTime;
	}

	/**
	 * 获得最近一次关闭布防的时间
	 * 
	 * @link {@link #getLatestCloseAlarmTimeNew(Calendar)}
	 * @return
	 */
	private String getLatestCloseAlarmTime(Calendar time) {

		int today = getWay(time.get(Calendar.DAY_OF_WEEK));

		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		// A next-day end becomes 24..47; since hour is at most 23, such an end always counts as
		// still ahead today.
		int tempEndHour = (nextDay ? endHour + 24 : endHour);

		boolean beforeEndTime = false;
		if (hour < tempEndHour || (hour == tempEndHour && minute < endMinutes)) {
			beforeEndTime = true;
		}

		int date = -1;
		int alarmHour = -1;
		int alarmMinute = -1;

		// 是24小时布防的状态
		if (is24hours()) {
			// For a 24-hour plan, arming runs on through consecutive checked days, so the close is
			// the start time of the first unchecked day that follows a checked one. E.g. with
			// Monday to Friday checked and today Wednesday (2), i=5 gives Saturday at
			// beginHour:beginMinutes. With all seven days checked, nothing matches and null is
			// returned.
			boolean halfHasFound = false;
			for (int i = today; i <= today + 7; i++) {
				if (halfHasFound && !mIsChecked[i % 7]) {
					date = i;
					alarmHour = beginHour;
					alarmMinute = beginMinutes;
					break;
				}
				halfHasFound = mIsChecked[i % 7];
			}
		} else {
			for (int i = today; i <= today + 7; i++) {
				if (mIsChecked[i % 7] && (i != today || beforeEndTime)) {
					date = i;
					alarmHour = tempEndHour;
					alarmMinute = endMinutes;
					break;
				}
			}
		}

		String alarmTime = null;
		if (date != -1 && alarmHour != -1 && alarmMinute != -1) {
			// Converts a next-day end back to a clock hour on the following day, e.g. 32 becomes 8
			// and date moves one later, so a Friday plan ending n08:00 reports Saturday 08:00.
			if (alarmHour >= 24) {
				alarmHour = alarmHour % 24;
				date++;
			}
			String strTime = String.format("%1$02d:%2$02d", alarmHour, alarmMinute);

			String strDate;
			if (date == today) {
				strDate = mContext.getResources().getString(R.string.today);
			} else if (date == (today + 1)) {
				strDate = mContext.getResources().getString(R.string.tomorrow);
			} else if (date > (today + 6)) {
				// After the next-day shift, date can reach today+8, which also lands here and
				// names the weekday after today.
				strDate = mContext.getResources().getString(R.string.next) + getDateName(date % 7);
			} else {
				strDate = getDateName(date % 7);
			}
			alarmTime = strDate + strTime;
		}
		return alarmTime;
	}

	/**
	 * 获得最近一次开启布防的时间
	 * 
	 * @param time
	 * @return
	 */
	private String getLatestOpenAlarmTimeNew(Calendar time) {

		int today = getWay(time.get(Calendar.DAY_OF_WEEK));

		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);

		boolean beforeBeginTime = false;
		if (hour < beginHour || (hour == beginHour && minute < beginMinutes)) {
			beforeBeginTime = true;
		}
		int date = -1;
		int alarmHour = -1;
		int alarmMinute = -1;

		for (int i = today; i <= today + 7; i++) {
			if (mIsChecked[i % 7] && (i != today || beforeBeginTime)) {
				date = i;
				alarmHour = beginHour;
				alarmMinute = beginMinutes;
				break;
			}
		}

		String alarmTime = null;
		if (date != -1 && alarmHour != -1 && alarmMinute != -1) {
			// The hour is not zero-padded here, e.g. 7:05.
			String strTime = String.format("%1$d:%2$02d", alarmHour, alarmMinute);
			// The number of days ahead; e.g. today Friday with only Monday checked gives 3, which
			// fills the after_days resource.
			int day = date - today;
			String strDate;
			if (day == 0) {
				strDate = mContext.getResources().getString(R.string.today);
			} else if (day == 1) {
				strDate = mContext.getResources().getString(R.string.tomorrow);
			} else if (day < 0) {
				strDate = mContext.getResources().getString(R.string.after_days, day + 7);
			} else {
				strDate = mContext.getResources().getString(R.string.after_days, day);
			}
			// A space separates the day label from the time.
			alarmTime = strDate + " " + strTime;
		}
		return alarmTime;
	}

	/**
	 * 获得最近一次关闭布防的时间
	 * 
	 * @param time
	 * @return
	 */
	private String getLatestCloseAlarmTimeNew(Calendar time) {

		int today = getWay(time.get(Calendar.DAY_OF_WEEK));

		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		int tempEndHour = (nextDay ? endHour + 24 : endHour);

		boolean beforeEndTime = false;
		if (hour < tempEndHour || (hour == tempEndHour && minute < endMinutes)) {
			beforeEndTime = true;
		}

		int date = -1;
		int alarmHour = -1;
		int alarmMinute = -1;

		// 是24小时布防的状态
		if (is24hours()) {
			boolean halfHasFound = false;
			for (int i = today; i <= today + 7; i++) {
				if (halfHasFound && !mIsChecked[i % 7]) {
					date = i;
					alarmHour = beginHour;
					alarmMinute = beginMinutes;
					break;
				}
				halfHasFound = mIsChecked[i % 7];
			}
		} 
		else 
		{
			for (int i = today; i <= today + 7; i++) {
				if (mIsChecked[i % 7] && (i != today || beforeEndTime)) {
					date = i;
					alarmHour = tempEndHour;
					alarmMinute = endMinutes;
					break;
				}
			}
		}

		String alarmTime = null;
		if (date != -1 && alarmHour != -1 && alarmMinute != -1) {
			if (alarmHour >= 24) {
				alarmHour = alarmHour % 24;
				date++;
			}
			String strTime = String.format("%1$d:%2$02d", alarmHour, alarmMinute);

			// After the next-day shift this can reach 8.
			int day = date - today;
			String strDate;
			if (day == 0) {
				strDate = mContext.getResources().getString(R.string.today);
			} else if (day == 1) {
				strDate = mContext.getResources().getString(R.string.tomorrow);
			} else if (day < 0) {
				strDate = mContext.getResources().getString(R.string.after_days, day + 7);
			} else {
				strDate = mContext.getResources().getString(R.string.after_days, day);
			}
			alarmTime = strDate + " " + strTime;
		}
		return alarmTime;
	}

	/**
	 * 判断是否是24小时布放
	 * 
	 * @return
	 */
	public boolean is24hours() {
		// Equal start and end with the end on the next day spans a full 24 hours, e.g. 0:00 to
		// n0:00; the unparsed default state also satisfies this.
		return endHour == beginHour && endMinutes == beginMinutes && nextDay;
	}

	/**
	 * 是不是全天布防
	 * 
	 * @return
	 */
	public boolean isAllDays() {
		// Compares the raw string, so the same days written in another order or with spaces do not
		// match.
		return "0,1,2,3,4,5,6".equals(alarmDate);
	}

	/**
	 * 获得星期索引
	 * 
	 * @return
	 */
	public boolean[] getWeekdayChecked() {
		// Returns the live array rather than a copy, so writes by a caller change what the
		// getLatest* methods scan.
		return mIsChecked;
	}

	/**
	 * Maps Calendar's weekday constants to Monday=0 through Sunday=6; any other value falls back
	 * to 0.
	 */
	public int getWay(int dayOfWeek) {

		switch (dayOfWeek) {
		case Calendar.MONDAY:
			return 0;
		case Calendar.TUESDAY:
			return 1;
		case Calendar.WEDNESDAY:
			return 2;
		case Calendar.THURSDAY:
			return 3;
		case Calendar.FRIDAY:
			return 4;
		case Calendar.SATURDAY:
			return 5;
		case Calendar.SUNDAY:
			return 6;
		}

		return 0;
	}

	/**
	 * Indexes outside 0..6 yield an empty string.
	 */
	private String getDateName(int date) {
		String weekdayName = "";
		switch (date) {
		case 0:
			weekdayName = mContext.getResources().getString(R.string.monday);
			break;
		case 1:
			weekdayName = mContext.getResources().getString(R.string.tuesday);
			break;
		case 2:
			weekdayName = mContext.getResources().getString(R.string.wednesday);
			break;
		case 3:
			weekdayName = mContext.getResources().getString(R.string.thursday);
			break;
		case 4:
			weekdayName = mContext.getResources().getString(R.string.friday);
			break;
		case 5:
			weekdayName = mContext.getResources().getString(R.string.saturday);
			break;
		case 6:
			weekdayName = mContext.getResources().getString(R.string.sunday);
			break;
		}

		return weekdayName;
	}

	/**
	 * 解析布撤防时间
	 * 
	 * @param alarmStartTime
	 *            布撤防开始时间
	 * @param alarmEndTime
	 *            布撤防结束时间
	 */
	public void parseAlarmTime(String alarmStartTime, String alarmEndTime) {
		parseAlarmStartTime(alarmStartTime);
		parseAlarmEndTime(alarmEndTime);
	}

	/**
	 * 解析开始时间
	 * 
	 * @param alarmStartTime
	 *            布撤防开始时间. 0:00 - 23:59
	 */
	public void parseAlarmStartTime(String alarmStartTime) {
		// The raw string is stored as given; hour and minute keep their previous values unless it
		// splits on a colon into at least two parts, and Integer.parseInt throws on non-numeric
		// parts.
		this.alarmStartTime = alarmStartTime;

		String[] alarmTimes = null;
		if (alarmStartTime != null) {
			alarmTimes = alarmStartTime.split(":");
		}
		if (alarmTimes != null && alarmTimes.length > 1) {
			beginHour = Integer.parseInt(alarmTimes[0]);
			beginMinutes = Integer.parseInt(alarmTimes[1]);
		}
	}

	/**
	 * 解析结束时间
	 * 
	 * @param alarmEndTime
	 *            布撤防结束时间. n10:00 - 24:00
	 */
	public void parseAlarmEndTime(String alarmEndTime) {
		this.alarmEndTime = alarmEndTime;
		// A leading n sets nextDay and is stripped before splitting, e.g. n08:30 gives endHour 8
		// and endMinutes 30; a null or plain end clears nextDay.
		if (alarmEndTime != null && alarmEndTime.startsWith("n")) {
			nextDay = true;
			alarmEndTime = alarmEndTime.substring(1, alarmEndTime.length());
		} else {
			nextDay = false;
		}

		String[] alarmTimes = null;
		if (alarmEndTime != null) {
			alarmTimes = alarmEndTime.split(":");
		}
		if (alarmTimes != null && alarmTimes.length > 1) {
			endHour = Integer.parseInt(alarmTimes[0]);
			endMinutes = Integer.parseInt(alarmTimes[1]);
		}
	}

	/**
	 * 解析日期
	 * 
	 * @param alarmDate
	 *            布撤防日期. 0,1,2,3,4,5,6
	 */
	public void parseAlarmDate(String alarmDate) {
		this.alarmDate = alarmDate;
		// Clearing first means days missing from the new string end up unchecked instead of
		// keeping earlier values.
		for (int i = 0; i < mIsChecked.length; i++) {
			mIsChecked[i] = false;
		}

		String[] dayNums = null;
		if (alarmDate != null) {
			dayNums = alarmDate.split(",");
		}

		if (dayNums != null && dayNums.length > 0) {
			for (int i = 0; i < dayNums.length; i++) {
				int dayIndex = -1;
				try {
					dayIndex = Integer.parseInt(dayNums[i]);
				} catch (NumberFormatException e) {
					dayIndex = -1;
					e.printStackTrace();
				}

				// Entries that fail to parse become -1 and are skipped.
				if (dayIndex >= 0) {
					mIsChecked[dayIndex] = true;
				}
			}
		}
	}

	/**
	 * 解析布撤防时间
	 * 
	 * @param alarmDate
	 *            布撤防日期. 0,1,2,3,4,5,6
	 * @param alarmStartTime
	 *            布撤防开始时间. 0:00 - 23:59
	 * @param alarmEndTime
	 *            布撤防结束时间. n10:00 - 24:00
	 */
	public void parseAlarmDayAndTime(String alarmDate, String alarmStartTime, String alarmEndTime) {

		parseAlarmDate(alarmDate);
		parseAlarmTime(alarmStartTime, alarmEndTime);
	}

	/**
	 * 计算显示时间
	 * 
	 * @return 格式为：00:00 ~ 24:00
	 */
	public String getTimeDisplay() {
		StringBuffer alarmTime = new StringBuffer();
		// The calendar only carries the hour and minute into the M24 pattern; its date part is not
		// shown, and it uses the device's default zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, beginHour);
		cal.set(Calendar.MINUTE, beginMinutes);
		// 清零秒
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		alarmTime.append((String) DateFormat.format(M24, cal));

		alarmTime.append(" ~ ");
		cal.set(Calendar.HOUR_OF_DAY, endHour);
		cal.set(Calendar.MINUTE, endMinutes);
		// 清零秒
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		alarmTime.append((String) DateFormat.format(M24, cal));
		// Next-day ends get a bracketed suffix after the end time.
		if (nextDay) {
			alarmTime.append("(");
			alarmTime.append(mContext.getResources().getString(R.string.next_day));
			alarmTime.append(")");
		}
		return alarmTime.toString();
	}

	/**
	 * 计算显示日期
	 * 
	 * @return 格式为：周一、周三、周五
	 */
	public String getDateDisplay() {
		if (alarmDate == null) {
			return null;
		}
		String displayText = null;
		// Only these exact strings get the every day, workday and weekend labels; any other string
		// is listed day by day.
		if (alarmDate.equalsIgnoreCase("0,1,2,3,4,5,6")) {
			displayText = mContext.getString(R.string.everyday);
		} else if (alarmDate.equalsIgnoreCase("0,1,2,3,4")) {
			displayText = mContext.getString(R.string.workday);
		} else if (alarmDate.equalsIgnoreCase("5,6")) {
			displayText = mContext.getString(R.string.weekend);
		} else {
			StringBuffer sb = new StringBuffer();

			String[] alarmDates = alarmDate.split(",");
			if (alarmDates.length > 0) {
				String tempStr = mContext.getResources().getString(R.string.day_separator);

				for (int i = 0; i < alarmDates.length; i++) {
					int index = 0;
					try {
						index = Integer.parseInt(alarmDates[i]);
					} catch (NumberFormatException e) {
						index = 0;
						e.printStackTrace();
					}

					// Negative numbers are skipped, and the separator resource goes only between
					// names, never before the first.
					if (index >= 0) {
						if (sb.length() > 0)
							sb.append(tempStr);
						sb.append(getDateName(index));
					}
				}
			}
			displayText = sb.toString();
		}
		return displayText;
	}

	/**
	 * @return the alarmDate
	 */
	public String getAlarmDate() {
		return alarmDate;
	}

	/**
	 * @return the alarmStartTime
	 */
	public String getAlarmStartTime() {
		return alarmStartTime;
	}

	/**
	 * @return the alarmEndTime
	 */
	public String getAlarmEndTime() {
		return alarmEndTime;
	}

	/**
	 * @return the alarmEndTime
	 */
	public String getAlarmEndTimeDisplay() {
		// Drops the leading n of a next-day end, e.g. n08:00 gives 08:00.
		return nextDay ? alarmEndTime.substring(1) : alarmEndTime;
	}

	/**
	 * @return the beginHour
	 */
	public int getBeginHour() {
		return beginHour;
	}

	/**
	 * @return the beginMinutes
	 */
	public int getBeginMinutes() {
		return beginMinutes;
	}

	/**
	 * @return the endHour
	 */
	public int getEndHour() {
		return endHour;
	}

	/**
	 * @return the endMinutes
	 */
	public int getEndMinutes() {
		return endMinutes;
	}

	/**
	 * @return the nextDay
	 */
	public boolean isNextDay() {
		return nextDay;
	}
}
