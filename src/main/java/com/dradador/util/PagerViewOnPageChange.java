package com.dradador.util;

/**
 * PagerView onChange interace
 * 
 */
public interface PagerViewOnPageChange {
	/**
	 * 
	 * @param pagerId
	 *            PagerView page pos
	 */
	public void onPageChange(int pagerId);
}
