package com.melrorix.raviewandroid.util;

import android.content.Context;

import com.melrorix.raviewandroid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * class of time range and format
 */
public class TimeConverter {

	// constants for time range(ms) conversion
	private static final int SECOND = 1000;
	/**
	 * Durations in milliseconds. SECOND is an int, but each product here fits in int before being
	 * widened to long.
	 */
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long WEEK = 7 * DAY;
	private static final long MONTH = 30 * DAY;
	/**
	 * A "year" is 360 days and a "month" 30 days, so 365 days shows as 1 year and 60 days as 2
	 * months.
	 */
	private static final long YEAR = 360 * DAY;

	// format of the last online time send from server
	private static final String serverTimeFormat = "dd/MM/yyyy HH:mm:ss";
	// format of the current time for time difference calculation
	private static final String localTimeFormat = "dd/MM/yyyy HH:mm:ss";

	/**
	 * get converted time difference between serverTime and current real time
	 * 
	 * @param serverTime
	 *            formatted time in UTC
	 * @return converted time difference between serverTime and current real
	 *         time
	 * @throws ParseException
	 */
	public static String getTimeDifference(String serverTime, Context context)
			throws ParseException {
		// A null context returns "" without parsing, so no ParseException is thrown in that case.
		if (context != null) {
			long currentTime;
			Date currentDate = new Date();
			// serverDate
			SimpleDateFormat serverDateFormat = new SimpleDateFormat(
					serverTimeFormat);
			// UTC time zone
			serverDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			// local time zone
			SimpleDateFormat currentDateFormat = new SimpleDateFormat(
					localTimeFormat);

			// Formatting the current time and parsing it back in the local zone drops the
			// milliseconds, leaving the current time to whole seconds.
			currentTime = currentDate.getTime();
			// current time formatted in local time zone
			String currentDateString = currentDateFormat.format(currentTime);
			// server date
			Date serverDate = serverDateFormat.parse(serverTime);
			// real current date
			currentDate = currentDateFormat.parse(currentDateString);
			// time difference between server time and real time
			long milliSecondsDifference = Math.abs(currentDate.getTime()
					- serverDate.getTime());

			// The server string is read as UTC and must match dd/MM/yyyy HH:mm:ss, or
			// ParseException is thrown. Math.abs makes a time in the future read the same as one
			// in the past.
			return getActualLastOnlineTime(milliSecondsDifference, context);

		} else {
			return "";
		}
	}

	/**
	 * get converted time difference between serverTime and current real time
	 * 
	 * @param milliSecondsDifference
	 *            time difference between serverTime and current real time
	 * @return converted time difference between serverTime and current real
	 *         time
	 */
	private static String getActualLastOnlineTime(long milliSecondsDifference,
			Context context) {
		String result = "";
		StringBuffer actualLastOnlineTimeBuffer = new StringBuffer();

		Long timeDifference;
		// Every bound is strict. Exactly one day is not > DAY, so it falls through and reads as 24
		// hours. 40 days gives 40/30 = 1 month.
		if (milliSecondsDifference > YEAR) {
			timeDifference = milliSecondsDifference / YEAR;
			actualLastOnlineTimeBuffer.append(timeDifference);
			if (timeDifference > 1) {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.years_ago));
			} else {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.year_ago));
			}
			result = actualLastOnlineTimeBuffer.toString();
		} else if (milliSecondsDifference > MONTH) {
			timeDifference = milliSecondsDifference / MONTH;
			actualLastOnlineTimeBuffer.append(timeDifference);
			if (timeDifference > 1) {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(
								R.string.months_ago));
			} else {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.month_ago));
			}
			result = actualLastOnlineTimeBuffer.toString();
		} else if (milliSecondsDifference > WEEK) {
			timeDifference = milliSecondsDifference / WEEK;
			actualLastOnlineTimeBuffer.append(timeDifference);
			if (timeDifference > 1) {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.weeks_ago));
			} else {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.week_ago));
			}
			result = actualLastOnlineTimeBuffer.toString();
		} else if (milliSecondsDifference > DAY) {
			timeDifference = milliSecondsDifference / DAY;
			actualLastOnlineTimeBuffer.append(timeDifference);
			if (timeDifference > 1) {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.days_ago));
			} else {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.day_ago));
			}
			result = actualLastOnlineTimeBuffer.toString();
		} else if (milliSecondsDifference > HOUR) {
			timeDifference = milliSecondsDifference / HOUR;
			actualLastOnlineTimeBuffer.append(timeDifference);
			if (timeDifference > 1) {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.hours_ago));
			} else {
				actualLastOnlineTimeBuffer.append(" "
						+ context.getResources().getString(R.string.hour_ago));
			}
			result = actualLastOnlineTimeBuffer.toString();
		} else if (milliSecondsDifference > MINUTE) {
			timeDifference = milliSecondsDifference / MINUTE;
			actualLastOnlineTimeBuffer.append(timeDifference);
			// Up to 5 whole minutes counts as online. 5 min 59 s gives 5, which is online; 6 min
			// gives "6" plus minutes_ago.
			if (timeDifference > 5) {
				actualLastOnlineTimeBuffer
						.append(" "
								+ context.getResources().getString(
										R.string.minutes_ago));
				result = actualLastOnlineTimeBuffer.toString();
			} else {
				result = context.getResources().getString(
						R.string.online);// online
			}
		} else {
			result = context.getResources().getString(R.string.online);// online
		}
		return result;
	}
}
