/*
 * ListView with a single footer made of three panels: "more", loading and empty text. Each show
 * method makes one panel visible and hides the other two. hideFooter hides all three while the
 * footer itself stays attached to the list.
 */
package com.dradador.common.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.eschool.R;

public class FooterListView extends ListView {
	private Activity context;
	
	private View footerView;
	
	public static final int ONE_PAGE_COUNT = 10;
	
	private LinearLayout container;
	
	private View footerMore;
	private View footerEmpty;
	private TextView footerEmptyTxt;
	
	private View footerLoading;
	
	/**
	 * String resource id for the empty panel; 0 leaves the text as the layout has it.
	 */
	private int footerEmptyString;
	
	public FooterListView(Activity context, int footerEmptyString) {
		super(context);
		this.context = context;
		// Must be set before addFooter, which reads it; the other constructors leave it at 0.
		this.footerEmptyString = footerEmptyString;
		addFooter();
	}

	public FooterListView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addFooter();
	}

	public FooterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The cast throws ClassCastException unless the context is an Activity, which addFooter
		// needs for getLayoutInflater.
		this.context = (Activity) context;
		addFooter();
	}
	
	public void addFooter() {
		// The null check keeps a second call from adding another footer.
		if (footerView == null) {
			footerView = context.getLayoutInflater().inflate(
					R.layout.footer_listview, null);
			addFooterView(footerView);

			footerMore = footerView.findViewById(R.id.footer_more);
			
			footerLoading = footerView.findViewById(R.id.footer_loading);
			
			footerEmpty = footerView.findViewById(R.id.footer_empty);
			footerEmptyTxt = (TextView)footerView.findViewById(R.id.footer_empty_text);
			// 0 (no empty text given) leaves the text empty.
			if (footerEmptyString != 0)
				footerEmptyTxt.setText(footerEmptyString);

			// Only "more" and empty start hidden; the loading panel keeps the visibility the
			// layout gives it until a show or hide method runs.
			footerMore.setVisibility(GONE);
			footerEmpty.setVisibility(GONE);
		}
	}

	public void showLoadingFooter() {
		footerLoading.setVisibility(VISIBLE);
		footerMore.setVisibility(GONE);
		footerEmpty.setVisibility(GONE);
	}

	public void showMoreFooter() {
		footerMore.setVisibility(VISIBLE);
		footerLoading.setVisibility(GONE);
		footerEmpty.setVisibility(GONE);
	}
	public void showEmptyFooter() {
		footerMore.setVisibility(GONE);
		footerLoading.setVisibility(GONE);
		footerEmpty.setVisibility(VISIBLE);
	}

	public void hideFooter() {
		footerMore.setVisibility(GONE);
		footerLoading.setVisibility(GONE);
		footerEmpty.setVisibility(GONE);
	}

	public void setMoreOnClickListener(View.OnClickListener listener) {
		footerMore.setOnClickListener(listener);
	}
}
