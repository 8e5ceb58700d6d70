/*
 * Response envelope with a result code, message, total count and a list of records.
 */
package com.dradador.module.platform;

import java.util.List;

public class YxtListResponse<T> {
	public int Result;
	public String Msg;
	public int TotalCount;
	public List<T> Data;
}
