/*
 * Same envelope as the list form, but Data holds a single object.
 */
package com.dradador.module.platform;

public class YxtResponse<T> {
	public int Result;
	public String Msg;
	public int TotalCount;
	public T Data;
}
