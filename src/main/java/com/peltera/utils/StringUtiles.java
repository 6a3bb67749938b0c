/*
 * Static helpers that encrypt request parameters into a single "p" field, turn question-type and
 * attribute codes into display text, and format timestamps given in seconds as relative or
 * absolute times. They also read a uid flag from URLs, map the stored user's subject name to an id
 * and collect device identifiers as JSON.
 */
package com.peltera.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.peltera.been.UserIfor;
import com.peltera.tiku.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StringUtiles {
	public static Uri SMS_INBOX = Uri.parse("Content://sms/");
	public static String umengkey = "YOUR_UMENG_APPKEY";// 友盟key
	/**
	 * 加密
	 * 
	 * @param keystring
	 * @return
	 */
	public static String getvalues(String keystring) {
		// Null when DES3.encode throws, because the exception is only printed.
		String values = null;
		try {
			values = DES3.encode(keystring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * Serialises the whole map to one JSON string and sends only its encrypted form under key "p";
	 * if encryption fails, "p" maps to null.
	 */
	public static Map<String, String> getParmes(Map<String, String> params) {
		JSONObject jsonObject = new JSONObject(params);
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", getvalues(jsonObject.toString()));
		return map;
	}

	/**
	 * Codes other than 1, 2, 4 and 5, including 3, get the same qestiontype_bdx text as 6; a null
	 * code throws NullPointerException.
	 */
	public static String qestionType(Context context, String qestiontype) {

		if (qestiontype.equals("1")) {
			return context.getString(R.string.qestiontype_one);
		} else if (qestiontype.equals("2")) {
			return context.getString(R.string.qestiontype_more);
		} else if (qestiontype.equals("4")) {
			return context.getString(R.string.qestiontype_or);
		} else if (qestiontype.equals("5")) {
			return context.getString(R.string.qestiontype_zh);
		} else if (qestiontype.equals("6")) {
			return context.getString(R.string.qestiontype_bdx);
		} else {
			return context.getString(R.string.qestiontype_bdx);
		}

	}

	/**
	 * Null and unknown codes both give an empty string, so callers can show the result directly.
	 */
	public static String qestionAttribute(String qestionAttribute) {
		if (qestionAttribute == null) {
			return "";
		}
		if (qestionAttribute.equals("0")) {
			return "模拟题";
		}
		if (qestionAttribute.equals("1")) {
			return "全真题";
		}
		return "";
	}

	/**
	 * cc_time is in seconds and the rest in milliseconds; each unit is rounded up and the largest
	 * unit above 1 wins. For 90 minutes elapsed, hour = ceil(1.5) = 2 and day = ceil(0.062) = 1,
	 * so the result is "2小时".
	 */
	public static String getStandardDate(String cc_time) {
		StringBuffer sb = new StringBuffer();

		long lcc_time = Long.parseLong(cc_time);
		long time = System.currentTimeMillis() - (lcc_time * 1000);
		// The division is done in long arithmetic before ceil, so mill is the truncated number of
		// whole seconds.
		long mill = (long) Math.ceil(time / 1000);
		long minute = (long) Math.ceil(time / 60 / 1000.0f);
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);

		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			// Because day is 1 here, hour can reach 24 only when the rounding hits a full day,
			// which is then shown as 1天.
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}

		} else {
			sb.append("刚刚");
		}

		if (!sb.toString().equals("刚刚")) {
			sb.append("");
		}

		return sb.toString();
	}

	/**
	 * Elapsed days rounded up, so any elapsed time up to one full day gives 1 and a timestamp in
	 * the future gives 0 or less.
	 */
	public static long getDaysL(String cc_time) {
		long lcc_time = Long.parseLong(cc_time);
		long time = System.currentTimeMillis() - (lcc_time * 1000);
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
		return day;
	}

	/**
	 * Whole days remaining until cc_time, truncated; 36 hours ahead gives "1", and any past time
	 * gives "0".
	 */
	public static String getDays(String cc_time) {        
		long    lcc_time = Long.parseLong(cc_time);
		Date date = new Date(System.currentTimeMillis());                   
		long time = lcc_time * 1000 - date.getTime(); // 得出的时间间隔是毫秒
		// 24*60*60*1000 is 86,400,000, which still fits in an int.
		int day = (int) (time / (24 * 60 * 60 * 1000)); // 换算成天数.
		if(day>=0&&time>=0){
			return String.valueOf(day);		
		}
		return "0";
	}

	@SuppressLint("SimpleDateFormat")
	public static String getStrTime(String cc_time, String format) {        		 		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Long lcc_time = Long.valueOf(cc_time);		
		// 如果传入的时间，是秒为单位的，则需要乘1000，
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static String getGodTime(String cc_time) {
		// Formats with the device's default time zone; the same holds for getStrTime and
		// gethoursTime.
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		Long lcc_time = Long.valueOf(cc_time);
		// 如果传入的时间，是秒为单位的，则需要乘1000，
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static String gethoursTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Long lcc_time = Long.valueOf(cc_time);
		// 如果传入的时间，是秒为单位的，则需要乘1000，
		String re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	// 是否是视频
	public static int isVideo(String url) {
		// Takes the text between the first "uid=" and the next "&"; for "a?uid=2&b=1" that is "2",
		// so the result is 2. A URL without "uid=" throws ArrayIndexOutOfBoundsException.
		String urlds[] = url.split("uid=");
		String urls[] = urlds[1].split("&");
		System.out.println(urls[0]);
		if (urls[0].equals("1")) {
			return 1;
		} else if (urls[0].equals("2")) {
			return 2;
		} else {
			return 0;
		}
	}

	// 是否是手机号
	public static boolean isMobileNO(String mobiles) {
		// Checks only that there are 11 characters, not that they are digits; null throws.
		return mobiles.length() == 11;
	}

	public static String getQestionPoint(int chapterid, boolean istime) {
	

		return umengkey;
	}
	/**
	 * Needs a stored user, since getUserInfor can return null. The ids do not follow the resource
	 * order: subject5 maps to "3", subject3 to "4" and subject4 to "5".
	 */
	public static String getSubjectid(Context context) {
		UserIfor userIfor = SystemUtils.getUserInfor(context);
		String subject = userIfor.getSubject();

		if (subject.equals(context.getResources().getString(R.string.subject1))) {
			subject = "1";
		} else if (subject.equals(context.getResources().getString(
				R.string.subject2))) {
			subject = "2";
		} else if (subject.equals(context.getResources().getString(
				R.string.subject5))) {
			subject = "3";
		} else if (subject.equals(context.getResources().getString(
				R.string.subject3))) {
			subject = "4";
		} else if (subject.equals(context.getResources().getString(
				R.string.subject4))) {
			subject = "5";
		} else {
			return umengkey;
		}
		return subject;
	}

	/**
	 * device_id falls back to the MAC address and then to ANDROID_ID, each only when the earlier
	 * one is empty; the fixed MAC 02:00:00:00:00:00 that Android 6 and later report counts as
	 * empty. Any exception makes the result null.
	 */
	public static String getDeviceInfo(Context context) {
		try {

			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			// The MAC is stored exactly as reported, so the fixed placeholder value still appears
			// under "mac".
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
