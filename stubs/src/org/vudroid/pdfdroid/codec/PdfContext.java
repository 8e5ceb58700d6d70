/* Stand-in for vudroid's PDF codec org.vudroid.pdfdroid.codec.PdfContext (a native MuPDF binding, not served):
 * opens a PDF file as a PdfDocument, which knows the page count and size and draws each page as a plain page. */
package org.vudroid.pdfdroid.codec;

import java.io.IOException;

public class PdfContext {
	public PdfDocument openDocument(String path) throws IOException {
		return new PdfDocument(path);
	}
}
