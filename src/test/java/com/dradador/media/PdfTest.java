/*
 * Exercises the PDF path: the download screen that shows a percent and then starts
 * PDFReaderActivity, and the reader's paging and go-to-page dialog. It also checks how the
 * download screen reacts to downloads that finish before it opens or that belong to another
 * lesson. The stubs.server.rate system property is set in several tests and cleared after each by
 * fullSpeed. goTo drives the go-to-page dialog through its EditText and button, and startsWithPdf
 * tells a decoded file from a stored one by its first four bytes.
 */
package com.dradador.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.eschool.Ui;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.media.pdf.PDFReaderActivity;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {
	static final String PDF = "课程讲义（PDF）";

	@After
	public void fullSpeed() {
		System.clearProperty("stubs.server.rate");
	}

	/** The PDF is downloaded with its percent shown, then read page by page; closed, it is kept encoded again. */
	@Test
	public void readPdf() throws Exception {
		DemandInfoActivity course = Lessons.course().get();
		ListView list = Lessons.list(course, "课程讲义（PDF）");
		// Set before the click so the download it starts runs under this setting; fullSpeed clears
		// it when the test ends.
		System.setProperty("stubs.server.rate", "500");
		Lessons.click(list, "课程讲义（PDF）");
		Activity download = TestSupport.next(course);
		TextView percent = (TextView) download.findViewById(com.dradador.eschool.R.id.dradador_pdfdownload_percentege);
		// [1-9]\d? accepts 1% to 99% but not 0% or 100%, so this holds only while the download is
		// part way through.
		TestSupport.waitFor(() -> percent.getText().toString().matches("[1-9]\\d?%"));
		Intent open = Lessons.next(download);
		// Starting the reader also finishes the download screen.
		assertTrue(download.isFinishing());
		ActivityController<PDFReaderActivity> reader = Robolectric.buildActivity(PDFReaderActivity.class, open).setup();
		View screen = reader.get().getWindow().getDecorView();
		assertTrue(TestSupport.texts(screen).contains("1 / 3"));
		Ui.click(screen, "下一页");
		assertTrue(TestSupport.texts(screen).contains("2 / 3"));
		Ui.click(screen, "上一页");
		assertTrue(TestSupport.texts(screen).contains("1 / 3"));
		goTo(screen, "3");
		assertTrue(TestSupport.texts(screen).contains("3 / 3"));
		File file = new File(open.getData().getPath());
		// While the reader has it open, the file is plain PDF; after destroy it is encoded and no
		// longer starts with %PDF.
		assertTrue(startsWithPdf(file));
		reader.pause().stop().destroy();
		assertFalse(startsWithPdf(file));
	}

	/** A PDF whose download, started from its row, ends before its download screen comes up opens at once. */
	@Test
	public void pdfDownloadedMeanwhileOpens() {
		DemandInfoActivity course = Lessons.course().get();
		ListView list = Lessons.list(course, PDF);
		System.setProperty("stubs.server.rate", "200");
		DownloadTest.download(list, PDF);
		DownloadItem pdf = App.getDownloadModule().getItem("L0103");
		// Waiting for DOWNLOADING makes the row click below happen while the row's own download is
		// running.
		TestSupport.waitFor(() -> pdf.getStatus() == DownloadModule.DOWNLOADING);
		Lessons.click(list, PDF);
		// The intent is captured mid-download but launched only after the download succeeds, so
		// the screen starts with its PDF already done.
		Intent copy = TestSupport.parcelled(Lessons.next(course)); // handed over while downloading
		TestSupport.waitFor(() -> pdf.getStatus() == DownloadModule.DOWNLOAD_SUCCESS);
		Activity download = TestSupport.launch(PDFDownloadActivity.class, copy);
		assertEquals(PDFReaderActivity.class.getName(), Lessons.next(download).getComponent().getClassName());
		assertTrue(download.isFinishing());
	}

	/** The download screen waits for its own PDF: a video's download that ends first neither opens nor closes it. */
	@Test
	public void otherDownloadLeavesThePdfScreen() {
		DemandInfoActivity course = Lessons.course().get();
		ListView list = Lessons.list(course, PDF);
		System.setProperty("stubs.server.rate", "10000");
		DownloadTest.download(list, DownloadTest.VIDEO);
		DownloadItem video = App.getDownloadModule().getItem("L0101");
		// The video must have written bytes before the PDF is clicked, so its download is already
		// running when the PDF's starts.
		TestSupport.waitFor(() -> video.getCurrentSize() > 0);
		// The PDF download then runs under a different rate.
		System.setProperty("stubs.server.rate", "300");
		Lessons.click(list, PDF);
		Activity download = TestSupport.next(course);
		TestSupport.waitFor(() -> video.getStatus() == DownloadModule.DOWNLOAD_SUCCESS);
		// started does not wait: right after the video succeeds, the download screen has started
		// nothing and is still open.
		assertNull(Lessons.started(download));
		assertFalse(download.isFinishing());
		// Lessons.next does wait, until the screen starts its next activity, by which point L0103
		// has succeeded.
		Lessons.next(download);
		assertEquals(DownloadModule.DOWNLOAD_SUCCESS, App.getDownloadModule().getItem("L0103").getStatus());
	}

	/** The go-to-page dialog takes 1 to the page count and refuses anything else. */
	@Test
	public void goToPageRange() throws Exception {
		// Starts from a fresh process and opens a copy of the served handout directly by a file
		// Uri, with no download involved.
		TestSupport.freshProcess();
		File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "handout.pdf");
		Files.copy(new File("stubs/server/files/handout.pdf").toPath(), file.toPath());
		View screen = Robolectric.buildActivity(PDFReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
				.setup().get().getWindow().getDecorView();
		// Below range, above range and empty input each bring the range toast and leave the dialog
		// showing; the dialog is dismissed before the next try.
		for (String n : new String[] {"0", "4", ""}) {
			goTo(screen, n);
			assertEquals("页码超出范围，有效范围：1-3", TestSupport.lastToast());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// No refused entry changed the page.
		assertTrue(TestSupport.texts(screen).contains("1 / 3"));
		goTo(screen, "2");
		// A page in range closes the dialog and moves the reader.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(TestSupport.texts(screen).contains("2 / 3"));
	}

	static void goTo(View screen, String page) {
		Ui.click(screen, "跳页");
		// The dialog is taken as the latest one shown, so the click above must have opened it.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(com.dralaren.R.id.pageNumberTextEdit)).setText(page);
		d.findViewById(com.dralaren.R.id.goToButton).performClick();
		TestSupport.waitFor(() -> true);
	}

	static boolean startsWithPdf(File f) throws Exception {
		// Arrays.copyOf pads with zeros when the file is shorter than four bytes, so a file of 0
		// to 3 bytes gives false rather than an error.
		return Arrays.equals("%PDF".getBytes("US-ASCII"), Arrays.copyOf(Files.readAllBytes(f.toPath()), 4));
	}
}
