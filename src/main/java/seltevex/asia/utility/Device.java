/*
 * Converts density-independent pixels to screen pixels using the display's metrics; at density 2,
 * 10 dip becomes 20 pixels.
 */
package seltevex.asia.utility;

import android.content.Context;
import android.util.TypedValue;

public class Device {
	public static float dipToPixels(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
