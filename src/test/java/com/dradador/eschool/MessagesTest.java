/*
 * Tests the message tab's three pages (all, unread, read), opening a message to mark it read,
 * deleting it, and what happens when a message has already been deleted on another page. messages
 * switches to the tab and waits until the first page lists the given title. open taps a row by
 * title and returns the latest alert dialog. press taps one of that dialog's buttons and lets the
 * result run. listed renders a page's messages as title and status pairs.
 */
package com.dradador.eschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dradador.TestSupport;
import com.dradador.eschool.message.MessageAllFragment;
import com.dradador.eschool.message.MyMessageFragment;
import com.dradador.eschool.message.domain.Message;
import com.dradador.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** The list of the message tab's first page once it shows the message. */
	static ListView messages(MainActivity main, String title) {
		Ui.click(main.getWindow().getDecorView(), "消息");
		View page = Ui.pageShown(main, MessageAllFragment.class);
		// Waits until the list exists and holds more than its footer row.
		TestSupport.waitFor(() -> Ui.find(page, ListView.class) != null && Ui.find(page, ListView.class).getCount() > 1);
		ListView list = Ui.find(page, ListView.class);
		// Scrolls to the top so the first messages are among the list's children.
		list.setSelection(0);
		Ui.until(page, title);
		return list;
	}

	/** Taps the row of the list with the title (a row shown) and returns the dialog it opens. */
	static AlertDialog open(ListView list, String title) {
		Ui.until(list, title);
		// Only the list's current children are scanned. The position passed to the click is first
		// visible position plus child index.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Ui.text(list.getChildAt(i), title) != null) {
				int p = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), p, p);
			}
		}
		// The dialog is taken as the latest one Robolectric has seen, which is the one the row
		// click opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		TestSupport.waitFor(() -> true);
	}

	/** Title and Status of each message in the list of the n-th message page (0 全部, 1 未读, 2 已读) once it has rows. */
	static String listed(MainActivity main, int n) {
		TestSupport.waitFor(() -> Ui.page(main, MessageAllFragment.class, n) != null
				&& Ui.find(Ui.page(main, MessageAllFragment.class, n), ListView.class).getCount() > 1);
		ListView list = Ui.find(Ui.page(main, MessageAllFragment.class, n), ListView.class);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount() - 1; i++) {
			Message m = (Message) list.getItemAtPosition(i);
			// Title followed directly by status, e.g. "欢迎加入2,". Unread entries carry 1 and read
			// ones 2.
			sb.append(m.Title).append(m.Status).append(',');
		}
		return sb.toString();
	}

	@Test
	public void unreadAndReadTabsListOnlyTheirMessages() {
		MainActivity main = TestSupport.studentToMain();
		messages(main, "【直播提醒】");
		// 新课程上线 is gone once aMessageGoneElsewhereIsNeitherMarkedNorDeleted has run.
		assertTrue(listed(main, 1).matches("(新课程上线1,)?直播提醒1,"));
		Ui.click(Ui.page(main, MyMessageFragment.class), "已读");
		assertEquals("欢迎加入2,系统维护通知2,", listed(main, 2));
	}

	@Test
	public void openAMessageMarksItReadThenDeleteIt() {
		MainActivity main = TestSupport.loginToMain("teacher", "654321");
		ListView list = messages(main, "【授课安排】");
		assertEquals("【授课安排】\n尊敬的讲师：请查看下周的授课安排。\n系统消息：2024-05-05 08:00\n", TestSupport.texts(list.getChildAt(0)));
		Message item = (Message) list.getItemAtPosition(0);
		// The message starts unread. Opening it sets STATUS_READ, which the test waits for because
		// it does not happen at once.
		assertEquals("1", item.Status);
		AlertDialog dialog = open(list, "【授课安排】");
		assertEquals("【授课安排】", String.valueOf(shadowOf(dialog).getTitle()));
		TestSupport.waitFor(() -> MessageAllFragment.STATUS_READ.equals(item.Status));
		press(dialog, DialogInterface.BUTTON_NEGATIVE); // 删除
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // 确定要删除此消息吗? 删除
		// Only the footer remains, and the page then shows its empty text.
		TestSupport.waitFor(() -> list.getCount() == 0 + 1);
		Ui.until(Ui.page(main, MessageAllFragment.class), "暂无数据");
	}

	@Test
	public void aMessageGoneElsewhereIsNeitherMarkedNorDeleted() {
		MainActivity main = TestSupport.studentToMain();
		ListView all = messages(main, "【新课程上线】");
		press(open(all, "【新课程上线】"), DialogInterface.BUTTON_NEGATIVE);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> Ui.text(all, "【新课程上线】") == null);
		// The 未读 page was loaded with the first one: it still lists the message.
		Ui.click(Ui.page(main, MyMessageFragment.class), "未读");
		// The unread page's list belongs to the second MessageAllFragment (index 1).
		ListView unread = Ui.find(Ui.page(main, MessageAllFragment.class, 1), ListView.class);
		unread.setSelection(0);
		AlertDialog dialog = open(unread, "【新课程上线】");
		// The message was already deleted from the all page, so marking it read fails with this
		// toast and its status stays 1.
		TestSupport.waitFor(() -> "改变消息状态失败，服务不可用".equals(TestSupport.lastToast()));
		assertEquals("1", ((Message) unread.getItemAtPosition(0)).Status);
		// Clearing toasts makes the next wait see the toast from the delete attempt, not the
		// earlier one.
		ShadowToast.reset();
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "改变消息状态失败，服务不可用".equals(TestSupport.lastToast()));
		// The delete failed too, so the message is still the unread list's first row.
		assertEquals("新课程上线", ((Message) unread.getItemAtPosition(0)).Title);
	}
}
