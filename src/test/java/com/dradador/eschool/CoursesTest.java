/*
 * UI tests under Robolectric for the course screens: the on-demand list and its paging, a course's
 * detail with lessons, introduction and comments, publishing comments, the live and offline course
 * lists with their tabs, and favourites. Each test logs in through TestSupport and then drives
 * screens with Ui helpers, which wait for texts to appear before acting on them. The static
 * helpers chain screens together. openCourse taps the first course row and returns the started
 * detail activity, and openComment waits for that course's info before tapping the comment button.
 * names and row read the list contents of a page that favourites and the tab clicks have made
 * visible.
 */
package com.dradador.eschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.android.widget.PullLoadingListView;
import com.dradador.eschool.comment.PublishCommentActivity;
import com.dradador.eschool.demand.DemandFragment;
import com.dradador.eschool.download.DownloadedFragment;
import com.dradador.eschool.favarite.FavoriteByTimeFragment;
import com.dradador.eschool.favarite.FavoriteByTypeFragment;
import com.dradador.eschool.favarite.domain.Favorite;
import com.dradador.eschool.livecourse.LivecourseAllFragment;
import com.dradador.eschool.livecourse.LivecourseFinishedFragment;
import com.dradador.eschool.livecourse.LivecourseNotstartedFragment;
import com.dradador.eschool.livecourse.MainLivecourseFragment;
import com.dradador.eschool.livecourse.domain.Livecourse;
import com.dradador.eschool.offlinecourse.MainOfflinecourseFragment;
import com.dradador.eschool.offlinecourse.OfflinecourseActivity;
import com.dradador.eschool.offlinecourse.OfflinecourseAllFragment;
import com.dradador.eschool.offlinecourse.OfflinecourseFinishedFragment;
import com.dradador.eschool.offlinecourse.OfflinecourseNotstartedFragment;
import com.dradador.eschool.offlinecourse.domain.Offlinecourse;
import com.dradador.eschool.demand.model.Demand;
import com.dradador.eschool.demand.detail.DemandClasslessonListFragment;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.eschool.demand.detail.DemandInfoFragment;
import com.dradador.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

	@Test
	public void myDemandCoursesOpenACourse() {
		MainActivity main = TestSupport.studentToMain();
		View page = Ui.pageShown(main, DemandFragment.class);
		Ui.until(page, "移动学习入门");
		ListView list = Ui.find(page, ListView.class);
		assertEquals(10 + 1, list.getCount()); // ten rows and the footer
		// Row 2 is the third course. Its texts come one per line: the name, 课时 and the lesson
		// count, then 进度 and the progress.
		assertEquals("项目管理基础\n课时：\n1\n进度：\n100%\n", TestSupport.texts(list.getChildAt(2)));
		// Position and id are both 2. The started intent must carry that row's ID, CourseID and
		// courseName extras.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(DemandInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("mc-s-c03", started.getStringExtra("ID"));
		assertEquals("c03", started.getStringExtra("CourseID"));
		assertEquals("项目管理基础", started.getStringExtra("courseName"));
	}

	/** The student's course c01, from the first row of the home tab. */
	static DemandInfoActivity openCourse(MainActivity main) {
		View page = Ui.pageShown(main, DemandFragment.class);
		// Waits for and taps the first course's name, then performs the list's item click on row
		// 0, which starts the detail activity that TestSupport.next returns.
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
		// (?s) lets . span newlines. Lesson 1's title must come before 学习完成, and lesson 2's title
		// after it.
		assertTrue(lessons, lessons.matches("(?s).*课时1\n课程介绍（视频）.*学习完成.*课时2\n学习方法（图文）.*"));
		ListView list = Ui.find(Ui.page(detail, DemandClasslessonListFragment.class), ListView.class);
		// Only the first (video) lesson's row shows the download layout; the second (text)
		// lesson's row hides it.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.dradador_classlesson_downloadlayout).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.dradador_classlesson_downloadlayout).getVisibility());
		Ui.click(root, "课程介绍");
		Ui.until(root, "本课程介绍如何使用手机进行学习：观看视频、阅读图文与文档、浏览在线资源。");
		Ui.click(root, "课程评价");
		Ui.until(root, "视频很清楚，讲义也很实用。");
		Ui.until(root, "欢迎大家学习本课程，有问题请留言。");
	}

	/** The intent with which the course list opens a course. */
	static Intent course(String id, String courseId, String name) {
		// The same three extra keys that the course list puts on its intent, as asserted in
		// myDemandCoursesOpenACourse.
		return new Intent().putExtra("ID", id).putExtra("CourseID", courseId).putExtra("courseName", name);
	}

	/** Turned (recreated from saved state), a screen keeps one copy of its pages, and they work. */
	@Test
	public void turnedCourseScreensKeepOnePageEach() {
		TestSupport.studentToMain();
		// Opened directly with the course intent instead of through the list; setup runs create,
		// start and resume.
		ActivityController<DemandInfoActivity> detail = Robolectric.buildActivity(DemandInfoActivity.class,
				course("mc-s-c01", "c01", "移动学习入门")).setup();
		// Recreating restores fragments from saved state. Finding no second DemandInfoFragment
		// (index 1) shows that they were not added again.
		detail.recreate();
		Ui.until(detail.get().getWindow().getDecorView(), "课程介绍（视频）");
		assertNull(Ui.page(detail.get(), DemandInfoFragment.class, 1));

		ActivityController<OfflinecourseActivity> offline = Robolectric.buildActivity(OfflinecourseActivity.class).setup();
		offline.recreate();
		TestSupport.waitFor(() -> true);
		assertNull(Ui.page(offline.get(), MainOfflinecourseFragment.class, 1));
		// The restored offline page's tabs must still switch and load rows, here the not-started
		// course 消防演练.
		Ui.click(Ui.page(offline.get(), MainOfflinecourseFragment.class), "未开始");
		Ui.until(Ui.pageShown(offline.get(), OfflinecourseNotstartedFragment.class), "消防演练");
	}

	/** A course the server no longer has: its own message shows, not the network's. */
	@Test
	public void aFailureReplyShowsTheServersMessage() {
		TestSupport.studentToMain();
		// c99 is the course the server no longer has, so the toast must show the reply's own text
		// 课程不存在.
		TestSupport.launch(DemandInfoActivity.class, course("mc-s-c99", "c99", "已下架的课程"));
		TestSupport.waitFor(() -> "课程不存在".equals(TestSupport.lastToast()));
	}

	/** The comment screen of course c01, once the course's info has come. */
	static PublishCommentActivity openComment(DemandInfoActivity detail) {
		Ui.until(detail.getWindow().getDecorView(), "李老师"); // the introduction's lecturer
		// Waiting for the lecturer's name first means the course info has arrived before the
		// evaluate button is tapped.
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
		// The submit button is found by content description, so the test waits until a shown view
		// carries it.
		TestSupport.waitFor(() -> Ui.described(root, "提交") != null);
		Ui.described(root, "提交").performClick();
		// A successful publish finishes the screen and leaves 评论发表成功！ as the last toast.
		TestSupport.waitFor(() -> publish.isFinishing());
		assertEquals("评论发表成功！", TestSupport.lastToast());
		// Pausing and resuming the detail screen stands for coming back to it; its comments tab
		// must then include the new comment.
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
		// With a rating but no text, the screen refuses with this prompt and stays open.
		assertEquals("请设置评论内容！", TestSupport.lastToast());
		assertFalse(publish.isFinishing());
	}

	/** The names in the list of the page (a fragment of the class) once it has rows, in order. */
	static String names(MainActivity main, Class<?> page) {
		// The page's list must first be shown, and then hold more than its footer row.
		TestSupport.waitFor(() -> Ui.find(Ui.pageShown(main, page), ListView.class) != null);
		ListView list = Ui.find(Ui.page(main, page), ListView.class);
		TestSupport.waitFor(() -> list.getCount() > 1);
		StringBuilder sb = new StringBuilder();
		// count - 1 skips the footer. Each item is a Favorite, Livecourse or Offlinecourse, and
		// its name is appended with a trailing comma, e.g. "时间管理分享会,".
		for (int i = 0; i < list.getCount() - 1; i++) {
			Object o = list.getItemAtPosition(i);
			sb.append(o instanceof Favorite ? ((Favorite) o).Title : o instanceof Livecourse ? ((Livecourse) o).getCourseName()
					: ((Offlinecourse) o).getCourseName()).append(',');
		}
		return sb.toString();
	}

	/** The texts of a row of the page's list, scrolled to. */
	static String row(MainActivity main, Class<?> page, int i) {
		ListView list = Ui.find(Ui.page(main, page), ListView.class);
		// setSelection scrolls row i into view. The child index is i minus the first visible
		// position, so row 4 with row 2 first visible is child 2.
		list.setSelection(i);
		TestSupport.waitFor(() -> true);
		return TestSupport.texts(list.getChildAt(i - list.getFirstVisiblePosition()));
	}

	/** The names in the favourites list of the home tab's page, in order. */
	static String favourites(MainActivity main, String tab, Class<?> page) {
		Ui.click(main.getWindow().getDecorView(), tab);
		return names(main, page);
	}

	@Test
	public void myLiveCoursesAllNotStartedFinished() {
		MainActivity main = TestSupport.studentToMain();
		Ui.click(main.getWindow().getDecorView(), "直播课");
		// The All page lists courses of every status; the 未开始 and 已结束 tabs below each show only
		// part of it.
		assertEquals("移动学习答疑（直播）,沟通技巧直播课,项目管理实战（直播中）,时间管理分享会,", names(main, LivecourseAllFragment.class));
		// Row 2 is the ongoing course (进行中), and row 1 starts later (即将开始).
		assertEquals("项目管理实战（直播中）\n2024-05-06 09:00:00\n进行中\n", row(main, LivecourseAllFragment.class, 2));
		assertEquals("沟通技巧直播课\n2030-05-20 19:00:00\n即将开始\n", row(main, LivecourseAllFragment.class, 1));
		View tabs = Ui.pageShown(main, MainLivecourseFragment.class);
		Ui.click(tabs, "未开始");
		assertEquals("移动学习答疑（直播）,沟通技巧直播课,", names(main, LivecourseNotstartedFragment.class));
		Ui.click(tabs, "已结束");
		assertEquals("时间管理分享会,", names(main, LivecourseFinishedFragment.class));
	}

	/** The row of the ongoing course (red), as the list reuses it for a course about to start. */
	@Test
	public void aReusedLiveCourseRowLosesTheRed() {
		MainActivity main = TestSupport.studentToMain();
		Ui.click(main.getWindow().getDecorView(), "直播课");
		names(main, LivecourseAllFragment.class);
		row(main, LivecourseAllFragment.class, 2);
		ListView list = Ui.find(Ui.page(main, LivecourseAllFragment.class), ListView.class);
		// Asks the adapter for position 1, a course about to start, while passing the ongoing
		// course's row as the view to reuse. The reused view must show 即将开始 without keeping the
		// red 0xFFFF0000 text colour.
		View row = list.getAdapter().getView(1, list.getChildAt(2 - list.getFirstVisiblePosition()), list);
		TextView status = (TextView) row.findViewById(R.id.livecourse_item_status);
		assertEquals("即将开始", status.getText().toString());
		assertNotEquals(0xFFFF0000, status.getCurrentTextColor());
	}

	@Test
	public void myOfflineCoursesAllNotStartedFinished() {
		MainActivity main = TestSupport.studentToMain();
		Ui.click(main.getWindow().getDecorView(), "线下课");
		assertEquals("团队协作工作坊,消防演练,演讲训练营,新员工面授课,读书分享会（时间待定）,", names(main, OfflinecourseAllFragment.class));
		// A course without a time shows -- in place of the time and counts as not started.
		assertEquals("读书分享会（时间待定）\n--\n图书室\n未开始\n", row(main, OfflinecourseAllFragment.class, 4));
		assertEquals("新员工面授课\n2024-03-15 09:00:00\n总部大楼 5 楼会议室\n已结束\n", row(main, OfflinecourseAllFragment.class, 3));
		View tabs = Ui.pageShown(main, MainOfflinecourseFragment.class);
		Ui.click(tabs, "未开始");
		assertEquals("团队协作工作坊,消防演练,读书分享会（时间待定）,", names(main, OfflinecourseNotstartedFragment.class));
		Ui.click(tabs, "已结束");
		assertEquals("新员工面授课,", names(main, OfflinecourseFinishedFragment.class));
	}

	/** Goes to the home tab's 点播课 and lets the pager settle, as drawn frames do: the favourites pages lose their views. */
	static void toFirstPage(MainActivity main) {
		Ui.click(main.getWindow().getDecorView(), "点播课");
		ViewPager pager = Ui.find(main.getWindow().getDecorView(), ViewPager.class);
		TestSupport.waitFor(() -> {
			// Each wait step advances the pager's scroll. The wait ends when the by-time
			// favourites fragment has no view, or no fragment is found.
			pager.computeScroll();
			return Ui.page(main, FavoriteByTimeFragment.class) == null;
		});
	}

	/** Each favourites page is built before the change and again after it. */
	@Test
	public void addAFavouriteListItByTimeAndByCategoryThenDeleteIt() {
		MainActivity main = TestSupport.studentToMain();
		String before = "课程讲义（PDF）,项目管理基础,高效沟通技巧,";
		// before is the by-time list both before the new favourite is added and after it is
		// deleted.
		assertEquals(before, favourites(main, "收藏·按时间", FavoriteByTimeFragment.class));
		toFirstPage(main);
		DemandInfoActivity detail = openCourse(main);
		Ui.until(detail.getWindow().getDecorView(), "李老师");
		detail.findViewById(R.id.dradador_demand_collectcourse).performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(TestSupport.lastToast()));
		detail.finish();
		assertEquals("移动学习入门,课程讲义（PDF）,项目管理基础,高效沟通技巧,", favourites(main, "收藏·按时间", FavoriteByTimeFragment.class));
		// By time the new favourite comes first; by category it comes second, after the PDF
		// handout.
		assertEquals("课程讲义（PDF）,移动学习入门,项目管理基础,高效沟通技巧,", favourites(main, "收藏·按类别", FavoriteByTypeFragment.class));
		View page = Ui.page(main, FavoriteByTypeFragment.class);
		Ui.find(page, ListView.class).setSelection(0);
		Ui.until(page, "移动学习入门");
		View row = Ui.text(page, "移动学习入门");
		while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
		row.findViewById(R.id.my_favorite_list_item_del_image).performClick();
		TestSupport.waitFor(() -> Ui.text(page, "移动学习入门") == null);
		Ui.until(page, "项目管理基础");
		// Leaving and returning rebuilds the by-time page, so it must reload without the deleted
		// favourite.
		toFirstPage(main);
		assertEquals(before, favourites(main, "收藏·按时间", FavoriteByTimeFragment.class));
	}

	@Test
	public void demandPagingMoreAndRefresh() {
		MainActivity main = TestSupport.studentToMain();
		View page = Ui.pageShown(main, DemandFragment.class);
		Ui.until(page, "移动学习入门");
		ListView list = Ui.find(page, ListView.class);
		list.setSelection(10); // scrolled to the end: the footer
		Ui.click(page, "查看更多");
		// The second page adds three courses: 13 rows plus the footer, with 创新思维 last at index 12.
		TestSupport.waitFor(() -> list.getCount() == 13 + 1);
		assertEquals("创新思维", ((Demand) list.getItemAtPosition(12)).CourseName);
		list.setSelection(13);
		Ui.until(page, "创新思维");
		// With no further page, the footer no longer offers 查看更多.
		assertNull(Ui.text(page, "查看更多"));
		list.setSelection(0);

		// A drag on the pull-loading list's first child triggers a refresh, which brings back only
		// the first ten rows.
		Ui.pullDown(Ui.find(page, PullLoadingListView.class).getChildAt(0));
		TestSupport.waitFor(() -> list.getCount() == 10 + 1); // the first page again
		list.setSelection(10);
		Ui.until(page, "查看更多");
	}

	@Test
	public void emptyListsShowTheirEmptyTexts() {
		// The teacher account has no on-demand courses, favourites or downloads, so each page
		// shows its empty text.
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		View page = Ui.pageShown(main, DemandFragment.class);
		Ui.until(page, "暂无点播课");
		Ui.click(main.getWindow().getDecorView(), "收藏·按时间");
		Ui.until(Ui.pageShown(main, FavoriteByTimeFragment.class), "暂无数据");
		// The download tab's button carries R.string.nav_download as its view id.
		main.findViewById(R.string.nav_download).performClick();
		Ui.until(Ui.pageShown(main, DownloadedFragment.class), "无下载记录");
	}
}
