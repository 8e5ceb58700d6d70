/*
 * Course introduction tab, showing the picture, lecturers, learner count, the user's progress, the
 * last study time and the summary from a DemandInfo. When its view is created, it registers with
 * the host activity and then asks it to fetch the course info. Each successful broadcast replaces
 * the stored info and refills the views, while failures leave the views as they were.
 */
package com.dradador.eschool.demand.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.common.ImageModule;
import com.dradador.common.ui.BaseFragment;
import com.dradador.common.util.TimeUtils;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.model.DemandInfo;
import com.dradador.module.Framework;

import java.util.Date;

public class DemandDetailIntroduceFragment  extends BaseFragment implements DemandInfoActivity.DemandInfoListener {
	
	private View view ;
	
	private ImageView  image;			//显示课程图片
	
	private TextView teachername;		//显示课程讲师
	
	private TextView studypersoncount;	//显示学习该课程的人数
	
	private TextView studyschedule;		//显示当前登录者在这门课程的学习进度
	
	private TextView laststudytime;		//显示当前登录者最后一次操作这门课程的时间
	
	private TextView tv_introduce;		//显示课程介绍
	
	private DemandInfo demandinfo;		//课程详细信息
	
	private ImageModule imageModule=null;					//图片处理
	
	private DemandInfoActivity activity;
	
	public DemandDetailIntroduceFragment(){
		// Stays null until the first successful broadcast, so showData does nothing before then.
		demandinfo=null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.demandinfointroduce, container, false);
		initView();
		// Assumes the host is DemandInfoActivity; the listener is added before the request so the
		// response reaches this fragment.
		activity =(DemandInfoActivity)getActivity();
		if(activity!=null)
		{
			activity.addDemandInfoListener(this);
			activity.sendDemandInfoRequest();
		}
		return view;
	}

	
	private void initView() {
		// The image loader is looked up from Framework by its class name.
		imageModule=(ImageModule)Framework.getModule(ImageModule.class.getName());
		image=(ImageView)view.findViewById(R.id.demandintroduce_img);
		teachername=(TextView)view.findViewById(R.id.teachername);
		studypersoncount =(TextView)view.findViewById(R.id.studypersoncount);
		studyschedule =(TextView)view.findViewById(R.id.studyschedule);
		laststudytime=(TextView)view.findViewById(R.id.laststudytime);
		tv_introduce=(TextView)view.findViewById(R.id.tv_introduce);
	}
	
	private void showData()
	{
		if(demandinfo!=null)
		{
			imageModule.displayImage(demandinfo.ImageURL,image);
			teachername.setText(demandinfo.LecturerNames);
			// Example: a StudyPersonCount of 12 shows "12人已学过", and a StudySchedule of 40 shows
			// "40%".
			studypersoncount.setText(demandinfo.StudyPersonCount+"人已学过");
			studyschedule.setText(demandinfo.StudySchedule+"%");
			Date d=null;
			// Any exception leaves d null, and the last-study-time view then keeps its previous
			// text.
			try {
				d=new Date(demandinfo.LastStudyTime);
			} catch (Exception e) {}
			if(d!=null)
			{
				String formatTime=TimeUtils.getTimeForNewsFeed(d.getTime());
				laststudytime.setText(formatTime);
			}
			// A null or empty summary shows the placeholder text instead.
			if(demandinfo.Summary!=null&&!"".equals(demandinfo.Summary))
			{
				tv_introduce.setText(demandinfo.Summary);
			}
			else
			{
				tv_introduce.setText("暂无介绍");
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dradador.eschool.demand.detail.DemandInfoActivity.DemandInfoListener#getDemandInfoSuccess(boolean, com.dradador.eschool.demand.model.DemandInfo)
	 */
	@Override
	public void getDemandInfoSuccess(boolean success, DemandInfo info) {
		if(success)
		{
			demandinfo =info;
			showData();
		}
		
	}

}
