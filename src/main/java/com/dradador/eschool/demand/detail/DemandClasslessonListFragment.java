/*
 * Shows the lesson list of one on-demand course and starts playback when a lesson is tapped. The
 * course IDs come from the host activity's intent; if either is missing, they are filled from the
 * course info that DemandInfoActivity broadcasts through getDemandInfoSuccess. Each onResume
 * clears the list and fetches it again with GetMyDemandCourseLessonsRequest, unless
 * confirmDownload ran since the last resume. While resumed, the fragment listens to the download
 * module, and every status or percent change posts FLUSH_LIST so the adapter redraws the download
 * state.
 */
package com.dradador.eschool.demand.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradador.android.widget.PullLoadingListView;
import com.dradador.common.DownloadHelper;
import com.dradador.common.adapter.AbsAdapter;
import com.dradador.eschool.R;
import com.dradador.eschool.base.AbsListFragment;
import com.dradador.eschool.demand.adapter.ClasslessonAdapter;
import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.eschool.demand.model.DemandInfo;
import com.dradador.eschool.demand.request.GetMyDemandCourseLessonsRequest;
import com.dradador.media.PlayManager;
import com.dradador.media.playcontroller.OperationClassLessonForDownloadHelper;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.util.FileTypeUtil;

import java.util.ArrayList;

public class DemandClasslessonListFragment extends AbsListFragment<Classlesson> implements DownloadModule.DownloadListener, DownloadHelper.DownloadOrnotListener, DemandInfoActivity.DemandInfoListener {

	private String courseId;		// 课程（专业）ID

	private String myCourseId;		// 我的课程ID（我的点播课程的课程ID）

	private String courseName;		// 课程（专业）名称
	
	/**
	 * Set only when sendRequest actually starts a request and reset in onDestroy; with an empty
	 * list it tells getDemandInfoSuccess that no fetch has happened yet.
	 */
	private boolean sendedRequest=false;		//是否已经发送一次请求获取列表
	
	/**
	 * confirmDownload clears this, so the next onResume skips exactly one reload; onResume then
	 * sets it back to true.
	 */
	private boolean needflushList=true;			//页面返回是否需要刷新课时列表，若收藏课时到缓存中，不需要刷新列表，反之，需要刷新列表显示缓存状态
	
	public static final int FLUSH_LIST = 2002;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLUSH_LIST:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		empty_text ="暂无课时列表";
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Registered so that confirmDownload can suppress the reload on return.
		DownloadHelper.getDownloadHelper().addDownloadOrnotListener(this);
		// Must run before the adapter setters below, or the adapter would get null IDs; the IDs
		// stay null when the intent lacks the extras.
		incomedata();
		if(adapter!=null){
			ClasslessonAdapter classlessonAdapter=(ClasslessonAdapter)adapter;
			classlessonAdapter.setCourseId(courseId);
			classlessonAdapter.setCourseName(courseName);
			classlessonAdapter.setMyCourseId(myCourseId);
		}
		
