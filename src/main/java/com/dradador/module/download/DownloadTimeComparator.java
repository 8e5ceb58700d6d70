package com.dradador.module.download;

import java.util.Comparator;

public class DownloadTimeComparator implements Comparator<DownloadItem> {

	@Override
	public int compare(DownloadItem lhs, DownloadItem rhs) {
		// Sorts newest first, by descending time.
		return (int) (rhs.getTime() - lhs.getTime());
	}

}
