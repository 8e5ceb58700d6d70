/*
 * Mutable search parameters defaulting to an empty key, start index 1 and ten results.
 */
package com.dradador.module.platform;

public class SearchCondition
{
	public String SearchKey="";
	
	public int SortField = 0;
	
	public int SortOrder = 1;
	
	public int StartIndex =1;
	
	public int SearchCount = 10;
}
