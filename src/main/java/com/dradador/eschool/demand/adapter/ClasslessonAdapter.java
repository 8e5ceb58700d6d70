/*
 * Binds each lesson of a course to a list row, showing its type icon, index, title, last study
 * time, study state and, for lesson types that can be stored offline, a download control with
 * progress. For each row getView reads the lesson and the download module's entry for its lesson
 * ID, resets the recycled row through initView and defaultUi, then picks a layout from the lesson
 * type, the cache flag and the download status. Tapping the download control starts, stops or
 * resumes that lesson's download and calls notifyDataSetChanged, so every row is bound again with
 * the new status. The course setters should be called before any tap, since their values go into
 * each new download item.
 */
package com.dradador.eschool.demand.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.DownloadHelper;
import com.dradador.common.adapter.AbsAdapter;
import com.dradador.common.util.TimeUtils;
import com.dradador.eschool.R;
import com.dradador.eschool.base.ViewHolder;
import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.util.FileTypeUtil;

import java.util.Date;

public class ClasslessonAdapter extends AbsAdapter<Classlesson> {

	public ClasslessonAdapter(Activity activity, Handler dataHandler) {
		super(activity, dataHandler);
	}

	/**
	 * These widget fields belong to whichever row getView is binding at the moment; initView
	 * reassigns them on each call, and the status helpers below write through them.
	 */
	private ImageView download_iv, item_img;
	private LinearLayout indexlayout;
	private RelativeLayout downloadlayout, download_percent_layout,
			undownload_layout;
	private TextView lessonindex, title, laststudytime, classlessonstate;
	private ProgressBar download_progress;
	private TextView download_percent_tv;

	/**
	 * Course context copied into every DownloadItem this adapter creates; each stays null until
	 * its setter runs.
	 */
	private String courseId;
	private String courseName;
	private String myCourseId;

