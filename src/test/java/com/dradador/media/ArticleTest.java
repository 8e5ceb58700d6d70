/*
 * Drives the course screen into the article reader twice, using Robolectric. A text lesson's HTML
 * body is checked through the WebView shadow, and a web-page lesson's loaded address is checked
 * the same way. The page helper waits until the reader's container holds a WebView before either
 * check reads it.
 */
package com.dradador.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dradador.TestSupport;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.media.html.ArticleReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/** An article shows the lesson's text from the server, a web-page lesson its address; full screen hides the bottom bar. */
	@Test
	public void readArticle() {
		DemandInfoActivity course = Lessons.course().get();
		ListView list = Lessons.list(course, "学习方法（图文）");
		Lessons.click(list, "学习方法（图文）");
		ArticleReaderActivity reader = (ArticleReaderActivity) TestSupport.next(course);
		WebView web = page(reader);
		// Text lessons are loaded as data with a base URL rather than by address, so the shadow's
		// last loadDataWithBaseURL call carries the lesson body.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每天固定时间学习"));
		View bar = reader.findViewById(R.id.reader_bottom);
		reader.findViewById(R.id.fullscreen).performClick();
		assertEquals(View.GONE, bar.getVisibility());

		Lessons.click(list, "在线资源（网页）");
		reader = (ArticleReaderActivity) TestSupport.next(course);
		// The web-page lesson is loaded by address, so getLastLoadedUrl holds it.
		assertEquals("http://service1.learning.example/files/page.html", shadowOf(page(reader)).getLastLoadedUrl());
	}

	/** The WebView once it has replaced the loading view. */
	static WebView page(ArticleReaderActivity reader) {
		final ViewGroup box = (ViewGroup) reader.findViewById(R.id.reader_container);
		// Child 0 starts as the loading view; waiting on its type keeps the cast below from
		// failing.
		TestSupport.waitFor(() -> box.getChildAt(0) instanceof WebView);
		return (WebView) box.getChildAt(0);
	}
}
