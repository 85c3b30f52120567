/*
 * Checks login and registration input against fixed patterns, pads time strings, compares version
 * strings and cuts strings to a length. Every check returns false for null instead of throwing.
 */
package com.vv.jiaweishi.utils;

import android.util.Patterns;

import com.vv.jiaweishi.activity.ForgotPassActivity;

import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * A mainland mobile number: 11 digits, 13x to 19x. Login and password recovery use it to tell
	 * a phone number from a user name.
	 */
	public static boolean checkPhoneNumber(String phone) {
		// Pattern.matches needs the whole string to match: "13812345678" passes, "12812345678"
		// fails on its second digit, and 10 or 12 digits fail.
		return phone != null && Pattern.matches("^1[3-9][0-9]{9}$", phone);
	}

	public static boolean checkEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The rule of ForgotPassActivity.checkPassword; null is refused.
	 */
	public static boolean checkPassword(String password) {
		return password != null && ForgotPassActivity.checkPassword(password);
	}

	/**
	 * 4 to 20 letters, digits or '_', starting with a letter, so a user name is never taken for a
	 * phone number at login.
	 */
	public static boolean checkUsername(String name) {
		// {3,19} after the first letter gives lengths 4 to 20: "abc1" passes and "1abc" fails.
		return name != null && Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]{3,19}$", name);
	}

	/**
	 * A camera password: 6 to 16 letters or digits.
	 */
	public static boolean checkDevPassword(String password) {
		return password != null && Pattern.matches("^[a-zA-Z0-9]{6,16}$", password);
	}

	/**
	 * Pads each part of a time to two digits: "8:5" gives "08:05". Anything not made of numbers
	 * and ':' is returned as it is.
	 */
	public static String formatAllTime(String time) {
		if (time == null) {
			return time;
		}
		StringBuilder sb = new StringBuilder();
		// A limit of -1 keeps empty parts, so "8:" yields an empty last part; isNumeric refuses it
		// and the input comes back unchanged.
		for (String part : time.split(":", -1)) {
			if (!isNumeric(part)) {
				return time;
			}
			if (sb.length() > 0) {
				sb.append(':');
			}
			// Only one-digit parts get a leading 0; a part such as "123" is kept as it is.
			sb.append(part.length() < 2 ? "0" + part : part);
		}
		return sb.toString();
	}

	/**
	 * True for a non-empty string of the digits 0-9 only.
	 */
	public static boolean isNumeric(String str) {
		return str != null && Pattern.matches("[0-9]+", str);
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts are numbers: greater than
	 * 0 when v1 is newer, 0 when equal. A missing part counts as 0, so "1.2" equals "1.2.0".
	 */
	public static int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		// Example: "1.10" against "1.9" is equal at 1, then 10 > 9 gives a positive result, where
		// a plain text compare would call 1.9 newer.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String pa = i < a.length ? a[i] : "0";
			String pb = i < b.length ? b[i] : "0";
			int r;
			if (isNumeric(pa) && isNumeric(pb)) {
				// A numeric part longer than a long can hold makes Long.valueOf throw
				// NumberFormatException.
				r = Long.valueOf(pa).compareTo(Long.valueOf(pb));
			} else {
				// Non-numeric parts compare as text by character code, so "10a" counts as older
				// than "9a"; the result can be any int, not just -1 or 1.
				r = pa.compareTo(pb);
			}
			if (r != 0) {
				return r;
			}
		}
		return 0;
	}

	/**
	 * The first len characters of str (all of a shorter one).
	 */
	public static String catchStringStart(String str, int len) {
		if (str == null || str.length() <= len) {
			return str;
		}
		return str.substring(0, len);
	}

	/**
	 * The last len characters of str (all of a shorter one).
	 */
	public static String catchStringEnd(String str, int len) {
		if (str == null || str.length() <= len) {
			return str;
		}
		// Example: catchStringEnd("abcdef", 2) gives "ef".
		return str.substring(str.length() - len);
	}
}
