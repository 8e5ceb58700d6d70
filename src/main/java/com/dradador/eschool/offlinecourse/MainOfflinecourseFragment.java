/*
 * Shows three course list pages (all, not started, finished) under a title bar, switched by tabs.
 * onCreateView collects the tab labels and their indicator views from offlinecourse_main_fragment.
 * It hands them, with a pager adapter on the child fragment manager, to TitlePagerView, and adds
 * the resulting view to the inherited bodyContainer. The adapter and onPageChange share the
 * fragments array: the adapter records each page it instantiates, and onPageChange calls flushself
 * on the page the pager reports.
 */
package com.dradador.eschool.offlinecourse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.common.ui.BaseFragment;
import com.dradador.common.ui.TitleFragment;
import com.dradador.common.ui.TitlePagerView;
import com.dradador.eschool.R;
import com.dradador.util.PagerViewOnPageChange;
import com.dradador.util.TitleUtil;
import com.dradador.util.TitleView;

import java.util.ArrayList;

public class MainOfflinecourseFragment extends TitleFragment implements PagerViewOnPageChange{

	private View rootView;
	/**
	 * Filled by the adapter's instantiateItem and read by onPageChange. FragmentPagerAdapter calls
	 * getItem only for positions it has no fragment for, so the pages that the child fragment
	 * manager kept or restored are stored there too. An entry stays null until the pager asks for
	 * its position.
	 */
	BaseFragment[] fragments = new BaseFragment[3];
	OfflinecourseFragmentPagerAdapter pagerAdapter;
	public TitlePagerView pagerView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title fragment's root view is what gets returned; the pager is placed inside its
		// bodyContainer at the end.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; it is handed to TitlePagerView below rather than attached
		// here.
		View titleView = inflater
				.inflate(R.layout.offlinecourse_main_fragment, null);
		TextView tv_offlinecourse_all = (TextView) titleView
				.findViewById(R.id.tv_offlinecourse_all);
		TextView tv_offlinecourse_notstarted = (TextView) titleView
				.findViewById(R.id.tv_offlinecourse_notstarted);
		TextView tv_offlinecourse_finished = (TextView) titleView
				.findViewById(R.id.tv_offlinecourse_finished);

		ImageView offlinecourse_fragment_line1 = (ImageView) titleView
				.findViewById(R.id.iv_offlinecourse_all);
		ImageView offlinecourse_fragment_line2 = (ImageView) titleView
				.findViewById(R.id.iv_offlinecourse_notstarted);
		ImageView offlinecourse_fragment_line3 = (ImageView) titleView
				.findViewById(R.id.iv_offlinecourse_finished);

		// Tab labels and indicators are listed in page order, so index i of each list matches
		// getItem position i: all, not started, finished.
		ArrayList<TextView> textViewList = new ArrayList<TextView>();
		textViewList.add(tv_offlinecourse_all);
		textViewList.add(tv_offlinecourse_notstarted);
		textViewList.add(tv_offlinecourse_finished);
		
		ArrayList<View> focusViewList = new ArrayList<View>();
		focusViewList.add(offlinecourse_fragment_line1);
		focusViewList.add(offlinecourse_fragment_line2);
		focusViewList.add(offlinecourse_fragment_line3);
		
		pagerAdapter = new OfflinecourseFragmentPagerAdapter(
				getChildFragmentManager());
		pagerView = new TitlePagerView(getActivity(), textViewList,
				focusViewList, titleView, pagerAdapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// This fragment is passed to initView; it implements PagerViewOnPageChange, whose
		// onPageChange below refreshes the shown page.
		bodyContainer.addView(pagerView.initView(inflater, this), params);
		return rootView;
	}

	/**
	 * An inner class, so getItem and instantiateItem write straight into the outer fragments
	 * array.
	 */
	class OfflinecourseFragmentPagerAdapter extends FragmentPagerAdapter {
		public OfflinecourseFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions come from getCount, so only 0 to 2 arrive; each one creates its page class
			// and keeps it in fragments.
			switch (position) {
			case 0:
				fragments[position] = new OfflinecourseAllFragment();
				break;
			case 1:
				fragments[position] = new OfflinecourseNotstartedFragment();
				break;
				
			case 2:
				fragments[position] = new OfflinecourseFinishedFragment();
				break;
			default:
				break;
			}
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			fragments[position] = (BaseFragment) super.instantiateItem(container, position);
			return fragments[position];
		}

		@Override
		public int getCount() {
			// Must equal the length of fragments and of both tab lists.
			return 3;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public TitleView getTitle(Fragment fragment, LayoutInflater inflater) {
		return TitleUtil.getTitle(this, inflater, R.string.offlinecourse);
	}

	@Override
	public void onPageChange(int index) {
		// index must be 0 to 2, and the pager has instantiated that page before it reports it.
		fragments[index].flushself();
	}
}
