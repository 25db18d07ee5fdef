/*
 * Exercises the message-centre screen against the in-process backend. people registers two users,
 * gives the second a sex and age, creates a trip line and logs in as the first. message and ask
 * then seed plain messages and trip-join requests addressed to him. body and openRow read child 2n
 * for row n, so rows sit at even indices of the list layout. Any click that loads from the backend
 * is followed by settle, which waits on the shared progress dialog, or by dialog, which waits past
 * a progress dialog to the alert that follows it; only then does the test assert.
 */
package com.obtemex.outassistant.android.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.trip.TripMember;
import com.obtemex.interfaces.vo.outassintant.user.Friend;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.AppHome;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.vo.User;

/** The message centre: its tabs, join requests and messages. */
public class MessagesTest extends AppTestCase {
	/** An afternoon time whose seconds differ from its day. */
	private static final java.util.Date AFTERNOON = new java.util.GregorianCalendar(2026, 11, 20, 15, 4, 5).getTime();
	/**
	 * li, han and line are filled by people, which all five tests call first.
	 */
	private long li;
	private long han;
	private TripLine line;

	private void people() {
		li = register("li_lei", "secret1");
		han = register("han_mei", "secret1");
		UserVO her = backend.getFacade().getOtherUserInfo(null, null, han);
		her.setSex("0");
		her.setAge("28");
		backend.getFacade().updateUser(null, her);
		// The trip line that every join request sent through ask points at.
		line = line("泰山行", li);
		loginAs(li, "li_lei");
	}

	/**
	 * Stores one message and returns the id the backend gave it; the type decides which tab of the
	 * screen lists it.
	 */
	private long message(long from, long to, String type, String content) {
		Messages m = new Messages();
		m.setSenderId(from);
		m.setReceiverId(to);
		m.setMessageType(type);
		m.setContent(content);
		return backend.getFacade().addMessage(null, null, m);
	}

	/**
	 * Every request goes to li for the line made in people; the invite is returned so the caller
	 * can adjust it after sending.
	 */
	private TripInvite ask(long from, String remarks) {
		TripInvite invite = new TripInvite();
		invite.setJoinLineId(line.getId());
		invite.setReceiverId(li);
		invite.setSenderId(from);
		invite.setSenderRemarks(remarks);
		backend.getFacade().sendJoinLineInvite(null, null, invite);
		return invite;
	}

	private MessageMainActivity openMessages() {
		MessageMainActivity screen = start(new Intent(app, MessageMainActivity.class));
		settle();
		return screen;
	}

	private static void settle() {
		// progressDialog may still be null if no loading dialog was ever created, so null counts
		// as settled too.
		waitFor(() -> BaseActivity.progressDialog == null || !BaseActivity.progressDialog.isShowing());
	}

	private static LinearLayout list(MessageMainActivity screen) {
		return (LinearLayout) screen.findViewById(R.id.message_list_linear);
	}

	/**
	 * Row n is child 2n, e.g. row 1 is child 2.
	 */
	private static String body(MessageMainActivity screen, int row) {
		return ((TextView) list(screen).getChildAt(row * 2).findViewById(R.id.message_body)).getText().toString();
	}

	private static void openRow(MessageMainActivity screen, int row) {
		click(list(screen).getChildAt(row * 2));
	}

	private static AlertDialog dialog() {
		// Loading shows a progress dialog first; this skips past it to the alert the click
		// actually opens.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void tabsListEachKindAndMoreLoadsTheRest() {
		// Seeds 12 friend messages, one group message, one system message and one join request: 15
		// unread in all, which the home badge must show.
		people();
		for (int i = 1; i <= 12; i++) {
			message(han, li, Messages.MESSAGE_TYPE_FRIEND, "你好" + i);
		}
		message(han, li, Messages.MESSAGE_TYPE_TRIP_GROUP, "集合啦");
		message(han, li, Messages.MESSAGE_TYPE_SYS, "欢迎使用");
		ask(han, "带上我");
		AppHome home = start(new Intent(app, AppHome.class));
		waitFor(() -> ((TextView) home.findViewById(R.id.message_box_text)).getText().toString().equals("15"));

		MessageMainActivity screen = openMessages();
		// The screen opens on the join-request tab, and its counter reads 1/1 for the single
		// request.
		assertEquals("带上我", body(screen, 0));
		assertEquals("1/1", ((TextView) screen.findViewById(R.id.message_box_text)).getText().toString());
		click(screen.findViewById(R.id.message_group_text));
		settle();
		assertEquals("集合啦", body(screen, 0));
		click(screen.findViewById(R.id.message_system_text));
		settle();
		assertEquals("欢迎使用", body(screen, 0));
		click(screen.findViewById(R.id.message_friend_text));
		settle();
		// Friend messages come newest first, so the twelfth one sent is row 0.
		assertEquals("你好12", body(screen, 0));
		// The first page holds 10 rows: 10 × 2 = 20 children plus the more button at index 20,
		// giving 21.
		assertEquals(21, list(screen).getChildCount());
		Button more = (Button) list(screen).getChildAt(20);
		assertEquals(app.getString(R.string.message_list_more), more.getText().toString());
		click(more);
		settle();
		// After more, all 12 rows occupy 24 children, and a disabled last item at index 24 brings
		// the count to 25.
		assertEquals(25, list(screen).getChildCount());
		assertFalse(list(screen).getChildAt(24).isEnabled());

		// Opening one friend message and cancelling must leave 14 unread on a freshly started home
		// screen.
		openRow(screen, 0);
		click(list(screen).findViewById(R.id.message_cancel_btn));
		settle();
		home.finish();
		AppHome again = start(new Intent(app, AppHome.class));
		waitFor(() -> ((TextView) again.findViewById(R.id.message_box_text)).getText().toString().equals("14"));
	}

