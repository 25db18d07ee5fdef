package com.obtemex.outassistant.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.trip.FootingBDMapViewActivity;
import com.obtemex.outassistant.android.activity.trip.LineInfoActivity;
import com.obtemex.outassistant.android.activity.trip.MyLinesActivity;
import com.obtemex.outassistant.android.vo.User;

public class HomeTest extends AppTestCase {

	private AppHome openHome() {
		AppHome home = start(new Intent(app, AppHome.class));
		// The loading dialog must already exist once start returns; when it stops showing, the
		// first results have been posted to the views.
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		return home;
	}

	private static String text(AppHome home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static TextView row(AppHome home, int listId, int index) {
		LinearLayout list = (LinearLayout) home.findViewById(listId);
		// index*2 skips every other child, so row 1 is child 2.
		return (TextView) list.getChildAt(index * 2).findViewById(R.id.trip_lines_text);
	}

	@Test
	public void showsActiveLineListsAndUnreadCount() {
		app.getSharedPreferences("obtemex_data", 0).edit().putString("DATA_PARM_ACTIVE_LINENAME", "泰山行").commit();
		User.isLogin = true;
		User.userid = 7L;
		line("西湖游", 3);
		TripLine privateLine = line("私人线路", 3);
		// The flags are changed on the object that was already passed to addTripLine; the
		// assertions below expect this line in neither list.
		privateLine.setCanJoin("0");
		privateLine.setIsSharefoot("0");
		Messages message = new Messages();
		// One friend message for user 7, who is marked as logged in, makes the badge show "1".
		message.setReceiverId(7L);
		message.setMessageType(Messages.MESSAGE_TYPE_FRIEND);
		backend.getFacade().addMessage(null, null, message);

		AppHome home = openHome();
		waitFor(() -> text(home, R.id.message_box_text).equals("1"));
		assertEquals("泰山行", text(home, R.id.home_activeline));
		assertEquals(1, ((LinearLayout) home.findViewById(R.id.new_lines_list)).getChildCount());
		// The row text is the line name followed by a count in brackets, here 1.
		assertEquals("西湖游 (1)", row(home, R.id.new_lines_list, 0).getText().toString());
		// The shared-line list gets its own wait instead of being assumed filled once the badge
		// shows.
		waitFor(() -> ((LinearLayout) home.findViewById(R.id.foot_list)).getChildCount() == 1);
		assertEquals("西湖游", row(home, R.id.foot_list, 0).getText().toString());
	}

	@Test
	public void withoutActiveLineShowsThePlaceholder() {
		AppHome home = openHome();
		assertEquals(app.getString(R.string.home_myactivity_null), text(home, R.id.home_activeline));
		// With no login and no messages, the badge stays empty instead of showing 0.
		assertEquals("", text(home, R.id.message_box_text));
	}

	@Test
	public void rowsOpenTheirScreensWithTheLine() {
		TripLine line = line("西湖游", 3);
		AppHome home = openHome();
		waitFor(() -> ((LinearLayout) home.findViewById(R.id.foot_list)).getChildCount() == 1);

		click(row(home, R.id.new_lines_list, 0));
		Intent info = nextStarted();
		assertEquals(LineInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(String.valueOf(line.getId()), info.getStringExtra(MyLinesActivity.TRIP_ID));
		assertEquals("3", info.getStringExtra(MyLinesActivity.TRIP_MANAGERID));
		// The start point reaches the info screen as latitude and longitude multiplied by a
		// million and joined by an underscore: 39.904200 becomes 39904200.
		assertEquals("39904200_116407400", info.getStringExtra(MyLinesActivity.TRIP_START_LATITUDE));
		assertEquals(2, info.getIntExtra(MyLinesActivity.TRIP_MODE, -1));
		assertEquals("2026-12-20", info.getStringExtra(MyLinesActivity.TRIP_DATE_START));
		assertEquals("1", info.getStringExtra(MyLinesActivity.TRIP_CAN_JOIN));

		click(row(home, R.id.foot_list, 0));
		Intent foot = nextStarted();
		assertEquals(FootingBDMapViewActivity.class.getName(), foot.getComponent().getClassName());
		// The mode is an int extra for the info screen but a string extra for the map screen.
		assertEquals("2", foot.getStringExtra(MyLinesActivity.TRIP_MODE));
		assertEquals("西湖游", foot.getStringExtra(MyLinesActivity.TRIP_NAME));
	}

	@Test
	public void backAsksBeforeExitAndNoKeepsTheAppOpen() {
		AppHome home = openHome();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_exit), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(home.isFinishing());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(home.isFinishing());
	}
}
