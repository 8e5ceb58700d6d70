/*
 * Lists offline courses on the first pager page. sendRequest starts a GetMyOfflineCoursesRequest
 * with this page's search condition as JSON and the inherited dataHandler for the reply.
 * initAdapter builds an OfflinecourseAdapter that shares that handler.
 */
package com.dradador.eschool.offlinecourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.common.request.DefaultSearchCondition;
import com.dradador.common.request.SearchCondition;
import com.dradador.common.ui.AbsPagerListFragment;
import com.dradador.eschool.offlinecourse.adapter.OfflinecourseAdapter;
import com.dradador.eschool.offlinecourse.domain.Offlinecourse;
import com.dradador.eschool.offlinecourse.request.GetMyOfflineCoursesRequest;

public class OfflinecourseAllFragment extends
		AbsPagerListFragment<Offlinecourse> {
	/**
	 * Only the third argument differs between the three pages: 0 here, 2 for not started, 3 for
	 * finished.
	 */
	private SearchCondition searchCondition = 
			new DefaultSearchCondition(2, 0, 0);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void sendRequest() {
		GetMyOfflineCoursesRequest request = new GetMyOfflineCoursesRequest(
				getSearchCondition().toJson(), dataHandler);
		request.start();
	}

	@Override
	public SearchCondition getSearchCondition() {
		return searchCondition;
	}

	@Override
	protected void initAdapter() {
		adapter = new OfflinecourseAdapter(getActivity(), dataHandler);
	}

}
