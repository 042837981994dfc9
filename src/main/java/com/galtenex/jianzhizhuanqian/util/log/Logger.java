/*
 * Wraps android.util.Log in static methods that call it only when LOG_ENABLE is true. The flag is
 * false here, so no call logs anything.
 */
package com.galtenex.jianzhizhuanqian.util.log;

import android.util.Log;

public class Logger {
	/**
	 * This is a static final constant, so the guarded Log calls can be dropped at compile time,
	 * and switching logging on needs a rebuild.
	 */
	private static final boolean LOG_ENABLE = (false);

	public static void v(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_ENABLE) {
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ENABLE) {
			Log.e(tag, msg);
		}
	}
}