	@Test
	public void joinRequestsAreAcceptedRejectedOrDeleted() {
		people();
		long wang = register("wang_wu", "secret1");
		long zhao = register("zhao_liu", "secret1");
		// Three requests are sent in order, from zhao, wang and han; the list shows them newest
		// first, so han's request is row 0.
		ask(zhao, "我也去");
		ask(wang, "算我一个");
		// The create time is set to AFTERNOON so the shown time must carry its seconds, not just
		// its day.
		ask(han, "带上我").setCreateCime(AFTERNOON);
		MessageMainActivity screen = openMessages();

		assertEquals("2026-12-20 15:04:05", ((TextView) list(screen).findViewById(R.id.message_time)).getText().toString());
		openRow(screen, 0);
		assertEquals("泰山行", ((TextView) list(screen).findViewById(R.id.messag_join_linename)).getText().toString());
		assertEquals("2026-12-20 15:04:05", ((TextView) list(screen).findViewById(R.id.message_time)).getText().toString());
		click(list(screen).findViewById(R.id.message_nickname));
		assertArrayEquals(new CharSequence[] { "用户名:han_mei", "昵称:han_mei", "性别:女", "年龄:28" }, shadowOf(dialog()).getItems());
		// Accepting adds han to the line. The member-location query, made as han with a position
		// set through noteCaller, must list her last, and han must have exactly one joined line.
		click(list(screen).findViewById(R.id.message_accept_btn));
		settle();
		TripMember members = new TripMember();
		members.setLineId(line.getId());
		UserVO she = new UserVO();
		she.setId(han);
		she.setLatitude("36.2");
		she.setLongitude("117.1");
		backend.getFacade().noteCaller(she);
		List<?> partners = backend.getFacade().getMemberLocation(null, she, members).getObjList();
		assertEquals(han, (long) ((UserVO) partners.get(partners.size() - 1)).getId());
		TripLine joined = new TripLine();
		joined.setManagerId(han);
		assertEquals(1, backend.getFacade().getMyjoinlinesPage(null, null, joined).getObjList().size());

		openRow(screen, 1);
		// Rejecting asks for a reason in a dialog; the stored invite at index 1 must then carry
		// result "1" and that reason.
		click(list(screen).findViewById(R.id.message_reject_btn));
		AlertDialog reason = dialog();
		((EditText) shadowOf(reason).getView()).setText("人满了");
		click(reason.getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		TripInvite filter = new TripInvite();
		filter.setReceiverId(li);
		TripInvite rejected = (TripInvite) backend.getFacade().getMyReviceTripInvitePage(null, null, filter).getObjList().get(1);
		assertEquals("1", rejected.getResult());
		assertEquals("人满了", rejected.getRevicerRemarks());

		openRow(screen, 2);
		// Deleting row 2 leaves two stored invites, and the counter then reads 0/2.
		click(list(screen).findViewById(R.id.message_del_btn));
		settle();
		assertEquals(2, backend.getFacade().getMyReviceTripInvitePage(null, null, filter).getObjList().size());
		assertEquals("0/2", ((TextView) screen.findViewById(R.id.message_box_text)).getText().toString());
	}

	@Test
	public void friendRequestIsAcceptedOnce() {
		people();
		// Two friend requests from the same sender; accepting one must make the second report that
		// the friendship already exists.
		message(han, li, Messages.MESSAGE_TYPE_FRIEND_JOIN, "[请求加您为好友]你好");
		message(han, li, Messages.MESSAGE_TYPE_FRIEND_JOIN, "[请求加您为好友]在吗");
		MessageMainActivity screen = openMessages();
		click(screen.findViewById(R.id.message_friend_text));
		settle();
		// Row 1 is the older request, since rows are newest first.
		openRow(screen, 1);
		// On a friend request, the reply button carries the accept label.
		Button accept = (Button) list(screen).findViewById(R.id.message_reply_btn);
		assertEquals(app.getString(R.string.btn_accept), accept.getText().toString());
		click(accept);
		assertEquals(app.getString(R.string.trip_lyfood_addfriend_ok), toast());
		// A successful accept opens the friends screen.
		assertEquals(MyFriendsActivity.class.getName(), nextStarted().getComponent().getClassName());
		Friend friend = new Friend();
		friend.setUserId(li);
		friend.setFriendUserId(han);
		assertEquals(Long.valueOf(1), backend.getFacade().isFriend(null, null, friend));

		MessageMainActivity again = openMessages();
		click(again.findViewById(R.id.message_friend_text));
		settle();
		openRow(again, 0);
		click(list(again).findViewById(R.id.message_reply_btn));
		assertEquals(app.getString(R.string.trip_lyfood_addfriend_exist), toast());
	}

	@Test
	public void messagesAreRepliedToAndDeleted() {
		people();
		message(han, li, Messages.MESSAGE_TYPE_SYS, "欢迎使用");
		message(han, li, Messages.MESSAGE_TYPE_FRIEND, "周末爬山？");
		Messages toLi = new Messages();
		toLi.setReceiverId(li);
		toLi.setMessageType(Messages.MESSAGE_TYPE_FRIEND);
		((Messages) backend.getFacade().getMyNoticesPage(null, null, toLi).getObjList().get(0)).setCreateTime(AFTERNOON);
		MessageMainActivity screen = openMessages();
		click(screen.findViewById(R.id.message_friend_text));
		settle();
		assertEquals("2026-12-20 15:04:05", ((TextView) list(screen).findViewById(R.id.message_time)).getText().toString());
		openRow(screen, 0);
		assertEquals("周末爬山？", ((TextView) list(screen).findViewById(R.id.message_content)).getText().toString());
		assertEquals("2026-12-20 15:04:05", ((TextView) list(screen).findViewById(R.id.message_time)).getText().toString());
		click(list(screen).findViewById(R.id.message_reply_btn));
		AlertDialog reply = dialog();
		// An empty reply is refused with the null-reply toast before the typed one is sent.
		click(reply.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(app.getString(R.string.message_null_reply), toast());
		((EditText) shadowOf(reply).getView()).setText("好啊");
		click(reply.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(app.getString(R.string.message_send_success), toast());
		Messages toHan = new Messages();
		toHan.setReceiverId(han);
		toHan.setMessageType(Messages.MESSAGE_TYPE_FRIEND);
		// The reply is stored as the newest friend message addressed to han.
		assertEquals("好啊", ((Messages) backend.getFacade().getMyNoticesPage(null, null, toHan).getObjList().get(0)).getContent());

		click(list(screen).findViewById(R.id.message_del_btn));
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		settle();
		// With the only friend message deleted, the list holds a single child: the empty-list
		// notice.
		assertEquals(1, list(screen).getChildCount());
		assertEquals(app.getString(R.string.message_num_isnull), ((TextView) list(screen).getChildAt(0)).getText().toString());

		click(screen.findViewById(R.id.message_system_text));
		settle();
		openRow(screen, 0);
		// Replying to a system message is refused with the not-needed toast.
		click(list(screen).findViewById(R.id.message_reply_btn));
		assertEquals(app.getString(R.string.message_not_need_reply), toast());
	}

	@Test
	public void loggedOutOpensOneLoginAndLoadsAfterIt() {
		people();
		ask(han, "带上我");
		// Marks the app as logged out before the screen is built.
		User.isLogin = false;
		ActivityController<MessageMainActivity> controller = Robolectric.buildActivity(MessageMainActivity.class).setup();
		// Setup must start the login screen once and only once; the second nextStarted finds no
		// further intent.
		assertEquals("com.obtemex.outassistant.android.activity.user.UserActivity", nextStarted().getAction());
		assertEquals(null, nextStarted());
		loginAs(li, "li_lei");
		// After login, pausing and resuming the screen makes it load the join request.
		controller.pause().resume();
		settle();
		assertEquals("带上我", body(controller.get(), 0));
	}
}
