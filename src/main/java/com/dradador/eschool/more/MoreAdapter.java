/*
 * Draws MoreDomain rows: an optional icon, a title and a subtext, and on the right either a switch
 * tied to the auto-update preference or an arrow. The arrow's final state depends only on whether
 * the row has a click listener, which rows built with an activity class receive here on their
 * first bind.
 */
package com.dradador.eschool.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.android.widget.Switch;
import com.dradador.common.PrefModule;
import com.dradador.common.adapter.AbsAdapter;
import com.dradador.eschool.R;
import com.dradador.eschool.base.ViewHolder;
import com.dradador.module.App;

public class MoreAdapter extends AbsAdapter<MoreDomain> {

	public MoreAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MoreDomain item = currentList.get(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.more_list_item, null);

		ImageView icon = ViewHolder.get(convertView, R.id.icon);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView subtext = ViewHolder.get(convertView, R.id.subtext);
		ImageView rightarrow = ViewHolder.get(convertView, R.id.rightarrow);
		Switch switchbutton = ViewHolder.get(convertView, R.id.switchbutton);

		// An icon ID of 0 marks a row without an icon.
		if(item.iconid == 0)
		{
			icon.setVisibility(View.GONE);
		}
		else
		{
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(item.iconid);

		}
		if(item.showSwitch==true)
		{
				switchbutton.setVisibility(View.VISIBLE);
				rightarrow.setVisibility(View.GONE);
				// The switch always reflects and writes the single auto-update preference,
				// whichever row it is on.
				switchbutton.setChecked(prefModule.isUpdateAuto());
				switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						prefModule.setUpdateAuto(isChecked);						
					}
				});
			}
			else
			{
				switchbutton.setVisibility(View.GONE);
				rightarrow.setVisibility(View.VISIBLE);
			}
		// A row made with a Class opens that activity on a click.
		if (item.c != null && item.clickListener == null) {
			final Class<?> c = item.c;
			// The listener is built once and stored on the item, so later binds reuse it and the
			// fragment's item click handler, which reads item.clickListener, can call it.
			item.clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, c));
				}
			};
		}
		// This overrides the arrow choice made above, so a switch row that has a listener would
		// still show the arrow.
		if(item.clickListener == null)
		{
			rightarrow.setVisibility(View.GONE);
		}
		else
		{
			rightarrow.setVisibility(View.VISIBLE);
		}
		subtext.setText(item.subtext);
		title.setText(item.title);		
		
		return convertView;
	}
	
	private PrefModule prefModule = App.getPrefModule();

}
