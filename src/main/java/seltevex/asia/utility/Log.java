package seltevex.asia.utility;

/**
 * Hands log lines on to android.util.Log. A null message, such as a missing e.getMessage(), is
 * logged as "null".
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
