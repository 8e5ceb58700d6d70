package com.dradador.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.common.util.FileEnDecryptManager;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.eschool.download.adapter.DownloadedAdapter;
import com.dradador.eschool.download.adapter.DownloadingAdapter;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	static final String VIDEO = "课程介绍（视频）";

	@After
	public void fullSpeed() {
		System.clearProperty("stubs.server.rate");
	}

	/**
	 * The row's download button starts the download: percent in the row and the 下载中 tab, pause and resume there, a
	 * missing file fails; done, the file is encoded, listed under 已下载, and its record outlives a restart. The main
	 * screen's badge counts what is unfinished.
	 */
	@Test
	public void downloadLessons() throws Exception {
		ActivityController<DemandInfoActivity> course = Lessons.course();
		Activity main = Lessons.main;
		ListView lessons = Lessons.list(course.get(), VIDEO);
		System.setProperty("stubs.server.rate", "10000");
		download(lessons, VIDEO);
		TestSupport.waitFor(() -> Lessons.rowText(lessons, VIDEO).matches("(?s).*\\b[1-9]\\d?%.*"));
		TextView badge = (TextView) main.findViewById(R.id.download_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());

		main.findViewById(R.string.nav_download).performClick();
		ListView loading = Lessons.list(main, DownloadingAdapter.class, VIDEO);
		assertTrue(Lessons.rowText(loading, VIDEO).matches("(?s).*下载中.*\\b\\d+%.*"));
		Lessons.view(loading, VIDEO).findViewById(R.id.download_item_pause).performClick();
		TestSupport.waitFor(() -> Lessons.rowText(loading, VIDEO).contains("已暂停"));
		DownloadItem item = App.getDownloadModule().getItem("L0101");
		File file = new File(item.getFilePath());
		TestSupport.waitFor(() -> file.length() == item.getCurrentSize());
		assertTrue(item.getCurrentSize() > 0 && item.getCurrentSize() < item.getTotalSize());
		Thread.sleep(300);
		assertEquals(item.getCurrentSize(), file.length()); // stopped
		Lessons.view(loading, VIDEO).findViewById(R.id.download_item_begin).performClick();
		Lessons.list(main, DownloadedAdapter.class, VIDEO);
		assertEquals(DownloadModule.DOWNLOAD_SUCCESS, item.getStatus());
		assertEquals(-1, Lessons.row(loading, VIDEO));
		assertEquals(View.GONE, badge.getVisibility());
		byte[] served = Files.readAllBytes(new File("stubs/server/files/intro.mp4").toPath());
		byte[] kept = Files.readAllBytes(file.toPath());
		assertFalse(Arrays.equals(served, Arrays.copyOf(kept, served.length)));

		System.clearProperty("stubs.server.rate");
		download(lessons, "结业考核（视频）");
		TestSupport.waitFor(() -> Lessons.rowText(lessons, "结业考核（视频）").contains("下载失败"));
		assertEquals("1", badge.getText().toString());
		assertTrue(Lessons.rowText(Lessons.list(main, DownloadingAdapter.class, "结业考核（视频）"), "结业考核（视频）").contains("已失败"));

		Framework.loadModule(DownloadModule.class.getName()); // the record, read again from download.json
		DownloadItem again = App.getDownloadModule().getItem("L0101");
		assertEquals(DownloadModule.DOWNLOAD_SUCCESS, again.getStatus());
		assertEquals(file.getPath(), again.getFilePath());
		assertEquals(served.length, again.getTotalSize());
	}

	/**
	 * A stopped download asks only for the bytes after its size and writes them after those it has, then closes its file;
	 * one that the server can't resume fails.
	 */
	@Test
	public void stoppedDownloadResumesFromItsSize() throws Exception {
		TestSupport.freshProcess();
		TestSupport.startServer();
		byte[] served = Files.readAllBytes(new File("stubs/server/files/intro.mp4").toPath());
		File file = App.getFileModule().getSDCardFile(DownloadModule.downloadDirName, "intro.mp4");
		Files.write(file.toPath(), new byte[20000]); // what it had: here zeros, which a fresh download would overwrite
		DownloadItem item = new DownloadItem("L0101", VideoTest.URL, VIDEO, 2, null, VideoTest.URL, "mc-s-c01", "c01", "移动学习入门", 1, 0, false);
		item.setCurrentSize(20000);
		item.setTotalSize(served.length);
		item.setStatus(DownloadModule.DOWNLOAD_STOP);
		App.getDownloadModule().begin(item);
		TestSupport.waitFor(() -> item.getStatus() == DownloadModule.DOWNLOAD_SUCCESS);
		FileEnDecryptManager.getInstance().Initdecrypt(file.getPath());
		byte[] got = Files.readAllBytes(file.toPath());
		assertEquals(served.length, got.length);
		assertArrayEquals(new byte[20000], Arrays.copyOf(got, 20000));
		assertArrayEquals(Arrays.copyOfRange(served, 20000, served.length), Arrays.copyOfRange(got, 20000, got.length));

		item.setCurrentSize(served.length + 1000); // more than the server's file has now: it answers 416
		item.setStatus(DownloadModule.DOWNLOAD_STOP);
		App.getDownloadModule().proceed(item);
		TestSupport.waitFor(() -> item.getStatus() != DownloadModule.DOWNLOAD_WAITING && item.getStatus() != DownloadModule.DOWNLOADING);
		assertEquals(DownloadModule.DOWNLOAD_FAILED, item.getStatus());
		assertFalse(TestSupport.heldOpen(file)); // both runs are over (one worker): neither keeps the file open
	}

	static void download(ListView lessons, String title) {
		Lessons.view(lessons, title).findViewById(R.id.dradador_classlesson_downloadlayout).performClick();
	}
}
