/*
 * Drives the map screen under Robolectric. It covers centring on the device position, tapping the
 * position to show its address bubble, place search with its saved suggestion, the unknown-place
 * toast, driving and walking route planning with step paging and SMS export, and the layer dialog.
 * Each test opens MapViewActivity with an Intent and reads results back through the MapView found
 * by R.id.bmapView and the bubble title text. Results that arrive later are checked by passing
 * lambdas to waitFor, so the condition is read again rather than once. Bubble visibility is
 * observed through the static MyLocationMapView.pop.
 */
package com.obtemex.outassistant.android.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.mapbd.MapViewActivity;
import com.obtemex.outassistant.android.map.SearchSuggestionProvider;
import com.obtemex.outassistant.android.mapbd.MyItemizedOverlay;
import com.obtemex.outassistant.android.mapbd.MyLocationMapView;

public class MapTest extends AppTestCase {
	/**
	 * GeoPoint takes microdegrees: 39908700 and 116397500 are 39.9087 and 116.3975 times
	 * 1,000,000, the position given to moveDeviceTo. A centre check with equals therefore passes
	 * only when the map centres exactly on the device position.
	 */
	private static final GeoPoint TIANANMEN = new GeoPoint(39908700, 116397500);

	/**
	 * Wraps startMapScreen for the tests that open the map with a plain Intent; the search test
	 * builds the activity itself because it needs the controller for lifecycle calls.
	 */
	private MapViewActivity openMap(Intent intent) {
		return startMapScreen(intent);
	}

	/**
	 * Looks the view up on every call, so calls inside waitFor lambdas repeat the lookup each time
	 * the condition is checked.
	 */
	private static MapView map(MapViewActivity screen) {
		return (MapView) screen.findViewById(R.id.bmapView);
	}

	/**
	 * Converts the bubble title to a String so it can be compared with assertEquals.
	 */
	private static String bubble(MapViewActivity screen) {
		return ((TextView) screen.findViewById(R.id.map_bubbleTitle)).getText().toString();
	}

	/**
	 * Sends DOWN then UP at one point with one timestamp, so the pair reads as a zero-length tap
	 * rather than a drag; x and y are view pixels, for example from MapView.toPixels.
	 */
	private static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void myLocationCentresTheMapAndATapShowsItsAddress() {
		moveDeviceTo(39.9087, 116.3975);
		MapViewActivity screen = openMap(new Intent(app, MapViewActivity.class));
		// Centring happens after the location fix, so the check is polled.
		waitFor(() -> map(screen).getController().getCenter().equals(TIANANMEN));
		// Converts the expected position to screen pixels so the tap lands on the location marker.
		int[] me = map(screen).toPixels(TIANANMEN);
		tap(map(screen), me[0], me[1]);
		waitFor(() -> MyLocationMapView.pop.isShowing());
		assertEquals("天安门", bubble(screen));
		// A point 100 px right and 100 px below the marker is off it; the popup is asserted hidden
		// at once, so hiding must happen during touch dispatch.
		tap(map(screen), me[0] + 100, me[1] + 100);
		assertFalse(MyLocationMapView.pop.isShowing());
	}

	@Test
	public void searchMarksThePlaceAndRemembersTheQuery() {
		// ACTION_SEARCH with SearchManager.QUERY is the platform's search Intent; the activity
		// handles it on creation.
		Intent search = new Intent(app, MapViewActivity.class).setAction(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, "西湖");
		// The controller is kept so the activity can later be paused and resumed.
		ActivityController<MapViewActivity> controller = Robolectric.buildActivity(MapViewActivity.class, search).setup();
		MapViewActivity screen = controller.get();
		waitFor(() -> MyLocationMapView.pop.isShowing());
		assertEquals("西湖", bubble(screen));
		// 30243600 and 120150100 microdegrees are 30.2436 and 120.1501, the place the search for
		// 西湖 resolves to.
		assertEquals(new GeoPoint(30243600, 120150100), map(screen).getController().getCenter());
		int overlays = map(screen).getOverlays().size();
		// The newest overlay, at the last index, must be the search marker.
		assertTrue(map(screen).getOverlays().get(overlays - 1) instanceof MyItemizedOverlay);
		// back from another screen: the search is not made again
		controller.pause().stop().restart().start().resume();
		// Running the main looper's queued tasks makes a repeated search visible before the
		// overlay count is compared.
		ShadowLooper.idleMainLooper();
		assertEquals(overlays, map(screen).getOverlays().size());
		// Built from the provider's authority so the query reaches the same ContentProvider that
		// stored the search.
		Uri suggestions = Uri.parse("content://" + SearchSuggestionProvider.AUTHORITY + "/suggestions");
		waitFor(() -> {
			// try-with-resources closes each cursor opened during polling; the first row's "query"
			// column must hold the search text.
			try (Cursor c = app.getContentResolver().query(suggestions, new String[] { "query" }, null, null, null)) {
				return c.moveToFirst() && c.getString(0).equals("西湖");
			}
		});
	}

