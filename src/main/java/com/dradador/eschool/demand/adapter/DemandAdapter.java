/*
 * Binds each of the user's on-demand courses to a row showing its cover image, name, lesson count
 * and study progress; DemandFragment creates it and supplies the list.
 */
package com.dradador.eschool.demand.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.common.adapter.AbsAdapter;
import com.dradador.eschool.R;
import com.dradador.eschool.base.ViewHolder;
import com.dradador.eschool.demand.model.Demand;

public class DemandAdapter extends AbsAdapter<Demand> {

	public DemandAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
	}

	private ImageView img;
	private TextView courseName;
	private TextView totalLessonsCount;
	private TextView studySchedule;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Demand demand = currentList.get(position);
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the row layout's parameters without
			// adding the view, which the list does itself.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.demand_item, parent, false);
		}
		img = ViewHolder.get(convertView,
				R.id.dradador_alldemanditem_video_img);
		courseName = ViewHolder.get(convertView,
				R.id.demand_name);
		totalLessonsCount = ViewHolder.get(convertView,
				R.id.courseaccount);
		studySchedule = ViewHolder.get(convertView,
				R.id.learnedaccount);
		// Resetting to the default drawable first keeps a recycled row from showing the previous
		// course's cover until displayImage sets the new one.
		img.setImageResource(R.drawable.ic_item_default);
		imageModule.displayImage(demand.ImageURL, img, mOptions);
		if (courseName != null) {
			courseName.setText(demand.CourseName);
		}
		// When the count is empty, the view shows no count.
		if (totalLessonsCount != null) {
			totalLessonsCount.setText(demand.TotalCourseWareCount);
		}

		if (studySchedule != null) {
			// StudySchedule is shown with a percent sign appended, so a value of 40 reads 40%.
			studySchedule.setText(demand.StudySchedule + "%");
		}

		return convertView;
	}
}
