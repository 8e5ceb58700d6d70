package com.dradador.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dradador.TestSupport;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.media.html.ArticleReaderActivity;
import com.dradador.media.video.demo.VideoPlayActivity;
import com.dradador.module.download.DownloadItem;
import com.dradador.util.ClasslessonChangeLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LessonChangeTest {

	/**
	 * Previous and next go through the loading screen to the neighbouring playable lesson, with a toast at either end;
	 * "I learned" (article bar and video controller) is kept by the server and shown in the list. Marks lessons of
	 * c10 and c12, which no other test reads.
	 */
	@Test
	public void previousNextAndILearned() {
		ActivityController<DemandInfoActivity> course = Lessons.course();
		ListView list = Lessons.list(course.get(), "学习方法（图文）");
		Lessons.click(list, "学习方法（图文）");
		Activity reader = TestSupport.next(course.get());
		reader.findViewById(R.id.next).performClick();
		Intent pdf = Lessons.next(change(reader));
		assertEquals(PDFDownloadActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("L0103", ((DownloadItem) pdf.getSerializableExtra("downloadItem")).id);
		Lessons.click(list, "学习方法（图文）");
		reader = TestSupport.next(course.get());
		reader.findViewById(R.id.preview).performClick();
		Intent video = Lessons.next(change(reader));
		assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("L0101", video.getStringExtra("lessonID"));

		course = Lessons.course("c10", "安全生产常识");
		list = Lessons.list(course.get(), "消防知识");
		Lessons.click(list, "消防知识");
		ArticleReaderActivity article = (ArticleReaderActivity) TestSupport.next(course.get());
		article.findViewById(R.id.preview).performClick();
		assertEquals("已经是第一个课时了", TestSupport.lastToast());
		article.findViewById(R.id.next).performClick();
		assertEquals("已经是最后一个课时了", TestSupport.lastToast());
		article.findViewById(R.id.ilearn).performClick();
		TestSupport.waitFor(() -> "标记成功".equals(TestSupport.lastToast()));
		assertFalse(article.findViewById(R.id.ilearn).isEnabled());
		learned(course, "消防知识");

		course = Lessons.course("c12", "领导力发展");
		list = Lessons.list(course.get(), "带领团队");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoTest.URL), new ShadowMediaPlayer.MediaInfo(100000, 0));
		Lessons.click(list, "带领团队");
		ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, Lessons.next(course.get())).setup();
		TestSupport.waitFor(() -> ((com.dradador.media.video.widget.VideoView) player.get().findViewById(R.id.surface_view)).isPlaying());
		ShadowToast.reset();
		VideoTest.controller().findViewById(R.id.ilearned).performClick();
		TestSupport.waitFor(() -> "标记成功".equals(TestSupport.lastToast()));
		player.pause().stop().destroy();
		learned(course, "带领团队");
	}

	/** The loading screen the player started, created: it plays the lesson it was given. */
	static Activity change(Activity from) {
		Intent i = Lessons.next(from);
		assertEquals(ClasslessonChangeLoading.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ClasslessonChangeLoading.class, i).setup().get();
	}

	/** Back on the course screen, the list (from the server) shows the lesson as learned. */
	static void learned(ActivityController<DemandInfoActivity> course, String title) {
		course.pause().resume();
		ListView list = Lessons.list(course.get(), title);
		TestSupport.waitFor(() -> Lessons.rowText(list, title).contains("学习完成"));
	}
}
