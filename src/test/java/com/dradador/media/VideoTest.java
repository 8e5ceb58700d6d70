/*
 * Drives one lesson video end to end: log in, open course c08, tap a lesson, and build the player
 * from the intent that tap started. The shadow media player is given a 100-second clip, so
 * positions and labels can be checked against known numbers. The controls are read from the popup
 * that controller() returns, and drag() moves the seek bar with touch events.
 */
package com.dradador.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradador.TestSupport;
import com.dradador.eschool.R;
import com.dradador.eschool.demand.detail.DemandInfoActivity;
import com.dradador.media.video.demo.VideoPlayActivity;
import com.dradador.media.video.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	static final String URL = "http://service1.learning.example/files/intro.mp4";

	/**
	 * The video plays with its controls; the position kept on pause is where the next opening starts; back after a
	 * pause closes it without playing on; the study is recorded (c08's lesson: no other test opens it).
	 */
	@Test
	public void watchVideo() {
		Lessons.login();
		ActivityController<DemandInfoActivity> course = Lessons.course("c08", "演讲与表达");
		ListView list = Lessons.list(course.get(), "克服紧张");
		assertFalse(Lessons.rowText(list, "克服紧张").contains("刚刚"));
		// MediaInfo takes a duration of 100000 ms and no preparation delay; the duration label
		// below shows it as 01:40.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(100000, 0));
		Lessons.click(list, "克服紧张");
		// The intent the course screen started is kept, so both player openings ask for the same
		// lesson.
		Intent intent = Lessons.next(course.get());
		ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
		final VideoView video = (VideoView) player.get().findViewById(R.id.surface_view);
		TestSupport.waitFor(() -> video.isPlaying());
		View mc = controller();
		assertEquals("克服紧张", text(mc, R.id.video_title_view));
		assertEquals("01:40", text(mc, R.id.duration));
		player.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		// Battery level 57 must pick the battery_05 drawable; this is polled because the icon
		// changes only once the broadcast has been handled.
		TestSupport.waitFor(() -> shadowOf(((ImageView) mc.findViewById(R.id.battery)).getDrawable()).getCreatedFromResId() == R.drawable.battery_05);
		assertTrue(text(mc, R.id.time).matches("\\d\\d:\\d\\d"));
		// seek by dragging the bar to its middle, then pause
		drag((SeekBar) mc.findViewById(R.id.video_seekbar), 0.5f);
		// Half of the 100000 ms clip is 50000 ms, the least position the drag may give.
		TestSupport.waitFor(() -> video.getCurrentPosition() >= 50000);
		mc.findViewById(R.id.video_play_button).performClick();
		assertFalse(video.isPlaying());
		// The prefix 00:5 matches any played time from 50 to 59 seconds.
		TestSupport.waitFor(() -> text(mc, R.id.has_played).startsWith("00:5"));
		// The new configuration is a copy of the current one, so the change carries no new values.
		player.configurationChange(new Configuration(player.get().getResources().getConfiguration()));
		assertFalse(video.isPlaying()); // a turn of the screen keeps the user's pause
		long at = video.getCurrentPosition();
		((SeekBar) mc.findViewById(R.id.volume_seekbar)).setProgress(0);
		// Setting the volume bar to 0 must set the music stream to 0 and show the mute icon.
		assertEquals(0, ((AudioManager) player.get().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.player_btn_metu, shadowOf(((ImageView) mc.findViewById(R.id.video_sound_button)).getDrawable()).getCreatedFromResId());
		// Ending the first player lets it keep its paused position before the second opening.
		player.pause().stop().destroy();

		player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
		VideoView again = (VideoView) player.get().findViewById(R.id.surface_view);
		TestSupport.waitFor(() -> again.isPlaying());
		// The 5000 ms window allows for playback between the start and this check.
		assertTrue(again.getCurrentPosition() >= at && again.getCurrentPosition() < at + 5000);
		View mc2 = controller();
		mc2.findViewById(R.id.video_play_button).performClick();
		mc2.findViewById(R.id.back).performClick();
		assertTrue(player.get().isFinishing());
		assertFalse(again.isPlaying()); // the back button leaves a paused video paused
		player.pause().stop().destroy();

		// Pausing and resuming the course screen lets its list reload the lesson row.
		course.pause().resume();
		TestSupport.waitFor(() -> Lessons.rowText(list, "克服紧张").contains("刚刚"));
	}

	/**
	 * Returns the content of the newest popup, which holds the player's controls, and fails if it
	 * is not showing.
	 */
	static View controller() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Presses, moves and releases at fraction to of the track: for width 200 and padding 10 on
	 * each side, to 0.5 gives x = 10 + 180 * 0.5 = 100, and the gesture ends at 101.
	 */
	static void drag(SeekBar bar, float to) {
		long t = SystemClock.uptimeMillis();
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * to, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 1, y, 0));
	}
}
