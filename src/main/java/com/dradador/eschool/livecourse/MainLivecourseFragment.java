/*
 * Hosts the three live-course tabs (all, not started, finished) in a TitlePagerView under the
 * title bar. LiveFragmentPagerAdapter creates the tab fragments through the child fragment manager
 * and records each one in fragments. When the pager reports a page change, onPageChange looks the
 * shown tab up in that array and makes it refresh itself, so the adapter and pager built in
 * onCreateView must exist before any page change arrives.
 */
package com.dradador.eschool.livecourse;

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

/**
 * 直播课程主框
 */
public class MainLivecourseFragment extends TitleFragment implements  PagerViewOnPageChange{
	private View rootView;
	LiveFragmentPagerAdapter pagerAdapter;
	public TitlePagerView pagerView;
	/**
	 * Page order is fixed: 0 all courses, 1 not started, 2 finished; the tab texts and underline
	 * images in onCreateView are listed in the same order.
	 */
	class LiveFragmentPagerAdapter extends FragmentPagerAdapter {
		public LiveFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Makes a new page; instantiateItem stores it in fragments.
			switch(position){
			case 0:
				fragments[position]= new LivecourseAllFragment();
				break;
			case 1:
				fragments[position]= new LivecourseNotstartedFragment();
				break;
			case 2:
				fragments[position]= new LivecourseFinishedFragment();
				break;
			}
			// getCount of 3 keeps position within 0 to 2, so one of the three cases always fills
			// the slot returned here.
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Stores each page in fragments so onPageChange can reach it, a new one or one the
			// child fragment manager kept or restored (getItem is not called for those).
			fragments[position] = (BaseFragment) super.instantiateItem(container, position);
			return fragments[position];
		}

		@Override
		public int getCount() {
			return 3;
		}

	}

	/**
	 * One slot per page, sized to match getCount; a slot stays null until instantiateItem has run
	 * for that page.
	 */
	BaseFragment[] fragments = new BaseFragment[3];
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base TitleFragment builds the root view and bodyContainer, which the pager view is
		// added to further down.
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Inflated with no parent; it holds the tab labels and their underline images and is
		// handed whole to TitlePagerView.
		View titleView = inflater.inflate(R.layout.livecourse_main_fragment, null);
		TextView tv_livecourse_all = (TextView) titleView.findViewById(R.id.tv_livecourse_all);
		TextView tv_livecourse_notstarted = (TextView) titleView.findViewById(R.id.tv_livecourse_notstarted);
		TextView tv_livecourse_finished = (TextView) titleView.findViewById(R.id.tv_livecourse_finished);
		
		ImageView livecourse_fragment_line1 = (ImageView)titleView.findViewById(R.id.iv_livecourse_all);
		ImageView livecourse_fragment_line2 = (ImageView)titleView.findViewById(R.id.iv_livecourse_notstarted);
		ImageView livecourse_fragment_line3 = (ImageView)titleView.findViewById(R.id.iv_livecourse_finished);
		
		// Both lists run in page order (all, not started, finished), matching
		// LiveFragmentPagerAdapter's positions.
		ArrayList<TextView> textViewList = new ArrayList<TextView>();
		textViewList.add(tv_livecourse_all);textViewList.add(tv_livecourse_notstarted);
		textViewList.add(tv_livecourse_finished);
		ArrayList<View> focusViewList = new ArrayList<View>();
		focusViewList.add(livecourse_fragment_line1);focusViewList.add(livecourse_fragment_line2);
		focusViewList.add(livecourse_fragment_line3);
		// The child fragment manager keeps the tab fragments nested in this one, so they are kept
		// and restored along with it.
		pagerAdapter= new LiveFragmentPagerAdapter(getChildFragmentManager());
		pagerView = new TitlePagerView(getActivity(),textViewList,focusViewList,titleView,pagerAdapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Passing this fragment, a PagerViewOnPageChange, to initView is how onPageChange gets
		// called; the returned pager view fills bodyContainer.
		this.bodyContainer.addView(this.pagerView.initView(inflater,this), params);

		return rootView;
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
	public TitleView getTitle(Fragment f, LayoutInflater inflater) {
		// Title text comes from the livecourse string resource.
		return TitleUtil.getTitle(this, inflater, R.string.livecourse);
	}

	@Override
	public void onPageChange(int index) {
		// Refreshes the page just shown. The index comes from the pager, so it falls within 0 to
		// 2, and the pager has instantiated that page before it reports it.
		fragments[index].flushself();
	}

}
