/*
 * Fills the second tab of the live-course pager with a paged list of courses. sendRequest
 * serialises the search condition and starts a GetMyOnlineCoursesRequest; the reply reaches the
 * list as a message on dataHandler, which the LivecourseAdapter built in initAdapter also holds.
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

public class LivecourseNotstartedFragment extends AbsPagerListFragment<Livecourse>{
    /**
     * Third argument is 2, against 0 and 3 in the sibling tabs.
     */
    protected SearchCondition searchCondition = new DefaultSearchCondition(2, 0, 2);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        return this.searchCondition;
    }

    @Override
    protected void initAdapter() {
        // A new adapter each time initAdapter runs, bound to this fragment's activity.
        this.adapter = new LivecourseAdapter(getActivity(), dataHandler);
    }
}
