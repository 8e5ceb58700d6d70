/*
 * Comments tab of the course detail. sendRequest builds a JSON search condition for the current
 * course and starts GetCommentsRequest, which reports back to mhandler, the same handler that the
 * CommentsAdapter receives.
 */
package com.dradador.eschool.demand.detail;

import android.view.View;
import android.widget.AdapterView;

import com.dradador.common.adapter.AbsAdapter;
import com.dradador.eschool.base.AbsReflushOnResumeFragment;
import com.dradador.eschool.demand.adapter.CommentsAdapter;
import com.dradador.eschool.demand.model.Comment;
import com.dradador.eschool.demand.request.GetCommentsRequest;
import com.dradador.module.App;

import org.json.JSONObject;

public class DemandDetailEvaluateFragment extends
		AbsReflushOnResumeFragment<Comment> {


	/**
	 * A new fragment on every call: a fragment object belongs to one host only.
	 */
	public static DemandDetailEvaluateFragment getInstance() {
		return new DemandDetailEvaluateFragment();
	}
	
	/**
	 * 获取评论请求条件
	 */
	private String getSearchConditon(int startIndex) {
		// App.currentCourse must be set before a request. StartIndex and SearchCount page the
		// results: with a pageSize of 10, a start index of 20 asks for the third page of ten.
		JSONObject object = new JSONObject();
		try {
			object.put("MasterID", App.currentCourse.CourseID);
			object.put("SearchType", 0);
			object.put("SourceID", "");
			object.put("CoursewareID", "");
			object.put("CoursewareName", "");
			object.put("SortField", 1);
			object.put("StartIndex", startIndex);
			object.put("SearchCount", pageSize);
			object.put("SearchKey", "");
			object.put("SortOrder", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Tapping a comment does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void sendRequest(int startIndex) {
		GetCommentsRequest request = new GetCommentsRequest(mhandler,
				getSearchConditon(startIndex));
		request.start();
	}
	
	@Override
	public AbsAdapter<Comment> getAdapter() {
		return new CommentsAdapter(getActivity(),mhandler);
	}
	
}
