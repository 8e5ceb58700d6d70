/*
 * Singleton that starts the favorite list, add and delete requests, and all of them reply to one
 * private Handler. getInstance creates the object on first use. The handler reads a what-0 reply
 * as a YxtListResponse of Favorite, and every other code falls to the default branch.
 */
package com.dradador.eschool.favarite;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dradador.common.request.SearchCondition;
import com.dradador.eschool.favarite.domain.Favorite;
import com.dradador.eschool.favarite.request.AddToMyFavoriteRequest;
import com.dradador.eschool.favarite.request.DeleteMyFavoriteRequest;
import com.dradador.eschool.favarite.request.GetMyFavoritesRequest;
import com.dradador.module.platform.YxtListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹
 *
 */
@SuppressLint("HandlerLeak")
public class FavoriteModel {
	
	/**
	 * Callback with a result code and a data object for reporting changes.
	 */
	public interface FavariteListener {
		/**
		 * 数据改变时回调
		 * @param resultCode 结果状态码
		 * @param data 返回数据
		 */
		public void onChange(int resultCode, Object data);
	}
	
	private List<Favorite> favoriteByTimeList = new ArrayList<Favorite>();
	private List<Favorite> favoriteByTypeList = new ArrayList<Favorite>();
	private static FavoriteModel instance;
	
	/**
	 * The first call creates the instance and later calls return that same object. No locking is
	 * used.
	 */
	public static FavoriteModel getInstance() {
		if (instance == null) {
			instance = new FavoriteModel();
		}
		return instance;
	}
	
	/**
	 * Built with no Looper argument, so the handler binds to the Looper of the thread that first
	 * calls getInstance, and its messages are dispatched on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				YxtListResponse<Favorite> response = (YxtListResponse<Favorite>) msg.obj;
				break;
			default:
				break;
			}
		}
	};
	
	
	private FavoriteModel() {
	}

	/**
	 * The list reply comes back to handler: what 0 with the response on Result 1, what -100 with
	 * Msg on any other Result, and what -2 on a parse error.
	 */
	public void getByTime(SearchCondition searchCondition) {
		GetMyFavoritesRequest request = new GetMyFavoritesRequest(searchCondition.toJson(), handler);
		request.start();
	}

	/**
	 * 收藏项目
	 * @param masterId  项目id
	 * @param masterType  项目type
	 */
	public void add(String masterId, int masterType) {
		// The reply comes back to handler as what 1 with Msg on success, what -100 with Msg on
		// failure, and what -2 on a parse error.
		AddToMyFavoriteRequest request = new AddToMyFavoriteRequest(handler, masterId, masterType);
		request.start();
	}

	/**
	 * 取消收藏
	 * @param favoriteId  收藏夹id
	 */
	public void delete(String favoriteId) {
		// The reply comes back to handler as what 2 on success, what -10 on failure, and what -18
		// on a parse error.
		DeleteMyFavoriteRequest request = new DeleteMyFavoriteRequest(handler, favoriteId);
		request.start();
	}

}
