/*
 * Downloads a video lesson and a PDF lesson from the course screen, then works the 已下载 tab of the
 * main screen: order by time, opening each file, deleting one, and both clear commands. Files are
 * compared byte for byte with the server's copy to show they are decoded only while a player or
 * reader has them open. Lessons finds lists and rows and waits for them, DownloadTest.download
 * presses a row's download button, and the module's records are read through App.getDownloadModule
 * between steps.
 */
package com.dradador.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dradador.TestSupport;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.eschool.download.adapter.DownloadedAdapter;
import com.dradador.eschool.more.SettingActivity;
import com.dradador.media.pdf.PDFReaderActivity;
import com.dradador.media.video.demo.VideoPlayActivity;
import com.dradador.media.video.widget.VideoView;
import com.dradador.module.App;
import com.dradador.module.download.DownloadModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadedTest {

	/**
	 * 已下载 lists the newest first. A row there plays the local file, decoded while it plays and encoded again when the
	 * player closes; deleting asks first; "clear downloads" of the More page and of the settings empties the folder.
	 */
	@Test
	public void studyDownloadedLessons() throws Exception {
		ActivityController<DemandInfoActivity> course = Lessons.course();
		Activity main = Lessons.main;
		ListView lessons = Lessons.list(course.get(), "课程讲义（PDF）");
		DownloadTest.download(lessons, DownloadTest.VIDEO);
		DownloadTest.download(lessons, "课程讲义（PDF）");
		main.findViewById(R.string.nav_download).performClick();
		// Lessons.list waits for a matching row under a DownloadedAdapter list, so these two calls
		// return only once both lessons have rows in the downloaded list.
		ListView done = Lessons.list(main, DownloadedAdapter.class, "课程讲义（PDF）");
		Lessons.list(main, DownloadedAdapter.class, DownloadTest.VIDEO);
		// 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, more than an int holds, hence the long
		// literal; the video's record now looks older than the PDF's.
		App.getDownloadModule().getItem("L0101").setTime(System.currentTimeMillis() - 30L * 24 * 3600 * 1000); // a month ago
		assertEquals("L0103", App.getDownloadModule().getAllDownloaded().get(0).getId()); // the newest first

		File video = new File(App.getDownloadModule().getItem("L0101").getFilePath());
		byte[] served = Files.readAllBytes(new File("stubs/server/files/intro.mp4").toPath());
		// kept is the file as stored, encoded; the player must leave it exactly like this again.
		byte[] kept = Files.readAllBytes(video.toPath());
		Lessons.click(done, DownloadTest.VIDEO);
		Intent play = Lessons.next(main);
		assertEquals(video.getPath(), play.getStringExtra("path"));
		// Clicking the row already restores the server's bytes before the player exists.
		assertArrayEquals(served, Files.readAllBytes(video.toPath()));
		// Registers a 100000 ms duration with no preparation delay for this path, so the shadow
		// media player can prepare and start the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(100000, 0));
		ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
		TestSupport.waitFor(() -> ((VideoView) player.get().findViewById(R.id.surface_view)).isPlaying());
		assertFalse(VideoTest.controller().findViewById(R.id.nextclasslesson).isEnabled()); // one lesson, no list
		player.pause().stop().destroy();
		// Destroying the player encodes the file back to exactly the stored bytes.
		assertArrayEquals(kept, Files.readAllBytes(video.toPath()));

		Lessons.click(done, "课程讲义（PDF）");
		ActivityController<PDFReaderActivity> reader = Robolectric.buildActivity(PDFReaderActivity.class, Lessons.next(main)).setup();
		assertTrue(TestSupport.texts(reader.get().getWindow().getDecorView()).contains("1 / 3"));
		reader.pause().stop().destroy();
		// After the reader closes, the PDF no longer starts with %PDF, so it is stored encoded
		// again.
		assertFalse(PdfTest.startsWithPdf(new File(App.getDownloadModule().getItem("L0103").getFilePath())));

		Lessons.view(done, DownloadTest.VIDEO).findViewById(R.id.deletelayout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除此课件吗?", shadowOf(ask).getMessage().toString());
		// The file stays until the dialog is confirmed.
		assertTrue(video.exists());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the file, the record and the row are each gone; the row is checked
		// with a wait of its own.
		TestSupport.waitFor(() -> !video.exists());
		assertNull(App.getDownloadModule().getItem("L0101"));
		TestSupport.waitFor(() -> Lessons.row(done, DownloadTest.VIDEO) < 0);

		main.findViewById(R.string.nav_more).performClick();
		Lessons.click(Lessons.list(main, "清空下载的文件"), "清空下载的文件");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File dir = new File(App.getDownloadModule().getDownloadDirPath());
		// Clearing empties the module's download directory and drops every record.
		TestSupport.waitFor(() -> dir.list().length == 0);
		assertTrue(App.getDownloadModule().getAll().isEmpty());

		// A fresh download gives the settings screen's clear command something to remove.
		DownloadTest.download(lessons, "课程讲义（PDF）");
		TestSupport.waitFor(() -> App.getDownloadModule().getAllDownloaded().size() == 1);
		SettingActivity settings = TestSupport.launch(SettingActivity.class, null);
		Lessons.click(Lessons.list(settings, "清空下载的文件"), "清空下载的文件");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> dir.list().length == 0);
		assertTrue(App.getDownloadModule().getAll().isEmpty());
	}

	/**
	 * Local shadowOf for AlertDialog, returning ShadowAlertDialog so the dialog's message text can
	 * be read.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
