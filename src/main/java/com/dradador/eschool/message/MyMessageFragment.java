/*
 * Shows a three-page message screen: onCreateView inflates a header with three labels and three
 * indicator lines, hands them with a MyMsgFragmentPager to TitlePagerView, and adds the resulting
 * view to the inherited bodyContainer. The pager builds one MessageAllFragment per page and tells
 * each which page it is through a STATUS argument. The fragment and the pager share one three-slot
 * array, which fixes the page count at three and keeps the latest instance built for each page.
 */
package com.dradador.eschool.message;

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

import com.dradador.common.ui.TitleFragment;
import com.dradador.common.ui.TitlePagerView;
import com.dradador.eschool.R;
import com.dradador.util.PagerViewOnPageChange;
import com.dradador.util.TitleUtil;
import com.dradador.util.TitleView;

import java.util.ArrayList;

public class MyMessageFragment extends TitleFragment {
	protected static final String TAG = "MessageFragment";
	public TitlePagerView tilePagerView;
	/**
	 * Shared by reference with the pager, which fills it in getItem; its length of three is the
	 * page count.
	 */
	private Fragment[] fragmentArray = { null, null, null };

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass builds the returned view; the paged body is added to bodyContainer below.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View titleView = inflater.inflate(R.layout.my_message_fargment, null);
		TextView allMsg = (TextView) titleView.findViewById(R.id.my_message_fragment_allmsg);
		// Only the first label is coloured here; the other two keep the layout's colour.
		allMsg.setTextColor(getResources().getColor(R.color.comment_font_orange));
		TextView unreadMsg = (TextView) titleView.findViewById(R.id.my_message_fragment_unreadmsg);
		TextView readMsg = (TextView) titleView.findViewById(R.id.my_message_fragment_readmsg);
		// Labels and lines are listed in page order, index 0 to 2, the same order getItem uses.
		ArrayList<TextView> textViewList = new ArrayList<TextView>();
		textViewList.add(allMsg);
		textViewList.add(unreadMsg);
		textViewList.add(readMsg);
		ImageView line1 = (ImageView) titleView.findViewById(R.id.my_message_fragment_line1);
		ImageView line2 = (ImageView) titleView.findViewById(R.id.my_message_fragment_line2);
		ImageView line3 = (ImageView) titleView.findViewById(R.id.my_message_fragment_line3);
		ArrayList<View> imageButtonList = new ArrayList<View>();
		imageButtonList.add(line1);
		imageButtonList.add(line2);
		imageButtonList.add(line3);
		// The pages are fragments nested inside this one, so they go through the child fragment
		// manager.
		MyMsgFragmentPager pager = new MyMsgFragmentPager(this.getChildFragmentManager());
		// This is the same array object, not a copy, so the pager's writes land in this fragment's
		// field.
		pager.fragmentArray = this.fragmentArray;
		tilePagerView = new TitlePagerView(this.getActivity(), textViewList, imageButtonList, titleView, pager);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		bodyContainer.addView(tilePagerView.initView(inflater, new PagerViewOnPageChange() {

			@Override
			public void onPageChange(int index) {
			}
		}), params);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public TitleView getTitle(Fragment fragment, LayoutInflater inflater) {
		return TitleUtil.getTitle(this, inflater, R.string.mine_xx);
	}

	class MyMsgFragmentPager extends FragmentPagerAdapter {
		private Fragment[] fragmentArray;

		public MyMsgFragmentPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Every position builds a MessageAllFragment, handed the Status it lists (see below). A
			// position outside 0 to 2 leaves its slot untouched.
			switch (position) {
			case 0:
				fragmentArray[position] = new MessageAllFragment();
				break;
			case 1:
				fragmentArray[position] = new MessageAllFragment();
				break;
			case 2:
				fragmentArray[position] = new MessageAllFragment();
				break;
			}
			// A position of 3 or more throws here. The pager only asks for 0 to 2, because
			// getCount returns 3. The position is the Status: 0 all, 1 unread, 2 read.
			Bundle args = new Bundle();
			args.putInt(MessageAllFragment.STATUS, position);
			// Arguments are set before the fragment is returned, and so before the adapter
			// attaches it.
			fragmentArray[position].setArguments(args);
			return fragmentArray[position];
		}

		@Override
		public int getCount() {
			return fragmentArray.length;
		}
	}
}
