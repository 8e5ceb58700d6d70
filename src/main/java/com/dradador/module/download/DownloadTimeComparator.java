/*
 * Orders download items by time, larger values first, returning 0 for equal times.
 */
package com.dradador.module.download;

import java.util.Comparator;

public class DownloadTimeComparator implements Comparator<DownloadItem> {

	@Override
	public int compare(DownloadItem lhs, DownloadItem rhs) {
		return rhs.getTime() > lhs.getTime() ? 1 : (rhs.getTime() < lhs.getTime() ? -1 : 0);
	}

}
