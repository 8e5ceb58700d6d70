/*
 * Renders PDF pages through the codec on a single background thread, so pages render one at a time
 * in request order, and posts each bitmap to a handler on the main looper. recycle sets a volatile
 * flag and shuts the executor down; requests after that are ignored, and results still in flight
 * are dropped before the callback.
 */
package com.dralaren.document;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DecodeService over the PDF codec: one worker thread renders pages, results are posted to the UI thread.
 */
public class DecodeServiceBase implements DecodeService {
	private final PdfContext codecContext;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PdfDocument document;
	private volatile boolean recycled;

	public DecodeServiceBase(PdfContext codecContext) {
		this.codecContext = codecContext;
	}

	@Override
	public void open(Uri uri) throws IOException {
		document = codecContext.openDocument(uri.getPath());
	}

	@Override
	public int getPageCount() {
		return document == null ? 0 : document.getPageCount();
	}

	@Override
	public void decodePage(final int page, final int width, final DecodeCallback callback) {
		// Also ignores requests made before open has set the document.
		if (document == null || recycled) return;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = document.renderPage(page, width);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!recycled) callback.decodeComplete(page, bitmap);
						}
					});
				} catch (RuntimeException e) {
					// Only runtime failures are caught and logged; the callback is then never
					// called for that page.
					Log.e("DecodeService", "page " + page, e);
				}
			}
		});
	}

	@Override
	public void recycle() {
		recycled = true;
		executor.shutdownNow();
	}
}
