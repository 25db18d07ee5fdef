/*
 * Opens the about screen and checks that its info view shows the about text from the string
 * resources, then taps its back button and expects the screen to be finishing.
 */
package com.obtemex.outassistant.android.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.widget.TextView;

import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.common.AboutActivity;

public class AboutTest extends AppTestCase {

	@Test
	public void aboutShowsItsTextAndBackCloses() {
		AboutActivity about = start(new Intent(app, AboutActivity.class));
		assertEquals(app.getString(R.string.more_about_content),
				((TextView) about.findViewById(R.id.showinfo_text)).getText().toString());
		click(about.findViewById(R.id.back));
		assertTrue(about.isFinishing());
	}
}
