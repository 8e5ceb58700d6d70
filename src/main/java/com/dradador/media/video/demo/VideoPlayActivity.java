/*
 * Full-screen Vitamio player for one lesson video, given a path, a display name and a lesson ID
 * through the intent. onInfo tracks whether the source is local or in a network-buffering state,
 * and play() turns that state into showing the buffer overlay and starting or pausing the view.
 * The position is saved per URL in onPause and restored in onResume through VideoRecordHelper. A
 * loading overlay with a sliding light covers the video at start and after a pause, and is hidden
 * on the next info event or one second after a restart.
 */
package com.dradador.media.video.demo;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.common.util.FileEnDecryptManager;
import com.dradador.eschool.R;
import com.dradador.media.StudyTrackActivity;
import com.dradador.media.video.db.VideoRecordHelper;
import com.dradador.media.video.widget.MediaController;
import com.dradador.media.video.widget.VideoView;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

/**
 * 
 * Description: 视频播放页面<br>
 *
 */
public class VideoPlayActivity extends StudyTrackActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, VideoView.OnReLoopListener
{
    
    private VideoView mVideoView;
    private View mBufferlayout;
    private TextView mBufferRateTv;
    private MediaController mMediaController;
    /**
     * Taken at field initialisation, so the database helper exists before onCreate runs.
     */
    private VideoRecordHelper videoRecordHelper = VideoRecordHelper.getVideoRecordHelper();
    /**
     * A network stream whose buffer progress is at or above this percentage, while not playing, is
     * treated as playable in onInfo.
     */
    private static final int CANPLAY_BUFFEREDPERCENT = 25;
    /**
     * True between onPause and onResume; startPlayer refuses to start while it is set, so info
     * events that arrive in the background do not resume playback.
     */
    private boolean mActivityOnPause = false;
    private String mOnlineUrl = "";
    /**
     * Starts as network; incomeData switches it to FROMLOCAL for finished downloads, and onInfo
     * never changes it after that.
     */
    private MediaStatus mMedioStatus = MediaStatus.FROMNET;
    private TextView mLoadnameTv;
    private String lessonID;
    private LinearLayout mLoadlayout;
    private Animation mTranslateAnimation;
    private String mTitle;
    private ImageView mLoadlightIv;

    
    /**
     * 
     * Description: 关闭视频加载动画<br>
     * 
     */
    public void hideLoadLayout() {
    	if (mTranslateAnimation != null&& !mTranslateAnimation.hasEnded()) {
			mTranslateAnimation.cancel();
		}
    	if (mLoadlayout != null) {
			mLoadlayout.setVisibility(View.GONE);

		}
    	
	}

	/**
	 * 
	 * Description: 显示视频加载动画<br>
	 * 
	 */
	public void showLoadLayout() {
		if (mLoadlayout != null) {
			// Only an animation that has neither started nor ended is kicked off here; one that
			// has already run is left as it is and only the layout is shown.
			if (mTranslateAnimation != null
					&& !mTranslateAnimation.hasEnded()
					&& !mTranslateAnimation.hasStarted()) {
				mTranslateAnimation.startNow();
			}
			if (mLoadlayout != null) {
				mLoadlayout.setVisibility(View.VISIBLE);
			}

		}
	}

