/*
 * Static helpers that turn raw server values into display text. Epoch-second strings become dates
 * or clock-style durations, byte counts become sizes with units, and underscore-separated stamps
 * become short labels. Each string parser catches NumberFormatException, logs it through MyLog
 * under the class tag, and returns null instead of throwing.
 */
package com.selrotia.joyupappstore.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class Transform {
	private static  String tag = "Transform";
	
	@SuppressLint("SimpleDateFormat")
	public static String dateSimpleTansform(String date) {
		String dateString = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long lData = Long.valueOf(date);
			dateString = formatter.format(lData * 1000);
		} catch (NumberFormatException e) {
			MyLog.log(tag, e.getMessage());
		}
		return dateString;
		
	}
	
	public static String durationTransform(String duration) {
		String durationString = null;
		// A span of seconds is printed as a time of day. This only works because the zone is
		// forced to UTC, so 0 maps to 00:00:00; for example "3725" gives 01:02:05. HH covers one
		// day, so spans of 24 hours or more wrap around.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {

			long lData = Long.valueOf(duration);
			durationString = formatter.format(lData * 1000);
		} catch (NumberFormatException e) {
			MyLog.log(tag, e.getMessage());
		}
		
		return durationString;
	}
	
	public static String dateFullTransform(String date) {
		String dateString = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long l = Long.valueOf(date);
			dateString = formatter.format(l * 1000);
		} catch (NumberFormatException e) {
			MyLog.log(tag, e.getMessage());
		}
		
		return dateString;
	}
	
	public static String dateDotTransform(String date) {
		String dateString = null;
		// Works like the other date helpers but separates the fields with dots, so "86400" in UTC
		// gives 1970.01.02.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		try { 
			long l = Long.valueOf(date);
			dateString = formatter.format(l * 1000);
		} catch (NumberFormatException e) {
			MyLog.log(tag, e.getMessage());
		}
		
		return dateString;
	}
	
	public static String sizeTransform(String size) {
		String sizeString = null;
		try { 
			DecimalFormat df = new DecimalFormat("########.00"); 
			// Divides the byte count by 1024*1024 and keeps two decimals with a trailing M, so
			// "1572864" becomes 1.50M. The pattern requires no integer digit, so "524288" prints
			// as .50M.
			sizeString = String.valueOf(df.format(Float.valueOf(size) / (1024*1024. ))) + "M";
		} catch (NumberFormatException e) {
			MyLog.log(tag, e.getMessage());
		}
		return sizeString;
	}
	
	public static String formatSize(long length){
		String unit = null;
		float fLength;
		if (length >= 1024){
			unit = "KB";
			// This first division is on longs, so the KB fraction is dropped before the float
			// conversion: 1536 bytes gives 1.00KB. The MB and GB steps divide the float and keep
			// their fractions.
			fLength = length / 1024;
			if (fLength >= 1024){
				unit = "MB";
				fLength = fLength / 1024;
			}
			if (fLength >= 1024){
				unit = "GB";
				fLength = fLength / 1024;
			}
		} else {
			// Below 1024 no unit is added, so 500 gives 500.00.
			fLength = length;
		}
		DecimalFormat df2 = new DecimalFormat("#0.00");
		StringBuilder resultBuffer = new StringBuilder(df2.format(fLength));
		if (unit != null){
			resultBuffer.append(unit);
		}
		return resultBuffer.toString();
	}
	
	public static String dateandTransform(String date) {
		// Fields 1 to 4 of an underscore-split stamp are rearranged, so "x_A_B_C_D" becomes "A-B
		// C:D". Input with fewer than five fields throws ArrayIndexOutOfBoundsException.
		String[] dateAndTime = date.split("_");
		return dateAndTime[1] + "-" + dateAndTime[2] + " " + 
							dateAndTime[3] + ":" + dateAndTime[4]; 
		
	}
}
