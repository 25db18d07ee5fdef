package com.obtemex.outassistant.android;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obtemex.backend.StandInServer;
import com.obtemex.interfaces.net.RemoteCentralMobileFacadeServiceImpl;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.interfaces.vo.outassintant.user.VerifyCodeVO;
import com.obtemex.outassistant.android.util.StringUtil;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.vo.User;

/**
 * Shared fixture: the backend stand-in on a free port of 127.0.0.1 (the app pointed at it through
 * outassistant.host/port/protocol), emptied before each test, with the app's process-wide state reset the
 * way a fresh start of the app leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Static, so one server lives for the whole run and only its data is reset per test.
	 */
	protected static StandInServer backend;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			// Port 0 takes any free port; the properties tell the app where it is and are set
			// once, since the port stays the same.
			backend = new StandInServer(0);
			System.setProperty("outassistant.host", "127.0.0.1");
			System.setProperty("outassistant.port", String.valueOf(backend.getPort()));
			System.setProperty("outassistant.protocol", "http");
		}
		backend.reset();
		// Static state outlives a test in the same JVM, so it is put back to what a fresh process
		// starts with.
		User.isLogin = false;
		User.userid = 0L;
		User.myGeoPoint = null;
		MapApplication.activityList.clear();
		RemoteCentralMobileFacadeServiceImpl.setTrader(null);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS);
	}

	@After
	public void idleAll() throws Exception {
		// Tasks a test left running finish here, so their results cannot land in the next test.
		finishTasks();
		ShadowLooper.idleMainLooper();
		if (backendDown) {
			// The restarted server takes the port saved in the property, so the app's settings
			// stay valid.
			backend = new StandInServer(Integer.getInteger("outassistant.port"));
			backendDown = false;
		}
	}

	/**
	 * Set by stopBackend, cleared after the test in idleAll.
	 */
	private static boolean backendDown;

	/** Stops the stand-in for this test (it comes back on the same port after it). */
	protected static void stopBackend() {
		backend.stop();
		backendDown = true;
	}

	/** Puts the device at a point, as its GPS would report it. */
	protected void moveDeviceTo(double latitude, double longitude) {
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(location);
	}

	/** A user registered through the stand-in's own remote methods; their id. */
	protected static long register(String name, String password) {
		UserVO user = new UserVO();
		user.setUserName(name);
		// The backend receives the MD5 hex of the password, not the text.
		user.setPassword(StringUtil.getMD5Str(password));
		// The code and token from getVerifyCoder are handed back to register so it accepts the new
		// user.
		VerifyCodeVO code = backend.getFacade().getVerifyCoder(null, null);
		// register gives the new id as text.
		return Long.parseLong(backend.getFacade().register(null, user, code.getErrCode(), code.getTempToken()));
	}

	/** The state that a successful login leaves. */
	protected void loginAs(long id, String name) {
		User.isLogin = true;
		User.userid = id;
		// Writes the preferences along with the static flags, so both kinds of reads see the
		// logged-in user.
		app.getSharedPreferences("obtemex_data", 0).edit().putString("DATA_PARM_USERID", String.valueOf(id))
				.putString("DATA_PARM_USERNAME", name).commit();
	}

	/** Waits for the next toast and gives its text. */
	protected static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The text is a CharSequence; resetting makes the next call wait for a new toast.
		String text = ShadowToast.getTextOfLatestToast().toString();
		ShadowToast.reset();
		return text;
	}

	protected static void type(Activity screen, int id, String text) {
		((android.widget.EditText) screen.findViewById(id)).setText(text);
	}

	/** A joinable, shared line of the given manager, as the edit screen saves one. */
	protected static TripLine line(String name, long managerId) {
		TripLine line = new TripLine();
		line.setTripName(name);
		line.setManagerId(managerId);
		line.setStartAddress("北京");
		line.setEndAddress("天津");
		line.setStartLatitude("39.904200");
		line.setStartLongitude("116.407400");
		line.setEndLatitude("39.343400");
		line.setEndLongitude("117.361600");
		line.setDateStrat("2026-12-20");
		line.setDateEnd("2026-12-22");
		line.setTripMode(2L);
		line.setCanJoin("1");
		line.setIsSharefoot("1");
		line.setRemarks("周末");
		backend.getFacade().addTripLine(null, null, line);
		return line;
	}

	/** The user asks to join the line and its manager accepts. */
	protected static void join(TripLine line, long userId) {
		TripInvite invite = new TripInvite();
		invite.setJoinLineId(line.getId());
		invite.setReceiverId(line.getManagerId());
		invite.setSenderId(userId);
		// The backend assigns the invite id, which handleTripInvite needs.
		invite.setId(backend.getFacade().sendJoinLineInvite(null, null, invite));
		invite.setResult("0");
		backend.getFacade().handleTripInvite(null, null, invite);
	}

	/**
	 * Waits until the background tasks started so far have run (the app's AsyncTasks run one at a
	 * time), then lets the main looper handle what they posted.
	 */
	protected static void finishTasks() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs one task at a time, so this marker runs only after every task
		// queued before it; tasks on other executors are not waited for.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		// Then deliver what those tasks posted, such as their onPostExecute.
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier condition) {
		// Ten seconds in all; a condition never met fails instead of hanging the run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check lets posted results update what the condition reads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// A short sleep gives background threads time without busy spinning.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Clicks the view as a user would, and lets the main looper run what the click posted. */
	public static void click(android.view.View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Starts the activity that an intent names, implicit or explicit, as Android would resolve it. */
	public static <T extends Activity> T start(Intent intent) {
		// An explicit component is used as is; otherwise the package manager picks, as it would
		// for an implicit intent.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				throw new AssertionError("no activity for " + intent);
			}
			name = info.activityInfo.name;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<T> type = (Class<T>) Class.forName(name);
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			// setup runs the screen through create, start and resume and makes it visible, so it
			// is ready for clicks.
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts a screen that uses the map SDK, whose key check (refused by the stand-in) toasts on
	 * every create; that toast is dropped.
	 */
	public static <T extends Activity> T startMapScreen(Intent intent) {
		T screen = start(intent);
		// The reset drops every toast so far, not only the map's.
		ShadowToast.reset();
		return screen;
	}

	/** The activity that the screen started last (and forgets it). */
	protected Intent nextStarted() {
		// The intent is removed, so a second call gives the one after it or null.
		return shadowOf(app).getNextStartedActivity();
	}
}
