/*
 * Hosts the main screen: a sliding menu with MainDesktop sits behind a content area, and the
 * fragment in that content area changes as menu items are chosen. switchMenuContent is the entry
 * point for menu choices. It passes each item, by type, to switchClick, switchActivity or
 * switchFragment. It keeps the chosen item in currentItem so that onTabSelected can look up that
 * item's fragment names. The home button toggles the menu, Back opens it, and exit or logout each
 * go through a confirmation dialog.
 */
package com.dradador.module.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.dradador.android.app.AlertDialog;
import com.dradador.android.app.AlertDialog.Builder;
import com.dradador.common.ui.BaseFragment;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.Module;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.main.domain.ActivitySlidingMenuItem;
import com.dradador.module.main.domain.ClickSildingMenuItem;
import com.dradador.module.main.domain.FragmentSlidingItem;
import com.dradador.module.main.domain.SlidingMenuItem;
import com.dradador.module.main.domain.TabsSlidingMenuItem;
import com.dradador.module.update.UpdateService;
import com.dralaren.R;

/**
 * 主窗口框架 负责所有模块的交互通信和窗口间切换传递
 * 
 */
public class MainFrame extends SlidingFragmentActivity implements TabListener, Module {

	private static final String TAG = MainFrame.class.getSimpleName();

	protected BaseFragment currentFragment;

	protected SlidingMenuItem currentItem;

	protected Fragment menuFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Framework.loadModule(this);

		super.onCreate(savedInstanceState);
		// 设置标题栏
		setTitle(R.string.app_name);
		// 设置menu布局
		setBehindContentView(com.dradador.eschool.R.layout.frame_desktop);

		// On a fresh start a new MainDesktop is added. After recreation the fragment manager has
		// already restored the menu fragment, so it is looked up instead of being added a second
		// time.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			menuFragment = new MainDesktop();
			t.replace(com.dradador.eschool.R.id.frame_desktop, menuFragment);
			t.commit();
		} else {
			menuFragment = getSupportFragmentManager().findFragmentById(com.dradador.eschool.R.id.frame_desktop);
		}

		// 初始化slidingmenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(com.dradador.eschool.R.dimen.slidingmenu_shadow_width);
		sm.setShadowDrawable(com.dradador.eschool.R.drawable.slidingmenu_shadow);
		sm.setBehindOffsetRes(com.dradador.eschool.R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setMode(SlidingMenu.LEFT);

		// 设置主content
		setContentView(com.dradador.eschool.R.layout.frame_content);

		// 初始化 Action Bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(com.dradador.eschool.R.drawable.sliding_menu_home);

		// 首页
		switchMenuContent(FragmentManager.getItem(0, 0));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void init() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home icon opens the menu when it is closed and closes it when it is
		// open.
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyUp");
		SlidingMenu sm = getSlidingMenu();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sm.isMenuShowing()) {
				confirmExit();
			} else {
				sm.showMenu();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Only the positive button finishes the activity; the negative one just closes the dialog.
	 */
	public void confirmExit() {
		Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("您确定要退出吗？").setPositiveButton("确认", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * The logout runs only after the user confirms, and the dialog is dismissed before logout
	 * finishes the activity.
	 */
	public void confirmLogout() {
		Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("您确定要注销登录吗？").setPositiveButton("确认", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logout();
			}
		}).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Order matters. The account is logged out and the fragment state cleared first. Then the
	 * login screen starts with CLEAR_TASK (with NEW_TASK, which it needs), so Back cannot return to this screen.
	 */
	private void logout() {
		App.getAccountModule().logout();
		FragmentManager.exit();

		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		finish();

	}

	public void exit() {
		finish();
	}

	/**
	 * Click and activity items are checked first, so they never become currentItem and never
	 * change the title or tabs. Choosing the item already shown only closes the menu. Any other
	 * item becomes currentItem and sets the title. A tabs item then rebuilds the tab bar and shows
	 * its first fragment. A fragment item switches to standard navigation and shows its one
	 * fragment. Any other item type changes only the title.
	 */
	public void switchMenuContent(SlidingMenuItem item) {
		if (item instanceof ClickSildingMenuItem) {
			ClickSildingMenuItem clickItem = (ClickSildingMenuItem) item;
			switchClick(clickItem.getTitle());

		} else if (item instanceof ActivitySlidingMenuItem) {
			ActivitySlidingMenuItem activityItem = (ActivitySlidingMenuItem) item;
			switchActivity(activityItem.getActivity());

		} else if (currentItem == item) {
			getSlidingMenu().showContent();

		} else {
			this.currentItem = item;

			ActionBar ab = getSupportActionBar();
			ab.setTitle(currentItem.getTitle());

			if (item instanceof TabsSlidingMenuItem) {
				TabsSlidingMenuItem tabsItem = (TabsSlidingMenuItem) item;

				// The previous item's tabs are removed before these are added, so tab positions
				// start at 0 and match indexes into getTabFragments.
				ab.removeAllTabs();
				ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

				for (String tabTitle : tabsItem.getTabTitles()) {
					ab.addTab(ab.newTab().setText(tabTitle).setTabListener(this));
				}

				// getTabFragments must hold at least one entry, or the [0] index throws.
				this.switchFragment(FragmentManager.getFragment(tabsItem.getTabFragments()[0]));

			} else if (item instanceof FragmentSlidingItem) {
				ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				FragmentSlidingItem fragmentSlidingItem = (FragmentSlidingItem) item;
				this.switchFragment(FragmentManager.getFragment(fragmentSlidingItem.getFragmentName()));
			}

		}
	}

	/**
	 * Only three fixed titles do anything; any other title is ignored. title must not be null,
	 * because equals is called on it.
	 */
	public void switchClick(String title) {
		if (title.equals("更新")) {
			// As the More page's 检查更新: UpdateService with flag 1.
			getSlidingMenu().showContent();
			Intent intent = new Intent(this, UpdateService.class);
			intent.putExtra("flag", 1);
			startService(intent);

		} else if (title.equals("注销")) {
			confirmLogout();

		} else if (title.equals("退出")) {
			confirmExit();

		}
	}

	/**
	 * Each call replaces whatever fragment is in frame_content and commits. The menu is then
	 * closed so the new content is visible.
	 */
	public void switchFragment(BaseFragment fragment) {
		currentFragment = fragment;
		getSupportFragmentManager().beginTransaction().replace(com.dradador.eschool.R.id.frame_content, currentFragment).commit();

		getSlidingMenu().showContent();
	}

	public void switchActivity(@SuppressWarnings("rawtypes") Class activity) {
		// The menu is closed first so it is not still open when the user returns from the started
		// activity.
		getSlidingMenu().showContent();

		Intent intent = new Intent(this, activity);
		startActivity(intent);

	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (currentItem instanceof TabsSlidingMenuItem) {
			TabsSlidingMenuItem item = (TabsSlidingMenuItem) currentItem;
			// The tab position indexes tabFragments, so titles and fragment names must line up.
			// With titles {A, B} and fragments {X, Y}, choosing position 1 loads Y.
			String newFragmentName = item.getTabFragments()[tab.getPosition()];
			switchFragment(FragmentManager.getFragment(newFragmentName));
		}

	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Reselecting a tab leaves the current fragment in place.
	 */
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}
}
