/*
 * Turns amount, rate and time strings into display text. The money and percent helpers parse a
 * decimal string and print it with one decimal place. The time helpers parse "yyyy-MM-dd HH:mm:ss"
 * style strings with SimpleDateFormat and either reformat them or compare them with the current
 * time. In the time helpers, parse failures are printed and give an empty string or 0 instead of
 * an exception; parseDouble in the number helpers throws on bad input.
 */
package app.telvetra.ifund.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.telvetra.ifund.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ShowedFormatUtil {
	/**
	* @Description: 余额以万为单位显示，保留一位小数
	* @return String 以万为单位的余额
	*/
	public static String moneyFormat(String account) {
		// Example: "123456" becomes 12.3456 and is shown as "12.3万".
		Double amount = Double.parseDouble(account);
		Double wa = amount/10000;
		return String.format("%#.1f万", wa);
	}
	
	/**
	 * 项目完成百分比数字格式化
	 */
	public static String convertPrjFinishedToPercent(String finishedRate) {
		// The input is a fraction, so "0.256" becomes 25.6 and is shown as "25.6%".
		double finishedRateD = Double.parseDouble(finishedRate);
		double finishedRateDPercent = finishedRateD*100;
		return String.format("%#.1f%%", finishedRateDPercent);
	}
	
	/**
	 * @Description:动态通知消息时间，格式：x min ago. x hours ago
	 * */
	public static String getTimeStr(String gmtDatetime,Context context){
		String showTime = "";
		if (TextUtils.isEmpty(gmtDatetime)) {
			return "";
		}
		Log.d("ShowedFormatUtil","getTimeStr for gmttime:"+gmtDatetime);
		try {
			//remember the default timezone
			TimeZone timeZone = TimeZone.getDefault();
			
			// The current time is formatted in GMT and parsed back with the same formatter, which
			// drops the milliseconds. The message time is also read as GMT, so both values share
			// one zone and second precision.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date();
			sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
			String curtimeStr = sdf.format(curDate );
			Log.d("ShowedFormatUtil","cur gmttime:"+curtimeStr);
			curDate = sdf.parse(curtimeStr);
			
			Date msgDate = sdf.parse(gmtDatetime);
			
			long offsite = curDate.getTime() - msgDate.getTime();
			Log.d("ShowedFormatUtil","time offsite:"+offsite);
			// Each unit is the remainder left after the larger units. For example, an offset of
			// 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, so the days text is
			// chosen.
			long days = offsite / (1000 * 60 * 60 * 24);
			long hours = (offsite / (1000 * 60 * 60) - 24 * days);
			long minutes = (offsite / (1000 * 60) - 24 * days * 60 - hours * 60);
			long seconds = (offsite / 1000 - 24 * days * 60 * 60 - hours * 60 * 60 - minutes *60);
			// The checks run from the largest unit down, so only the largest nonzero unit is
			// shown. A message time later than now gives a negative offset; every unit is then
			// zero or negative, so it falls through to the right-now text.
			if (days>=31) {
				showTime = context.getString(R.string.msg_create_time_one_month_ago);
			}else if (days>0&&days<31) {//显示天前 
				showTime = context.getString(R.string.msg_create_time_days_ago, days);
			}else if (hours>0) {//显示小时前
				showTime = context.getString(R.string.msg_create_time_hours_ago, hours);
			}else if (minutes >0) { //显示分钟前
				showTime = context.getString(R.string.msg_create_time_minutes_ago, minutes);
			}else {//刚刚创建
				showTime = context.getString(R.string.msg_create_time_right_now);
			}
			
			TimeZone.setDefault(timeZone);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.d("ShowedFormatUtil","parse date exception "+gmtDatetime);
		}
		return showTime;
	}
	
	/**
	 * @Description:动态通知消息时间，格式:年月日
	 * */
	public static String getDateStr(String timeStr){
		String showTime = "";
		
		// Only the year, month and day reach the 年月日 output; on a parse error the result is empty.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date curDate = sdf.parse(timeStr);
			showTime = sdf2.format(curDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return showTime;
	}

	/**
	 * @Description:动态通知消息时间
	 * <p> 格式：yyyy-MM-dd HH:mm
	 * */
	public static String getTimeNoSecond(String timeStr){
		String showTime = "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date curDate = sdf.parse(timeStr);
			showTime = sdf2.format(curDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return showTime;
	}
	/**
	 *当前时间到截止日期的天数差
	 * @param endTimeStr 截止日期时间
	 * @return 相距天数，已过期返回-1
	 */
	public static long daysTo(String endTimeStr){
		// Counts whole days left, truncated: 36 hours remaining gives 1, and under 24 hours gives
		// 0. A deadline that is now or past gives -1, and an unparsable string leaves 0.
		long showdays = 0;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		try {
			Date etDate = sDateFormat.parse(endTimeStr);
			Date curDate = new Date();
			//计算
			long diff = etDate.getTime() - curDate.getTime();
			if (diff<=0) {
				showdays = -1;
			}else {
				showdays = diff/(1000 * 60 * 60 * 24);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return showdays;
	}
}
