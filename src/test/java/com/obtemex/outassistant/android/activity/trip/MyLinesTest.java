/*
 * Tests the screen listing the logged-in user's own lines: setting the active line, deleting,
 * paging across a restart and opening the line editor, plus the login redirect made by the own,
 * joined and shared line screens when no user is logged in. Each test creates lines through the
 * backend, logs in and drives the screen after its first load, which ends when the progress dialog
 * closes.
 */
package com.obtemex.outassistant.android.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.AppHome;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.vo.User;

public class MyLinesTest extends AppTestCase {

	/**
	 * Starts the own-lines screen and returns only after the first page load has closed the
	 * progress dialog.
	 */
	private MyLinesActivity openMine() {
		MyLinesActivity mine = start(new Intent(app, MyLinesActivity.class));
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		return mine;
	}

	/**
	 * Row i is child 2i of lines_list; the odd children are skipped.
	 */
	private static View row(MyLinesActivity mine, int index) {
		return ((LinearLayout) mine.findViewById(R.id.lines_list)).getChildAt(index * 2);
	}

	@Test
	public void setActiveLineShowsOnHome() {
		long me = register("li_lei", "secret1");
		line("西湖游", me);
		TripLine taishan = line("泰山行", me);
		loginAs(me, "li_lei");
		MyLinesActivity mine = openMine();
		// Rows are newest first, so row 0 is the second line created; tapping its first child asks
		// for confirmation, and the positive button makes it the active line.
		click(((LinearLayout) row(mine, 0)).getChildAt(0));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(app.getString(R.string.trip_set_active_line_ok), toast());
		// The flag is read from the object line() returned, which reflects the change the screen
		// made.
		assertEquals(TripLine.IS_ACTIVE_YES, taishan.getIsActive());

		AppHome home = start(new Intent(app, AppHome.class));
		assertEquals("泰山行", ((TextView) home.findViewById(R.id.home_activeline)).getText().toString());
	}

	@Test
	public void deleteRemovesTheLine() {
		long me = register("li_lei", "secret1");
		line("西湖游", me);
		loginAs(me, "li_lei");
		MyLinesActivity mine = openMine();
		click(row(mine, 0).findViewById(R.id.delBtn));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Deleting the only line shows the empty hint, and the public list then holds no lines at
		// all.
		waitFor(() -> mine.findViewById(R.id.noline_hints).getVisibility() == View.VISIBLE);
		assertEquals(0, backend.getFacade().getCanJoinTripLinePage(null, null, new TripLine()).getObjList().size());
	}

	@Test
	public void pagesAndNewLine() {
		long me = register("li_lei", "secret1");
		// Eleven own lines fill page 1 with ten and page 2 with one; the other user's line is not
		// counted.
		for (int i = 1; i <= 11; i++) {
			line("线路" + i, me);
		}
		line("别人的", register("han_mei", "secret1"));
		loginAs(me, "li_lei");
		ActivityController<MyLinesActivity> screen = Robolectric.buildActivity(MyLinesActivity.class,
				new Intent(app, MyLinesActivity.class)).setup();
		MyLinesActivity mine = screen.get();
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		assertEquals("1/2", ((TextView) mine.findViewById(R.id.currPageTextView)).getText().toString().trim());
		click(mine.findViewById(R.id.rightBtn));
		waitFor(() -> ((TextView) mine.findViewById(R.id.currPageTextView)).getText().toString().trim().equals("2/2"));
		assertEquals("线路1", ((TextView) row(mine, 0).findViewById(R.id.trip_lines_text)).getText().toString());
		// Runs the screen through a full stop and restart; after pending tasks finish it must
		// still show page 2 rather than falling back to page 1.
		screen.pause().stop().restart().start().resume();
		finishTasks();
		assertEquals("2/2", ((TextView) mine.findViewById(R.id.currPageTextView)).getText().toString().trim());
		assertEquals("线路1", ((TextView) row(mine, 0).findViewById(R.id.trip_lines_text)).getText().toString());
		click(mine.findViewById(R.id.rightBtn));
		assertEquals(app.getString(R.string.page_last), toast());

		click(mine.findViewById(R.id.title_right_btn));
		assertEquals(EditLineActivity.class.getName(), nextStarted().getAction());
	}

	@Test
	public void loggedOutOpensOneLoginThenTheList() {
		long me = register("li_lei", "secret1");
		line("西湖游", me);
		join(line("泰山行", register("han_mei", "secret1")), me);
		// Each screen is built with the login flag off and the obtemex_data preferences cleared;
		// it must open exactly one login screen, then, after login and a pause and resume, load
		// its list without opening another.
		for (Class<? extends Activity> type : List.of(MyLinesActivity.class, MyJoinLinesActivity.class, ShareLineActivity.class)) {
			User.isLogin = false;
			app.getSharedPreferences("obtemex_data", 0).edit().clear().commit();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, new Intent(app, type)).setup();
			assertEquals("com.obtemex.outassistant.android.activity.user.UserActivity", nextStarted().getAction());
			assertNull(type.getSimpleName(), nextStarted());
			loginAs(me, "li_lei");
			screen.pause().resume();
			waitFor(() -> ((LinearLayout) screen.get().findViewById(R.id.lines_list)).getChildCount() > 0);
			assertNull(type.getSimpleName(), nextStarted());
		}
	}
}
