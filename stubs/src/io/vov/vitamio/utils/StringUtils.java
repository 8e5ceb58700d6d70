/* Stand-in for Vitamio's io.vov.vitamio.utils.StringUtils (not served): time labels of the player controls. */
package io.vov.vitamio.utils;

import java.util.Locale;

public class StringUtils {
	/** Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. */
	public static String generateTime(long time) {
		long s = time / 1000, h = s / 3600;
		return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, s / 60 % 60, s % 60)
				: String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
