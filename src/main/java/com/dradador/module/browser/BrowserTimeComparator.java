/*
 * Sorts browser items by descending getTime, using Long.compare with the operands swapped.
 */
package com.dradador.module.browser;

import java.util.Comparator;

public class BrowserTimeComparator implements Comparator<BrowserItem> {

	// newest first
	@Override
	public int compare(BrowserItem lhs, BrowserItem rhs) {
		return Long.compare(rhs.getTime(), lhs.getTime());
	}

}
