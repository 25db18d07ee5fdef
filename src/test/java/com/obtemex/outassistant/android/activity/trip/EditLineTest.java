/*
 * Covers the new-line form. The tests save a line and read it back through backend.getFacade(),
 * check each validation message, and check when start and end places are looked up. They also
 * cover the redirect to login, the route preview on TripLineBDMapViewActivity and the return from
 * it, the share dialog that writes a screenshot, and editing a line opened from my lines. Each
 * test registers li_lei first, and myOnlyLine finds that user's lines by the id kept in me.
 */
package com.obtemex.outassistant.android.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.weibo.SinaWeiBoActivity;
import com.obtemex.outassistant.android.activity.weibo.TxWeiBoActivity;
import com.obtemex.outassistant.android.util.Constant;

/** The new-line form, its route preview and its share dialog. */
public class EditLineTest extends AppTestCase {
	/**
	 * Id of the registered user; myOnlyLine filters by it, so openForm or a register call must run
	 * first.
	 */
	private long me;

	/**
	 * Registration always happens; the login is what varies, so the same form can be tested logged
	 * in and logged out.
	 */
	private EditLineActivity openForm(boolean loggedIn) {
		me = register("li_lei", "secret1");
		if (loggedIn) {
			loginAs(me, "li_lei");
		}
		return startMapScreen(new Intent(app, EditLineActivity.class));
	}

	/**
	 * Types all five fields each time, so every field gets a new value; an empty string leaves a
	 * field blank.
	 */
	private static void fill(EditLineActivity form, String name, String from, String to, String startDate, String endDate) {
		type(form, R.id.trip_name, name);
		type(form, R.id.trip_start, from);
		type(form, R.id.trip_end, to);
		type(form, R.id.tripdate_start, startDate);
		type(form, R.id.tripdate_end, endDate);
	}

	/**
	 * Asserts exactly one line for the user, so a test that saved twice, or not at all, fails
	 * here.
	 */
	private TripLine myOnlyLine() {
		TripLine filter = new TripLine();
		filter.setManagerId(me);
		Page page = backend.getFacade().getTripLinePage(null, null, filter);
		assertEquals(1, page.getObjList().size());
		return (TripLine) page.getObjList().get(0);
	}

