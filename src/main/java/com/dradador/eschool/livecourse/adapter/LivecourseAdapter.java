/*
 * Binds Livecourse items to list rows for the live-course tabs: each row shows the course name, a
 * cover image loaded through the framework's ImageModule, a status label and the start time. Rows
 * are recycled through a view holder stored in the row's tag.
 */
package com.dradador.eschool.livecourse.adapter;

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
import com.dradador.eschool.livecourse.domain.Livecourse;
import com.dradador.module.Framework;

import java.util.Date;

public class LivecourseAdapter extends AbsAdapter<Livecourse> {
	ImageModule imageModule = null;

	public LivecourseAdapter(Activity activity, Handler dataHandler) {
		super(activity,dataHandler);
		// Looked up once per adapter from the Framework module registry by class name, then used
		// for every row's image.
		imageModule = (ImageModule)Framework.getModule(ImageModule.class.getName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LivecourseListItemHolder holder = null;

		// A new row is inflated only when there is none to recycle; its child views are found once
		// and kept in the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.livecourse_list_item, parent, false);

			holder = new LivecourseListItemHolder();

			holder.titleTxt = (TextView) convertView.findViewById(R.id.livecourse_item_title);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.livecourse_item_time);
			holder.statusTxt = (TextView)convertView.findViewById(R.id.livecourse_item_status);
			holder.itemImg=(ImageView) convertView.findViewById(R.id.livecourse_item_img);

			convertView.setTag(holder);
		} else {
			holder = (LivecourseListItemHolder) convertView.getTag();
		}

		// currentList comes from AbsAdapter; position is the list position the ListView asks for.
		Livecourse data = currentList.get(position);
		holder.titleTxt.setText(data.getCourseName());
		imageModule.displayImage(data.getImageURL(), holder.itemImg);
		
		// A status outside 0 to 3 shows no text. Only status 2 sets another text colour (red); the
		// others get the layout's colour back, which a recycled row may have lost.
		holder.statusTxt.setTextColor(activity.getResources().getColor(R.color.text_light));
		switch (data.getStatus()) {
		case 0:holder.statusTxt.setText(R.string.course_notstarted_status);break;
		case 1:holder.statusTxt.setText(R.string.course_ready_status);break;
		case 2:holder.statusTxt.setText(R.string.course_ongoing_status);holder.statusTxt.setTextColor(Color.RED);break;
		case 3:holder.statusTxt.setText(R.string.course_finished_status);break;
		default:holder.statusTxt.setText("");break;
		}
		// A missing start date shows "--"; any other date is formatted with
		// TimeUtils.DATETIME_TO_SECOND.
		String startDatetime ="--";
		Date date = data.getStartDateTime();
		if (date != null) {
			startDatetime = TimeUtils.DATETIME_TO_SECOND.format(date);
		}
		holder.timeTxt.setText(startDatetime);

		return convertView;
	}

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	public class LivecourseListItemHolder {
		public TextView titleTxt;
		public TextView timeTxt;
		public TextView statusTxt;
		public ImageView beginBtn;// 进入直播房间
		public ImageView itemImg;// 课程头像
	}
}
