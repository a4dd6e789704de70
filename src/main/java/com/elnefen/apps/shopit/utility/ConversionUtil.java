/*
 * Converts "yyyyMMddHHmm" timestamps to Date values and to "dd/MM/yyyy" or "HH:mm" text. Three
 * shared static formats use the default time zone.
 */
package com.elnefen.apps.shopit.utility;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ConversionUtil {

	public static final SimpleDateFormat sdfInputFormat = new SimpleDateFormat("yyyyMMddHHmm");
	public static final SimpleDateFormat sdfDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat sdfHourMinutesFormat = new SimpleDateFormat("HH:mm");

	public static Date dateFromString(String dateString) throws ParseException {
		return sdfInputFormat.parse(dateString);
	}

	/**
	 * Drops the time by formatting the date, reformatting it as day/month/year and parsing that
	 * again, so a value ending in 1530 becomes midnight of the same day.
	 */
	public static Date parseDateWithoutHour(Date date) throws ParseException {
		return sdfDateFormat.parse(formatDate(sdfInputFormat.format(date)));
	}
	
	public static Date parseDateWithoutHourWithString(String string) throws ParseException {
		return parseDateWithoutHour(sdfInputFormat.parse(string));
	}
	
	public static String formatDate(String dateString) throws ParseException {
		return sdfDateFormat.format(dateFromString(dateString));
	}
	
	public static String formatHour(String dateString) throws ParseException {
		return sdfHourMinutesFormat.format(dateFromString(dateString));
	}
}
