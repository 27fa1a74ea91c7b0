/*
 * Stores and reads the store's login and profile values as strings in one private
 * SharedPreferences file, through a shared getter and setter keyed by name. A missing key reads
 * back as an empty string. Each setter writes with commit, and the paired setters write their two
 * keys in two separate commits. The class also formats the current local time.
 */
package com.zaldelio.dianxesj.common;

import android.content.Context;

import com.zaldelio.dianxesj.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 店铺信息的保存与读取
 */
public class CommonUtil {

	/**
	 * All getters go through here, and the file name comes from Constant, so every key shares one
	 * file.
	 */
	private static String get(Context context, String key) {
		return context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/**
	 * commit writes synchronously on the calling thread.
	 */
	private static void set(Context context, String key, String value) {
		context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String getPhone(Context context) {
		return get(context, "phone");
	}

	public static void setPhone(Context context, String phone) {
		set(context, "phone", phone);
	}

	public static String getPwd(Context context) {
		return get(context, "pwd");
	}

	public static void setPwd(Context context, String pwd) {
		set(context, "pwd", pwd);
	}

	public static String getSid(Context context) {
		return get(context, "sid");
	}

	public static void setSid(Context context, String sid) {
		set(context, "sid", sid);
	}

	public static String getSname(Context context) {
		return get(context, "sname");
	}

	public static void setSname(Context context, String sname) {
		set(context, "sname", sname);
	}

	public static String getLname(Context context) {
		return get(context, "lname");
	}

	public static void setLname(Context context, String lname) {
		set(context, "lname", lname);
	}

	public static String getAddress(Context context) {
		return get(context, "address");
	}

	public static void setAddress(Context context, String address) {
		set(context, "address", address);
	}

	public static void setSstate(Context context, String state) {
		set(context, "sstate", state);
	}

	public static void setPhoto(Context context, String photo) {
		set(context, "photo", photo);
	}

	public static String getKcs(Context context) {
		return get(context, "kcs");
	}

	public static void setKcs(Context context, String kcs) {
		set(context, "kcs", kcs);
	}

	/**
	 * Both values are stored exactly as given, with no format check.
	 */
	public static void setTime(Context context, String openTime, String closeTime) {
		set(context, "open_time", openTime);
		set(context, "close_time", closeTime);
	}

	public static void setYoufei(Context context, String limit, String fare) {
		set(context, "limit", limit);
		set(context, "fare", fare);
	}

	/**
	 * This key and the Bluetooth keys below take their names from Constant rather than literals.
	 */
	public static void setLoginToken(Context context, String token) {
		set(context, Constant.LOGIN_TOKEN, token);
	}

	public static String getLoginToken(Context context) {
		return get(context, Constant.LOGIN_TOKEN);
	}

	/**
	 * Empty until a printer is picked in PrintDataActivity, which writes this and the address
	 * together.
	 */
	public static String getBluetoothName(Context context) {
		return get(context, Constant.BLUETOOTH_NAME);
	}

	public static void setBluetoothName(Context context, String name) {
		set(context, Constant.BLUETOOTH_NAME, name);
	}

	public static String getBluetoothAddress(Context context) {
		return get(context, Constant.BLUETOOTH_ADDRESS);
	}

	public static void setBluetoothAddress(Context context, String address) {
		set(context, Constant.BLUETOOTH_ADDRESS, address);
	}

	/**
	 * 当前日期和时间
	 */
	public static String getCurrentTimeAll() {
		// Uses the default time zone, with a 24-hour clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
