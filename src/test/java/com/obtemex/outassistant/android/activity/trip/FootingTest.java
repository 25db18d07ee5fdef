/*
 * Tests sign-in, footprint lists and maps, comments, friend requests, share mode and sharing. Most
 * tests build a shared line for han_mei through sharedLineWithSigns, which leaves her id in
 * manager and the line in line, then log in and open FootingBDMapViewActivity through footprints
 * or a list screen. Screen state is read through views and the markers overlay, and stored state
 * is read back through backend.getFacade().
 */
package com.obtemex.outassistant.android.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.FootingComment;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.weibo.SinaWeiBoActivity;
import com.obtemex.outassistant.android.activity.weibo.TxWeiBoActivity;
import com.obtemex.outassistant.android.mapbd.MyItemizedOverlay;
import com.obtemex.outassistant.android.util.Constant;

/** Sign-in, footprint lists and maps, comments and sharing. */
public class FootingTest extends AppTestCase {
	/**
	 * Id of the line's creator, set by sharedLineWithSigns and used by line to find her line.
	 */
	private long manager;
	/**
	 * The line under test, whose id is passed to the footprint map.
	 */
	private TripLine line;

	/** Han Mei's shared line with signs at the given places (name, lat, lng); ids above 127. */
	private void sharedLineWithSigns(String... places) {
		// The throwaway registrations come before han_mei so her ids go past 127, the top of the
		// range Long.valueOf caches; boxed ids are then distinct objects and match only through
		// equals, never by ==.
		for (int i = 0; i < 130; i++) {
			register("walker" + i, "secret1");
		}
		manager = register("han_mei", "secret1");
		UserVO her = backend.getFacade().getOtherUserInfo(null, null, manager);
		// Sex "0" is what the profile later shows as woman.
		her.setSex("0");
		backend.getFacade().updateUser(null, her);
		line = line("泰山行", manager);
		// places is read in triples of name, latitude and longitude, so its length must be a
		// multiple of three or places[i + 2] goes out of range.
		for (int i = 0; i < places.length; i += 3) {
			TripSign sign = new TripSign();
			sign.setLineId(line.getId());
			sign.setUserId(manager);
			sign.setAddress(places[i]);
			sign.setContent("到" + places[i]);
			sign.setLatitude(places[i + 1]);
			sign.setLongitude(places[i + 2]);
			backend.getFacade().addTripSign(null, null, sign);
		}
	}

	/**
	 * flag is the screen the map returns to; the progress dialog closing marks the footprints as
	 * loaded.
	 */
	private FootingBDMapViewActivity footprints(String flag) {
		Intent intent = new Intent(app, FootingBDMapViewActivity.class);
		intent.putExtra(MyLinesActivity.TRIP_ID, String.valueOf(line.getId()));
		intent.putExtra(FootingBDMapViewActivity.Return_Activity, flag);
		FootingBDMapViewActivity map = startMapScreen(intent);
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		return map;
	}

	/**
	 * Returns the first marker overlay and fails the test if there is none.
	 */
	private static MyItemizedOverlay markers(FootingBDMapViewActivity map) {
		for (Overlay o : ((MapView) map.findViewById(R.id.bmapView)).getOverlays()) {
			if (o instanceof MyItemizedOverlay) {
				return (MyItemizedOverlay) o;
			}
		}
		throw new AssertionError("no markers");
	}

