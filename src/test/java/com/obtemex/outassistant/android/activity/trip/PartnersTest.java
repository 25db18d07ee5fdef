/*
 * Tests the partner screen, which lists the lines the logged-in user belongs to, and the map
 * screen it opens either for the members of one line or for users near the device. group() builds
 * the shared fixture: a line with three members, their reported positions, a sign-in point and a
 * home screen opened before login. Markers come from the MapView's MyItemizedOverlay, each
 * carrying a user id as its snippet, and openPanel() taps one at its screen pixel to open the
 * panel for messages and friend requests.
 */
package com.obtemex.outassistant.android.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.AppHome;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.mapbd.MyItemizedOverlay;

/** The partner list and the group and nearby maps. */
public class PartnersTest extends AppTestCase {
	/**
	 * User ids filled in by group(); they are only valid after it runs.
	 */
	private long li;
	private long han;
	private long wang;
	private TripLine line;

	/** Han Mei's line, joined by Li Lei and Wang Wu (ids above 127); Han signed at Mount Tai. */
	private void group() {
		// The 130 filler users push the next ids past 127, outside the range -128 to 127 whose
		// boxed Long values Long.valueOf shares.
		for (int i = 0; i < 130; i++) {
			register("walker" + i, "secret1");
		}
		han = register("han_mei", "secret1");
		li = register("li_lei", "secret1");
		wang = register("wang_wu", "secret1");
		UserVO her = backend.getFacade().getOtherUserInfo(null, null, han);
		her.setSex("0");
		backend.getFacade().updateUser(null, her);
		line = line("泰山行", han);
		join(line, li);
		join(line, wang);
		// The manager's sign-in at these coordinates becomes the first group marker.
		TripSign sign = new TripSign();
		sign.setLineId(line.getId());
		sign.setUserId(han);
		sign.setLatitude("36.254900");
		sign.setLongitude("117.101000");
		backend.getFacade().addTripSign(null, null, sign);
		report(han, 36.2549, 117.101);
		report(wang, 39.9163, 116.3972);
		// The device is moved before the viewer reports, so the phone position and the viewer's
		// reported one agree.
		moveDeviceTo(39.9087, 116.3975);
		report(li, 39.9087, 116.3975);
		AppHome home = start(new Intent(app, AppHome.class)); // opened with the phone's position, before login
		waitFor(() -> ((LinearLayout) home.findViewById(R.id.new_lines_list)).getChildCount() > 0
				&& ((LinearLayout) home.findViewById(R.id.foot_list)).getChildCount() > 0);
		loginAs(li, "li_lei");
	}

	/** A user's app reports where they are. */
	private static void report(long id, double lat, double lng) {
		// The position is sent through noteCaller as decimal strings, the form the UserVO setters
		// take.
		UserVO u = new UserVO();
		u.setId(id);
		u.setLatitude(String.valueOf(lat));
		u.setLongitude(String.valueOf(lng));
		backend.getFacade().noteCaller(u);
	}

	private PartnerActivity openPartners() {
		PartnerActivity screen = start(new Intent(app, PartnerActivity.class));
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		return screen;
	}

	/**
	 * Waits for loading, then returns the first MyItemizedOverlay on the map; with none, the test
	 * fails with an AssertionError.
	 */
	private static MyItemizedOverlay markers(PartnerLocationActivity map) {
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		for (Overlay o : ((MapView) map.findViewById(R.id.bmapView)).getOverlays()) {
			if (o instanceof MyItemizedOverlay) {
				return (MyItemizedOverlay) o;
			}
		}
		throw new AssertionError("no markers");
	}

