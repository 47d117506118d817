/*
 * Holds two fixed pools of decoded strings, with four and eight entries, plus a decoded default
 * value.
 */
package com.biz.base.model;

public class RandomStrings {
	public static String[] smallPool = {
			StringDecoder.decrypt(""),
			StringDecoder.decrypt(""),
			StringDecoder.decrypt(""),
			StringDecoder.decrypt("")};

	public static String[] largePool = {
			StringDecoder.decrypt(""),
			StringDecoder.decrypt(""),
			StringDecoder.decrypt(""),
			StringDecoder.decrypt(""),
			StringDecoder.decrypt(""),
			StringDecoder.decrypt(""),
			StringDecoder.decrypt(""),
			StringDecoder.decrypt("")};

	public static String defaultValue = StringDecoder.decrypt("");
	public static String randomFromLargePool() {
		// Math.random gives 0 to 9999, which is reduced modulo the pool size. For example, 5003 %
		// 8 = 7 picks the last entry of the large pool.
		int random = (int) (Math.random() * 10000);
		return largePool[random % largePool.length];
	}

	public static String randomFromSmallPool() {
		int random = (int) (Math.random() * 10000);
		return smallPool[random % smallPool.length];
	}
}
