/*
 * Fills the first tab of the live-course pager with a paged list of courses: sendRequest
 * serialises the search condition and starts a GetMyOnlineCoursesRequest, and its reply arrives as
 * a message on dataHandler, the same handler the LivecourseAdapter gets.
 */
package com.dradador.eschool.livecourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.common.request.DefaultSearchCondition;
import com.dradador.common.request.SearchCondition;
import com.dradador.common.ui.AbsPagerListFragment;
import com.dradador.eschool.livecourse.adapter.LivecourseAdapter;
import com.dradador.eschool.livecourse.domain.Livecourse;
import com.dradador.eschool.livecourse.request.GetMyOnlineCoursesRequest;

public class LivecourseAllFragment extends AbsPagerListFragment<Livecourse> {
    /**
     * Only the third argument differs from the sibling tab fragments, which pass 2 and 3 there.
     */
    protected SearchCondition searchCondition = new DefaultSearchCondition(2, 0, 0);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void sendRequest() { //查询参数
        // Replies arrive on dataHandler as what 0 on success, -100 on a refused or unbuildable
        // request, and -2 on an unreadable reply.
        GetMyOnlineCoursesRequest request = new GetMyOnlineCoursesRequest(this.getSearchCondition().toJson(),dataHandler);
        request.start();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public SearchCondition getSearchCondition() {
        return this.searchCondition;
    }

    @Override
    protected void initAdapter() {
        this.adapter = new LivecourseAdapter(getActivity(), dataHandler);
    }
}