	@Test
	public void signInStoresTheSignAndOpensTheFootprintMap() {
		long me = register("li_lei", "secret1");
		line = line("泰山行", me);
		loginAs(me, "li_lei");
		// Mode 0 is Context.MODE_PRIVATE; commit writes at once, so the sign screen reads the
		// active line when it starts.
		app.getSharedPreferences("obtemex_data", 0).edit().putString("DATA_PARM_ACTIVE_LINEID", String.valueOf(line.getId()))
				.putString("DATA_PARM_ACTIVE_LINENAME", "泰山行").commit();
		// The same coordinates as 泰山 in the sign triples, so the reverse lookup yields 泰山.
		moveDeviceTo(36.2549, 117.101);
		LineSignActivity sign = startMapScreen(new Intent(app, LineSignActivity.class));
		// The address arrives after the location fix and lookup, so it is polled.
		waitFor(() -> ((TextView) sign.findViewById(R.id.now_address)).getText().toString().equals("泰山"));
		assertEquals(View.VISIBLE, sign.findViewById(R.id.pop_layout).getVisibility());
		assertEquals("泰山行", ((TextView) sign.findViewById(R.id.map_bubbleTitle)).getText().toString());
		type(sign, R.id.pop_signtext, "登顶了");
		click(sign.findViewById(R.id.btn_sign));
		// Signing starts the footprint map only after the sign is stored, so the wait covers the
		// backend call.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		assertEquals(FootingBDMapViewActivity.class.getName(), next.getComponent().getClassName());

		TripSign filter = new TripSign();
		filter.setLineId(line.getId());
		List<?> signs = backend.getFacade().getTripSignPage(null, null, filter).getObjList();
		assertEquals(1, signs.size());
		assertEquals("登顶了", ((TripSign) signs.get(0)).getContent());
		assertEquals("泰山", ((TripSign) signs.get(0)).getAddress());
		FootingBDMapViewActivity map = startMapScreen(next);
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		// The new sign is the only marker.
		assertEquals(1, markers(map).size());
	}

	@Test
	public void signInNeedsAnActiveLineAndALogin() {
		long me = register("li_lei", "secret1");
		moveDeviceTo(36.2549, 117.101);
		LineSignActivity loggedOut = startMapScreen(new Intent(app, LineSignActivity.class));
		// Without a login the screen sends the user to login at once.
		assertEquals("com.obtemex.outassistant.android.activity.user.UserActivity", nextStarted().getAction());
		loggedOut.finish();

		loginAs(me, "li_lei");
		LineSignActivity sign = startMapScreen(new Intent(app, LineSignActivity.class));
		// Once any address shows, the bubble reports that no line is active.
		waitFor(() -> ((TextView) sign.findViewById(R.id.now_address)).getText().length() > 0);
		assertEquals(app.getString(R.string.trip_sign_no_active_line),
				((TextView) sign.findViewById(R.id.map_bubbleTitle)).getText().toString());
		click(sign.findViewById(R.id.btn_sign));
		assertEquals(app.getString(R.string.trip_sign_no_active_line), toast());
	}

	@Test
	public void signInBeforeAnyPositionSaysTheLocationFailed() {
		long me = register("li_lei", "secret1");
		loginAs(me, "li_lei");
		app.getSharedPreferences("obtemex_data", 0).edit().putString("DATA_PARM_ACTIVE_LINEID", String.valueOf(line("泰山行", me).getId()))
				.commit();
		// The last fix is held in a static field and survives earlier tests, so it is cleared;
		// with no moveDeviceTo, no fix arrives.
		LineSignActivity.myLocationGeoPoint = null;
		LineSignActivity sign = startMapScreen(new Intent(app, LineSignActivity.class));
		click(sign.findViewById(R.id.btn_sign));
		assertEquals(app.getString(R.string.bd_map_local_fail), toast());
	}

