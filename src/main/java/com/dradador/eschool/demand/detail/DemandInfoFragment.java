/*
 * Holds the three tabs of the course detail screen: lessons, introduction and comments. They sit
 * in a SwipeViewPager with a TabPageIndicator. The tab fragments are created once for each
 * instance of this fragment, and the adapter hands them out by position, with the titles taken
 * from tabs. The count comes from tabs.length, so tabs and fragments must match in order and
 * length.
 */
package com.dradador.eschool.demand.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.android.widget.SwipeViewPager;
import com.dradador.eschool.R;
import com.dradador.module.main.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * <p>Description:点播课程详情视图控制模块</p> 
 */
public class DemandInfoFragment extends BaseFragment {

	private String[] tabs = new String[]{"课时列表", "课程介绍", "课程评价"};
	
	/**
	 * FragmentPagerAdapter calls getItem only for a position whose fragment is not already in the
	 * child manager, so after a state restore the restored fragments are shown, not these.
	 */
	private Fragment[] fragments=new Fragment[]{new DemandClasslessonListFragment(),new DemandDetailIntroduceFragment(),new DemandDetailEvaluateFragment()};

	private SwipeViewPager viewPager = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// With a null parent the root's layout parameters from the XML are not applied.
		View mainView = inflater.inflate(R.layout.base_tab_layout, null);
		FragmentPagerAdapter adapter = new DemandDetailAdapter(
				getChildFragmentManager());
		viewPager = (SwipeViewPager) mainView.findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) mainView.findViewById(R.id.viewpager_indicator);
		indicator.setViewPager(viewPager);
		return mainView;
	}

	class DemandDetailAdapter extends FragmentPagerAdapter {

		public DemandDetailAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs[position];
		}

		@Override
		public int getCount() {
			// Count is taken from tabs, so fragments needs at least as many entries.
			return tabs.length;
		}
	}
}
