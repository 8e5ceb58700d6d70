package com.dradador.eschool.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a row's child views in a SparseArray kept as the row's tag, so findViewById runs once
 * per child of each inflated row. Rows that use it must not set their own tag.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
