/*
 * Static registry of the two sliding-menu groups, built once in the static initializer. It also
 * keeps a cache of fragments created by reflection from their class names. Group 0 holds the
 * learning items and group 1 the options, matching the GROUP_ constants. getFragment hands back
 * the same instance for a name until exit() clears the cache. Calling the empty init() only loads
 * the class, which runs the static block.
 */
package com.dradador.module.main;

import com.dradador.common.ui.BaseFragment;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.DemandFragment;
import com.dradador.eschool.download.DownloadedFragment;
import com.dradador.eschool.download.DownloadingFragment;
import com.dradador.eschool.favarite.FavoriteByTimeFragment;
import com.dradador.eschool.favarite.FavoriteByTypeFragment;
import com.dradador.eschool.message.MessageAllFragment;
import com.dradador.eschool.more.SettingAboutFragment;
import com.dradador.eschool.more.SettingActivity;
import com.dradador.eschool.offlinecourse.OfflinecourseAllFragment;
import com.dradador.eschool.offlinecourse.OfflinecourseFinishedFragment;
import com.dradador.eschool.offlinecourse.OfflinecourseNotstartedFragment;
import com.dradador.module.main.domain.ActivitySlidingMenuItem;
import com.dradador.module.main.domain.ClickSildingMenuItem;
import com.dradador.module.main.domain.FragmentSlidingItem;
import com.dradador.module.main.domain.Group;
import com.dradador.module.main.domain.SlidingMenuItem;
import com.dradador.module.main.domain.TabsSlidingMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {
	/**
	 * These values match the order in which the groups are added to groups.
	 */
	public final static int GROUP_COMMONS = 0;
	public final static int GROUP_OPTIONS = 1;
	/**
	 * Keyed by fully qualified class name.
	 */
	private static Map<String, BaseFragment> fragmentMap = new HashMap<String, BaseFragment>();
	private static List<Group> groups = new ArrayList<Group>();

	static {
		// Tab titles and fragment class names are paired by array index.
		SlidingMenuItem demandItem = new TabsSlidingMenuItem("点播课", R.drawable.desktop_demand, new String[] { "点播课" },
				new String[] { DemandFragment.class.getName() });
		new TabsSlidingMenuItem("线下课", R.drawable.desktop_offline, new String[] { "全部", "未开始",
				"已结束" }, new String[] { OfflinecourseAllFragment.class.getName(),
				OfflinecourseNotstartedFragment.class.getName(), OfflinecourseFinishedFragment.class.getName() });
		SlidingMenuItem downloadItem = new TabsSlidingMenuItem("本地学习", R.drawable.desktop_download, new String[] { "已下载",
				"下载中" }, new String[] { DownloadedFragment.class.getName(), DownloadingFragment.class.getName() });
		SlidingMenuItem messageItem = new FragmentSlidingItem("站内信", R.drawable.desktop_letter, MessageAllFragment.class.getName());
		new TabsSlidingMenuItem("收藏", R.drawable.desktop_favarite, new String[] { "按时间", "按类别" },
				new String[] { FavoriteByTimeFragment.class.getName(), FavoriteByTypeFragment.class.getName() });

		// List order fixes the child positions: 0 demand, 1 download, 2 message.
		List<SlidingMenuItem> commons = new ArrayList<SlidingMenuItem>();
		commons.add(demandItem);
		commons.add(downloadItem);
		commons.add(messageItem);

		SlidingMenuItem settingItem = new ActivitySlidingMenuItem("设置", R.drawable.desktop_setting, SettingActivity.class);
		SlidingMenuItem updateItem = new ClickSildingMenuItem("更新", R.drawable.desktop_update);
		SlidingMenuItem aboutItem = new FragmentSlidingItem("关于", R.drawable.desktop_about, SettingAboutFragment.class.getName());
		SlidingMenuItem logoutItem = new ClickSildingMenuItem("注销", R.drawable.desktop_logout);
		SlidingMenuItem exitItem = new ClickSildingMenuItem("退出", R.drawable.desktop_exit);

		// For example, getItem(GROUP_OPTIONS, 2) returns aboutItem, and position 4 is exit.
		List<SlidingMenuItem> options = new ArrayList<SlidingMenuItem>();
		options.add(settingItem);
		options.add(updateItem);
		options.add(aboutItem);
		options.add(logoutItem);
		options.add(exitItem);

		Group commonsGroup = new Group();
		commonsGroup.setName("学习中心");
		commonsGroup.setChildren(commons);

		Group optionsGroup = new Group();
		optionsGroup.setName("操作");
		optionsGroup.setChildren(options);

		groups.add(commonsGroup);
		groups.add(optionsGroup);

	}

	/**
	 * The body is empty; referring to the class is enough to run the static block.
	 */
	public static void init() {

	}

	/**
	 * Positions are not checked, so out-of-range values throw IndexOutOfBoundsException.
	 */
	public static SlidingMenuItem getItem(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildren().get(childPosition);
	}

	/**
	 * Returns the shared list itself, so changes made by a caller alter the menu everywhere.
	 */
	public static List<Group> getGroups() {
		return groups;
	}

	public static void exit() {
		// After clearing, the next getFragment for any name builds a fresh instance.
		fragmentMap.clear();
	}

	@SuppressWarnings("unchecked")
	public static BaseFragment getFragment(String fragmentName) {
		BaseFragment result = null;

		if (fragmentMap.containsKey(fragmentName)) {
			result = fragmentMap.get(fragmentName);
		} else {
			try {
				// Needs an accessible no-argument constructor. On failure, the stack trace is
				// printed, null is returned and nothing is cached, so a later call tries again.
				result = ((Class<BaseFragment>) Class.forName(fragmentName)).newInstance();
				fragmentMap.put(fragmentName, result);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
