/*
 * Drives the public line list, the line details screen and the join screens through Robolectric
 * against the in-process backend, then checks both the widgets and the backend's own records. Most
 * tests register users, create lines with line(), log one user in and reach a details screen
 * through details(), which opens the list and taps the matching row. Backend state such as unread
 * message counts or joined-line pages confirms what a tap sent.
 */
package com.obtemex.outassistant.android.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;

/** The public line list, line details, join requests, the manager's profile and joined lines. */
public class LineInfoTest extends AppTestCase {

	/**
	 * Reads the shown text of the TextView with that id, so assertions compare plain strings.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * List rows sit at even child positions of lines_list, so row i is child 2i and the odd
	 * children are skipped; a page with two lines holds four children.
	 */
	private static TextView row(android.app.Activity screen, int index) {
		return (TextView) ((LinearLayout) screen.findViewById(R.id.lines_list)).getChildAt(index * 2)
				.findViewById(R.id.trip_lines_text);
	}

	/**
	 * Opens the public list, waits for its first load and taps the row whose text starts with the
	 * line name followed by a space, which keeps a name from matching a longer name that begins
	 * with it. The loop has no bound: the line must be on the first page, or row() runs past the
	 * last child and the call throws instead of returning.
	 */
	private LineInfoActivity details(TripLine line) {
		LineListActivity list = start(new Intent(app, LineListActivity.class));
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		for (int i = 0;; i++) {
			if (row(list, i).getText().toString().startsWith(line.getTripName() + " ")) {
				click(row(list, i));
				// The tap only records an intent; start() launches the details screen from it.
				return start(nextStarted());
			}
		}
	}

	@Test
	public void publicListPagesAndOpensDetails() {
		// Rows read as the line name, then the member count in brackets, which is 1 while only the
		// manager belongs.
		long manager = register("han_mei", "secret1");
		for (int i = 1; i <= 12; i++) {
			line("线路" + i, manager);
		}
		line("私人", manager).setCanJoin("0");
		LineListActivity list = start(new Intent(app, LineListActivity.class));
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		assertEquals("1/2", text(list, R.id.currPageTextView).trim());
		assertEquals("线路12 (1)", row(list, 0).getText().toString());
		// Paging left from page 1 or right from the last page loads nothing and only shows a
		// toast.
		click(list.findViewById(R.id.leftBtn));
		assertEquals(app.getString(R.string.page_first), toast());
		click(list.findViewById(R.id.rightBtn));
		// The right button loads page 2 asynchronously, so the test waits for the counter instead
		// of reading it at once.
		waitFor(() -> text(list, R.id.currPageTextView).trim().equals("2/2"));
		assertEquals("线路2 (1)", row(list, 0).getText().toString());
		assertEquals(4, ((LinearLayout) list.findViewById(R.id.lines_list)).getChildCount());
		click(list.findViewById(R.id.rightBtn));
		assertEquals(app.getString(R.string.page_last), toast());

		// Row 1 of page 2 is the oldest line; the start, end, remarks and walking mode checked
		// below are the values line() gave it.
		click(row(list, 1));
		LineInfoActivity info = start(nextStarted());
		assertEquals("线路1", text(info, R.id.name_textView));
		assertEquals("北京", text(info, R.id.start_textView));
		assertEquals("天津", text(info, R.id.end_textView));
		assertEquals("周末", text(info, R.id.remarks_textView));
		assertEquals(app.getString(R.string.tool_map_mode_walk), text(info, R.id.tripmode_textView));
	}

	@Test
	public void emptyListShowsTheHintThatOpensANewLine() {
		LineListActivity list = start(new Intent(app, LineListActivity.class));
		// With no lines, the hint layout is shown once loading ends, and its add button opens the
		// line editor.
		waitFor(() -> list.findViewById(R.id.noline_hints_layout).getVisibility() == View.VISIBLE);
		click(list.findViewById(R.id.newadd));
		assertEquals(EditLineActivity.class.getName(), nextStarted().getAction());
	}