	@Test
	public void savedLineAppearsInMyLines() {
		EditLineActivity form = openForm(true);
		fill(form, "西湖一日", "杭州", "西湖", "2026-12-20", "2026-12-21");
		type(form, R.id.trip_desc, "带伞");
		((Spinner) form.findViewById(R.id.trip_mode)).setSelection(1);
		((CheckBox) form.findViewById(R.id.trip_canjoin)).setChecked(true);
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_add_edit_line_success), toast());
		Intent next = nextStarted();
		// The next screen is named by an action string equal to the class name, not by a
		// component.
		assertEquals(MyLinesActivity.class.getName(), next.getAction());

		TripLine saved = myOnlyLine();
		// Spinner position 1 is stored as trip mode 2.
		assertEquals(Long.valueOf(2), saved.getTripMode());
		assertEquals("1", saved.getCanJoin());
		assertEquals("带伞", saved.getRemarks());
		// The end place is stored as a six-decimal string, 30.243600 for 西湖, the latitude the map
		// search gives it.
		assertEquals("30.243600", saved.getEndLatitude());

		MyLinesActivity mine = start(next);
		waitFor(() -> ((LinearLayout) mine.findViewById(R.id.lines_list)).getChildCount() > 0);
		assertEquals("西湖一日", ((TextView) ((LinearLayout) mine.findViewById(R.id.lines_list)).getChildAt(0)
				.findViewById(R.id.trip_lines_text)).getText().toString());
	}

	@Test
	public void formRefusesBadInput() {
		EditLineActivity form = openForm(true);
		fill(form, "", "杭州", "西湖", "2026-12-20", "2026-12-21");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_line_name_null), toast());
		fill(form, "西湖一日", "", "西湖", "2026-12-20", "2026-12-21");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_startaddress_null), toast());
		fill(form, "西湖一日", "杭州", "", "2026-12-20", "2026-12-21");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_endaddress_null), toast());
		// The end date is one day before the start.
		fill(form, "西湖一日", "杭州", "西湖", "2026-12-20", "2026-12-19");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_enddate_early_startdate), toast());
		// The 1 December to 2 January span, 32 days across the year's end, is refused as too long,
		// while two or three days pass.
		fill(form, "西湖一日", "杭州", "西湖", "2026-12-01", "2027-01-02");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_enddate_long), toast());
		// An end place the search cannot find blocks the save.
		fill(form, "西湖一日", "杭州", "月球基地", "2026-12-20", "2026-12-21");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_add_edit_line_search_fail), toast());
		// No refused attempt may have stored a line.
		assertEquals(0, backend.getFacade().getCanJoinTripLinePage(null, null, new TripLine()).getObjList().size());
	}

	@Test
	public void saveLooksUpTheStartAsItReadsNow() {
		EditLineActivity form = openForm(true);
		fill(form, "江南行", "杭州", "苏州", "2026-12-20", "2026-12-21");
		// Moving focus off the start field and running pending tasks lets any lookup of 杭州 finish
		// before the field is changed.
		form.findViewById(R.id.trip_end).requestFocus();
		finishTasks();
		type(form, R.id.trip_start, "南京");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_add_edit_line_success), toast());
		// 32.0603 is the latitude for 南京, so the start was looked up again at submit rather than
		// taken from the earlier lookup.
		assertEquals(32.0603, Double.parseDouble(myOnlyLine().getStartLatitude()), 1e-5);
	}

	@Test
	public void saveWorksAfterACorrectedStart() {
		EditLineActivity form = openForm(true);
		fill(form, "泰山行", "火星基地", "泰山", "2026-12-20", "2026-12-22");
		click(form.findViewById(R.id.btn_submit));
		// An unknown start blocks the save; the next submit with 济南 must succeed.
		assertEquals(app.getString(R.string.tool_map_searchroad_start_error), toast());
		type(form, R.id.trip_start, "济南");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_add_edit_line_success), toast());
		// 36.6512 is the latitude for 济南 within 1e-5.
		assertEquals(36.6512, Double.parseDouble(myOnlyLine().getStartLatitude()), 1e-5);
	}

	@Test
	public void loggedOutSaveOpensLogin() {
		EditLineActivity form = openForm(false);
		fill(form, "西湖一日", "杭州", "西湖", "2026-12-20", "2026-12-21");
		click(form.findViewById(R.id.btn_submit));
		// Logged out, submit opens the login screen by its action string.
		assertEquals("com.obtemex.outassistant.android.activity.user.UserActivity", nextStarted().getAction());
	}

	@Test
	public void previewPlansTheChosenModeAndSavesFromTheMap() {
		EditLineActivity form = openForm(true);
		fill(form, "泰山行", "济南", "泰山", "2026-12-20", "2026-12-22");
		type(form, R.id.trip_desc, "看日出");
		((Spinner) form.findViewById(R.id.trip_mode)).setSelection(1);
		click(form.findViewById(R.id.btn_map));
		// peekNextStartedActivity only looks and leaves the Intent in place, so nextStarted can
		// take it next.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		TripLineBDMapViewActivity map = startMapScreen(nextStarted());
		waitFor(() -> map.findViewById(R.id.direct_roads).getVisibility() == View.VISIBLE);
		// Back is disabled on the first step.
		assertFalse(map.findViewById(R.id.roadpre).isEnabled());

		click(map.findViewById(R.id.roadnext));
		click(map.findViewById(R.id.roadnext));
		assertFalse(map.findViewById(R.id.roadnext).isEnabled());
		click(map.findViewById(R.id.roadpre));
		// Two nexts reach the last step; one back enables next again.
		assertTrue(map.findViewById(R.id.roadnext).isEnabled());

		click(map.findViewById(R.id.roadlists));
		assertEquals(View.VISIBLE, map.findViewById(R.id.roadlist_layout).getVisibility());
		String distance = ((TextView) map.findViewById(R.id.roadinfo_textView)).getText().toString();
		// The whole text must be a number followed by 公里.
		assertTrue(distance, distance.matches("[0-9.]+公里"));
		LinearLayout steps = (LinearLayout) map.findViewById(R.id.roaditems_list);
		// The third row's view with id 1 holds the step text.
		assertTrue(((TextView) steps.getChildAt(2).findViewById(1)).getText().toString().startsWith("2.步行"));

		click(map.findViewById(R.id.btn_back));
		EditLineActivity back = startMapScreen(nextStarted());
		// Returning from the preview keeps the chosen mode and the description.
		assertEquals(1, ((Spinner) back.findViewById(R.id.trip_mode)).getSelectedItemPosition());
		assertEquals("看日出", ((TextView) back.findViewById(R.id.trip_desc)).getText().toString());
		click(back.findViewById(R.id.btn_map));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		TripLineBDMapViewActivity again = startMapScreen(nextStarted());
		waitFor(() -> again.findViewById(R.id.direct_roads).getVisibility() == View.VISIBLE);
		// Saving from the map stores the same mode and remarks as saving from the form.
		click(again.findViewById(R.id.btn_linesave));
		assertEquals(app.getString(R.string.trip_add_edit_line_success), toast());
		TripLine saved = myOnlyLine();
		assertEquals(Long.valueOf(2), saved.getTripMode());
		assertEquals("看日出", saved.getRemarks());
	}

	@Test
	public void shareDialogSavesTheScreenAndOpensTheWeiboScreens() {
		// External storage must be mounted for the screenshot file to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EditLineActivity form = openForm(true);
		type(form, R.id.trip_name, "西湖一日");
		File picture = new File(Environment.getExternalStorageDirectory(), Constant.SHARE_WEIBO_IMG_FILE);
		int[] items = { 0, 1, 2 };
		// Index i of screens pairs with dialog item i; null means the item starts no screen.
		Class<?>[] screens = { null, SinaWeiBoActivity.class, TxWeiBoActivity.class };
		for (int i : items) {
			click(form.findViewById(R.id.btn_weibo));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.trip_share_weibo), shadowOf(dialog).getTitle().toString());
			// Deleting the file before each click makes exists() prove that this click wrote it.
			picture.delete();
			shadowOf(dialog).clickOnItem(i);
			assertTrue(picture.exists());
			Intent started = nextStarted();
			if (screens[i] == null) {
				assertEquals(null, started);
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
				// The Weibo screen gets the picture path and the line name as extras.
				assertEquals(picture.getPath(), started.getStringExtra(Constant.SHARE_WEIBO_IMG_FILE));
				assertEquals("西湖一日", started.getStringExtra(Constant.SHARE_WEIBO_TITLE));
			}
		}
	}

	@Test
	public void editingALineFromMyLinesSavesTheChange() {
		me = register("li_lei", "secret1");
		loginAs(me, "li_lei");
		// line creates the line on the backend before the list screen loads it.
		line("西湖游", me);
		MyLinesActivity mine = start(new Intent(app, MyLinesActivity.class));
		waitFor(() -> ((LinearLayout) mine.findViewById(R.id.lines_list)).getChildCount() > 0);
		click(((LinearLayout) mine.findViewById(R.id.lines_list)).getChildAt(0).findViewById(R.id.trip_lines_text));
		EditLineActivity form = startMapScreen(nextStarted());
		// The stored mode appears as spinner position 1, the reverse of the position-to-mode step
		// in saving.
		assertEquals(1, ((Spinner) form.findViewById(R.id.trip_mode)).getSelectedItemPosition());
		type(form, R.id.trip_name, "西湖两日游");
		click(form.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.trip_add_edit_line_success), toast());
		assertEquals("西湖两日游", myOnlyLine().getTripName());
		// Remarks not typed into the form keep their stored value, 周末.
		assertEquals("周末", myOnlyLine().getRemarks());
	}
}