	@Test
	public void footprintListOpensTheMapOfTheSigns() {
		sharedLineWithSigns("济南", "36.651200", "117.120000", "泰安", "36.200000", "117.090000", "泰山", "36.254900", "117.101000");
		// Making the line active is what colours its row green in the list.
		backend.getFacade().setActiveLine(null, null, line);
		loginAs(manager, "han_mei");
		FootingListsActivity list = start(new Intent(app, FootingListsActivity.class));
		waitFor(() -> ((LinearLayout) list.findViewById(R.id.lines_list)).getChildCount() > 0);
		TextView row = (TextView) ((LinearLayout) list.findViewById(R.id.lines_list)).getChildAt(0).findViewById(R.id.trip_lines_text);
		assertEquals("泰山行", row.getText().toString());
		assertEquals(android.graphics.Color.GREEN, row.getCurrentTextColor());
		click(row);
		Intent intent = nextStarted();
		// The list passes its own name as the screen to return to.
		assertEquals("FootingListsActivity", intent.getStringExtra(FootingBDMapViewActivity.Return_Activity));
		FootingBDMapViewActivity map = startMapScreen(intent);
		waitFor(() -> !BaseActivity.progressDialog.isShowing());

		assertEquals(3, markers(map).size());
		// Markers are numbered from 1, so the third sign's title starts with "3." and the
		// sign-time label.
		assertTrue(markers(map).getItem(2).getTitle().startsWith("3." + app.getString(R.string.trip_sign_time)));
		GraphicsOverlay polyline = null;
		// The loop keeps the last graphics overlay; its first graphic is the path through the
		// three signs.
		for (Overlay o : ((MapView) map.findViewById(R.id.bmapView)).getOverlays()) {
			if (o instanceof GraphicsOverlay) {
				polyline = (GraphicsOverlay) o;
			}
		}
		assertEquals(3, polyline.getAllGraphics().get(0).getGeometry().getPoints().length);
		assertEquals(View.VISIBLE, map.findViewById(R.id.direct_roads).getVisibility());
		click(map.findViewById(R.id.roadnext));
		click(map.findViewById(R.id.roadnext));
		click(map.findViewById(R.id.roadnext));
		// Three next clicks step past all three signs and disable next.
		assertFalse(map.findViewById(R.id.roadnext).isEnabled());
		click(map.findViewById(R.id.roadlists));
		assertEquals(View.VISIBLE, map.findViewById(R.id.roadlist_layout).getVisibility());
		assertEquals("泰山行", ((TextView) map.findViewById(R.id.tripname_textView)).getText().toString());
	}

