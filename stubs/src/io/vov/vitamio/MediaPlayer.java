/* Stand-in for Vitamio's video engine io.vov.vitamio.MediaPlayer (not served): playback is handed on to the host's
 * android.media.MediaPlayer; the buffering that the engine reports (the first bufferSize KB of the source) is done
 * here by reading the source, with BUFFERING_START, DOWNLOAD_RATE_CHANGED (extra = KB/s) and BUFFERING_END.
 * All listeners are called on the main thread. */
package io.vov.vitamio;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MediaPlayer {
	public static final int VIDEOQUALITY_LOW = -16;
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	public interface OnPreparedListener { void onPrepared(MediaPlayer mp); }
	public interface OnCompletionListener { void onCompletion(MediaPlayer mp); }
	public interface OnInfoListener { boolean onInfo(MediaPlayer mp, int what, int extra); }
	public interface OnErrorListener { boolean onError(MediaPlayer mp, int what, int extra); }

	private final android.media.MediaPlayer mHost = new android.media.MediaPlayer();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener mOnPrepared;
	private OnCompletionListener mOnCompletion;
	private OnInfoListener mOnInfo;
	private OnErrorListener mOnError;
	private String mPath;
	private volatile long mBufferSize = 1024; // KB
	private volatile int mBufferProgress;
	private volatile boolean mReleased;

	public MediaPlayer() {
		mHost.setOnPreparedListener(mp -> { if (mOnPrepared != null) mOnPrepared.onPrepared(this); });
		mHost.setOnCompletionListener(mp -> { if (mOnCompletion != null) mOnCompletion.onCompletion(this); });
		mHost.setOnInfoListener((mp, what, extra) -> mOnInfo != null && mOnInfo.onInfo(this, what, extra));
		mHost.setOnErrorListener((mp, what, extra) -> { error(what, extra); return true; });
	}

	public void setOnPreparedListener(OnPreparedListener l) { mOnPrepared = l; }
	public void setOnCompletionListener(OnCompletionListener l) { mOnCompletion = l; }
	public void setOnInfoListener(OnInfoListener l) { mOnInfo = l; }
	public void setOnErrorListener(OnErrorListener l) { mOnError = l; }

	/** A file path, file:// URI or http(s) URL. */
	public void setDataSource(String path) throws IOException {
		mPath = path;
		mHost.setDataSource(path);
	}

	public void setDisplay(SurfaceHolder sh) { mHost.setDisplay(sh); }

	/** Size in KB that is read before the source counts as buffered. */
	public void setBufferSize(long kb) { if (kb > 0) mBufferSize = kb; }

	/** The host decoder has no quality setting: the value is accepted and has no effect. */
	public void setVideoQuality(int quality) { }

	public void prepareAsync() {
		mHost.prepareAsync();
		new Thread(this::buffer, "vitamio-buffer").start();
	}

	public void start() { mHost.start(); }
	public void pause() { mHost.pause(); }
	public void seekTo(long msec) { mHost.seekTo((int) msec); }
	public boolean isPlaying() { return !mReleased && mHost.isPlaying(); }
	public long getDuration() { return mHost.getDuration(); }
	public long getCurrentPosition() { return mHost.getCurrentPosition(); }
	public int getVideoWidth() { return mHost.getVideoWidth(); }
	public int getVideoHeight() { return mHost.getVideoHeight(); }
	/** Percentage of the buffer filled. */
	public int getBufferProgress() { return mBufferProgress; }

	public void release() {
		mReleased = true;
		mHost.release();
	}

	private void buffer() {
		info(MEDIA_INFO_BUFFERING_START, 0);
		long t0 = System.nanoTime(), last = 0, got = 0;
		try (InputStream in = open()) {
			byte[] b = new byte[8192];
			int n;
			while (!mReleased && got < mBufferSize * 1024 && (n = in.read(b)) > 0) {
				got += n;
				mBufferProgress = (int) Math.min(100, got * 100 / (mBufferSize * 1024));
				long ms = (System.nanoTime() - t0) / 1000000;
				if (ms - last >= 500) {
					last = ms;
					info(MEDIA_INFO_DOWNLOAD_RATE_CHANGED, (int) (got * 1000 / 1024 / Math.max(ms, 1)));
				}
			}
			mBufferProgress = 100; // whole buffer, or the whole (shorter) source, is in
			info(MEDIA_INFO_DOWNLOAD_RATE_CHANGED, (int) (got * 1000 / 1024 / Math.max((System.nanoTime() - t0) / 1000000, 1)));
			info(MEDIA_INFO_BUFFERING_END, 0);
		} catch (IOException e) {
			Log.e("Vitamio", "buffering " + mPath + ": " + e);
			mHandler.post(() -> error(MEDIA_ERROR_UNKNOWN, 0));
		}
	}

	private InputStream open() throws IOException {
		String scheme = Uri.parse(mPath).getScheme();
		if (scheme == null || "file".equals(scheme))
			return new FileInputStream(scheme == null ? mPath : Uri.parse(mPath).getPath());
		URLConnection c = new URL(mPath).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		return c.getInputStream();
	}

	private void info(final int what, final int extra) {
		mHandler.post(() -> { if (!mReleased && mOnInfo != null) mOnInfo.onInfo(this, what, extra); });
	}

	private void error(int what, int extra) {
		if (!mReleased && mOnError != null) mOnError.onError(this, what, extra);
	}
}
