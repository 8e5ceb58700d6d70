/*
 * Two-tab page that holds the downloaded and downloading fragments in a swipeable pager with a tab
 * indicator.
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
import com.dradador.eschool.download.DownloadedFragment;
import com.dradador.eschool.download.DownloadingFragment;
import com.viewpagerindicator.TabPageIndicator;

public class MainDownloadFragment extends BaseFragment {
	private String[] tabs = { "已下载", "下载中" };
	/**
	 * fragments[i] is shown under tabs[i]. Both arrays must keep the same length, because getCount
	 * uses tabs.
	 */
	private Fragment[] fragments = { new DownloadedFragment(),
			new DownloadingFragment() };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		View mainView = inflater.inflate(R.layout.base_tab_layout, null);
		// The child fragment manager keeps the pages nested inside this fragment.
		FragmentPagerAdapter adapter = new MyDownloadAdapter(
				getChildFragmentManager());

		SwipeViewPager pager = (SwipeViewPager) mainView
				.findViewById(R.id.viewpager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) mainView
				.findViewById(R.id.viewpager_indicator);
		// The pager gets its adapter first, because the indicator builds its tabs from the
		// adapter's page titles.
		indicator.setViewPager(pager);

		return mainView;
	}

	class MyDownloadAdapter extends FragmentPagerAdapter {
		public MyDownloadAdapter(android.support.v4.app.FragmentManager fm) {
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
			return tabs.length;
		}

	}

}
