/*
 * Fragment for the sliding desktop menu. It shows the account nickname and photo, and lists
 * FragmentManager's groups in an expandable list kept fully expanded. Child clicks are forwarded
 * to the hosting MainFrame, which switches the content.
 */
package com.dradador.module.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.common.ImageModule;
import com.dradador.eschool.R;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.main.adapter.MainMenuAdapter;
import com.dradador.module.main.domain.Group;
import com.dradador.module.main.domain.SlidingMenuItem;

import java.util.List;

@SuppressLint("HandlerLeak")
public class MainDesktop extends Fragment {
	private ExpandableListView listView;
	private ImageView accountPhoto;
	private TextView accountName;

	private List<Group> menuList;
	private MainMenuAdapter adapter;
	/**
	 * Looked up from Framework by class name when this fragment is constructed.
	 */
	ImageModule iModule = (ImageModule) Framework.getModule(ImageModule.class
			.getName());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views found here are filled in onActivityCreated, which runs after this method.
		View view = inflater.inflate(R.layout.desktop, null);

		listView = (ExpandableListView) view.findViewById(R.id.desktop_list);
		accountPhoto = (ImageView) view
				.findViewById(R.id.desktop_account_photo);
		accountName = (TextView) view.findViewById(R.id.desktop_account_name);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		accountName.setText(App.getPrefModule().getAccountNickname());
		iModule.displayImage(App.getPrefModule().getAccountPhotoURL(), accountPhoto);

		// This is FragmentManager's own list, so the adapter's group and child positions map
		// directly onto getItem.
		menuList = FragmentManager.getGroups();
		adapter = new MainMenuAdapter(getActivity(), menuList);
		listView.setAdapter(adapter);

		// 展开所有分组
		for (int i = 0; i < menuList.size(); i++) {
			listView.expandGroup(i);
		}
		// 父菜单不响应点击，保持展开
		listView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view,
					int groupPosition, long id) {
				// Returning true consumes the click, so a group can never collapse.
				return true;
			}
		});

		listView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {
				// For example, tapping the third item of the first group calls getItem(0, 2),
				// which gives the message item.
				switchMenuContent(FragmentManager.getItem(groupPosition,
						childPosition));
				return true;
			}
		});
	}

	private void switchMenuContent(SlidingMenuItem item) {
		// getActivity is null once the fragment is detached; the cast expects the host to be a
		// MainFrame.
		if (getActivity() != null) {
			MainFrame mainFrame = (MainFrame) getActivity();
			mainFrame.switchMenuContent(item);
		}
	}

}
