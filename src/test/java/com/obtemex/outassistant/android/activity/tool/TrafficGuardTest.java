package com.obtemex.outassistant.android.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.R;

/**
 * Settings checks for the driving guard, and its fatigue and speed alarms run on the guard's own
 * threads.
 */
public class TrafficGuardTest extends AppTestCase {
	/** The players the guard creates, by sound. */
	private final List<MediaPlayer> created = new ArrayList<MediaPlayer>();

	@Test
	public void settingsCheckTheirInputAndStartTheGuard() {
		TrafficGuardActivity settings = start(new Intent(app, TrafficGuardActivity.class));
		// With no alarm ticked, starting is refused.
		click(settings.findViewById(R.id.btn_submit_start));
		assertEquals(app.getString(R.string.task_no_selected), toast());
		((CheckBox) settings.findViewById(R.id.alert)).setChecked(true);
		// A ticked alarm with no time is refused.
		click(settings.findViewById(R.id.btn_submit_start));
		assertEquals(app.getString(R.string.alert_time_set), toast());
		type(settings, R.id.alert_time_value, "90");
		((CheckBox) settings.findViewById(R.id.speed)).setChecked(true);
		type(settings, R.id.alert_speed_value, "100");
		click(settings.findViewById(R.id.btn_submit_start));
		// The values reach the guard screen as string extras under "alert_time" and "max_speed".
		// The settings screen finishes.
		Intent guard = nextStarted();
		assertEquals(TrafficGuardWorkingActivity.class.getName(), guard.getComponent().getClassName());
		assertEquals("90", guard.getStringExtra("alert_time"));
		assertEquals("100", guard.getStringExtra("max_speed"));
		assertTrue(settings.isFinishing());
	}

	/** Runs the main looper's clock forward in steps while the guard's threads work, until the condition holds. */
	private static void runUntil(java.util.function.BooleanSupplier condition) {
		// A 90 s real-time limit, because the guard's threads run on the wall clock, not the
		// looper's.
		long end = System.currentTimeMillis() + 90000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round moves the main looper 100 ms ahead. The 20 ms sleep gives the guard's
			// threads time to run between rounds.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private MediaPlayer player(int sound) {
		// Players are listed in creation order. The first one built from that raw resource is
		// returned.
		for (MediaPlayer p : created) {
			if (shadowOf(p).getSourceResId() == sound) {
				return p;
			}
		}
		throw new AssertionError("no player for " + sound);
	}

	private ShadowMediaPlayer.State state(int sound) {
		return shadowOf(player(sound)).getState();
	}

	/**
	 * The guard's sound thread waits for the prompt to end by polling MediaPlayer.isPlaying(),
	 * a native call on a device; on the JVM a plain field read in that loop could be hoisted, so
	 * here the read is synchronized.
	 */
	@Implements(MediaPlayer.class)
	public static class PolledMediaPlayer extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected synchronized boolean isPlaying() {
			return super.isPlaying();
		}
	}

	@Test
	@Config(shadows = PolledMediaPlayer.class)
	public void fatigueAndSpeedAlarmsSoundUntilStopped() throws Exception {
		for (int sound : new int[] { R.raw.sleep_alert, R.raw.sleep_alarm, R.raw.speed_alarm }) {
			// Each sound is registered by its resource URI so the shadow can prepare it: 300 ms
			// long, no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
					new ShadowMediaPlayer.MediaInfo(300, 0));
		}
		// Records every player the guard creates, so player() can find them by sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		moveDeviceTo(39.9087, 116.3975);
		// A one-unit alert time and a 60 km/h speed limit.
		Intent intent = new Intent(app, TrafficGuardWorkingActivity.class).putExtra("alert_time", "1").putExtra("max_speed", "60");
		ActivityController<TrafficGuardWorkingActivity> guard = Robolectric.buildActivity(TrafficGuardWorkingActivity.class, intent).setup();
		// The thread is taken now, while the screen is alive, so it can be checked after the guard
		// stops.
		Thread monitor = TrafficGuardWorkingActivity.mainControlThread;
		// the screen turns off: the ball's surface goes away, the guard keeps watching
		SurfaceView ball = (SurfaceView) ((ViewGroup) guard.get().findViewById(R.id.ball_layout)).getChildAt(0);
		// Every callback registered on the ball's holder gets surfaceDestroyed, as when the screen
		// turns off.
		for (SurfaceHolder.Callback callback : shadowOf(ball).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(ball.getHolder());
		}

		// a kilometre within the speed check's ten seconds: far over 60 km/h
		moveDeviceTo(39.9177, 116.3975);
		// 0.009° of latitude is about 1 km (≈111 km per degree). 1 km in 10 s is about 360 km/h.
		// The alarm leaves PREPARED once it starts.
		runUntil(() -> state(R.raw.speed_alarm) != ShadowMediaPlayer.State.PREPARED);
		// The fatigue prompt has not played yet.
		assertEquals(ShadowMediaPlayer.State.PREPARED, state(R.raw.sleep_alert));
		// the guard measures drive time by the wall clock: a minute passes
		runUntil(() -> player(R.raw.sleep_alarm).isPlaying());
		// The prompt plays to the end before the fatigue alarm starts.
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, state(R.raw.sleep_alert));

		shadowOf(guard.get()).clickMenuItem(R.id.menu_stop);
		guard.pause().stop().destroy();
		// Stopping from the menu and destroying the screen must silence the looping alarm.
		runUntil(() -> !player(R.raw.sleep_alarm).isPlaying());
		assertEquals("com.obtemex.outassistant.android.activity.trip.TrafficGuardActivity", nextStarted().getAction());

		// for good: the guard's threads end
		Thread.sleep(1000);
		// The guard's running flag is cleared and the thread taken at start has ended.
		assertTrue(!TrafficGuardWorkingActivity.isrun);
		assertTrue(!monitor.isAlive());
	}
}
