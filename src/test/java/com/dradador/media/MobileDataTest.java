/*
 * Switches the simulated network to mobile data after the course list has loaded, then checks the
 * FlowMonitorDialog warning on three paths: streaming a video, downloading one, and opening a PDF.
 * Continue hands on to the player or to the PDF reader; cancel closes the warning without a
 * download record. For the PDF, the warning is started by the download screen rather than the
 * course screen.
 */
package com.dradador.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.media.pdf.PDFReaderActivity;
import com.dradador.media.video.demo.VideoPlayActivity;
import com.dradador.module.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileDataTest {

	/**
	 * On mobile data the warning comes first: continue streams the video or downloads and opens the PDF; cancel stops a
	 * download. Each screen gets its own copy of its intent's extras (TestSupport.next), as on a device.
	 */
	@Test
	public void mobileDataWarning() {
		DemandInfoActivity course = Lessons.course().get();
		ListView list = Lessons.list(course, "课程介绍（视频）");
		// Set after the list has loaded, so only the lesson clicks below run on mobile data.
		TestSupport.network(ConnectivityManager.TYPE_MOBILE);

		Lessons.click(list, "课程介绍（视频）");
		Activity warning = TestSupport.next(course);
		assertEquals(FlowMonitorDialog.class, warning.getClass());
		assertEquals("当前您正在使用2G/3G/4G/网络学习该视频,可能会产生额外的流量费用,确认要学习吗?", text(warning, R.id.message));
		warning.findViewById(R.id.continuebutton).performClick();
		assertEquals(VideoPlayActivity.class.getName(), Lessons.next(warning).getComponent().getClassName());

		Lessons.view(list, "课程介绍（视频）").findViewById(R.id.dradador_classlesson_downloadlayout).performClick();
		// The same row's download button also warns, with download wording and a 继续下载 button.
		warning = TestSupport.next(course);
		assertEquals("当前您正在使用2G/3G/4G/网络下载该视频,可能会产生额外的流量费用,确认要学习吗?", text(warning, R.id.message));
		assertEquals("继续下载", text(warning, R.id.continuebutton));
		warning.findViewById(R.id.cacelbutton).performClick();
		assertTrue(warning.isFinishing());
		assertNull(App.getDownloadModule().getItem("L0101"));

		Lessons.click(list, "课程讲义（PDF）");
		Activity download = TestSupport.next(course);
		warning = TestSupport.next(download);
		assertEquals("当前您正在使用2G/3G/4G/网络学习该文档,可能会产生额外的流量费用,确认要学习吗?", text(warning, R.id.message));
		warning.findViewById(R.id.continuebutton).performClick();
		// After continue, the download screen (not the course screen) starts the reader, which
		// opens on page 1 of 3.
		Activity reader = TestSupport.next(download);
		assertEquals(PDFReaderActivity.class, reader.getClass());
		assertTrue(TestSupport.texts(reader.getWindow().getDecorView()).contains("1 / 3"));
	}

	/**
	 * Reads a TextView's text by id; the cast fails if the view has another type.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
