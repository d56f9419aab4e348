/*
 * Converts between date strings and Date objects with SimpleDateFormat, using shared formatters
 * for the three fixed patterns and a new formatter for any caller-supplied pattern. Unparsable
 * input yields null, an empty string or the input itself, depending on the method.
 */
package com.elrevex.smb.engineer.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * 获取当前时间 剔除了时分秒
	 */
	public static String currentTime(){
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentTime);
		return formatter.format(cal.getTime());
	}

	
	public static final String Y_M_D_H_M = "yyyy-MM-dd HH:mm";
	public static final String Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
	public static final String Y_M_D = "yyyy-MM-dd";
	/**
	 * SimpleDateFormat is not thread-safe, so these shared instances must only be used from one
	 * thread at a time.
	 */
	private static SimpleDateFormat simpleDateFormatS = new SimpleDateFormat(
			Y_M_D_H_M_S);
	
	private static SimpleDateFormat simpleDateFormatM = new SimpleDateFormat(
			Y_M_D_H_M);
	private static SimpleDateFormat simpleDateFormatD = new SimpleDateFormat(Y_M_D);

	public static Date parseDate(String date, String model) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(model);
		Date d = null;
		try {
			// A parse failure is printed and null is returned.
			d = simpleDateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	public static String dateToString(Date date, String model) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(model);
		return simpleDateFormat.format(date);
	}

	public static Date stringToDate(String date) {
		Date d = null;
		if (!TextUtils.isEmpty(date)) {
			try {
				d = simpleDateFormatS.parse(date);
			} catch (ParseException e) {

			}
		}

		return d;
	}
	public static Date stringToDateDay(String date) {
		Date d = null;
		if (!TextUtils.isEmpty(date)) {
			try {
				d = simpleDateFormatD.parse(date);
			} catch (ParseException e) {

			}
		}
		
		return d;
	}
	/**
	 * 时间格式化 根据特定的传入时间格式 转换为yyyy-MM-dd HH:mm
	 */
	public static String formateStringH(String date, String model) {
		// If parsing fails, d is null, formatting it throws, and the catch returns the input
		// string unchanged. Otherwise a value in pattern model comes back as yyyy-MM-dd HH:mm.
		Date d = parseDate(date, model);
		try {
			date = dateToString(d, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * 时间格式化 根据特定的传入时间格式 转换为yyyy-MM-dd HH:mm:ss
	 */
	public static String formateStringYMDHm(String date, String model) {
		Date d = parseDate(date, model);
		try {
			// This has the same fallback as formateStringH: an unparsable input is returned as
			// given.
			date = dateToString(d, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的时间转为yyyy-MM-dd
	 */
	public static String formateStringToDay(String date) {
		String str = "";
		if (TextUtils.isEmpty(date)) {
			return str;
		} else {
			// Input must be yyyy-MM-dd HH:mm:ss. Anything else parses to null and returns an empty
			// string.
			Date d = stringToDate(date);
			if (d != null) {

				str = simpleDateFormatD.format(d);
			}
		}
		return str;
	}
	
	
	/**
	 * 格式化YYYY-MM-DD hh:mm，无法解析时原样返回
	 */
	public static String formateDateToMin(String date) {
		String str = "";
		if (TextUtils.isEmpty(date)) {
			return str;
		} else {
			try {
				// Parsing ignores trailing text, so a yyyy-MM-dd HH:mm:ss value is cut to minutes.
				// Text that does not start with the pattern is returned as given.
				Date d = simpleDateFormatM.parse(date);
				str = simpleDateFormatM.format(d);
			} catch (ParseException e) {
				str = date;
			}
		}
		return str;
	}

}
