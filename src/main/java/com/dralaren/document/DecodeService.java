package com.dralaren.document;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Opens a document and renders its pages; pages are rendered off the UI thread and handed back on it.
 */
public interface DecodeService {
	interface DecodeCallback {
		void decodeComplete(int page, Bitmap bitmap);
	}

	/** Opens a file:// document. */
	void open(Uri uri) throws IOException;

	int getPageCount();

	/** Renders page (0-based) at the given width; the callback runs on the UI thread. */
	void decodePage(int page, int width, DecodeCallback callback);

	void recycle();
}
