/*
 * Renders each Offlinecourse in currentList as a list row with its name, image, status label,
 * start time and address. Rows are recycled through an OfflinecourseListItemHolder kept in the
 * view tag, so findViewById runs only when a row is first inflated. Images go through the
 * ImageModule looked up from Framework when the adapter is built.
 */
package com.dradador.eschool.offlinecourse.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.common.ImageModule;
import com.dradador.common.adapter.AbsAdapter;
import com.dradador.common.util.TimeUtils;
import com.dradador.eschool.R;
import com.dradador.eschool.offlinecourse.domain.Offlinecourse;
import com.dradador.module.Framework;

import java.util.Date;

public class OfflinecourseAdapter extends AbsAdapter<Offlinecourse>{
	ImageModule imageModule = null;

	
	public OfflinecourseAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
		// Looked up once by class name; getView uses it for every row.
		imageModule = (ImageModule) Framework
		.getModule(ImageModule.class.getName());
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflinecourseListItemHolder holder=null;
		if(convertView==null){
			// Inflated against the parent for its layout params but not attached, since the list
			// view adds the returned row itself.
			convertView=inflater.inflate(R.layout.offlinecourse_list_item,
					parent, false);
			holder=new OfflinecourseListItemHolder();
			//设置初始值
			holder.titleTxt=(TextView)convertView.findViewById(R.id.offlinecourse_item_title);
			holder.timeTxt=(TextView)convertView.findViewById(R.id.offlinecourse_item_time);
			holder.statusTxt=(TextView)convertView.findViewById(R.id.offlinecourse_item_status);
			holder.addressTxt=(TextView)convertView.findViewById(R.id.offlinecourse_item_address);
			holder.itemImg=(ImageView)convertView.findViewById(R.id.offlinecourse_item_img);
			convertView.setTag(holder);
		}else{
			// A recycled row still shows the previous course, so the fields below are written
			// again for this course.
			holder=(OfflinecourseListItemHolder)convertView.getTag();
		}
		Offlinecourse ofc=currentList.get(position);
		holder.titleTxt.setText(ofc.getCourseName());
		imageModule.displayImage(ofc.getImageURL(), holder.itemImg);
		// Status codes 0 to 3 each set a label; only 2 also changes the text colour, so the others
		// get the layout's colour back, which a recycled row may have lost.
		holder.statusTxt.setTextColor(activity.getResources().getColor(R.color.text_light));
		switch(ofc.getStatus()){
		case 0://未开始
			holder.statusTxt.setText(R.string.course_notstarted_status);
			break;
		case 1://即将开始
			holder.statusTxt.setText(R.string.course_ready_status);
			break;
		case 2: //进行中
			holder.statusTxt.setText(R.string.course_ongoing_status);
			holder.statusTxt.setTextColor(Color.RED);
			break;
		case 3: //已结束
			holder.statusTxt.setText(R.string.course_finished_status);
			break;
		}
		
		Date date = ofc.getStartDateTime();//开课时间
		// Both branches set the text, so a recycled row never keeps the previous course's time; a
		// missing start date shows the default string.
		if (date != null) {
			 String startDatetime=TimeUtils.DATETIME_TO_SECOND.format(date);
			 holder.timeTxt.setText(startDatetime);
		}else{
			holder.timeTxt.setText(R.string.offlinecourse_time_default);
		}
		holder.addressTxt.setText(ofc.getAddress());
		return convertView;
	}
	
	/**
	 * Holds the row's views found at inflate time; one instance lives in each row's tag.
	 */
	public class OfflinecourseListItemHolder
	{
		 public TextView titleTxt;  //标题
		 public ImageView itemImg;   //logo 
		 public ImageView beginBtn;  //开始按钮
		 public TextView statusTxt;//当前状态
		 public TextView timeTxt;
		 public TextView addressTxt; //地址信息
	}

}
