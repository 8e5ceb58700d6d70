/* Stand-in for Vitamio's io.vov.vitamio.LibsChecker (not served): the stand-in engine plays through the host's
 * android.media.MediaPlayer and has no native libraries to unpack, so they are always ready. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
