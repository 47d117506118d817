/*
 * Checks identity numbers in two steps: a regular expression for the overall shape, then a
 * weighted checksum over the first 17 characters, each turned into a number by subtracting '0',
 * compared against the 18th. isAdult runs that check first, reads a birth date from characters 6
 * to 13 and tests whether 18 full years have passed.
 */
package com.biz.base.model;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class IdCardUtils {
	private static final Pattern ID_PATTERN = Pattern.compile(StringDecoder.decrypt(""));
	private static final int MIN_AGE = 18;
	private static final int[] WEIGHTS = {};

	public static final char[] CHECK_CODES = {};

	public static boolean isAdult(String idCard) {
		if (!isValidIdCard(idCard)) {
			return false;
		}
		// Reached only after validation, so the substring indices rely on the pattern having
		// matched.
		String birthdayStr = idCard.substring(6, 14);
		Date birthday = TimeUtils.string2Date(birthdayStr, StringDecoder.decrypt(""));

		Calendar cal = Calendar.getInstance();

		Date today = cal.getTime();
		cal.setTime(birthday);

		// adult from the 18th birthday on
		cal.add(Calendar.YEAR, MIN_AGE);
		// Birthday plus 18 years is compared with the current moment, and any shifted date not
		// later than now counts as adult.
		return !cal.getTime().after(today);
	}

	public static boolean isValidIdCard(String idCard) {
		if (idCard == null) return false;
		if (!ID_PATTERN.matcher(idCard).matches()) return false;

		// weighted sum of the first 17 digits selects the expected check character
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		char checkCode = Character.toUpperCase(idCard.charAt(17));
		// Upper-casing lets a lower-case check letter match; the sum modulo 11 picks the entry, so
		// a sum of 100 selects index 1.
		return checkCode == CHECK_CODES[sum % 11];
	}
}
