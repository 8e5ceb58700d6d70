/*
 * Feeds an ExpandableListView from a list of groups: each group is a parent row showing its name,
 * and its children are rows with a title and a left icon. The list is kept by reference and read
 * on every call, so changes to it show up once the list view redraws.
 */
package com.dradador.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dradador.module.main.domain.Group;
import com.dradador.module.main.domain.SlidingMenuItem;

import java.util.List;

/**
 * 侧滑菜单：分组名为父项，条目（图标+标题）为子项
 */
public class MainMenuAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<Group> groups;

	public MainMenuAdapter(Context context, List<Group> groups) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group must have a non-null children list, or this call throws.
		return groups.get(groupPosition).getChildren().size();
	}

	@Override
	public Group getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public SlidingMenuItem getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so the list view does not treat
		// them as lasting identities.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is passed in; a reused row is refilled below.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		SlidingMenuItem item = getChild(groupPosition, childPosition);
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(item.getTitle());
		// Puts the item's drawable resource on the left; 0 for the other sides means no drawable
		// there.
		text.setCompoundDrawablesWithIntrinsicBounds(item.getImage(), 0, 0, 0);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
