/*
 * Builds the course screen as a swipeable pager of five tabs, each backed by a fixed fragment,
 * with a tab indicator bound to the pager. The adapter reads titles and fragments from two
 * parallel arrays by position, so index i of tabs names index i of fragments.
 */
package com.dradador.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.android.widget.SwipeViewPager;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.DemandFragment;
import com.dradador.eschool.favarite.FavoriteByTimeFragment;
import com.dradador.eschool.favarite.FavoriteByTypeFragment;
import com.dradador.eschool.livecourse.MainLivecourseFragment;
import com.dradador.eschool.offlinecourse.MainOfflinecourseFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 首页：课程的各个标签页
 */
public class MainCourseFragment extends BaseFragment {
	private String[] tabs = { "点播课", "直播课", "线下课", "收藏·按时间", "收藏·按类别" };
	/**
	 * One instance per tab, in the same order as tabs.
	 */
	private Fragment[] fragments = { new DemandFragment(), new MainLivecourseFragment(),
			new MainOfflinecourseFragment(), new FavoriteByTimeFragment(), new FavoriteByTypeFragment() };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.base_tab_layout, null);
		// Uses the child fragment manager because the tab fragments live inside this fragment, not
		// directly in the activity.
		FragmentPagerAdapter adapter = new CourseAdapter(getChildFragmentManager());

		SwipeViewPager pager = (SwipeViewPager) mainView.findViewById(R.id.viewpager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) mainView.findViewById(R.id.viewpager_indicator);
		// Called after setAdapter, since the indicator reads page titles and count from the
		// pager's adapter.
		indicator.setViewPager(pager);

		return mainView;
	}

	class CourseAdapter extends FragmentPagerAdapter {
		public CourseAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same instance on every call; FragmentPagerAdapter asks only when it
			// holds no fragment for that position yet.
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs[position];
		}

		@Override
		public int getCount() {
			// The count comes from tabs, so both arrays must keep the same length for getItem to
			// stay in bounds.
			return tabs.length;
		}
	}
}
