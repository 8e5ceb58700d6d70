/*
 * Assembles a ViewPager with a caller-supplied title strip: initView inflates title_pager_view,
 * puts the given title view in its title container, and attaches the given adapter to the pager.
 * The text views and indicator views passed to the constructor are paired with pages by index. On
 * each page selection, the matching indicator is shown and its text turns orange, while the others
 * are hidden and turn black; then an optional callback receives the position. The constructor only
 * stores its arguments, so initView must run before pager, view or titleContainer are used.
 */
package com.dradador.common.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.eschool.R;
import com.dradador.util.PagerViewOnPageChange;

import java.util.ArrayList;

/**
 * 带有标题的ViewPager视图
 * 
 *
 */
public class TitlePagerView {
	public LinearLayout titleContainer;// 标题Container
	// titleContainer中的TextView集合
	private ArrayList<TextView> textViewList;
	/**
	 * Indicator views, indexed like textViewList; the selected one is cast to ImageView, so it
	 * must be one.
	 */
	private ArrayList<View> focusViewList;
	private View titleView;
	public ViewPager pager;
	private PagerAdapter pa;
	/**
	 * Updated only in onPageSelected, so it stays 0 until the first selection callback.
	 */
	public int currentPage;
	private Context context;
	/**
	 * Root view from the most recent initView call, or null before any call.
	 */
	public View view;

	public TitlePagerView(Context context,	ArrayList<TextView> textViewList,	ArrayList<View> focusViewList, View titleView, PagerAdapter pa) {
		this.context = context;
		this.focusViewList = focusViewList;
		this.titleView = titleView;
		this.textViewList = textViewList;
		this.pa = pa;
	}

	/**
	 * 初始PagerView
	 * 
	 * @param inflater
	 * @return
	 */
	public View initView(LayoutInflater inflater) {
		// Passes no page-change callback, so only the built-in title highlighting runs.
		return initView(inflater, null);
	}

	/**
	 * 初始化PagerView
	 * 
	 * @param inflater
	 * @param pagerViewOnPageChange
	 *            pager视图需要改变时处理
	 * @return
	 */
	public View initView(LayoutInflater inflater, final PagerViewOnPageChange pagerViewOnPageChange) {
		view = inflater.inflate(R.layout.title_pager_view, null);
		titleContainer = (LinearLayout) view
				.findViewById(R.id.pagergragment_titleContainer);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		titleContainer.addView(titleView, params);
		pager = (ViewPager) view
				.findViewById(R.id.pagergragment_viewpager);
		pager.setAdapter(pa);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// Only the selected page's indicator is shown and its title is orange. Every other
				// indicator is hidden and its title is reset to black.
				for (int i = 0; i < focusViewList.size(); i++) {
					// The loop runs over focusViewList's size, so textViewList needs at least as
					// many entries or get(i) throws.
					if (position == i) {
						focusViewList.get(i).setVisibility(View.VISIBLE);
						((ImageView)focusViewList.get(i)).setImageResource(R.drawable.common_choose_x_skin1);
						textViewList.get(i).setTextColor(
								context.getResources().getColor(R.color.comment_font_orange));
					} else {
						focusViewList.get(i).setVisibility(View.INVISIBLE);
						textViewList.get(i).setTextColor(
								context.getResources().getColor(R.color.black));
					}
				}

				// The callback runs after the highlighting has been updated for the new position.
				if (pagerViewOnPageChange != null) {
					pagerViewOnPageChange.onPageChange(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 标题点击事件
		for (int i = 0; i < textViewList.size(); i++) {
			// Copied into a final local so each listener captures its own index, e.g. the third
			// title always selects page 2.
			final int index = i;
			TextView tv = textViewList.get(i);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the page changes, setCurrentItem makes the ViewPager call
					// onPageSelected above, which updates the highlighting.
					pager.setCurrentItem(index);
				}
			});
		}
		return view;
	}
}
