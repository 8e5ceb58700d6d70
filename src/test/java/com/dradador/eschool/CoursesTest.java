package com.dradador.eschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dradador.TestSupport;
import com.dradador.android.widget.PullLoadingListView;
import com.dradador.eschool.comment.PublishCommentActivity;
import com.dradador.eschool.demand.DemandFragment;
import com.dradador.eschool.demand.model.Demand;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

	@Test
	public void myDemandCoursesOpenACourse() {
		MainActivity main = TestSupport.studentToMain();
		View page = Ui.page(main, DemandFragment.class);
		Ui.until(page, "移动学习入门");
		ListView list = Ui.find(page, ListView.class);
		assertEquals(10 + 1, list.getCount()); // ten rows and the footer
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(DemandInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("mc-s-c03", started.getStringExtra("ID"));
		assertEquals("c03", started.getStringExtra("CourseID"));
		assertEquals("项目管理基础", started.getStringExtra("courseName"));
	}

	/** The student's course c01, from the first row of the home tab. */
	static DemandInfoActivity openCourse(MainActivity main) {
		View page = Ui.page(main, DemandFragment.class);
		Ui.click(page, "移动学习入门");
		ListView list = Ui.find(page, ListView.class);
		list.performItemClick(list.getChildAt(0), 0, 0);
		return (DemandInfoActivity) TestSupport.next(main);
	}

	@Test
	public void courseDetailLessonsIntroductionAndComments() {
		DemandInfoActivity detail = openCourse(TestSupport.studentToMain());
		View root = detail.getWindow().getDecorView();
		Ui.until(root, "课程介绍（视频）");
		String lessons = TestSupport.texts(root);
		assertTrue(lessons, lessons.matches("(?s).*课时1\n课程介绍（视频）.*学习完成.*课时2\n学习方法（图文）.*"));
		Ui.click(root, "课程介绍");
		Ui.until(root, "本课程介绍如何使用手机进行学习：观看视频、阅读图文与文档、浏览在线资源。");
		Ui.click(root, "课程评价");
		Ui.until(root, "视频很清楚，讲义也很实用。");
		Ui.until(root, "欢迎大家学习本课程，有问题请留言。");
	}

	/** The comment screen of course c01, once the course's info has come. */
	static PublishCommentActivity openComment(DemandInfoActivity detail) {
		Ui.until(detail.getWindow().getDecorView(), "李老师"); // the introduction's lecturer
		detail.findViewById(R.id.dradador_demand_evaluatecourse).performClick();
		return (PublishCommentActivity) TestSupport.next(detail);
	}

	@Test
	public void publishACommentThatThenShows() {
		DemandInfoActivity detail = openCourse(TestSupport.studentToMain());
		PublishCommentActivity publish = openComment(detail);
		((RatingBar) publish.findViewById(R.id.comment_class_ratingBar)).setRating(4);
		((EditText) publish.findViewById(R.id.comment_class_reply_content)).setText("讲得很好，收获很大。");
		View root = publish.getWindow().getDecorView();
		TestSupport.waitFor(() -> Ui.described(root, "提交") != null);
		Ui.described(root, "提交").performClick();
		TestSupport.waitFor(() -> publish.isFinishing());
		assertEquals("评论发表成功！", TestSupport.lastToast());
		Ui.back(detail);
		View page = detail.getWindow().getDecorView();
		Ui.click(page, "课程评价");
		Ui.until(page, "讲得很好，收获很大。");
	}

	@Test
	public void anEmptyCommentIsRefused() {
		PublishCommentActivity publish = openComment(openCourse(TestSupport.studentToMain()));
		View root = publish.getWindow().getDecorView();
		TestSupport.waitFor(() -> Ui.described(root, "提交") != null);
		Ui.described(root, "提交").performClick();
		TestSupport.waitFor(() -> true);
		assertEquals("请设置评论内容！", TestSupport.lastToast());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void demandPagingMoreAndRefresh() {
		MainActivity main = TestSupport.studentToMain();
		View page = Ui.page(main, DemandFragment.class);
		Ui.until(page, "移动学习入门");
		ListView list = Ui.find(page, ListView.class);
		list.setSelection(10); // scrolled to the end: the footer
		Ui.click(page, "查看更多");
		TestSupport.waitFor(() -> list.getCount() == 13 + 1);
		assertEquals("创新思维", ((Demand) list.getItemAtPosition(12)).CourseName);
		list.setSelection(13);
		Ui.until(page, "创新思维");
		assertNull(Ui.text(page, "查看更多"));
		list.setSelection(0);

		Ui.pullDown(Ui.find(page, PullLoadingListView.class).getChildAt(0));
		TestSupport.waitFor(() -> list.getCount() == 10 + 1); // the first page again
		list.setSelection(10);
		Ui.until(page, "查看更多");
	}

	@Test
	public void noDemandCoursesShowsTheEmptyText() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		View page = Ui.page(main, DemandFragment.class);
		Ui.until(page, "暂无点播课");
	}
}
