/* Stand-in for vudroid's org.vudroid.pdfdroid.codec.PdfDocument (not served): reads the page count (the page
 * objects, also inside compressed object streams) and the first /MediaBox from the file, and draws page n as a
 * white page of that shape with its number; it renders no page content. */
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PdfDocument {
	private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern STREAM = Pattern.compile("stream\r?\n(.*?)endstream", Pattern.DOTALL);
	private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
	private final int pageCount;
	private float pageWidth = 595, pageHeight = 842; // A4 in points when the file names no /MediaBox

	PdfDocument(String path) throws IOException {
		byte[] data;
		try (RandomAccessFile f = new RandomAccessFile(new File(path), "r")) {
			data = new byte[(int) f.length()];
			f.readFully(data);
		}
		String text = new String(data, StandardCharsets.ISO_8859_1);
		int header = text.indexOf("%PDF");
		if (header < 0 || header > 1024) throw new IOException("not a PDF file: " + path);
		Set<String> pages = new HashSet<String>(); // object numbers, so objects replaced by later updates count once
		Matcher m = OBJ.matcher(text);
		while (m.find())
			if (PAGE.matcher(m.group(2)).find()) pages.add(m.group(1));
		int count = pages.size();
		StringBuilder unpacked = new StringBuilder();
		if (count == 0) { // page objects kept in compressed object streams
			for (m = STREAM.matcher(text); m.find();) unpacked.append(inflate(m.group(1)));
			for (m = PAGE.matcher(unpacked); m.find();) count++;
		}
		if (count == 0) throw new IOException("no pages in " + path);
		pageCount = count;
		m = BOX.matcher(text);
		if (m.find() || (m = BOX.matcher(unpacked)).find()) {
			float w = Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)));
			float h = Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
			if (w > 0 && h > 0) {
				pageWidth = w;
				pageHeight = h;
			}
		}
	}

	private static String inflate(String stream) {
		Inflater inflater = new Inflater();
		inflater.setInput(stream.getBytes(StandardCharsets.ISO_8859_1));
		StringBuilder out = new StringBuilder();
		byte[] b = new byte[8192];
		try {
			int n;
			while ((n = inflater.inflate(b)) > 0) out.append(new String(b, 0, n, StandardCharsets.ISO_8859_1));
		} catch (DataFormatException e) { // not a Flate stream
		} finally {
			inflater.end();
		}
		return out.toString();
	}

	public int getPageCount() {
		return pageCount;
	}

	/** Page index (0-based) drawn at the given width, with the page's proportions. */
	public Bitmap renderPage(int index, int width) {
		int height = Math.max(1, (int) (width * pageHeight / pageWidth));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, width - 1, height - 1, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(width / 8f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText((index + 1) + " / " + pageCount, width / 2f, height / 2f, paint);
		return bitmap;
	}
}
