/*
 * Provides a fragment base whose view is the title_fragment layout, with a title area and a body
 * area. Subclasses build the title through getTitle, which onCreateView adds to the title area,
 * keeping the title's search field in searchET. When an activity result reaches the fragment, a
 * non-empty VoiceRecognition result is written into that search field with the cursor placed at
 * its end.
 */
package com.dradador.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dradador.eschool.R;
import com.dradador.util.TitleView;
import com.dradador.util.VoiceRecognition;

/**
 * 标题组件Fragment,主要包含了内容视图和标题视图
 * 
 */
public abstract class TitleFragment extends BaseFragment {
	public LinearLayout titleContainer;
	/**
	 * Nothing is added to this container in this class.
	 */
	public LinearLayout bodyContainer;
	public TitleView titleView;
	public EditText searchET;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.title_fragment, null);
		titleContainer = (LinearLayout) view
				.findViewById(R.id.title_fragment_title);
		bodyContainer = (LinearLayout) view
				.findViewById(R.id.title_fragment_body);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Called once per view creation with this fragment and the same inflater; its bodyView is
		// added at full width and wrap-content height.
		titleView = getTitle(this, inflater);
		titleContainer.addView(titleView.bodyView, params);
		searchET = titleView.searchET;
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// searchET must already be set by onCreateView by the time this runs.
		String searchKey = VoiceRecognition.getResult(requestCode, resultCode, data);
		if (!TextUtils.isEmpty(searchKey)) {
			searchET.setText(searchKey);
			// Moving the selection to the text length puts the cursor after the last character,
			// e.g. position 5 for a five-letter key.
			searchET.setSelection(searchKey.length());
		}
	}

	/**
	 * 获取标题View
	 * 
	 * @param fm
	 * @param inflater
	 * @return
	 */
	public abstract TitleView getTitle(Fragment fm, LayoutInflater inflater);
}
