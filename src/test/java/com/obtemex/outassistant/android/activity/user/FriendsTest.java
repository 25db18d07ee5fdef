/*
 * Drives the my-friends screen through Robolectric against the in-process backend. openFriends
 * registers two users and gives the second a sex and age. It records a friend-join request from
 * her to the first user, accepts it on the backend, logs in as the first user and opens the list.
 * Each test then works through the single row the list holds, clicking it to reveal its operation
 * buttons before it uses send, info, rename or delete. openFriends also sets the field han, so
 * every test calls it first.
 */
package com.obtemex.outassistant.android.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;

public class FriendsTest extends AppTestCase {
	/**
	 * Id of the second user; set by openFriends and used to count the unread messages addressed to
	 * her.
	 */
	private long han;

	/** Li Lei and Han Mei, friends since he accepted her request. */
	private MyFriendsActivity openFriends() {
		long li = register("li_lei", "secret1");
		han = register("han_mei", "secret1");
		// The user is read back, changed and saved, so the info dialog can show a sex and age
		// beside the name; sex "0" is what later appears as the 女 row.
		UserVO her = backend.getFacade().getOtherUserInfo(null, null, han);
		her.setSex("0");
		her.setAge("28");
		backend.getFacade().updateUser(null, her);
		Messages request = new Messages();
		request.setSenderId(han);
		request.setReceiverId(li);
		request.setMessageType(Messages.MESSAGE_TYPE_FRIEND_JOIN);
		// The id returned by addMessage is stored on the request before it is passed to
		// addFriendAcceptMessage, so the accept step refers to the stored message.
		request.setId(backend.getFacade().addMessage(null, null, request));
		backend.getFacade().addFriendAcceptMessage(null, null, request);
		// Login comes after all backend setup, so the screen finds the friendship already in place
		// when it loads.
		loginAs(li, "li_lei");
		return reopen();
	}

	/**
	 * Waits until the shared progress dialog is no longer showing before handing back the screen.
	 */
	private MyFriendsActivity reopen() {
		MyFriendsActivity screen = start(new Intent(app, MyFriendsActivity.class));
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		return screen;
	}

	/**
	 * First child of the list layout; with exactly one friend, this is her row.
	 */
	private static View row(MyFriendsActivity screen) {
		return ((LinearLayout) screen.findViewById(R.id.friend_list_layout)).getChildAt(0);
	}

	private static String rowText(MyFriendsActivity screen) {
		return ((TextView) row(screen).findViewById(R.id.friend_name_text)).getText().toString();
	}

	@Test
	public void messageAFriendAndSeeTheirDetails() {
		MyFriendsActivity screen = openFriends();
		assertEquals("han_mei", rowText(screen));
		click(row(screen));
		// A click on the row shows its operation strip; each later action clicks the row first
		// again to reach its buttons.
		assertEquals(View.VISIBLE, row(screen).findViewById(R.id.friend_result_operate).getVisibility());

		click(row(screen).findViewById(R.id.friend_send));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.friend_send_message_layout).getVisibility());
		// An empty send must be refused with the null-message toast before typed text is accepted.
		click(screen.findViewById(R.id.btn_send));
		assertEquals(app.getString(R.string.user_friend_msg_null), toast());
		type(screen, R.id.message_content, "周末一起爬山？");
		click(screen.findViewById(R.id.btn_send));
		assertEquals(app.getString(R.string.user_friend_msg_send_ok), toast());
		Messages unread = new Messages();
		unread.setReceiverId(han);
		// The sent text must reach the backend as exactly one new message whose receiver is han.
		assertEquals(Long.valueOf(1), backend.getFacade().countMyTotalNewMessage(null, null, unread));

		click(row(screen).findViewById(R.id.friend_info));
		// Info first shows a progress dialog, so this waits until the latest alert dialog is a
		// different kind before reading its items.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertArrayEquals(new CharSequence[] { "用户名:han_mei", "昵称:han_mei", "性别:女", "年龄:28" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void renameAndDeleteAFriend() {
		MyFriendsActivity screen = openFriends();
		click(row(screen));
		click(row(screen).findViewById(R.id.friend_modfiy_name));
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("韩老师");
		click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
		// The rename completes later; the row then reads the new name followed by the user name in
		// brackets.
		waitFor(() -> rowText(screen).equals("韩老师(han_mei)"));

		click(row(screen));
		click(row(screen).findViewById(R.id.friend_del));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(app.getString(R.string.user_friend_null_friend), toast());
		// Deleting the only friend leaves the layout with no children.
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.friend_list_layout)).getChildCount());
	}
}
