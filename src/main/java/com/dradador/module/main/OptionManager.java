/*
 * Keeps a static registry of options and a cache of fragment instances that lasts for the process.
 * The static block registers each option under its own title string id. getOption therefore takes
 * the id the option displays, and it returns null for any id that is not registered. loadFragment
 * creates each fragment class once by reflection and returns that same instance afterwards, until
 * logout empties the cache and clears the current option and fragment. Small helpers start an
 * activity and hide the soft keyboard.
 */
package com.dradador.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dradador.eschool.R;
import com.dradador.eschool.message.MyMessageFragment;
import com.dradador.eschool.more.MoreFragment;
import com.dradador.eschool.more.SettingActivity;
import com.dradador.module.main.domain.ActivityOption;
import com.dradador.module.main.domain.DialogOption;
import com.dradador.module.main.domain.FragmentOption;
import com.dradador.module.main.domain.Option;

import java.util.HashMap;
import java.util.Map;

public class OptionManager {

	public static final int GROUP_COMMONS = 0;
	public static final int GROUP_OPTIONS = 1;

	public static Option currentOption;
	public static Fragment currentFragment;

	private static Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<Class<? extends Fragment>, Fragment>();
	/**
	 * SparseArray maps int keys to values without boxing them; the keys here are string resource
	 * ids.
	 */
	private static SparseArray<Option> optionMap = new SparseArray<Option>();

	static {
		// 初始化底部四个按钮
		optionMap.put(R.string.nav_home, new FragmentOption(R.string.nav_home, R.drawable.radio_nav_home, MainCourseFragment.class));
		optionMap.put(R.string.nav_download, new FragmentOption(R.string.nav_download, R.drawable.radio_nav_download, MainDownloadFragment.class));
		optionMap.put(R.string.nav_message, new FragmentOption(R.string.nav_message, R.drawable.radio_nav_message, MyMessageFragment.class));
		optionMap.put(R.string.nav_more, new FragmentOption(R.string.nav_more, R.drawable.radio_nav_more, MoreFragment.class));

		// 初始化Desktop
		optionMap.put(R.string.nav_setting, new ActivityOption(R.string.nav_setting, R.drawable.desktop_setting, SettingActivity.class));
		// Dialog options hold only a title and an image, with no target class.
		optionMap.put(R.string.nav_logout, new DialogOption(R.string.nav_logout, R.drawable.desktop_logout));
		optionMap.put(R.string.nav_exit, new DialogOption(R.string.nav_exit, R.drawable.desktop_exit));
		optionMap.put(R.string.nav_desktop, new ActivityOption(R.string.nav_desktop, R.drawable.sliding_menu_home, MainFrame.class));
	}

	public static void init() {

	}

	public static void logout() {
		fragmentMap.clear();
		currentFragment = null;
		currentOption = null;
	}

	public static Option getOption(int resId) {
		return optionMap.get(resId);
	}

	public static Fragment loadFragment(Class<? extends Fragment> fragment) {
		Fragment result = null;

		if (fragmentMap.containsKey(fragment)) {
			result = fragmentMap.get(fragment);

		} else {
			try {
				// The class needs an accessible no-argument constructor. If creation fails, the
				// error is printed, null is returned and nothing is cached, so a later call tries
				// again.
				result = fragment.newInstance();
				fragmentMap.put(fragment, result);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	public static void hideInputSoft(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// 没有获得焦点的控件时无需隐藏
		if (focus == null) {
			return;
		}
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