	public void setMyCourseId(String myCourseId) {
		this.myCourseId = myCourseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Classlesson classlesson = currentList.get(position);
		// Null when the download module has no entry for this lesson, which the code below treats
		// the same as an entry whose isShow is false.
		final DownloadItem ditem = App.getDownloadModule().getItem(
				classlesson.LessonID);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.lessons_item, null);
		}
		// Recycled rows keep the visibility, icons and texts set for the lesson they showed
		// before, so defaultUi restores every widget this method may change before any case below
		// runs.
		initView(convertView);
		defaultUi(classlesson);
		// Article lessons count as unsupported here but fall through with their download areas
		// hidden; other unsupported types show only the unsupported-type text and return before
		// the click listener is attached.
		if (unSurportDownload(classlesson)) {
			downloadlayout.setVisibility(View.GONE);
			download_percent_layout.setVisibility(View.GONE);
			if (classlesson.CoursewareItemType != FileTypeUtil.FILETYPE_ARTICLE) {
				laststudytime.setText(R.string.unsuportTypeToastContent);
				classlessonstate.setVisibility(View.GONE);
				return convertView;
			}
		}
		// Lessons the server does not allow to be cached lose the download control, though the
		// progress area below may still be shown for them.
		if (!classlesson.IsAllowClientCache) {
			downloadlayout.setVisibility(View.GONE);
			download_percent_layout.setVisibility(View.GONE);
		}
		if (ditem == null) {
			undownload_layout.setVisibility(View.VISIBLE);
			studystate(classlesson);
			download_percent_layout.setVisibility(View.GONE);
		} else {
			// An item with isShow false is drawn as not downloaded even though the module holds
			// it.
			if (!ditem.isShow()) {
				undownload_layout.setVisibility(View.VISIBLE);
				studystate(classlesson);
				download_percent_layout.setVisibility(View.GONE);
			} else {
				undownload_layout.setVisibility(View.GONE);
				download_percent_layout.setVisibility(View.VISIBLE);
				studystate(classlesson);
				if (classlesson.IsAllowClientCache)
					downloadlayout.setVisibility(View.VISIBLE);
				// download status: 0 waiting, 11 downloading, 12 failed, 13 done, 14 paused
				switch (ditem.getStatus()) {
				case DownloadModule.DOWNLOAD_WAITING:
					downloadwait();
					break;
				case DownloadModule.DOWNLOADING:
					downloading(ditem);
					break;
				case DownloadModule.DOWNLOAD_FAILED:
					downloadfailed();
					break;
				case DownloadModule.DOWNLOAD_SUCCESS:
					downloadsuccess();
					break;
				case DownloadModule.DOWNLOAD_STOP:
					downloadstop(ditem);
					break;
				}
			}
		}
		downloadlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A lesson without a KnowledgeFileUrl has nothing to fetch, so the tap only shows
				// a toast.
				if (classlesson != null
						&& TextUtils.isEmpty(classlesson.KnowledgeFileUrl)) {
					Toast.makeText(activity, "该课程不支持下载", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (ditem == null) {
						try {
							// The current time in milliseconds is stored with the item, and
							// Boolean.valueOf gives true only for a case-insensitive "true" in
							// IsDone, so null or any other text gives false.
							DownloadItem newItem = new DownloadItem(
									classlesson.LessonID,
									classlesson.KnowledgeFileUrl,
									classlesson.LessonTitle,
									classlesson.CoursewareItemType, "",
									classlesson.HttpServerFilePath, myCourseId,
									courseId, courseName,
									classlesson.LessonIndex,
									new Date().getTime(), Boolean
											.valueOf(classlesson.IsDone));
							// Marking the item as shown makes getView take the progress branch
							// when the row is redrawn.
							newItem.setShow(true);
							DownloadHelper.getDownloadHelper().begin(activity,
									newItem, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						download_iv
								.setBackgroundResource(R.drawable.dradador_stop);
					} else {
						// A running download is stopped; every other status, waiting, failed,
						// paused or done, is handed to proceed with the item marked shown again.
						if (ditem.getStatus() == DownloadModule.DOWNLOADING) {
							App.getDownloadModule().stop(ditem.getId());
							download_iv
									.setBackgroundResource(R.drawable.dradador_download);
						} else {
							ditem.setShow(true);
							DownloadHelper.getDownloadHelper().proceed(
									activity, ditem);
							download_iv
									.setBackgroundResource(R.drawable.dradador_stop);
						}
					}
					// Redraws all rows, so getView sets the icon again from the module's status,
					// replacing the one just set here.
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns true for every type other than PDF, video, article and FILETYPE_XUANYE; for example
	 * a lesson whose type is none of these four gets the unsupported-type text.
	 */
	private boolean unSurportDownload(Classlesson classlesson) {
		return classlesson.CoursewareItemType != FileTypeUtil.FILETYPE_PDF
				&& classlesson.CoursewareItemType != FileTypeUtil.FILETYPE_VIDEO
				&& classlesson.CoursewareItemType != FileTypeUtil.FILETYPE_ARTICLE
				&& classlesson.CoursewareItemType != FileTypeUtil.FILETYPE_XUANYE;
	}

	private void defaultUi(Classlesson classlesson) {
		downloadlayout.setVisibility(View.VISIBLE);
		download_iv.setBackgroundResource(R.drawable.dradador_download);
		download_percent_layout.setVisibility(View.VISIBLE);
		undownload_layout.setVisibility(View.VISIBLE);
		classlessonstate.setVisibility(View.VISIBLE);
		// A background resource of 0 clears the green or grey index color that studystate may have
		// set for an earlier lesson shown in this row.
		indexlayout.setBackgroundResource(0);
		item_img.setBackgroundResource(FileTypeUtil
				.getFiletypeResourse(classlesson.CoursewareItemType));
		lessonindex.setText("课时" + classlesson.LessonIndex);
		title.setText(classlesson.LessonTitle);
		// Date(String) throws on unparseable text; the label is then left empty.
		if (TextUtils.isEmpty(classlesson.LastStudyTime)) {
			laststudytime.setText("");
		} else {
			try {
				Date d = new Date(classlesson.LastStudyTime);
				laststudytime.setText(TimeUtils.getTimeForNewsFeed(d.getTime()));
			} catch (Exception e) {
				laststudytime.setText("");
			}
		}
	}

	/**
	 * IsDone is text: a case-insensitive "true" gives the completed label on green; otherwise a
	 * nonempty LastStudyTime gives the started label on grey, and an empty one the not-started
	 * label with the index background left cleared.
	 */
	private void studystate(Classlesson classlesson) {
		if (TextUtils.isEmpty(classlesson.IsDone)
				|| !classlesson.IsDone.equalsIgnoreCase("true")) {
			if (TextUtils.isEmpty(classlesson.LastStudyTime)) {
				classlessonstate.setText("未学习");
			} else {
				indexlayout.setBackgroundColor(activity.getResources().getColor(
						R.color.grey));
				classlessonstate.setText("学习了");
			}
		} else {
			classlessonstate.setText("学习完成");
			indexlayout.setBackgroundColor(activity.getResources().getColor(
					R.color.green));
		}
	}

	private void initView(View v) {
		indexlayout = ViewHolder.get(v,
				R.id.dradador_classlessonnumlayout);
		downloadlayout = ViewHolder.get(v,
				R.id.dradador_classlesson_downloadlayout);
		download_iv = ViewHolder.get(v,
				R.id.dradador_classlesson_downloadimg);
		item_img = ViewHolder.get(v,
				R.id.dradador_classlessonitem_img);
		download_progress = (ProgressBar) v
				.findViewById(R.id.dradador_download_progress);
		download_percent_tv = ViewHolder.get(v,
				R.id.dradador_download_percent_tv);
		download_percent_layout = ViewHolder.get(v,
				R.id.dradador_download_percent_layout);
		undownload_layout = ViewHolder.get(v,
				R.id.dradador_undownload_txt);
		lessonindex = ViewHolder.get(v,
				R.id.dradador_classlessonnum);
		title = ViewHolder.get(v, R.id.dradador_classlesson_title);
		laststudytime = ViewHolder.get(v,
				R.id.dradador_classlessontime);
		classlessonstate = ViewHolder.get(v,
				R.id.dradador_classlessonstate);
	}

	/**
	 * Waiting and failed rows hide the percent area and reuse the last-study-time label for their
	 * status text, clearing the study state label.
	 */
	private void downloadwait() {
		download_iv.setBackgroundResource(R.drawable.dradador_stop);
		download_percent_layout.setVisibility(View.GONE);
		undownload_layout.setVisibility(View.VISIBLE);
		laststudytime.setText("等待下载");
		classlessonstate.setText("");
	}

	private void downloading(DownloadItem ditem) {
		download_iv.setBackgroundResource(R.drawable.dradador_stop);
		download_percent_layout.setVisibility(View.VISIBLE);
		download_progress.setVisibility(View.VISIBLE);
		undownload_layout.setVisibility(View.GONE);
		// The percentage is currentSize times 100 divided by totalSize, cut to an int: 3,000,000
		// of 12,000,000 bytes gives 25 and the text 25%. A total of 0 skips the division and shows
		// 0%.
		if (ditem.getTotalSize() != 0) {
			download_progress.setProgress((int) ((ditem.getCurrentSize() * 100) / ditem
					.getTotalSize()));
			download_percent_tv
					.setText((int) ((ditem.getCurrentSize() * 100) / ditem
							.getTotalSize()) + "%");
		} else {
			download_progress.setProgress(0);
			download_percent_tv.setText("0%");
		}
	}

	private void downloadfailed() {
		download_iv.setBackgroundResource(R.drawable.dradador_download);
		download_percent_layout.setVisibility(View.GONE);
		undownload_layout.setVisibility(View.VISIBLE);
		laststudytime.setText("下载失败");
		classlessonstate.setText("");
	}

	/**
	 * A paused download keeps the percent area getView made visible and shows the download icon
	 * with the progress reached, computed as in downloading.
	 */
	private void downloadstop(DownloadItem ditem) {
		download_progress.setVisibility(View.VISIBLE);
		download_iv.setBackgroundResource(R.drawable.dradador_download);
		if (ditem.getTotalSize() != 0) {
			download_progress.setProgress((int) ((ditem.getCurrentSize() * 100) / ditem
					.getTotalSize()));
			download_percent_tv
					.setText((int) ((ditem.getCurrentSize() * 100) / ditem
							.getTotalSize()) + "%");
		} else {
			download_progress.setProgress(0);
			download_percent_tv.setText("0%");
		}
	}

	/**
	 * A finished download hides the control and the bar, leaving only the completed text in the
	 * percent area.
	 */
	private void downloadsuccess() {
		download_percent_tv.setText("下载完成");
		downloadlayout.setVisibility(View.GONE);
		download_progress.setVisibility(View.GONE);
	}
}