	@Test
	public void askToJoinReachesTheManagerOnce() {
		long manager = register("han_mei", "secret1");
		long me = register("li_lei", "secret1");
		TripLine line = line("泰山行", manager);
		loginAs(me, "li_lei");
		LineInfoActivity info = details(line);
		click(info.findViewById(R.id.btn_join_trip));
		assertEquals(View.VISIBLE, info.findViewById(R.id.trip_invite_layout).getVisibility());
		// The first tap opens the invite panel and this one sends the request; the manager must
		// then have exactly one unread message.
		click(info.findViewById(R.id.btn_send_joininvite));
		assertEquals(app.getString(R.string.trip_send_invite), toast());
		Messages unread = new Messages();
		unread.setReceiverId(manager);
		assertEquals(Long.valueOf(1), backend.getFacade().countMyTotalNewMessage(null, null, unread));

		// A second request for the same line from the same user is refused with its own toast.
		LineInfoActivity again = details(line);
		click(again.findViewById(R.id.btn_join_trip));
		click(again.findViewById(R.id.btn_send_joininvite));
		assertEquals(app.getString(R.string.trip_send_invite_lineexist), toast());
	}

	@Test
	public void joinIsRefusedForOwnPrivateOrLoggedOut() {
		long me = register("li_lei", "secret1");
		TripLine mine = line("我的线路", me);
		TripLine other = line("别人的线路", register("han_mei", "secret1"));
		// No one is logged in yet, since only register() has run, so the join button sends the
		// user to the login screen.
		click(details(other).findViewById(R.id.btn_join_trip));
		assertEquals("com.obtemex.outassistant.android.activity.user.UserActivity", nextStarted().getAction());

		loginAs(me, "li_lei");
		// A manager asking to join their own line is refused.
		click(details(mine).findViewById(R.id.btn_join_trip));
		assertEquals(app.getString(R.string.trip_join_line_invite_own), toast());

		// The can-join flag is read from the intent extras, so a screen opened with flag "0"
		// refuses the join even though the stored line is open.
		Intent closed = new Intent(app, LineInfoActivity.class);
		closed.putExtra(MyLinesActivity.TRIP_ID, String.valueOf(other.getId()));
		closed.putExtra(MyLinesActivity.TRIP_MANAGERID, String.valueOf(other.getManagerId()));
		closed.putExtra(MyLinesActivity.TRIP_CAN_JOIN, "0");
		click(((LineInfoActivity) start(closed)).findViewById(R.id.btn_join_trip));
		assertEquals(app.getString(R.string.trip_join_line_not_allow_join), toast());
	}

	@Test
	public void managerProfileAndFriendRequest() {
		long manager = register("han_mei", "secret1");
		// Stored sex "0" must show as the woman label, and age "28" as stored.
		UserVO her = backend.getFacade().getOtherUserInfo(null, null, manager);
		her.setSex("0");
		her.setAge("28");
		backend.getFacade().updateUser(null, her);
		long me = register("li_lei", "secret1");
		loginAs(me, "li_lei");
		LineInfoActivity info = details(line("泰山行", manager));
		click(info.findViewById(R.id.img_line_manager));
		// The manager's profile loads asynchronously after the tap on the avatar.
		waitFor(() -> info.findViewById(R.id.line_managerinfo_layout).getVisibility() == View.VISIBLE);
		assertEquals("han_mei", text(info, R.id.user_username));
		assertEquals(app.getString(R.string.user_sex_woman), text(info, R.id.user_sex));
		assertEquals("28", text(info, R.id.user_age));

		click(info.findViewById(R.id.btn_managerinfo_addfriend));
		assertEquals(app.getString(R.string.trip_lyfood_addfriend_send_ok), toast());
		Messages unread = new Messages();
		unread.setReceiverId(manager);
		assertEquals(Long.valueOf(1), backend.getFacade().countMyTotalNewMessage(null, null, unread));
	}

