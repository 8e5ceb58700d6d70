package com.dradador.common.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps downloaded files encoded at rest. Encoding XORs the first HEAD_SIZE bytes with a fixed
 * pattern and appends MARKER; decoding checks for MARKER, removes it and XORs the head back. So
 * encoding an encoded file, or decoding a plain one, changes nothing. Files decoded for a player
 * or reader are remembered, and clear() encodes them again when it closes.
 */
public class FileEnDecryptManager {
	private static final String TAG = FileEnDecryptManager.class.getSimpleName();
	private static final int HEAD_SIZE = 1024;
	private static final byte[] MARKER = { 'D', 'D', 'E', 'N', 'C', 0, 0, 1 };

	private static FileEnDecryptManager instance;

	/** Paths this manager decoded that have not been encoded again yet. */
	private final Set<String> decodedPaths = new HashSet<String>();

	private FileEnDecryptManager() {
	}

	public static synchronized FileEnDecryptManager getInstance() {
		if (instance == null) {
			instance = new FileEnDecryptManager();
		}
		return instance;
	}

	/** Encodes the file at path, e.g. once its download has finished. */
	public synchronized void InitEncrypt(String path) {
		if (path == null || !new File(path).isFile()) {
			return;
		}
		try {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			try {
				if (!isEncoded(file)) {
					long length = file.length();
					xorHead(file, length);
					file.seek(length);
					file.write(MARKER);
				}
			} finally {
				file.close();
			}
			decodedPaths.remove(path);
		} catch (IOException e) {
			Log.e(TAG, "encode " + path, e);
		}
	}

	/** Decodes the file at path so a player or reader can open it. */
	public synchronized void Initdecrypt(String path) {
		if (path == null || !new File(path).isFile()) {
			return;
		}
		try {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			try {
				if (isEncoded(file)) {
					long length = file.length() - MARKER.length;
					file.setLength(length);
					xorHead(file, length);
					decodedPaths.add(path);
				}
			} finally {
				file.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "decode " + path, e);
		}
	}

	/** Encodes again every file decoded since the last clear. */
	public synchronized void clear() {
		for (String path : decodedPaths.toArray(new String[0])) {
			InitEncrypt(path);
		}
		decodedPaths.clear();
	}

	private static boolean isEncoded(RandomAccessFile file) throws IOException {
		long length = file.length();
		if (length < MARKER.length) {
			return false;
		}
		byte[] tail = new byte[MARKER.length];
		file.seek(length - MARKER.length);
		file.readFully(tail);
		return Arrays.equals(tail, MARKER);
	}

	/** XORs the first HEAD_SIZE bytes (at most length) with the pattern; applying it twice undoes it. */
	private static void xorHead(RandomAccessFile file, long length) throws IOException {
		byte[] head = new byte[(int) Math.min(HEAD_SIZE, length)];
		file.seek(0);
		file.readFully(head);
		for (int i = 0; i < head.length; i++) {
			head[i] ^= (byte) (0x5A + 31 * i);
		}
		file.seek(0);
		file.write(head);
	}
}