		// Assumes the host is DemandInfoActivity; registering lets a late course-info result
		// supply the missing IDs.
		DemandInfoActivity activity=(DemandInfoActivity)getActivity();
		if(activity!=null)
		{
			activity.addDemandInfoListener(this);
		}
		return view;
	}
	
	private void incomedata() {
		courseName = getActivity().getIntent().getStringExtra("courseName");
		myCourseId = getActivity().getIntent().getStringExtra("ID");
		courseId = getActivity().getIntent().getStringExtra("CourseID");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needflushList) {
			// The old rows are dropped and the loading state is shown before the new request, so
			// stale lessons never sit under the spinner.
			list.clear();
			adapter.notifyDataSetChanged();
			listView.showLoading();
			sendRequest(0);
		}
		needflushList=true;
		// Added on every resume and removed in onStop, so download updates reach the list only
		// while it is on screen.
		App.getDownloadModule().addListener(this);
	}

	/* (non-Javadoc)
	 * @see com.dradador.module.download.DownloadModule.DownloadListener#onStatusChanged(com.dradador.module.download.DownloadItem)
	 */
	@Override
	public void onStatusChanged(DownloadItem item) {
		handler.sendMessage(handler.obtainMessage(FLUSH_LIST));
	}

	/* (non-Javadoc)
	 * @see com.dradador.module.download.DownloadModule.DownloadListener#onPercentChanged(com.dradador.module.download.DownloadItem, int)
	 */
	@Override
	public void onPercentChanged(DownloadItem item, int per) {
		handler.sendMessage(handler.obtainMessage(FLUSH_LIST));
	}
	
	@Override
	public void onStop() {
		App.getDownloadModule().removeListener(this);
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, indexes list, so a row reporting -1 is ignored.
		if (id == -1) {
			return;
		}
		final Classlesson item = list.get((int) id);
		//仅支持以下课件类型
		if (item.CoursewareItemType == FileTypeUtil.FILETYPE_PDF
				|| item.CoursewareItemType == FileTypeUtil.FILETYPE_VIDEO
				|| item.CoursewareItemType == FileTypeUtil.FILETYPE_ARTICLE
				|| item.CoursewareItemType == FileTypeUtil.FILETYPE_XUANYE) {
			// The study check is asynchronous: play runs only in the callback and only when
			// mayStudy is true; otherwise tipTitle is shown as a toast.
			final OperationClassLessonForDownloadHelper operationClassLesson=new OperationClassLessonForDownloadHelper(myCourseId, item.ID, getActivity());
			operationClassLesson.setCallback(new OperationClassLessonForDownloadHelper.RequestCallback() {
				
				@Override
				public void requestSuccess(boolean mayStudy,String tipTitle) {
					if (!mayStudy) {
						Toast.makeText(App.getContext(), tipTitle, Toast.LENGTH_SHORT).show();
						return;
					}
					
					// IsDone is a string; parseBoolean gives true only for "true" in any case and
					// gives false for null or anything else.
					PlayManager.getManager().play(getActivity(), item.LessonID,item.CoursewareItemType,  item.HttpServerFilePath, item.KnowledgeFileUrl, item.LessonTitle, item.LessonIndex, Boolean.parseBoolean(item.IsDone));
				}
			});
			operationClassLesson.operation();
		}else {
			Toast.makeText(getActivity(), R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void sendRequest(int startIndex) {
		// With either ID empty no request is made and sendedRequest stays false, which lets
		// getDemandInfoSuccess retry later; startIndex is not passed on.
		if (TextUtils.isEmpty(myCourseId) || TextUtils.isEmpty(courseId))
			return;
		GetMyDemandCourseLessonsRequest request = new GetMyDemandCourseLessonsRequest(myCourseId, courseId, mhandler);
		request.start();
		sendedRequest = true;
	}
	
	@Override
	public void onDestroy() {
		myCourseId = null;
		courseId = null;
		sendedRequest = false;
		super.onDestroy();
	}

	@Override
	public AbsAdapter<Classlesson> getAdapter() {
		// The adapter gets the same mhandler that receives the lesson request's results.
		return new ClasslessonAdapter(getActivity(),mhandler);
	}

	/* (non-Javadoc)
	 * @see com.dradador.common.DownloadHelper.DownloadOrnotListener#confirmDownload(boolean)
	 */
	@Override
	public void confirmDownload(boolean ornot) {
		// The ornot value is ignored; any confirmation skips the next reload.
		needflushList=false;
	}

	/* (non-Javadoc)
	 * @see com.dradador.eschool.demand.detail.DemandInfoActivity.DemandInfoListener#getDemandInfoSuccess(boolean, com.dradador.eschool.demand.model.DemandInfo)
	 */
	@Override
	public void getDemandInfoSuccess(boolean success, DemandInfo demandinfo) {
		if(success)
		{
			//针对当前专业未发出请求，且列表为空的情况重新发送请求
			if(!sendedRequest&&list.size()==0)
			{
				// Example: the intent has no "ID", so the earlier sendRequest returned early and
				// the list is empty; when the info arrives, myCourseId becomes demandinfo.ID and
				// the fetch starts. IDs already taken from the intent are kept.
				if(TextUtils.isEmpty(myCourseId))
				{
					myCourseId = demandinfo.ID;
				}
				if(TextUtils.isEmpty(courseId))
				{
					courseId = demandinfo.CourseID;
				}
				sendRequest(0);
			}
		}
		else
		{
			// On failure the list is pushed an empty result with count 0, in the failed state,
			// with the network error as its empty text.
			listView.setEmptyText(getResources().getString(R.string.error_network));
			listView.setCurrentState(PullLoadingListView.State.LOADED_FAILED);
			listView.onDataChanged(new ArrayList<Classlesson>(), 0);
		}
	}

}
