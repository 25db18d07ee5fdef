package com.obtemex.outassistant.android;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obtemex.backend.StandInServer;
import com.obtemex.interfaces.net.RemoteCentralMobileFacadeServiceImpl;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.vo.User;

/**
 * Shared fixture: the backend stand-in on a free port of 127.0.0.1 (the app pointed at it through
 * outassistant.host/port), emptied before each test, with the app's process-wide state reset the
 * way a fresh start of the app leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static StandInServer backend;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			backend = new StandInServer(0);
			System.setProperty("outassistant.host", "127.0.0.1");
			System.setProperty("outassistant.port", String.valueOf(backend.getPort()));
		}
		backend.reset();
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
	public void idleAll() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that an intent names, implicit or explicit, as Android would resolve it. */
	protected static <T extends Activity> T start(Intent intent) {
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
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that the screen started last (and forgets it). */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}
}