	@Test
	public void commentsPageAndRefuseEmptyOrBannedText() throws Exception {
		sharedLineWithSigns("泰山", "36.254900", "117.101000");
		// Eleven comments are stored so the list needs a second page.
		for (int i = 1; i <= 11; i++) {
			FootingComment c = new FootingComment();
			c.setLineId(line.getId());
			c.setUserId(manager);
			c.setCommentContent("评论" + i);
			backend.getFacade().addFootingComment(null, null, c);
		}
		long me = register("li_lei", "secret1");
		loginAs(me, "li_lei");
		FootingBDMapViewActivity map = footprints("FootingListsActivity");
		click(map.findViewById(R.id.roadlists));
		click(map.findViewById(R.id.btn_comment));
		waitFor(() -> map.findViewById(R.id.commentlist_layout).getVisibility() == View.VISIBLE);
		LinearLayout comments = (LinearLayout) map.findViewById(R.id.comments_list);
		// The first load has 21 children with the newest comment, 评论11, at the top.
		assertEquals(21, comments.getChildCount());
		assertEquals("评论11", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
		// Clicking the last child, index 20, loads more; the count becomes 22 and index 20 then
		// holds the oldest, 评论1.
		click(comments.getChildAt(20));
		waitFor(() -> comments.getChildCount() == 22);
		assertEquals("评论1", ((TextView) comments.getChildAt(20).findViewById(R.id.comment_content)).getText().toString());

		click(map.findViewById(R.id.btn_comment_write));
		click(map.findViewById(R.id.btn_comment_save));
		// An empty comment is refused.
		assertEquals(app.getString(R.string.trip_lyfood_comment_content_null), toast());
		writeComment(map, "这里有人卖毒品");
		click(map.findViewById(R.id.btn_comment_save));
		// Text with a banned word is refused.
		assertEquals(app.getString(R.string.trip_lyfood_comment_contain_keyword), toast());
		writeComment(map, "风景真好");
		click(map.findViewById(R.id.btn_comment_save));
		assertEquals(app.getString(R.string.trip_lyfood_comment_save_ok), toast());
		// The saved comment appears first with the logged-in user's nickname.
		waitFor(() -> ((TextView) comments.getChildAt(0).findViewById(R.id.comment_content)).getText().toString().equals("风景真好"));
		assertEquals("li_lei", ((TextView) comments.getChildAt(0).findViewById(R.id.nickname)).getText().toString());
	}

	/**
	 * comment_content is also the id of each row's text in the list, so the lookup is confined to
	 * the write layout.
	 */
	private static void writeComment(FootingBDMapViewActivity map, String text) {
		((android.widget.EditText) map.findViewById(R.id.commentwrite_layout).findViewById(R.id.comment_content)).setText(text);
	}

	@Test
	public void creatorProfileAndFriendRequest() throws Exception {
		sharedLineWithSigns("泰山", "36.254900", "117.101000");
		long me = register("li_lei", "secret1");
		long wang = register("wang_wu", "secret1");
		FootingComment comment = new FootingComment();
		comment.setLineId(line.getId());
		comment.setUserId(wang);
		comment.setCommentContent("同去");
		backend.getFacade().addFootingComment(null, null, comment);
		loginAs(me, "li_lei");
		FootingBDMapViewActivity map = footprints("FootingListsActivity");
		click(map.findViewById(R.id.roadlists));
		click(map.findViewById(R.id.img_line_manager));
		waitFor(() -> map.findViewById(R.id.line_managerinfo_layout).getVisibility() == View.VISIBLE);
		// The creator's stored sex "0" shows as the woman string.
		assertEquals(app.getString(R.string.user_sex_woman), ((TextView) map.findViewById(R.id.user_sex)).getText().toString());
		click(map.findViewById(R.id.btn_managerinfo_addfriend));
		assertEquals(app.getString(R.string.trip_lyfood_addfriend_send_ok), toast());
		Messages unread = new Messages();
		unread.setReceiverId(manager);
		// The friend request reaches the creator as one new message.
		assertEquals(Long.valueOf(1), backend.getFacade().countMyTotalNewMessage(null, null, unread));

		// a commenter's profile: the request goes to the commenter
		click(map.findViewById(R.id.btn_managerinfo_cancel));
		click(map.findViewById(R.id.btn_comment));
		waitFor(() -> map.findViewById(R.id.commentlist_layout).getVisibility() == View.VISIBLE);
		// Clicking a commenter's nickname opens that commenter's profile.
		click(((LinearLayout) map.findViewById(R.id.comments_list)).getChildAt(0).findViewById(R.id.nickname));
		waitFor(() -> map.findViewById(R.id.line_managerinfo_layout).getVisibility() == View.VISIBLE);
		click(map.findViewById(R.id.btn_managerinfo_addfriend));
		assertEquals(app.getString(R.string.trip_lyfood_addfriend_send_ok), toast());
		unread.setReceiverId(wang);
		// The second request reaches wang_wu, not the creator.
		assertEquals(Long.valueOf(1), backend.getFacade().countMyTotalNewMessage(null, null, unread));

		loginAs(manager, "han_mei");
		FootingBDMapViewActivity own = footprints("FootingListsActivity");
		click(own.findViewById(R.id.roadlists));
		click(own.findViewById(R.id.img_line_manager));
		waitFor(() -> own.findViewById(R.id.line_managerinfo_layout).getVisibility() == View.VISIBLE);
		click(own.findViewById(R.id.btn_managerinfo_addfriend));
		// The creator asking to befriend herself gets a separate toast.
		assertEquals(app.getString(R.string.trip_lyfood_addfriend_send_own), toast());
	}

	@Test
	public void shareModeTogglesWhetherTheFootprintsArePublic() {
		sharedLineWithSigns("泰山", "36.254900", "117.101000");
		loginAs(manager, "han_mei");
		ShareLineActivity mine = start(new Intent(app, ShareLineActivity.class));
		waitFor(() -> ((LinearLayout) mine.findViewById(R.id.lines_list)).getChildCount() > 0);
		click(((LinearLayout) mine.findViewById(R.id.lines_list)).getChildAt(0).findViewById(R.id.trip_lines_text));
		FootingBDMapViewActivity map = startMapScreen(nextStarted());
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		// Building the menu directly lets the test check that the share item exists for the
		// creator.
		RoboMenu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_share_foot));

