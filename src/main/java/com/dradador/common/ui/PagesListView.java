/*
 * ListView with one footer from R.layout.footer that holds a "more" view and a progress view.
 * showLoadingFooter and showMoreFooter each make one visible and hide the other. hideFooter hides
 * both, and setMoreOnClickListener hooks the "more" view.
 */
package com.dradador.common.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradador.eschool.R;

public class PagesListView extends ListView {
	private Activity context;
	
	private View footerView;
	
	public static final int ONE_PAGE_COUNT = 10;
	
	private LinearLayout container;
	private View footerMore;
	private View footerLoading;
	
	private final int DURATION = 1000;
	
	public PagesListView(Activity context) {
		super(context);
		this.context = context;
		addFooter();
	}

	public PagesListView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addFooter();
	}

	public PagesListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The cast throws ClassCastException unless the context is an Activity, which addFooter
		// uses for its inflater.
		this.context = (Activity) context;
		addFooter();
	}
	
	public void addFooter() {
		// The null check keeps repeated calls from adding a second footer.
		if (footerView == null) {
			footerView = context.getLayoutInflater().inflate(
					R.layout.footer, null);
			addFooterView(footerView);

			footerMore = footerView.findViewById(R.id.footer_more);
			footerLoading = footerView.findViewById(R.id.footer_progressbar);
		}
	}

	public void showLoadingFooter() {
		footerLoading.setVisibility(VISIBLE);
		footerMore.setVisibility(GONE);
	}

	public void showMoreFooter() {
		footerMore.setVisibility(VISIBLE);
		footerLoading.setVisibility(GONE);
	}

	/**
	 * The footer view itself stays in the list; only its two children are set to GONE.
	 */
	public void hideFooter() {
		footerMore.setVisibility(GONE);
		footerLoading.setVisibility(GONE);
	}

	public void setMoreOnClickListener(View.OnClickListener listener) {
		footerMore.setOnClickListener(listener);
	}

	private int y = -1;
	private View header;
}