	/** Taps the marker of the user with that id and opens their panel. */
	private static void openPanel(PartnerLocationActivity map, long id) {
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		MyItemizedOverlay markers = markers(map);
		// Each marker's snippet holds a user id as text, which ties the marker to its user.
		for (int i = 0; i < markers.size(); i++) {
			if (markers.getItem(i).getSnippet().equals(String.valueOf(id))) {
				// Centering on the marker first keeps its pixel inside the view, so the down and
				// up events at that pixel land on it as one tap.
				view.getController().setCenter(markers.getItem(i).getPoint());
				int[] p = view.toPixels(markers.getItem(i).getPoint());
				long now = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0));
				// The tap must select this marker's index; the right arrow then opens the panel.
				assertEquals(i, markers.getSelectId());
				click(map.findViewById(R.id.map_rightarrow));
				assertEquals(View.VISIBLE, map.findViewById(R.id.addfriend_layout).getVisibility());
				return;
			}
		}
		throw new AssertionError("no marker for " + id);
	}

	private PartnerLocationActivity groupMap() {
		PartnerActivity partners = openPartners();
		LinearLayout rows = (LinearLayout) partners.findViewById(R.id.lines_list);
		// "(3)" is the member count: the manager and both joiners.
		assertEquals("泰山行 (3)", ((TextView) rows.getChildAt(0).findViewById(R.id.trip_lines_text)).getText().toString());
		// Clicking before any line is chosen shows the no-selection toast; checking the radio
		// button, the first child of row 0, then selects the line.
		click(partners.findViewById(R.id.check_group_btn));
		assertEquals(app.getString(R.string.trip_partner_no_select_line), toast());
		((RadioButton) ((LinearLayout) rows.getChildAt(0)).getChildAt(0)).setChecked(true);
		click(partners.findViewById(R.id.check_group_btn));
		return startMapScreen(nextStarted());
	}

	@Test
	public void groupMapShowsTheMembersAndTheirPanels() {
		group();
		PartnerLocationActivity map = groupMap();
		assertEquals("泰山行", ((TextView) map.findViewById(R.id.tripname)).getText().toString());
		assertEquals(3, markers(map).size());
		// GeoPoint takes microdegrees: the sign-in at 36.2549, 117.101 becomes 36254900,
		// 117101000, so item 0 is the manager's sign-in position.
		assertEquals(new GeoPoint(36254900, 117101000), markers(map).getItem(0).getPoint());
		for (int i = 0; i < 3; i++) {
			// Each title ends with a distance label and a value in kilometres with two decimals.
			assertTrue(markers(map).getItem(i).getTitle(), markers(map).getItem(i).getTitle().matches("(?s).*距离:\\d+\\.\\d\\d 公里"));
		}

		openPanel(map, han);
		// Stored sex "0" shows as the woman label in both the bubble title and the panel.
		assertTrue(((TextView) map.findViewById(R.id.map_bubbleTitle)).getText().toString().contains("性别:女"));
		assertEquals(app.getString(R.string.user_sex_woman), ((TextView) map.findViewById(R.id.user_sex)).getText().toString());
		click(map.findViewById(R.id.btn_submit_add));
		assertEquals(app.getString(R.string.trip_lyfood_addfriend_send_ok), toast());

		openPanel(map, han);
		// Sending checks for empty text first, then for friendship; only after the backend records
		// the friend acceptance does the message go through.
		click(map.findViewById(R.id.btn_submit_msg));
		assertEquals(app.getString(R.string.user_friend_msg_null), toast());
		type(map, R.id.sendMessageEditText, "到山顶了吗");
		click(map.findViewById(R.id.btn_submit_msg));
		assertEquals(app.getString(R.string.user_friend_no_friend), toast());
		Messages accepted = new Messages();
		accepted.setSenderId(li);
		accepted.setReceiverId(han);
		backend.getFacade().addFriendAcceptMessage(null, null, accepted);
		click(map.findViewById(R.id.btn_submit_msg));
		assertEquals(app.getString(R.string.user_friend_msg_send_ok), toast());

		openPanel(map, li);
		// Opening one's own marker and sending is refused with the own toast.
		click(map.findViewById(R.id.btn_submit_msg));
		assertEquals(app.getString(R.string.trip_lyfood_addfriend_send_own), toast());
		click(map.findViewById(R.id.btn_cancle));
		assertEquals(View.GONE, map.findViewById(R.id.addfriend_layout).getVisibility());
	}

	@Test
	public void groupMessageReachesEveryMember() {
		group();
		PartnerLocationActivity map = groupMap();
		markers(map);
		// markers() is called first so the map has finished loading before the menu is used.
		shadowOf(map).clickMenuItem(R.id.menu_sendmsg);
		assertEquals(View.VISIBLE, map.findViewById(R.id.sendallmsg_layout).getVisibility());
		click(map.findViewById(R.id.btn_allmsg_submit_msg));
		assertEquals(app.getString(R.string.trip_partner_send_all_msg_null), toast());
		type(map, R.id.sendMemgerALLMessageEditText, "八点集合");
		click(map.findViewById(R.id.btn_allmsg_submit_msg));
		assertEquals(app.getString(R.string.trip_partner_send_all_msg_ok), toast());
		// Both other members get a group-type notice whose first listed content is the sent text.
		for (long member : new long[] { han, wang }) {
			Messages group = new Messages();
			group.setReceiverId(member);
			group.setMessageType(Messages.MESSAGE_TYPE_TRIP_GROUP);
			assertEquals("八点集合", ((Messages) backend.getFacade().getMyNoticesPage(null, null, group).getObjList().get(0)).getContent());
		}

		// A refresh reloads the same three markers, and each must still open its panel.
		shadowOf(map).clickMenuItem(R.id.menu_refresh);
		assertEquals(3, markers(map).size());
		for (long member : new long[] { han, li, wang }) {
			openPanel(map, member);
		}
		shadowOf(map).clickMenuItem(R.id.menu_mylocation);
		// My-location recentres the map on the device position set in group(): 39.9087, 116.3975,
		// as microdegrees.
		waitFor(() -> ((MapView) map.findViewById(R.id.bmapView)).getController().getCenter().equals(new GeoPoint(39908700, 116397500)));
	}

	@Test
	public void nearbyMapShowsUsersCloseBy() {
		group();
		PartnerActivity partners = openPartners();
		click(partners.findViewById(R.id.check_other_btn));
		PartnerLocationActivity map = startMapScreen(nextStarted());
		MyItemizedOverlay near = markers(map);
		// Only one user is near: the manager at the sign-in point is far away and the viewer is
		// left out. The latitude gap 39.9163 − 39.9087 = 0.0076° is about 0.845 km and the
		// longitude gap of 0.0003° about 0.026 km, so the distance is about 0.845 km, shown
		// rounded as 0.85.
		assertEquals(1, near.size());
		assertEquals(String.valueOf(wang), near.getItem(0).getSnippet());
		assertTrue(near.getItem(0).getTitle(), near.getItem(0).getTitle().endsWith("距离:0.85 公里"));
	}
}
