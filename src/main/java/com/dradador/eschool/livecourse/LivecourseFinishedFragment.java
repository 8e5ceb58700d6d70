/*
 * Fills the third tab of the live-course pager with a paged list of courses: sendRequest turns the
 * search condition into JSON and starts a GetMyOnlineCoursesRequest, whose reply comes back as a
 * message on dataHandler, the handler the LivecourseAdapter also holds.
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

public class LivecourseFinishedFragment  extends AbsPagerListFragment<Livecourse> {
    /**
     * Third argument is 3 here; the sibling tab fragments pass 0 and 2, and the first two
     * arguments are shared by all three.
     */
    protected SearchCondition searchCondition = new DefaultSearchCondition(2, 0, 3);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void sendRequest() {
        GetMyOnlineCoursesRequest request = new GetMyOnlineCoursesRequest(this.getSearchCondition().toJson(),dataHandler);
        request.start();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public SearchCondition getSearchCondition() {
        // Returns the same instance on each call, so a change made to it carries into the next
        // sendRequest.
        return this.searchCondition;
    }

    @Override
    protected void initAdapter() {
        this.adapter = new LivecourseAdapter(getActivity(), dataHandler);
    }
}
