/*
 * Tests the bottom bar. Each tab opens a dialog, titled for that tab, that lists its screens in
 * order, and picking an item starts that screen. The home tab starts the home screen only when
 * pressed on another screen. The tests open screens with the fixture's start helper, tap with its
 * click helper, and read the started intents from the shadow application.
 */
package com.obtemex.outassistant.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.common.AboutActivity;
import com.obtemex.outassistant.android.activity.mapbd.MapViewActivity;
import com.obtemex.outassistant.android.activity.tool.CompassViewActivity;
import com.obtemex.outassistant.android.activity.tool.TrafficGuardActivity;
import com.obtemex.outassistant.android.activity.tool.WeatherActivity;
import com.obtemex.outassistant.android.activity.trip.FootingListsActivity;
import com.obtemex.outassistant.android.activity.trip.LineListActivity;
import com.obtemex.outassistant.android.activity.trip.LineSignActivity;
import com.obtemex.outassistant.android.activity.trip.MyJoinLinesActivity;
import com.obtemex.outassistant.android.activity.trip.MyLinesActivity;
import com.obtemex.outassistant.android.activity.trip.PartnerActivity;
import com.obtemex.outassistant.android.activity.trip.ShareLineActivity;
import com.obtemex.outassistant.android.activity.user.MessageMainActivity;
import com.obtemex.outassistant.android.activity.user.MyFriendsActivity;
import com.obtemex.outassistant.android.activity.user.UserFeedbackActivity;
import com.obtemex.outassistant.android.activity.user.UserInfoActivity;

public class BottomBarTest extends AppTestCase {

	/**
	 * For each position i, the test taps the tab again, checks that the dialog title and item
	 * count match the expected screens, picks item i, and expects an intent naming screens[i].
	 * nextStarted consumes that intent, so each round sees only its own.
	 */
	private void assertTab(Activity screen, int tab, int title, Class<?>... screens) {
		for (int i = 0; i < screens.length; i++) {
			click(screen.findViewById(tab));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
			assertEquals(screens.length, shadowOf(dialog).getItems().length);
			shadowOf(dialog).clickOnItem(i);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void eachTabListsItsScreensAndOpensTheChosenOne() {
		// The class order here must match the dialog order: tool has four screens, trip five,
		// share two and more five.
		AppHome home = start(new Intent(app, AppHome.class));
		assertTab(home, R.id.bottom_tool, R.string.bottom_title_tool, CompassViewActivity.class, WeatherActivity.class,
				MapViewActivity.class, TrafficGuardActivity.class);
		assertTab(home, R.id.bottom_trip, R.string.bottom_title_trip, LineListActivity.class, MyJoinLinesActivity.class,
				MyLinesActivity.class, LineSignActivity.class, FootingListsActivity.class);
		assertTab(home, R.id.bottom_share, R.string.bottom_title_share, ShareLineActivity.class, PartnerActivity.class);
		assertTab(home, R.id.bottom_more, R.string.bottom_title_more, UserInfoActivity.class, MyFriendsActivity.class,
				MessageMainActivity.class, UserFeedbackActivity.class, AboutActivity.class);
	}

	@Test
	public void homeTabOpensHomeOnlyFromAnotherScreen() {
		AppHome home = start(new Intent(app, AppHome.class));
		AboutActivity about = start(new Intent(app, AboutActivity.class));
		// On the about screen, the home tab starts AppHome through an explicit component.
		click(about.findViewById(R.id.bottom_home));
		assertEquals(AppHome.class.getName(), nextStarted().getComponent().getClassName());

		// Once the about screen is finished, pressing the home tab on the home screen itself must
		// start nothing, so nextStarted gives null.
		about.finish();
		click(home.findViewById(R.id.bottom_home));
		assertNull(nextStarted());
	}
}
