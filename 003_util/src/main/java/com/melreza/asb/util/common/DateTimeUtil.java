package com.melreza.asb.util.common;

import com.melreza.asb.util.common.resources.Constants;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class provides utility methods for dates and times.
 */
public final class DateTimeUtil
{
	/**
	 * This is the default constructor for DateTimeUtil
	 */
	private DateTimeUtil()
	{

	}

	/**
	 * This method returns the current time zone offset in the format
	 * (-|+)HH:MM, formatted with the time zone message text.
	 * 
	 * @return String the time zone string representation.
	 */
	public static String getTimeZoneString()
	{
		// The "Z" pattern gives the default zone's offset as sign, two hour digits and two minute
		// digits; "-0500" is split into "-05" and "00" joined by COLON_CHAR.
		SimpleDateFormat sdf = new SimpleDateFormat("Z");
		String timeZoneOffsetString = sdf.format(new Date());
		// should be 4 because the string is returned in the format
		// -/+ HH mi, and we need HH:mi
		if (timeZoneOffsetString.length() >= 4)
		{
			StringBuffer sb = new StringBuffer(timeZoneOffsetString.substring(0, 3));
			sb.append(Constants.COLON_CHAR).append(timeZoneOffsetString.substring(3));
			timeZoneOffsetString = sb.toString();
		}
		return Constants.TIMEZONE_STRING.getText(timeZoneOffsetString);
	}

	/**
	 * This method returns the offset to GMT of the machine on which
	 * the JVM is running, as the sign, a space and the hours.
	 * A half hour offset is written as .5, other minutes are dropped.
	 * For example: 
	 * 
	 * 	1) For an offset of +02:00 the string will be "+ 2". 
	 * 
	 * 	2) For an offset of +04:30 the string will be "+ 4.5". 
	 * 
	 * 	3) For an offset of -05:00 the string will be "- 5".
	 * 
	 * @param clientLocale the locale used to format the number, or null.
	 * @return String the time zone offset string representation.
	 * @throws NumberFormatException 
	 */
	public static String getTimeZoneOffsetInClientLocale(Locale clientLocale) throws NumberFormatException
	{
		// The offset is that of the default zone at the current instant, so daylight saving
		// changes the result.
		SimpleDateFormat sdf = new SimpleDateFormat("Z");
		String timeZoneOffsetString = sdf.format(new Date());

		// should be 4 because the string is returned in the format
		// -/+ HH mi, and we need HH^mi
		if (timeZoneOffsetString.length() >= 4) {
			StringBuffer sign           = new StringBuffer(timeZoneOffsetString.substring(0, 1));
			StringBuffer offsethour     = new StringBuffer(timeZoneOffsetString.substring(1, 3));
			StringBuffer offsetmin      = new StringBuffer(timeZoneOffsetString.substring(3, 5));

			String min = "0";
			// Only a 30 minute part becomes ".5"; other minutes are dropped, e.g. "+0545" gives "+
			// 5".
			if (offsetmin.toString().equals("30"))
			{
				min = "5"; 
				// parseInt drops the leading zero, so "04" becomes "4".
				timeZoneOffsetString = new StringBuffer().append(new Integer(Integer.parseInt(offsethour.toString())).toString()).append(
						".").append(min).toString();
			}
			else
			{
				timeZoneOffsetString = new Integer(Integer.parseInt(offsethour.toString())).toString();
			}

			// format the number in the client locale
			if (clientLocale != null)
			{
				// The client locale may change the decimal separator, e.g. 4.5 becomes "4,5" in a
				// German locale.
				NumberFormat nf = NumberFormat.getInstance(clientLocale);
				timeZoneOffsetString = nf.format(Double.parseDouble(timeZoneOffsetString));
			}

			timeZoneOffsetString = new StringBuffer().append(sign.toString()).append(" ").append(timeZoneOffsetString).toString();
		}
		return timeZoneOffsetString;
	}
	
	/**
	 * This method returns the difference in hours between the server's and the
	 * client's offsets to UTC (server minus client). A positive difference is
	 * prefixed with "+".
	 * For example: 
	 * 
	 * 	1) If the client is at +00:00 and the server at +05:30, the string
	 * returned will be +5.5. 
	 * 
	 * 	2) If the client is at +05:00 and the server at +00:00, the string
	 * returned will be -5.
	 * 
	 * @param clientTimeZone the client's time zone.
	 * @param clientLocale the locale used to format the number, or null.
	 * @return String the time zone difference string representation.
	 * @throws NumberFormatException 
	 */
	public static String getTimeZoneDifference(TimeZone clientTimeZone, Locale clientLocale) throws NumberFormatException{
		
		Date currDate = new Date();
		int serverOffsetToUTC = TimeZone.getDefault().getOffset(currDate.getTime());
		int clientOffsetToUTC = clientTimeZone.getOffset(currDate.getTime());
		
		// Both offsets are in milliseconds and taken at the same instant, so daylight saving on
		// either side is included; e.g. 19800000 minus 0 ms is 5.5 hours.
		double diffInOffsets = serverOffsetToUTC - clientOffsetToUTC;
		String diffInOffsetsHrs =  new Double(diffInOffsets/(60*60*1000)).toString();
		if (clientLocale != null) {
			NumberFormat nf = NumberFormat.getInstance(clientLocale);
			diffInOffsetsHrs = nf.format(Double.parseDouble(diffInOffsetsHrs));
		}
		// Negative values already carry "-" from the number; zero gets no sign.
		if (diffInOffsets > 0)
			diffInOffsetsHrs = new StringBuffer().append("+").append(diffInOffsetsHrs).toString();
		
		return diffInOffsetsHrs;
	}
}
