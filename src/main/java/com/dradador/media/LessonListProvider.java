/*
 * Declares a cursor over a lesson list: the current lesson is chosen by id, the previous and next
 * lessons are found relative to it, and a lesson's remaining study time and time to expiry can be
 * read.
 */
package com.dradador.media;

import com.dradador.eschool.demand.model.Classlesson;

import java.util.List;

/**
 * 
 * 包装、代理播放文件列表， 类似cursor
 *
 */
public interface LessonListProvider {

	public void setCurrentLessonId(String id);

	public void setLessons(List<Classlesson> lessons);

	public Classlesson getlastLesson();

	public int getCurrentLessonsindex();

	public Classlesson getCurrentLesson();

	public Classlesson getNextLesson();

	public long getRemainStudyhours(Classlesson classlesson);

	public long getRemainEndDate(Classlesson classlesson);
}
