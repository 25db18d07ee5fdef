package com.obtemex.outassistant.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.obtemex.outassistant.android.AppTestCase;

public class StartTest extends AppTestCase {
	/**
	 * Home is started by an action equal to this class name, so the tests compare intent actions,
	 * not components.
	 */
	private static final String HOME = "com.obtemex.outassistant.android.activity.AppHome";

	private LoadingActivity launch() {
		LoadingActivity loading = start(new Intent(app, LoadingActivity.class));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		return loading;
	}

	@Test
	public void sameVersionOpensHome() {
		LoadingActivity loading = launch();
		assertEquals(HOME, nextStarted().getAction());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void newerVersionAsksAndLaterOpensHome() {
		// The second argument is "0" in the optional-update tests and "1" in the forced ones.
		backend.getFacade().setLatestVersion("1.0.2", "0", "修复问题");
		LoadingActivity loading = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message ends with the new version, with the notes on the next line.
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("1.0.2\n修复问题"));
		assertEquals(app.getString(R.string.updata_late_update), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(HOME, nextStarted().getAction());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void versionsCompareByNumberNotByText() {
		// The installed version is set to name 1.0 and code 9. The dialog then shows 1.0.9, so the
		// current version is built from the name plus the code, and 1.0.10 counts as newer even
		// though it sorts below 1.0.9 as text.
		android.content.pm.PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionName = "1.0";
		installed.versionCode = 9;
		backend.getFacade().setLatestVersion("1.0.10", "0", "");
		launch();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.0.9,"));
	}

	@Test
	public void forcedUpdateOffersOnlyUpdateOrQuit() {
		backend.getFacade().setLatestVersion("1.1.0", "1", "");
		LoadingActivity loading = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.updata_no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(loading.isFinishing());
		// Quitting a forced update finishes the loading screen without starting home.
		assertEquals(null, nextStarted());
	}

	@Test
	public void updateDownloadsThePackageAndInstallsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backend.getFacade().setLatestVersion("1.0.2", "0", "");
		launch();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(app.getExternalFilesDir(null), apk.getParentFile());
		assertEquals("outassistant 1.0.2", new String(Files.readAllBytes(apk.toPath())));
	}

	@Test
	public void updateWithoutStorageQuits() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage reported as removed, pressing update cannot save the package, so the screen
		// finishes with the no-storage toast.
		backend.getFacade().setLatestVersion("1.0.2", "1", "");
		LoadingActivity loading = launch();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(loading.isFinishing());
		assertEquals(app.getString(R.string.updata_sdcard_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backendDownToastsAndOpensHome() {
		stopBackend();
		LoadingActivity loading = launch();
		assertEquals(app.getString(R.string.net_null), ShadowToast.getTextOfLatestToast());
		assertEquals(HOME, nextStarted().getAction());
		// No update dialog appears when the check cannot reach the backend.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null);
	}
}