    /**
     * Written by onInfo and incomeData, and read by play to decide between playing and showing the
     * buffer overlay.
     */
    private enum MediaStatus {
        FROMNET, //来自网络
        FROMLOCAL,//来自本地URL
        BUFFERCOMPLETED,//网络缓冲完成
        BUFFERINGSTART,//网络缓冲开始
        BUFFERINGANDPLAYABLE,//网络缓冲可播放
        BUFFERINGANDUNPLAYABLE//网络缓冲不可播放
    }
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!LibsChecker.checkVitamioLibs(this)) {
            // When the library check fails, onCreate returns before any layout or player setup.
            return;
        }
        setContentView(R.layout.videoview);

        // incomeData must come first because mTitle and mOnlineUrl feed the title text and
        // initPlay. initView must precede the animation setup because mLoadlightIv is used next.
        incomeData();
        initView();
        mTranslateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.videoloadleft2right);
        mLoadlightIv.setAnimation(mTranslateAnimation);
        // Started at once so the light slides while the video is still preparing.
        mTranslateAnimation.startNow();
        mLoadnameTv.setText(mTitle);
        initPlay();
    }
    
    /**
     * 
     * Description: 初始化控件<br>
     * 
     */
    private void initView() {
    	mBufferlayout = findViewById(R.id.video_loading);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mBufferRateTv = (TextView) findViewById(R.id.tv_rate);
        mLoadnameTv = (TextView) findViewById(R.id.videoloadname);
        mLoadlayout = (LinearLayout) findViewById(R.id.loadlayout);
        mLoadlightIv = (ImageView) findViewById(R.id.load_light);

        mVideoView.setOnCompletionListener(this);        
        mVideoView.setOnInfoListener(this);
	}
	
	/**
	 * 
	 * Description: 初始化视频播放参数<br>
	 * 
	 */
	private void initPlay() {
		mMediaController = new MediaController(this);
		mMediaController.setFileName(mTitle);

		mVideoView.setVideoPath(mOnlineUrl);
		mVideoView.setBufferSize(1024);
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
		// The controller also receives the URL along with the view.
		mVideoView.setMediaController(mMediaController,mOnlineUrl);
		mVideoView.setOnReLoopListener(this);
		mVideoView.requestFocus();
	}

    
    /**
     * 
     * Description: 键盘事件<br>
     *
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The back key finishes the activity on key-up and consumes the event without passing it
        // to super.
        case KeyEvent.KEYCODE_BACK:

            finish();
            return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        // The volume keys sync the controller's volume bar to the current music-stream volume on
        // key-up, and the event is consumed.
        case KeyEvent.KEYCODE_VOLUME_MUTE: {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (null != mMediaController) {
                mMediaController.setVolumeProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            return true;
        }
        default:
            return super.onKeyUp(keyCode, event);
        }
    }
    
    /**
     * 
     * Description: 旋转屏幕<br>
     * 
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("Vitamio", "onConfigurationChanged");
        if (mVideoView != null){
            mVideoView.setVideoLayout(1, 0);
        }
        super.onConfigurationChanged(newConfig);
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // While the keyguard restricts input, playback is paused. Otherwise startPlayer runs,
        // which still honours the background and user-pause checks.
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            stopPlayer();
        } else
            startPlayer();
        
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLoadlayout != null){

            // Hides, one second after the restart, the loading overlay that onPause displayed.
            mLoadlayout.postDelayed(new Runnable(){

                @Override
                public void run() {
                    hideLoadLayout();
                }}, 1000);
        }
    }
    
    /**
     * 
     * Description: 恢复上次播放位置<br>
     *
     */
    @Override
    protected void onResume() {
        getSupportActionBar().hide();
        mActivityOnPause = false;
        String url = mVideoView.getVideoURI();
        // -1 means nothing is saved for this URL, so the view's position is left unchanged.
        long off = videoRecordHelper.selectoffsetofURL(url);
        if(off != -1){ 
        	mVideoView.setCurrentPosition(off);
        }
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        mActivityOnPause = true;
        showLoadLayout();
        String url = mVideoView.getVideoURI();
        // The existence check picks insert or update so each URL keeps one row. For example, a
        // first pause at 30000 inserts (url, 30000), and a later pause at 45000 overwrites it.
        long off = mVideoView.getCurrentPosition();
        if(videoRecordHelper.selectoffsetofURL(url) == -1){
        	videoRecordHelper.saveVedioURLOffset(url,off);
        }else{
        	videoRecordHelper.updateVedioURLOffset(url,off);
        }
        super.onPause();
    }
    
    public void showBufferLayout() {
        mBufferlayout.setVisibility(View.VISIBLE);
    }
    
    public void hideBufferLayout() {
        mBufferlayout.setVisibility(View.GONE);
    }
    
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Local files skip the buffering state machine, so play always sees FROMLOCAL and starts.
        if(mMedioStatus != MediaStatus.FROMLOCAL){
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            mMedioStatus = MediaStatus.BUFFERINGSTART;
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            mMedioStatus = MediaStatus.BUFFERCOMPLETED;
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            Log.e("Vitamio", "MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING");
            break;
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            Log.e("Vitamio", "MediaPlayer.MEDIA_INFO_NOT_SEEKABLE");
            break;
        case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
            Log.e("Vitamio", "缓冲进度  ： " + mp.getBufferProgress());
            mBufferRateTv.setText(extra + "KB/s");
            // extra is displayed as the download rate. For example, progress 30 while paused gives
            // BUFFERINGANDPLAYABLE, progress 10 leaves the status unchanged, and progress 0 gives
            // BUFFERINGANDUNPLAYABLE.
            if (mp.getBufferProgress() >= CANPLAY_BUFFEREDPERCENT && !mp.isPlaying()) {
                mMedioStatus = MediaStatus.BUFFERINGANDPLAYABLE;
            } else if (mp.getBufferProgress() <= 0) {
                mMedioStatus = MediaStatus.BUFFERINGANDUNPLAYABLE;
            }
            break;

        default:
            break;
        }
        }
        // play runs for every info event, even ones that did not change the status, so the current
        // status is re-applied each time.
        play(mp);
        return true;
        
    }
    
    private void stopPlayer() {
        if (mVideoView != null) {
            mVideoView.pause();
            // Disabling the pause button keeps the user from resuming while the stream is
            // buffering or the screen is locked.
            mMediaController.getPauseButton().setEnabled(false);
        }
    }
    
    private void startPlayer() {
        // Starts only if the activity is in the foreground and the user did not pause it
        // themselves, then re-enables the pause button that stopPlayer disabled.
        if (!mActivityOnPause && !mMediaController.isPauseFromUser()) {
            mVideoView.start();
            mMediaController.getPauseButton().setEnabled(true);
        }
    }
    
    private void play(MediaPlayer mp) {
        // The first info event of any kind removes the loading overlay.
        hideLoadLayout();
        switch (mMedioStatus) {
        case FROMLOCAL:
        case BUFFERINGANDPLAYABLE:
        case BUFFERCOMPLETED:
            hideBufferLayout();
            startPlayer();
            break;
        case BUFFERINGSTART:
            showBufferLayout();
            // Pauses only if the player is running, so repeated buffering-start events do nothing
            // further.
            if (mp.isPlaying()) {
                stopPlayer();
            }
            break;
        case BUFFERINGANDUNPLAYABLE:
            showBufferLayout();
            stopPlayer();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(mVideoView != null){
            mVideoView.reLoop();
        }
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what){
        
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        	if (mVideoView != null){
        		mVideoView.resume();
        	}
        	break;
        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
        	if (mVideoView != null){
        		mVideoView.resume();
        	}
        	break;
        default:
        	break;
        }
        return true;
    }
    
    @Override
    protected void onDestroy() {
        getSupportActionBar().show();
        // Clears the state of the shared FileEnDecryptManager instance when the player closes.
        FileEnDecryptManager.getInstance().clear();
        if (null != mMediaController) {
            mMediaController.close();
        }
        super.onDestroy();
    }

	@Override
	public void onPrepared(MediaPlayer mp) {
		
	}

	@Override
	public void reloop(MediaPlayer mp) {
		// The view's reloop callback pauses playback.
		mVideoView.pause();
		
	}
	private void incomeData(){
		// Each extra is null when the caller did not supply it.
		mOnlineUrl = getIntent().getStringExtra("path");
		mTitle = getIntent().getStringExtra("name");
		lessonID = getIntent().getStringExtra("lessonID");
		// The download record for this lesson decides whether playback treats the source as local.
		DownloadItem ditem = App.getDownloadModule().getItem(lessonID);
        // status 13: download finished, play from local file
        if (ditem != null && ditem.status == 13) {
            mMedioStatus = MediaStatus.FROMLOCAL;
        }
	}
}