		click(map.findViewById(R.id.roadlists));
		click(map.findViewById(R.id.btn_comment));
		// For the creator of a shared line the comment button offers to cancel sharing instead of
		// opening comments.
		assertEquals(app.getString(R.string.trip_share_cancle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(app.getString(R.string.trip_share_foot_success), toast());
		// Confirming stores the line as not shared.
		assertEquals(Constant.TRIP_SHARE_FOOT_NO, line().getIsSharefoot());
		FootingListsActivity list = start(new Intent(app, FootingListsActivity.class));
		// With nothing shared, the footprint list shows its empty hint.
		waitFor(() -> list.findViewById(R.id.noline_hints_layout).getVisibility() == View.VISIBLE);

		// The menu item shares the footprints again.
		shadowOf(map).clickMenuItem(R.id.menu_share_foot);
		assertEquals(app.getString(R.string.trip_share_confim), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(app.getString(R.string.trip_share_foot_success), toast());
		assertEquals(Constant.TRIP_SHARE_FOOT_YES, line().getIsSharefoot());
	}

	/**
	 * Takes the creator's first line; unlike myOnlyLine it does not check the count.
	 */
	private TripLine line() {
		TripLine filter = new TripLine();
		filter.setManagerId(manager);
		Page page = backend.getFacade().getTripLinePage(null, null, filter);
		return (TripLine) page.getObjList().get(0);
	}

	@Test
	public void shareToWeChatAndWeibo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sharedLineWithSigns("泰山", "36.254900", "117.101000");
		FootingBDMapViewActivity map = footprints("FootingListsActivity");
		click(map.findViewById(R.id.roadlists));
		File picture = new File(Environment.getExternalStorageDirectory(), Constant.SHARE_WEIBO_IMG_FILE);
		click(map.findViewById(R.id.btn_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 writes the screenshot but starts no screen.
		assertTrue(picture.exists());
		assertEquals(null, nextStarted());

		click(map.findViewById(R.id.btn_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sina = nextStarted();
		assertEquals(SinaWeiBoActivity.class.getName(), sina.getComponent().getClassName());
		SinaWeiBoActivity weibo = start(sina);
		// The Sina screen reports a failed login as soon as it starts, yet still shows the title
		// and image.
		assertEquals(app.getString(R.string.trip_share_foot_sina_weibo_login_fail), toast());
		assertEquals("泰山行" + app.getString(R.string.trip_share_foot_sina_weibo_sign),
				((TextView) weibo.findViewById(R.id.weibo_msg_title)).getText().toString());
		assertNotNull(((android.widget.ImageView) weibo.findViewById(R.id.weibo_msg_image)).getDrawable());
		click(weibo.findViewById(R.id.weibo_sharedBtn));
		// Sharing without the client app installed toasts.
		assertEquals(app.getString(R.string.trip_share_foot_sina_weibo_no_install), toast());

		click(map.findViewById(R.id.btn_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		TxWeiBoActivity tx = start(nextStarted());
		click(tx.findViewById(R.id.weibo_sharedBtn));
		assertEquals(app.getString(R.string.trip_share_foot_tx_weibo_no_install), toast());
		// After the failure the share button stays enabled for another try.
		assertTrue(((Button) tx.findViewById(R.id.weibo_sharedBtn)).isEnabled());
	}
}
