package com.obtemex.outassistant.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.outassistant.android.AppTestCase;

public class StartTest extends AppTestCase {

	@Test
	public void launcherOpensHomeWithTheBackendsLines() {
		LoadingActivity loading = start(new Intent(app, LoadingActivity.class));
		waitFor(() -> loading.isFinishing());
		Intent next = nextStarted();
		assertEquals("com.obtemex.outassistant.android.activity.AppHome", next.getAction());
		AppHome home = start(next);
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		assertEquals(app.getString(R.string.home_myactivity_null),
				((TextView) home.findViewById(R.id.home_activeline)).getText().toString());
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.new_lines_list)).getChildCount());
	}
}
