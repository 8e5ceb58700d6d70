package com.dradador.media.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

/**
 * 视频播放控件: a SurfaceView that plays one video on the Vitamio engine and is driven by MediaController.
 * The player is opened once the view is attached to a window (or its surface is created) and released with the
 * surface or the window; positions asked for before it is prepared are applied when it is.
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {
	/** True after reLoop: start() is ignored until the user plays or seeks again (MediaController clears it). */
	public static boolean LoopingPause = false;

	public interface OnReLoopListener {
		void reloop(MediaPlayer mp);
	}

	private String mPath;
	private MediaPlayer mMediaPlayer;
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	private long mSeekWhenPrepared;
	private int mBufferSize;
	private int mVideoQuality;
	private int mVideoLayout = 1; // 0 original size, 1 fit, 2 stretch, 3 fill and crop
	private float mAspectRatio;
	private SurfaceHolder mSurfaceHolder;
	private MediaController mMediaController;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private OnReLoopListener mOnReLoopListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceHolder = holder;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(holder);
				} else {
					openVideo();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceHolder = null;
				release();
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setVideoPath(String path) {
		release();
		mPath = path;
		mSeekWhenPrepared = 0;
		LoopingPause = false;
		openVideo();
	}

	/** The path being played, used as the key of its saved position. */
	public String getVideoURI() {
		return mPath;
	}

	public void setBufferSize(int kb) {
		mBufferSize = kb;
		if (mMediaPlayer != null) mMediaPlayer.setBufferSize(kb);
	}

	public void setVideoQuality(int quality) {
		mVideoQuality = quality;
		if (mMediaPlayer != null) mMediaPlayer.setVideoQuality(quality);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
		if (mMediaPlayer != null) mMediaPlayer.setOnCompletionListener(l);
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
		if (mMediaPlayer != null) mMediaPlayer.setOnInfoListener(l);
	}

	public void setOnReLoopListener(OnReLoopListener l) {
		mOnReLoopListener = l;
	}

	/** Binds the controller to this view, anchored on the parent; url is the video's address. */
	public void setMediaController(MediaController controller, String url) {
		if (mMediaController != null) mMediaController.hide();
		mMediaController = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
		controller.setUrl(url);
		controller.setEnabled(mPrepared);
		if (mPrepared) showController();
	}

	private void openVideo() {
		if (mPath == null || mMediaPlayer != null || getWindowToken() == null) return;
		mPrepared = false;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
					getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
					setVideoLayout(mVideoLayout, mAspectRatio);
				}
				if (mSeekWhenPrepared > 0) mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
				if (mMediaController != null) {
					mMediaController.setEnabled(true);
					mMediaController.setDuration(mp.getDuration());
					showController();
				}
				if (mStartWhenPrepared) start();
			}
		});
		mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
		mMediaPlayer.setOnInfoListener(mOnInfoListener);
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("VideoView", "error " + what + "," + extra + " playing " + mPath);
				return true;
			}
		});
		if (mBufferSize > 0) mMediaPlayer.setBufferSize(mBufferSize);
		mMediaPlayer.setVideoQuality(mVideoQuality);
		try {
			mMediaPlayer.setDataSource(mPath);
			if (mSurfaceHolder != null) mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("VideoView", "cannot open " + mPath, e);
		}
	}

	/** Releases the player, keeping its position for the next opening. */
	private void release() {
		if (mMediaPlayer == null) return;
		if (mPrepared) mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
		if (mMediaController != null) mMediaController.hide();
		mMediaPlayer.release();
		mMediaPlayer = null;
		mPrepared = false;
		mStartWhenPrepared = false;
	}

	/** Opens the video again, at the position it had. */
	public void resume() {
		release();
		openVideo();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		openVideo();
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}

	private void showController() {
		if (getWindowToken() != null) mMediaController.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPrepared && mMediaController != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				showController();
			}
		}
		return true;
	}

	/** layout: 0 original size (shrunk to fit), 1 fit, 2 stretch, 3 fill and crop; aspectRatio 0 = the video's. */
	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
		mAspectRatio = aspectRatio;
		ViewGroup.LayoutParams lp = getLayoutParams();
		int vw = mMediaPlayer != null && mPrepared ? mMediaPlayer.getVideoWidth() : 0;
		int vh = mMediaPlayer != null && mPrepared ? mMediaPlayer.getVideoHeight() : 0;
		if (lp == null || vw <= 0 || vh <= 0) return;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = dm.widthPixels, h = dm.heightPixels;
		float video = aspectRatio > 0 ? aspectRatio : (float) vw / vh;
		if (layout == 0 && vw <= w && vh <= h) {
			w = vw;
			h = vh;
		} else if (layout != 2 && (layout == 3) == ((float) w / h < video)) {
			w = (int) (h * video);
		} else if (layout != 2) {
			h = (int) (w / video);
		}
		lp.width = w;
		lp.height = h;
		setLayoutParams(lp);
	}

	/** Goes back to the start after the video ended and lets the listener decide (it pauses). */
	public void reLoop() {
		seekTo(0);
		LoopingPause = true;
		if (mOnReLoopListener != null) mOnReLoopListener.reloop(mMediaPlayer);
	}

	public void setCurrentPosition(long pos) {
		seekTo(pos);
	}

	@Override
	public void start() {
		if (LoopingPause) return;
		if (mPrepared) {
			mMediaPlayer.start();
		} else {
			mStartWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		mStartWhenPrepared = false;
		if (mPrepared && mMediaPlayer.isPlaying()) mMediaPlayer.pause();
	}

	@Override
	public long getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	/** Before the player is prepared: the position it will start at. */
	@Override
	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
	}

	@Override
	public void seekTo(long pos) {
		if (mPrepared) {
			mMediaPlayer.seekTo(pos);
		} else {
			mSeekWhenPrepared = pos;
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mMediaPlayer != null ? mMediaPlayer.getBufferProgress() : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}
}