	@Test
	public void unknownPlaceToasts() {
		// The toast is checked straight after start, so the failed lookup must report without
		// waiting.
		start(new Intent(app, MapViewActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "月球基地"));
		assertEquals(app.getString(R.string.tool_map_getaddress_fail), toast());
	}

	@Test
	public void drivingRouteFromMyLocationCanBeSentBySms() {
		moveDeviceTo(39.9087, 116.3975);
		MapViewActivity screen = openMap(new Intent(app, MapViewActivity.class));
		waitFor(() -> map(screen).getController().getCenter().equals(TIANANMEN));
		shadowOf(screen).clickMenuItem(R.id.menu_roadplan);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.roadSearch_layout).getVisibility());
		// Submitting with the destination left empty must toast before any route search.
		click(screen.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.tool_map_roadsearch_end_null), toast());
		type(screen, R.id.end_address, "颐和园");
		click(screen.findViewById(R.id.btn_submit));
		waitFor(() -> screen.findViewById(R.id.direct_roads).getVisibility() == View.VISIBLE);
		click(screen.findViewById(R.id.roadnext));
		click(screen.findViewById(R.id.roadnext));
		// After two next clicks the button is disabled, so this route's last step is two clicks
		// past the first one shown.
		assertFalse(screen.findViewById(R.id.roadnext).isEnabled());
		assertTrue(bubble(screen).startsWith("2.驾车"));

		click(screen.findViewById(R.id.roadlists));
		String info = ((TextView) screen.findViewById(R.id.roadinfo_textView)).getText().toString();
		// String.matches needs the whole text to fit, so the info must end in a number followed by
		// 公里; info is the failure message.
		assertTrue(info, info.matches(".*[0-9.]+公里"));
		click(screen.findViewById(R.id.btn_sms_send));
		Intent sms = nextStarted();
		// The SMS text joins the numbered steps with ";", starting from the located address.
		assertTrue(sms.getStringExtra("SMS_CONTENT").startsWith("1.从天安门出发;2.驾车"));

		SMSSendActivity send = start(sms);
		assertEquals(sms.getStringExtra("SMS_CONTENT"), ((TextView) send.findViewById(R.id.sms_content)).getText().toString());
		click(send.findViewById(R.id.btn_send));
		// Sending with no number toasts instead of sending.
		assertEquals(app.getString(R.string.tool_sms_address_null), toast());
		type(send, R.id.sms_address, "13800138000");
		click(send.findViewById(R.id.btn_send));
		// ShadowSmsManager records the last text sent through SmsManager, so the number typed is
		// checked there.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800138000", sent.getDestinationAddress());
		assertTrue(send.isFinishing());
	}

	@Test
	public void walkingRouteFromATypedStartCorrectedAfterAnUnknownOne() {
		MapViewActivity screen = openMap(new Intent(app, MapViewActivity.class));
		shadowOf(screen).clickMenuItem(R.id.menu_roadplan);
		click(screen.findViewById(R.id.mode_walking));
		type(screen, R.id.start_address, "月亮湾");
		type(screen, R.id.end_address, "北京南站");
		click(screen.findViewById(R.id.btn_submit));
		// An unknown start place is reported with its own toast, and the end is not searched.
		assertEquals(app.getString(R.string.tool_map_searchroad_start_error), toast());
		type(screen, R.id.start_address, "故宫");
		type(screen, R.id.end_address, "颐和园");
		click(screen.findViewById(R.id.btn_submit));
		waitFor(() -> screen.findViewById(R.id.direct_roads).getVisibility() == View.VISIBLE);
		click(screen.findViewById(R.id.roadlists));
		// findViewById returns the first view with id 1 in tree order, that is the first step
		// row's text.
		TextView step = (TextView) screen.findViewById(R.id.roaditems_list).findViewById(1);
		assertTrue(step.getText().toString(), step.getText().toString().matches("2\\.步行.*到达颐和园"));
		// The mode change is made after a plan is shown and must not throw.
		click(screen.findViewById(R.id.mode_driving));
	}

	@Test
	public void layersDialogSwitchesSatelliteAndTraffic() {
		MapViewActivity screen = openMap(new Intent(app, MapViewActivity.class));
		shadowOf(screen).clickMenuItem(R.id.menu_lay);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 turns satellite on; item 1 then turns traffic on and satellite off, so the two
		// are exclusive.
		shadowOf(dialog).clickOnItem(2);
		assertTrue(map(screen).isSatellite());
		shadowOf(screen).clickMenuItem(R.id.menu_lay);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(map(screen).isTraffic());
		assertFalse(map(screen).isSatellite());
	}
}
