/*
 * Shows the user's favorites, newest first, in a paged list fragment. sendRequest serialises this
 * fragment's search condition and starts a GetMyFavoritesRequest whose reply goes to dataHandler.
 * initAdapter builds a FavoriteAdapter on the same dataHandler, so delete replies from the rows
 * arrive where the list replies arrive.
 */
package com.dradador.eschool.favarite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradador.common.request.DefaultSearchCondition;
import com.dradador.common.request.SearchCondition;
import com.dradador.common.ui.AbsPagerListFragment;
import com.dradador.eschool.favarite.adapter.FavoriteAdapter;
import com.dradador.eschool.favarite.domain.Favorite;
import com.dradador.eschool.favarite.request.GetMyFavoritesRequest;

/**
 * 个人收藏 最新在上
 * 
 */
public class FavoriteByTimeFragment extends AbsPagerListFragment<Favorite> {

	// 1：按时间排序，0：全部类型
	private SearchCondition searchCondition = new DefaultSearchCondition(1, 0);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void sendRequest() {
		// The condition goes through getSearchCondition rather than the field, so the request uses
		// whatever that method returns.
		String conditon = getSearchCondition().toJson();
		GetMyFavoritesRequest getFavoritesRequest = new GetMyFavoritesRequest(conditon, dataHandler);
		getFavoritesRequest.start();
	}

	@Override
	public SearchCondition getSearchCondition() {
		return searchCondition;
	}

	@Override
	protected void initAdapter() {
		// The adapter is given dataHandler so that a delete tapped in a row reports to this
		// fragment's handler.
		adapter = new FavoriteAdapter(getActivity(), dataHandler);
	}
}
