/*
 * A video playback overlay for an Activity: a title bar with back button, clock and battery icon,
 * a control bar with play/pause, a seek bar and volume slider, and buttons for the previous
 * lesson, the next lesson and marking a lesson learned. It is built either in code, where it lives
 * in a PopupWindow placed by setAnchorView and show(), or from XML, where the view itself is shown
 * or hidden by visibility. initControllerView finds the child views, wires the listeners and
 * registers the clock and battery receivers, which clickBackKeyboard or close() unregister. While
 * shown, a Handler loop refreshes the seek bar and time labels once a second, and the seek
 * listener maps the bar's 0..1000 scale onto mDuration. setMediaPlayer must be called before any
 * play, pause or seek path runs, since those call mPlayer without a null check.
 */
package com.dradador.media.video.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.eschool.R;
import com.dradador.eschool.demand.model.Classlesson;
import com.dradador.eschool.demand.request.ChangeLessonStudyedRequest;
import com.dradador.media.PlayManager;
import com.dradador.media.playcontroller.StudyTrackControllerHelper;
import com.dradador.module.App;
import com.dradador.module.download.DownloadItem;

import io.vov.vitamio.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaController extends FrameLayout implements View.OnClickListener {
	public final static int ILEARN=1111;
	private MediaPlayerControl mPlayer;
	private Activity mContext;
	private PopupWindow mWindow;
	private int mAnimStyle;
	private View mAnchor;
	/**
	 * Delay that show() waits before posting a FADE_OUT message.
	 */
	private static final int sDefaultTimeout = 3000;
	private boolean pauseFromUser = false;
	private boolean mShowing;
	private boolean mDragging;
	private static final int FADE_OUT = 1;
	/**
	 * Delay used by hideControllerDelay before posting FADE_OUT.
	 */
	private static final int TIME = 6868;
	private static final int SHOW_PROGRESS = 2;
	private View controlView = null; // 视频控制栏
	private View titlelayout = null; // 标题布局
	private View rightView = null;
	private long progress = 0;  //视频进度
	/**
	 * When true, the next seek bar change is swallowed once and the flag is cleared, so that
	 * change causes no seek.
	 */
	private boolean hasplayed=false;
	private String mUrl;
	private long mDuration;
	/**
	 * True: seek on every drag step and mute the music stream during the drag. False: seek once,
	 * when the finger lifts.
	 */
	private boolean mInstantSeeking = true;
	private SeekBar mProgress; // 视频播放
	private TextView mEndTime, mCurrentTime;  //总时长   已播放时间
	/**
	 * True only for the AttributeSet constructor. The controller is then shown and hidden by
	 * visibility instead of the popup window.
	 */
	private boolean mFromXml = false;
	private String mTitle;
	private TextView titleTextview;
	private ImageButton mPauseButton;     // 播放或暂停按钮
	private ImageButton mBackButton = null;
	private TextView mCurrentSystemTime = null;
	private ImageView mCurrentBattery = null;
	
	private ImageView ilearned;
	private ImageView preclasslesson,nextclasslesson;
	
	private int currentVolume = 0;
	private AudioManager mAudioManager;
	private SeekBar volumeSeekbar;
	private ImageButton video_sound_button;
	
	/**
	 * Taken from the launching Activity's "isDone" extra; when true, the mark-learned button
	 * starts disabled.
	 */
	private boolean isDone=false;
	
	private PlayManager playManager=PlayManager.getManager();
	/**
	 * May be null; doPauseResume checks it before each use.
	 */
	private StudyTrackControllerHelper controllerHelper=playManager.getStudyTrackController();
	private Classlesson currentlesson;
	
	/**
	 * Eleven images, indexed by battery level divided by 10.
	 */
	private int[] mBatteryImageRes = {
			R.drawable.battery_00, R.drawable.battery_01,
			R.drawable.battery_02, R.drawable.battery_03,
			R.drawable.battery_04, R.drawable.battery_05,
			R.drawable.battery_06, R.drawable.battery_07,
			R.drawable.battery_08, R.drawable.battery_09,
			R.drawable.battery_10, 
			};
	// 当前电量广播
	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
		@Override  
	    public void onReceive(Context context, Intent intent) {  
	        if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){
	        	// A missing "level" extra reads as 0 and shows the first image.
	        	int currentBattery = intent.getIntExtra("level", 0);
	        	updateBattery(currentBattery);
	        }
	    }  
	};
	// 系统当前时间广播
	private BroadcastReceiver mSystemTimeReceiver = new BroadcastReceiver() {
		@SuppressLint("SimpleDateFormat")
		@Override  
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        // ACTION_TIME_TICK arrives once a minute, so the clock is re-rendered as HH:mm each
	        // minute and whenever the time zone changes.
	        if (action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
	        	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
	    		Date curDate = new Date(System.currentTimeMillis());
	    		String time = formatter.format(curDate);
	        	updateClock(time);
	        }
	    }
	};
	private boolean isHideButton = false;   //是否隐藏控制条
	private boolean isClickShowView = false;   //是否可点击显示,当隐藏后可显示控制条
	/**
	 * Code path: initController always returns true, and mFromXml is still false here, so the
	 * popup window is always created.
	 */
	public MediaController(Activity context) {
		super(context);
		if (!mFromXml && initController(context)) {
			initFloatingWindow();
		}
	}
	
	/**
	 * XML path: mRoot is set to this so that onFinishInflate can wire the inflated children.
	 */
	public MediaController(Activity context, AttributeSet attrs) {
		super(context, attrs);
		mRoot = this;
		mFromXml = true;
		initController(context);
	}
	public SeekBar getPlayProgressBar(){
		return mProgress;
	}
	/**
	 * 判断用户是否暂停
	 */
	public boolean isPauseFromUser(){
		return pauseFromUser;
	}
	public ImageButton getPauseButton(){
		return mPauseButton;
	}
	
	public void setVolumeProgress(int volume){
		volumeSeekbar.setProgress(volume);
	}
	private void updateClock(String time){
		mCurrentSystemTime.setText(time);
	}
	private void updateBattery(int battery){
		// Integer division picks the image: level 57 gives 5 (battery_05), and 100 gives 10, which
		// takes the else branch.
		int imageId = battery/10;
		
		if(imageId < 10){
			mCurrentBattery.setImageResource(mBatteryImageRes[imageId]);
		}else{
			mCurrentBattery.setImageResource(mBatteryImageRes[10]);
		}
		
		mCurrentBattery.postInvalidate();
	}
	private void registerSystemTimeBroadcast(){
		IntentFilter timeFilter = new IntentFilter();  
        timeFilter.addAction(Intent.ACTION_TIME_TICK);  
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED); 
        // The null permission lets any sender deliver, and the null scheduler delivers on the main
        // thread.
        mContext.registerReceiver(mSystemTimeReceiver, timeFilter,null,null);
	}
	private void registerSystemBatteryBroadcast(){
		IntentFilter batteryFilter = new IntentFilter();  
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the current level is delivered as soon as the
        // receiver is registered.
        mContext.registerReceiver(mBatteryReceiver, batteryFilter);  
	}
	
	private boolean initController(Activity context) {
		mContext = context;
		//音量控制,初始化定义
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // Kept so the volume slider starts at the system value and the mute icon can be chosen in
        // initControllerView.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		return true;
	}
	@Override
	public void onFinishInflate() {
		// Only the XML path has mRoot set when inflation finishes; the code path wires its views
		// in setAnchorView.
		if (mRoot != null)
			initControllerView(mRoot);
	}
	private void initFloatingWindow() {
		mWindow = new PopupWindow(mContext);
		// A non-focusable popup leaves key focus with the Activity's window.
		mWindow.setFocusable(false);
		mWindow.setBackgroundDrawable(null);
		mWindow.setOutsideTouchable(true);
		mAnimStyle = android.R.style.Animation;
	}

	/**
	 * Must run before show(), which returns early without an anchor. In the code path it inflates
	 * the layout into this view and uses the result as the popup's content, full width.
	 */
	public void setAnchorView(View view) {
		mAnchor = view;
		if (!mFromXml) {
			removeAllViews();
			mRoot = makeControllerView();
			mWindow.setContentView(mRoot);
			mWindow.setWidth(LayoutParams.MATCH_PARENT);
			mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		}
		initControllerView(mRoot);
	}

	protected View makeControllerView() {
		// With a non-null root, inflate attaches the layout to this view and returns this view, so
		// mRoot ends up as the controller itself.
		return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_layout, this);
	}
	private void incomeData(){
		Intent intent=mContext.getIntent();
		isDone=intent.getBooleanExtra("isDone", false);
	}
	/**
	 * 标记功能
	 */
	private void indicateIlearned(){
		// With no current lesson, a failure toast is shown. Otherwise the request reports back
		// through the handler field, which reads currentlesson again on success.
		currentlesson=PlayManager.getManager().getCurrentLesson();   // 可能为空
		if(currentlesson==null){
			Toast.makeText(mContext, "标记失败", Toast.LENGTH_SHORT).show();
		}
		else{
			ChangeLessonStudyedRequest request=new ChangeLessonStudyedRequest(handler, currentlesson.ID, true, 0, 0);
			request.start();
		}
		
	}
	@SuppressLint("SimpleDateFormat")
	private void initControllerView(View v) {

		preclasslesson=(ImageView) v.findViewById(R.id.preclasslesson);
		nextclasslesson=(ImageView) v.findViewById(R.id.nextclasslesson);
		
		mPauseButton = (ImageButton) v.findViewById(R.id.video_play_button);
		titleTextview = (TextView) v.findViewById(R.id.video_title_view);
		titleTextview.setText(mTitle);
		volumeSeekbar=(SeekBar)v.findViewById(R.id.volume_seekbar);
		volumeSeekbar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));// 获取系统声音最大值
		// The clock, battery and back views are looked up inside this title bar.
		titlelayout = findViewById(R.id.video_title_bar);
		
		ilearned=(ImageView) v.findViewById(R.id.ilearned);
		mCurrentSystemTime = (TextView)titlelayout.findViewById(R.id.time);
		mCurrentBattery = (ImageView)titlelayout.findViewById(R.id.battery);
		
		mProgress = (SeekBar) v.findViewById(R.id.video_seekbar);
		controlView = findViewById(R.id.controller);
		rightView = findViewById(R.id.right_bar);
		mBackButton = (ImageButton)titlelayout.findViewById(R.id.back);
		
		mEndTime = (TextView) v.findViewById(R.id.duration);
		mCurrentTime = (TextView) v.findViewById(R.id.has_played);
		video_sound_button = (ImageButton) v.findViewById(R.id.video_sound_button);
		if(currentVolume<=0){
			video_sound_button.setImageResource(R.drawable.player_btn_metu);
		}
		// Consuming touches on the control bar keeps taps there from reaching onTouchEvent and
		// toggling the bars.
		controlView.setOnTouchListener(new OnTouchListener() {         //控制条屏蔽点击事件
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		preclasslesson.setOnClickListener(this);
		nextclasslesson.setOnClickListener(this);
		ilearned.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		mPauseButton.setEnabled(false);
		mPauseButton.requestFocus();
		mPauseButton.setOnClickListener(this);
		incomeData();
		// In single play mode there is no previous or next lesson to move to, and marking is
		// turned off as well.
		if(PlayManager.getManager().getPlayMode()==PlayManager.PlayMode.SINGLE){
			preclasslesson.setEnabled(false);
			nextclasslesson.setEnabled(false);
			ilearned.setEnabled(false);
			
		}
		if(isDone){
			ilearned.setEnabled(false);
		}
		// 获取系统时间
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		updateClock(time);
		
		// Set before the listener is attached, so this initial value does not call updateVolume.
		volumeSeekbar.setProgress(currentVolume);
		volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs for changes from code too, such as setVolumeProgress, not only drags, and
				// each one sets the system volume.
				updateVolume(progress);
				if(progress<=0){
					video_sound_button.setImageResource(R.drawable.player_btn_metu);
				}else{
					video_sound_button.setImageResource(R.drawable.player_btn_volume);
				}
			}
		});
	    setInstantSeeking(true);   //改变视频进度
		mProgress.setClickable(true);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
                seeker.setThumbOffset(1);
            }
            // The bar works in thousandths of the duration; setProgress and the seek listener both
            // use this scale.
            mProgress.setMax(1000);
        }

        //注册时间广播
		registerSystemTimeBroadcast();
		
		//注册电量广播
		registerSystemBatteryBroadcast();
	}
	// 返回按钮响应
	private void clickBackKeyboard(){
		// Pauses playback before leaving, if it plays. The receivers are set to null after
		// unregistering so a later close() skips them.
		if (mPlayer.isPlaying()) {
			controllPlay();
		}
		
		mContext.unregisterReceiver(mBatteryReceiver);
		mBatteryReceiver = null;
		mContext.unregisterReceiver(mSystemTimeReceiver);
		mSystemTimeReceiver = null;
		// Unregistering comes before finish() so the receivers are not left tied to the closing
		// Activity.
		mContext.finish();
	}
	private void controllPlay(){
		doPauseResume();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The bars are hidden when isHideButton is false and shown when it is true, and the flag
		// then flips. For example, from false/false the first tap hides the bars and sets
		// isHideButton true, and the next tap shows them. Returning true keeps the later MOVE and
		// UP events of the gesture coming here.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if(!isHideButton && !isClickShowView){
				inVisibleViews();
			}else if(isHideButton && isClickShowView){
				visibleViews();
				isClickShowView=false;
			}else if(!isHideButton && isClickShowView){
				inVisibleViews();
				isClickShowView=false;
			}else if(isHideButton && !isClickShowView){
				visibleViews();
			}
			isHideButton = !isHideButton?true:false;
			break;
		}

		return true;
	}
	private void visibleViews(){
		titlelayout.setVisibility(View.VISIBLE);
		controlView.setVisibility(View.VISIBLE);
		rightView.setVisibility(View.VISIBLE);
	}
	private void inVisibleViews(){
		titlelayout.setVisibility(View.GONE);
		controlView.setVisibility(View.GONE);
		rightView.setVisibility(View.GONE);
	}
	
	/**
	 * updatePausePlay returns early if the views are not inflated yet; otherwise it reads
	 * isPlaying at once.
	 */
	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	public void setInstantSeeking(boolean seekWhenDragging) {
		mInstantSeeking = seekWhenDragging;
	}
	
	public void show() {
		show(sDefaultTimeout);
	}

	public void setFileName(String name) {
		mTitle = name;
		if (titleTextview != null) {
			titleTextview.setText(mTitle);
		}
	}

	/**
	 * IncompatibleClassChangeError is caught so a player class that does not provide canPause
	 * leaves the button as it is.
	 */
	private void disableUnsupportedButtons() {
		try {
			if (mPauseButton != null && !mPlayer.canPause()) {
				mPauseButton.setEnabled(false);
			}
		}
		catch (IncompatibleClassChangeError ex) {
		}
	}

	public void setAnimationStyle(int animationStyle) {
		mAnimStyle = animationStyle;
	}
	
	/**
	 * Shows only once the anchor is attached to a window. The popup is placed at the anchor's
	 * bottom-left screen point. SHOW_PROGRESS is posted even when already shown, which restarts
	 * the refresh loop; a timeout of 0 schedules no FADE_OUT.
	 */
	public void show(int timeout) {

		if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null)
		{
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}
			disableUnsupportedButtons();
			if (mFromXml) {
				setVisibility(View.VISIBLE);
			}
			else {
				int[] location = new int[2];

				mAnchor.getLocationOnScreen(location);
				Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchor.getWidth(), location[1] + mAnchor.getHeight());
				mWindow.setAnimationStyle(mAnimStyle);
				mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);
			}
			
			mShowing = true;
		}
		updatePausePlay();
		// cause the progress bar to be updated even if mShowing
		// was already true.  This happens, for example, if we're
		// paused with the progress bar showing the user hits play.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);

		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Stops the refresh loop. dismiss can throw IllegalArgumentException when the window is
	 * already gone; that is logged, and mShowing is cleared either way.
	 */
	public void hide() {
		if (mAnchor == null)
			return;
		if (mShowing) 
		{
			try {
				mHandler.removeMessages(SHOW_PROGRESS);
				if (mFromXml) {
					setVisibility(View.GONE);
				}
				else {
					mWindow.dismiss();
				}
			}
			catch (IllegalArgumentException ex) {
				Log.e("t", "MediaController already removed");
			}
			mShowing = false;
		}
	}
	 private void hideControllerDelay(){
	    mHandler.sendEmptyMessageDelayed(FADE_OUT, TIME);  //延迟隐藏控制条
	 }

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case FADE_OUT:
				break;

			// The loop reposts itself every 1000 ms only while shown and not dragging, so hide()
			// or a drag ends it; onStopTrackingTouch and show() start it again.
			case SHOW_PROGRESS:
				setProgress();   //已播放时间
				if (!mDragging && mShowing) {
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
					updatePausePlay();
				}
				break;
			}
		}
	};
	
	/**
	 * Returns 0 with no player or during a drag. If the reported position is past the duration,
	 * playback pauses and the labels are left unchanged. Example: position 30000 and duration
	 * 120000 give 1000*30000/120000 = 250 on the bar. A zero duration skips the bar but still
	 * updates the labels.
	 */
	private long setProgress() {
		
		if (mPlayer == null || mDragging){
			return 0;
		}
		
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if(position>duration){
			mPlayer.pause();
			position=0;
		}
		else {
			if (mProgress != null && duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);
			}
	        mDuration = duration;
			if (mEndTime != null)
				mEndTime.setText(StringUtils.generateTime(mDuration));
			if (mCurrentTime != null)
			{
				mCurrentTime.setText(StringUtils.generateTime(position));
			}
		}

		return position;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Headset hook, play/pause and space toggle playback only on the first press; repeats fall
	 * through to super. Stop pauses a playing player. Back and menu return true without reaching
	 * super, so the children never see them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isConsumed = true;
		int keyCode = event.getKeyCode();

		if ((event.getRepeatCount() == 0) &&((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_SPACE))) {
			doPauseResume();

			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				updatePausePlay();
			}
		}
		else if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
			isConsumed = super.dispatchKeyEvent(event);
		}

		return isConsumed;
	}
	private void updatePausePlay()
	{
		if (mRoot == null || mPauseButton == null)
			return;

		// Playing shows video_playbtn_play, and anything else shows video_playbtn_pause.
		if (mPlayer.isPlaying())
			mPauseButton.setImageResource(R.drawable.video_playbtn_play);
		else
			mPauseButton.setImageResource(R.drawable.video_playbtn_pause);
	}

	/**
	 * pauseFromUser is set only here, so isPauseFromUser tells a pause made through this
	 * controller apart from other pauses. The study-track helper gets the matching pause or start
	 * call.
	 */
	private void doPauseResume() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			pauseFromUser = true;
			if(controllerHelper!=null){
				controllerHelper.controllerPause();
			}
			
		}
		else {
			mPlayer.start();
			pauseFromUser = false;
			if(controllerHelper!=null){
				controllerHelper.controllerStart();
			}
		}
		updatePausePlay();
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		
		// Stopping the refresh loop keeps it from moving the thumb under the finger. Muting in
		// instant mode silences the audio while seeking.
		public void onStartTrackingTouch(SeekBar bar) {
			VideoView.LoopingPause=false;
			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
			if (mInstantSeeking) {
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,true);
			}
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Consumes one change after setHasplayed(true), even one made by the user, without
			// seeking.
			if(hasplayed){
				hasplayed=!hasplayed;
			}
			else{
				if (!fromuser)
					return;
	            // Maps the bar back to a position: with mDuration 120000 and progress 250,
	            // newposition is 30000.
	            long newposition = (mDuration * progress) / 1000; 
	        	String time = StringUtils.generateTime(newposition);
	            if (mInstantSeeking) 
	            	mPlayer.seekTo(newposition);
	            if (mCurrentTime != null)
					mCurrentTime.setText(time);
			}
			
		}

		// In non-instant mode the single seek happens here. Unmuting runs in both modes, and
		// playback always restarts even if it was paused before the drag. Removing pending
		// messages first keeps two refresh loops from running, and the next tick comes after 1 s.
		public void onStopTrackingTouch(SeekBar bar) {
			if (!mInstantSeeking){
				mPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
			}
			mHandler.removeMessages(SHOW_PROGRESS);
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
			mDragging = false;
			mPlayer.start();
			updatePausePlay();
			mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	};
	public interface MediaPlayerControl {
		void start();
		void pause();
		long getDuration();
		long getCurrentPosition();
		void seekTo(long pos);
		boolean isPlaying();
		int getBufferPercentage();
		boolean canPause();
		boolean canSeekBackward();
		boolean canSeekForward();
	}
	/**
	 * Calling disableUnsupportedButtons again keeps the pause button disabled for a player that
	 * cannot pause, even after setEnabled(true).
	 */
	public void setEnabled(boolean enabled) {
		if (mPauseButton != null)
			mPauseButton.setEnabled(enabled);
		if (mProgress != null)
			mProgress.setEnabled(enabled);
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}
	public void setUrl(String url) 
	{
		mUrl = url;
	}
	/**
	 * Only stores the value; the private setProgress() that drives the bar is a separate overload.
	 */
	public void setProgress(long progress){
		this.progress=progress;
	}
	/**
	 * Lets seek math work before the first refresh tick sets mDuration from the player.
	 */
	public void setDuration(long duration){
		this.mDuration=duration;
	}
	public void setHasplayed(boolean hasplayed){
		this.hasplayed=hasplayed;
	}
	private void updateVolume(int volume){
		if (mAudioManager != null) {
			// FLAG_SHOW_UI: the system volume panel appears too.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
			currentVolume = volume;
		}
	}
	/**
	 * Always this view once set; null in the code path until setAnchorView runs.
	 */
	private View mRoot;
	/**
	 * The null checks make this a no-op after clickBackKeyboard or an earlier close(). Exceptions
	 * from unregisterReceiver are swallowed.
	 */
	public void close() {
		
		try {
			if(mBatteryReceiver !=null){
				mContext.unregisterReceiver(mBatteryReceiver);
				mBatteryReceiver = null;
			}
			if(mSystemTimeReceiver !=null){
				mContext.unregisterReceiver(mSystemTimeReceiver);
				mSystemTimeReceiver = null;
			}
		} catch (Exception e) {
		}
		
	}
	/**
	 * Routes each button by view id. Only the play button also clears VideoView.LoopingPause.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.preclasslesson){
			PlayManager.getManager().playLastLesson(mContext);
		}
		else if(v.getId()==R.id.nextclasslesson){
			PlayManager.getManager().playNextLesson(mContext);
		}
		else if(v.getId()==R.id.ilearned){
			indicateIlearned();
		}
		else if(v.getId()==R.id.back){
			clickBackKeyboard();
		}
		else if(v.getId()==R.id.video_play_button){
			VideoView.LoopingPause=false;
			doPauseResume();
		}
		
	}
	/**
	 * Receives the result of the mark-learned request. The codes -18 and -10 count as failure;
	 * otherwise msg.obj must be an Integer, and 0 means failure. On success the lesson is marked
	 * done, the button is disabled, and any download item for currentlesson.LessonID is flagged as
	 * done too.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			PlayManager playManager=PlayManager.getManager();
			switch (msg.what) {
			case -18:
			case -10:
				Toast.makeText(mContext, "标记失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				int success=(Integer) msg.obj;
				if(success==0){
					Toast.makeText(mContext, "标记失败", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(mContext, "标记成功", Toast.LENGTH_SHORT).show();
					playManager.setDone();
					ilearned.setEnabled(false);
					DownloadItem downloaditem = App.getDownloadModule().getItem(currentlesson.LessonID);
					if (downloaditem != null) 
						downloaditem.setDone(true);
				}
				break;
			}
		}
	};

}
