/*
 * Hosts the on-demand course detail screen. It reads the course name and the two IDs from the
 * intent, sets the title, hands the IDs to PlayManager in list mode, and adds DemandInfoFragment
 * with the tabs. A child fragment calls sendDemandInfoRequest; the handler stores the resulting
 * DemandInfo and passes the result to every registered DemandInfoListener. The evaluate and
 * collect buttons work from that stored info.
 */
package com.dradador.eschool.demand.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradador.eschool.R;
import com.dradador.eschool.comment.PublishCommentActivity;
import com.dradador.eschool.demand.model.DemandInfo;
import com.dradador.eschool.demand.request.AddToMyFavoriteRequest;
import com.dradador.eschool.demand.request.GetDemandCourseInfoRequest;
import com.dradador.media.PlayManager;
import com.dradador.module.App;
import com.dradador.module.main.BaseActivity;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>Description:点播课程详细信息页</p>
 */
public class DemandInfoActivity extends BaseActivity  {
	
	private String courseId;		// 课程（专业）ID

	private String myCourseId;		// 我的课程ID（我的点播课程的课程ID）

	private String courseName;		// 课程（专业）名称
	
	private ImageView evaluatecourse;		//评论专业
	
	private ImageView collectcourse;			//收藏专业
	
	/**
	 * Null until the info arrives, so evaluate and collect do nothing with it before then.
	 */
	private DemandInfo demandinfo;
	
	/**
	 * A copy-on-write set ignores duplicate listeners and lets the handler iterate while fragments
	 * register. It is cleared in onCreate and nulled in onDestroy, which is why the handler checks
	 * it for null.
	 */
	private CopyOnWriteArraySet<DemandInfoListener> listeners=new CopyOnWriteArraySet<DemandInfoListener>();
	
	/**
	 * Set by collect; onResume uses it to keep the button disabled.
	 */
	private boolean collected=false;
	/**
	 * 
	 * <p>Description:专业信息监听器</p> 
	 */
	public interface DemandInfoListener{
		void getDemandInfoSuccess(boolean success,DemandInfo demandinfo);
	}

	/**
	 * 注册监听器
	 * @param l
	 */
	public void addDemandInfoListener(DemandInfoListener l)
	{
		listeners.add(l);
	}
	
	/**
	 * 获取页面数据
	 */
	private void getIncomeData(){
		initData(getIntent());
	}
	
	/**
	 * 设置页面标题，保存数据到缓存中
	 * @param intent
	 */
	private void initData(Intent intent) {
		courseName = intent.getStringExtra("courseName");
		myCourseId = intent.getStringExtra("ID");
		courseId = intent.getStringExtra("CourseID");
		// The title is null when the intent has no "courseName".
		setTitle(courseName);
		// The setters chain on the manager, recording this course for playback in list mode.
		PlayManager.getManager()
		.setCourseId(courseId)
		.setMyCourseId(myCourseId)
		.setCourseName(courseName)
		.setPlayMode(PlayManager.PlayMode.LIST);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_detail_layout);
		listeners.clear();
		// commit runs later, so the child fragments build their views only after getIncomeData
		// below has read myCourseId. A restored activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.demand_detailcontainer, new DemandInfoFragment()).commit();
		initView();
		getIncomeData();
	}
	
	private void initView()
	{
		evaluatecourse = (ImageView) findViewById(R.id.dradador_demand_evaluatecourse);
		collectcourse = (ImageView) findViewById(R.id.dradador_demand_collectcourse);
		evaluatecourse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				evaluate();
			}
		});
		collectcourse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collect();		
			}
		});
	}
	
	public void sendDemandInfoRequest()
	{
		// Uses myCourseId from the intent; the result arrives at handler as a success code or one
		// of the failure codes.
		GetDemandCourseInfoRequest request = new GetDemandCourseInfoRequest(myCourseId, handler);
		request.start();
	}
	
	@Override
	protected void onDestroy() {
		collected=false;
		listeners.clear();
		listeners=null;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		if(collected)
		{
			collectcourse.setEnabled(false);
		}
		super.onResume();
	}
	

	/**
	 * 发表评论
	 */
	private void evaluate(){
		// Without course info nothing happens and, unlike collect, no toast is shown.
		Intent intent = new Intent(this, PublishCommentActivity.class);
		if(demandinfo!=null)
		{
			intent.putExtra("masterID", demandinfo.CourseID);
			intent.putExtra("masterType", "1");
			intent.putExtra("sourceTitle",demandinfo.CourseName);
			intent.putExtra("commentedUserID", demandinfo.CreateUserID);
			intent.putExtra("commentedCName", demandinfo.CreateUserName);
			startActivity(intent);
		}
	}
	
	/**
	 * 收藏专业
	 */
	private void collect(){
		if(demandinfo!=null)
		{
			AddToMyFavoriteRequest addToMyFavoriteRequest = new AddToMyFavoriteRequest(
					handler,demandinfo.CourseID, "6");
			addToMyFavoriteRequest.start();
			// Disabled once a request is sent, so each activity instance sends only one.
			collectcourse.setEnabled(false);
			collected=true;
		}
		else
		{
			Toast.makeText(App.getContext(), "收藏失败", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 获取专业详细信息handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		// Runs on the thread that created the activity, so listeners are called there.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// -10, -18 and GETDEMANDCOURSEINFO_FAILED report failure to every listener with null info.
			case -10:	// 服务器返回失败，obj 为其消息
			case -18:
				if(listeners!=null)
				{
					for(DemandInfoListener l :listeners)
					{
						l.getDemandInfoSuccess(false, null);
					}
				}
				// A failure shows the server's message when obj carries one, otherwise the generic
				// network error.
				if(msg.obj!=null)
					Toast.makeText(App.getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(App.getContext(),
							R.string.error_network, Toast.LENGTH_SHORT).show();
				break;
			// Code 2 only shows the mobile-network notice.
			case 2:
				Toast.makeText(App.getContext(),
						R.string.net_type_mobile, Toast.LENGTH_SHORT).show();
				break;
			case GetDemandCourseInfoRequest.GETDEMANDCOURSEINFO_SUCCESS:	//获取专业详细信息成功
				// The result is stored even when null, but it is broadcast only when it is
				// non-null.
				demandinfo = (DemandInfo) msg.obj;
				if(demandinfo!=null&&listeners!=null&&listeners.size()>0)
				{
					for(DemandInfoListener l :listeners)
					{
						l.getDemandInfoSuccess(true, demandinfo);
					}
				}
				break;
			case GetDemandCourseInfoRequest.GETDEMANDCOURSEINFO_FAILED:	//获取专业详细信息失败
				Toast.makeText(App.getContext(), "获取点播课明细失败", Toast.LENGTH_SHORT).show();
				if(listeners!=null)
				{
					for(DemandInfoListener l :listeners)
					{
						l.getDemandInfoSuccess(false, null);	//获取专业信息失败
					}
				}
				break;
			case AddToMyFavoriteRequest.ADDSUCCESS:		//收藏成功
				String addsuccess = (String) msg.obj;
				// On success obj carries the message text that is shown.
				Toast.makeText(App.getContext(), addsuccess, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