	@Test
	public void transitLineShowsItsRouteOnTheMap() {
		TripLine line = line("坐公交", register("han_mei", "secret1"));
		// Mode 1 is set on the object line() returned before the details screen opens; the map
		// screen must carry it back in the TRIP_MODE extra when its back button restarts the
		// previous screen.
		line.setTripMode(1L);
		click(details(line).findViewById(R.id.btn_map_show));
		TripLineBDMapViewActivity map = startMapScreen(nextStarted());
		waitFor(() -> map.findViewById(R.id.direct_roads).getVisibility() == View.VISIBLE);
		click(map.findViewById(R.id.btn_back));
		assertEquals("1", nextStarted().getStringExtra(MyLinesActivity.TRIP_MODE));
	}

	@Test
	public void joinedLineIsListedUntilTheUserLeavesIt() {
		long manager = register("han_mei", "secret1");
		long me = register("li_lei", "secret1");
		// The user joins through the backend, so the line has two members: the manager and the
		// joiner.
		join(line("泰山行", manager), me);
		loginAs(me, "li_lei");

		MyJoinLinesActivity joined = start(new Intent(app, MyJoinLinesActivity.class));
		waitFor(() -> ((LinearLayout) joined.findViewById(R.id.lines_list)).getChildCount() > 0);
		assertEquals("泰山行", row(joined, 0).getText().toString());
		click(row(joined, 0));
		LineInfoActivity info = start(nextStarted());
		assertEquals("2", text(info, R.id.num_textView));
		// For a member the join button becomes an exit button; confirming the dialog leaves the
		// line and returns to the joined-lines screen.
		assertEquals(app.getString(R.string.btn_exit), text(info, R.id.btn_join_trip));
		click(info.findViewById(R.id.btn_join_trip));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// peekNextStartedActivity leaves the intent in place, so nextStarted() can still consume
		// it on the next line.
		waitFor(() -> shadowStarted() != null);
		assertEquals(MyJoinLinesActivity.class.getName(), nextStarted().getAction());
		// The joined-lines query takes the user's id in the managerId field; an empty page shows
		// the membership is gone.
		TripLine filter = new TripLine();
		filter.setManagerId(me);
		Page page = backend.getFacade().getMyjoinlinesPage(null, null, filter);
		assertTrue(page.getObjList().isEmpty());
	}

	/**
	 * Looks at the next started intent without consuming it, so it can be polled inside waitFor.
	 */
	private Intent shadowStarted() {
		return org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
	}

	@Test
	public void sendJoinInviteScreenSendsTheRequest() {
		long manager = register("han_mei", "secret1");
		long me = register("li_lei", "secret1");
		TripLine line = line("泰山行", manager);
		loginAs(me, "li_lei");
		// Opens the send-invite screen directly with the extras the details screen passes: line
		// name, line id and manager id, all as strings.
		Intent intent = new Intent(app, SendJoinInviteActivity.class);
		intent.putExtra(MyLinesActivity.TRIP_NAME, "泰山行");
		intent.putExtra(MyLinesActivity.TRIP_ID, String.valueOf(line.getId()));
		intent.putExtra(MyLinesActivity.TRIP_MANAGERID, String.valueOf(manager));
		SendJoinInviteActivity screen = start(intent);
		type(screen, R.id.remarks_content, "带上我");
		click(screen.findViewById(R.id.btn_send));
		assertEquals(app.getString(R.string.trip_send_invite), toast());
		TripInvite again = new TripInvite();
		again.setJoinLineId(line.getId());
		again.setSenderId(me);
		// A repeat invite from the same sender for the same line returns 0, confirming that the
		// screen's request is on record.
		assertEquals(Long.valueOf(0), backend.getFacade().sendJoinLineInvite(null, null, again));
	}
}
