package com.dradador.eschool.demand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.common.adapter.AbsAdapter;
import com.dradador.eschool.base.AbsListFragment;
import com.dradador.eschool.demand.adapter.DemandAdapter;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.eschool.demand.model.Demand;
import com.dradador.eschool.demand.request.GetMyDemandRequest;
import com.dradador.module.App;
import com.dradador.module.account.AccountModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of the signed-in user's on-demand courses. While created, it listens for account changes so
 * it can drop its loaded data on logout.
 */
public class DemandFragment extends AbsListFragment<Demand> implements
		AccountModule.AccountListener {

	@Override
	public AbsAdapter<Demand> getAdapter() {
		return new DemandAdapter(getActivity(), mhandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered from onCreate to onDestroy, so the account module keeps no dead fragment; a
		// cached instance that is added again registers again.
		App.getAccountModule().addListener(this);
	}

	@Override
	public void onDestroy() {
		App.getAccountModule().removeListener(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The default is applied only when no text was set beforehand, and before
		// super.onCreateView runs.
		if (TextUtils.isEmpty(empty_text)) {
			empty_text = "暂无点播课";
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onLogin() {
	}

	@Override
	public void onLogout() {
		// Dropping the adapter and list view and resetting pageIndex to 0 makes the next load
		// start again from the first page.
		adapter = null;
		list.clear();
		listView = null;
		pageIndex = 0;
	}

	@Override
	public void onLogfail(String msg) {
	}

	@Override
	public void onLogerror() {
	}

	@Override
	public void onLoginSelect() {
	}

	@Override
	public void onLoginNew() {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// The row id, not the position, indexes into list; id -1 is ignored.
		if (id != -1) {
			Demand demand = list.get((int) id);
			Intent intent = new Intent(getActivity(),
					DemandInfoActivity.class);
			intent.putExtra("ID", demand.ID);
			intent.putExtra("CourseID", demand.CourseID);
			intent.putExtra("courseName", demand.CourseName);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void sendRequest(int startIndex) {
		GetMyDemandRequest getAllDemandRequest = new GetMyDemandRequest(
				getSearchConditon(startIndex), mhandler);
		getAllDemandRequest.start();
	}

	private String getSearchConditon(int startIndex) {
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("SearchKey", "");
			requestJson.put("SortField", 1);
			requestJson.put("SortOrder", 0);
			// StartIndex receives the item offset AbsListFragment passes (page size times page
			// number); SearchCount is the page size.
			requestJson.put("StartIndex", startIndex);
			requestJson.put("SearchCount", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestJson.toString();
	}
}
