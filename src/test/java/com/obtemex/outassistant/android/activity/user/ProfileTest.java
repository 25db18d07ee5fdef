/*
 * Covers the user-info screen, the password change on the same screen, and the feedback screen.
 * openProfile logs in as the given user, starts the info screen and waits for its progress dialog
 * to close. Each test then types into fields, submits, and checks either the toast for a refused
 * input or the values read back through the backend facade. The feedback test builds its screen
 * with an ActivityController, so it can drive the lifecycle and check that typed text outlives a
 * stop and restart.
 */
package com.obtemex.outassistant.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.ErrorCodeVO;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.StringUtil;

/** My profile, change password and feedback. */
public class ProfileTest extends AppTestCase {

	/**
	 * Always logs in under the user name li_lei, so callers pass the id registered under that
	 * name.
	 */
	private UserInfoActivity openProfile(long id) {
		loginAs(id, "li_lei");
		UserInfoActivity screen = start(new Intent(app, UserInfoActivity.class));
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		return screen;
	}

	@Test
	public void loggedOutOpensOneLoginScreen() {
		start(new Intent(app, UserInfoActivity.class));
		// With no login, opening the screen starts the login screen exactly once.
		assertEquals("com.obtemex.outassistant.android.activity.user.UserActivity", nextStarted().getAction());
		assertNull(nextStarted());
	}

	@Test
	public void profileLoadsAndSaves() {
		long id = register("li_lei", "secret1");
		UserInfoActivity screen = openProfile(id);
		assertEquals("li_lei", ((TextView) screen.findViewById(R.id.user_username)).getText().toString());
		type(screen, R.id.user_nickname, "雷雷");
		type(screen, R.id.user_age, "30");
		((Spinner) screen.findViewById(R.id.user_sex)).setSelection(1);
		EditText email = (EditText) screen.findViewById(R.id.user_email);
		// The email field's input class must be plain text, masked out of the full input type.
		assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
		email.setText("lilei@example.com");
		click(screen.findViewById(R.id.submit_btn));
		assertEquals(app.getString(R.string.user_update_info_ok), toast());
		UserVO saved = backend.getFacade().getOtherUserInfo(null, null, id);
		assertEquals("雷雷", saved.getNickName());
		assertEquals("30", saved.getAge());
		// Spinner position 1 is saved as sex "1".
		assertEquals("1", saved.getSex());
		assertEquals("lilei@example.com", saved.getEmail());

		// A second opening must load the saved nickname and sex back into the form.
		UserInfoActivity again = openProfile(id);
		assertEquals("雷雷", ((TextView) again.findViewById(R.id.user_nickname)).getText().toString());
		assertEquals(1, ((Spinner) again.findViewById(R.id.user_sex)).getSelectedItemPosition());
	}

	@Test
	public void profileRefusesEmptyNicknameAndBadEmail() {
		UserInfoActivity screen = openProfile(register("li_lei", "secret1"));
		// Nickname is checked before email, so the empty nickname is the first refusal; it is then
		// filled so the bad email is reached.
		type(screen, R.id.user_nickname, "");
		click(screen.findViewById(R.id.submit_btn));
		assertEquals(app.getString(R.string.user_nickname_null), toast());
		type(screen, R.id.user_nickname, "雷雷");
		type(screen, R.id.user_email, "lilei@");
		click(screen.findViewById(R.id.submit_btn));
		assertEquals(app.getString(R.string.regist_email_not_correct), toast());
	}

	/**
	 * Fills the old, new and repeated password fields and presses the confirm button.
	 */
	private void changePassword(UserInfoActivity screen, String old, String nw, String again) {
		type(screen, R.id.modify_oldpwd, old);
		type(screen, R.id.modify_newpwd, nw);
		type(screen, R.id.modify_checkpwd, again);
		click(screen.findViewById(R.id.modify_pwd_okbtn));
	}

	@Test
	public void changedPasswordLogsIn() {
		long id = register("li_lei", "secret1");
		UserInfoActivity screen = openProfile(id);
		// The password button swaps in the password layout; a successful change swaps the info
		// layout back.
		click(screen.findViewById(R.id.passwrod_btn));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.updatemapssword_layout).getVisibility());
		changePassword(screen, "secret1", "better22", "better22");
		assertEquals(app.getString(R.string.user_updatepassword_ok), toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.updateinfo_layout).getVisibility());

		UserVO login = new UserVO();
		login.setUserName("li_lei");
		// The backend login takes the MD5 string of the password, so logging in with the hashed
		// new password proves the change was stored.
		login.setPassword(StringUtil.getMD5Str("better22"));
		assertEquals(ErrorCodeVO.OK, backend.getFacade().login(null, login).getErrCode());
	}

	@Test
	public void changePasswordRefusesBadInputAndAWrongOldPassword() {
		UserInfoActivity screen = openProfile(register("li_lei", "secret1"));
		click(screen.findViewById(R.id.passwrod_btn));
		// Checks run in this order: empty old password, empty new password, the format rule that
		// rejects "abc", mismatched repeat, and only then the backend refusing a wrong old
		// password.
		changePassword(screen, "", "better22", "better22");
		assertEquals(app.getString(R.string.user_modify_old_null), toast());
		changePassword(screen, "secret1", "", "");
		assertEquals(app.getString(R.string.user_modify_new_null), toast());
		changePassword(screen, "secret1", "abc", "abc");
		assertEquals(app.getString(R.string.regist_pass_format_net), toast());
		changePassword(screen, "secret1", "better22", "better33");
		assertEquals(app.getString(R.string.regist_not_equal), toast());
		changePassword(screen, "wrong11", "better22", "better22");
		assertEquals(app.getString(R.string.user_updatepassword_fail), toast());
	}

	@Test
	public void feedbackIsStored() {
		long id = register("li_lei", "secret1");
		loginAs(id, "li_lei");
		ActivityController<UserFeedbackActivity> controller = Robolectric.buildActivity(UserFeedbackActivity.class).setup();
		UserFeedbackActivity screen = controller.get();
		// An empty submit is refused before any text is typed.
		click(screen.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.more_feedback_content_null), toast());
		type(screen, R.id.feedback_content, "地图很好用");
		// leaving the app briefly keeps what was typed
		controller.pause().stop().restart().start().resume();
		click(screen.findViewById(R.id.btn_submit));
		assertEquals(app.getString(R.string.more_feedback_ok), toast());
		controller.pause().resume();
		// After a successful submit, a pause and resume leave the content field hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.feedback_content).getVisibility());
		// The first stored feedback must hold the typed text and the id of the logged-in user.
		assertEquals("地图很好用", backend.getFacade().feedbacks().get(0).getContent());
		assertEquals(Long.valueOf(id), backend.getFacade().feedbacks().get(0).getUserId());
	}
}
