package com.obtemex.outassistant.android;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtemex.outassistant.android.activity.BaseActivity;

/**
 * The start (README): does the host's part for a user who taps the launcher icon. It grants the
 * install-time permissions, starts the launcher activity that the manifest names, lets it finish
 * its version check with the backend (outassistant.host/port/protocol), follows the screen it opens and
 * prints what that screen shows (or the update dialog, when the backend has a newer version).
 * Not part of the test run: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front, as installing the app would, so no screen meets a refused permission.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Resolved through the manifest, so renaming the launcher activity needs no change here.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		// Made explicit so AppTestCase.start builds exactly the resolved class.
		launch.setClassName(app, launcher.activityInfo.name);
		System.out.println("launcher: " + launcher.activityInfo.name);

		Activity loading = AppTestCase.start(launch);
		// Loading ends either by starting the next screen or by showing the update dialog; neither
		// within ten seconds fails the run.
		AppTestCase.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		if (update != null) {
			System.out.println("dialog: " + shadowOf(update).getTitle() + "\n  " + shadowOf(update).getMessage() + "\n  ["
					+ update.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ update.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
			// With the dialog up no screen was started, so there is nothing further to follow.
			return;
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity home = AppTestCase.start(next);
		// The progress dialog may never have been created, hence the null check.
		AppTestCase.waitFor(() -> BaseActivity.progressDialog == null || !BaseActivity.progressDialog.isShowing());
		// One more second lets late backend results reach the views before printing.
		long settle = System.currentTimeMillis() + 1000;
		AppTestCase.waitFor(() -> System.currentTimeMillis() > settle);

		System.out.println("screen: " + home.getClass().getName() + " (opened by " + loading.getClass().getSimpleName() + ")");
		print(home.getWindow().getDecorView());
	}

	/** Each visible text of the view tree, in layout order. */
	private static void print(View view) {
		// A hidden view hides its children too, so the whole subtree is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
