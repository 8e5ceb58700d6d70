/*
 * Holds a copy of the lesson list and tracks the current lesson by its LessonID. The previous and
 * next searches skip lessons whose type is not article, PDF, video or FILETYPE_XUANYE. On success
 * they move the current id to the found lesson, so repeated calls step through the list.
 */
package com.dradador.media;

import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.util.FileTypeUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LessonListProviderImple implements LessonListProvider {

	private String id;

	private List<Classlesson> lessons = new CopyOnWriteArrayList<Classlesson>();

	@Override
	public void setCurrentLessonId(String id) {
		this.id = id;
	}

	@Override
	public void setLessons(List<Classlesson> lessons) {
		// The caller's list is copied, so later changes to it do not show here.
		this.lessons.clear();
		this.lessons.addAll(lessons);
	}

	@Override
	public Classlesson getlastLesson() {
		Classlesson lesson = null;
		int index = getCurrentLessonsindex();
		// Index 0 means the current lesson is first. With an unmatched id the index equals size,
		// so the search starts from the last lesson.
		if (index != 0) {
			while (index > 0) {
				lesson = lessons.get(index - 1);
				if (lesson.CoursewareItemType == FileTypeUtil.FILETYPE_ARTICLE
						|| lesson.CoursewareItemType == FileTypeUtil.FILETYPE_PDF
						|| lesson.CoursewareItemType == FileTypeUtil.FILETYPE_VIDEO
						|| lesson.CoursewareItemType == FileTypeUtil.FILETYPE_XUANYE) {
					this.id = lesson.LessonID;
					return lesson;
				} else {
					index--;
					lesson = null;
				}
			}
		} else {
			return null;
		}
		return lesson;
	}

	@Override
	public int getCurrentLessonsindex() {
		// If no lesson matches id, the loop runs to the end and the result equals lessons.size(),
		// one past the last index.
		int index = 0;
		for (Classlesson item : lessons) {
			if (item.LessonID.equals(id)) {
				break;
			}
			index++;
		}
		return index;
	}

	@Override
	public Classlesson getCurrentLesson() {
		Classlesson lesson = null;
		for (Classlesson item : lessons) {
			if (item.LessonID.equals(id)) {
				lesson = item;
				break;
			}
		}
		return lesson;
	}

	@Override
	public Classlesson getNextLesson() {
		Classlesson lesson = null;
		int index = getCurrentLessonsindex();
		// Index size-1 means the current lesson is last. With an unmatched id the index is size,
		// the loop never runs and null is returned.
		if (index != lessons.size() - 1) {
			while (index < lessons.size() - 1) {
				lesson = lessons.get(index + 1);
				if (lesson.CoursewareItemType == FileTypeUtil.FILETYPE_ARTICLE
						|| lesson.CoursewareItemType == FileTypeUtil.FILETYPE_PDF
						|| lesson.CoursewareItemType == FileTypeUtil.FILETYPE_VIDEO
						|| lesson.CoursewareItemType == FileTypeUtil.FILETYPE_XUANYE) {
					this.id = lesson.LessonID;
					return lesson;
				} else {
					index++;
					lesson = null;
				}
			}
		} else {
			return null;
		}
		return lesson;
	}

	@Override
	public long getRemainStudyhours(Classlesson classlesson) {
		if (classlesson == null) {
			classlesson = getCurrentLesson();
		}
		// Scaled by 60, for example 5 becomes 300.
		return classlesson.RemainderStudyTimes * 60;
	}

	@Override
	public long getRemainEndDate(Classlesson classlesson) {
		if (classlesson == null) {
			classlesson = getCurrentLesson();
		}
		Date exDate = null;
		Date now = null;
		try {
			exDate = new Date(classlesson.ExpirationDate);
			now = new Date();
		} catch (Exception e) {
		}
		// Milliseconds from now to ExpirationDate, negative once expired; an expiry 1000 ms ago
		// gives -1000.
		return exDate.getTime() - now.getTime();
	}

}
