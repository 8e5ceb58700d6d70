/*
 * One settings row: an icon resource (0 for none), a title, a subtext, whether to show the switch,
 * and a click action given either as a listener or as an activity class.
 */
package com.dradador.eschool.more;

import android.view.View;

public class MoreDomain {
	
	
	/**
	 * Leaves every field at its default.
	 */
	public MoreDomain()
	{
		
	}
	public MoreDomain(int iconid,String title,String subtext,View.OnClickListener clickListener)
	{
		this.iconid = iconid;
		this.title = title;
		this.subtext = subtext;
		this.clickListener = clickListener;
	}
	/**
	 * MoreAdapter gives rows built this way a click listener that starts c.
	 */
	public MoreDomain(int iconid,String title,Class<?> c)
	{
		this.iconid = iconid;
		this.title = title;	
		this.c = c;
	}
	public int iconid;
	public String title;
	public Class<?> c;	
	
	
	public String subtext = "";
	public boolean showSwitch = false;
	public View.OnClickListener clickListener = null;
}
