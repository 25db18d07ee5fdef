/*
 * Tests registration, login and password recovery on the login screen against the in-process
 * backend. Registration and recovery both need a verification code, which the screen fetches when
 * its panel opens; the tests read the issued code back with latestVerifyCode(). Several tests
 * check the order of validation by correcting one bad field at a time and reading the toast each
 * submit shows, and the login state is read from the static User.isLogin and User.userid.
 */
package com.obtemex.outassistant.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.common.ServiceAgreementActivity;
import com.obtemex.outassistant.android.vo.User;

/** Register, log in and forgot password, on the login screen. */
public class AccountTest extends AppTestCase {

	/**
	 * Opens the registration panel and waits until the backend has issued a code and the progress
	 * dialog is gone, so the code can be typed.
	 */
	private UserActivity openRegistration() {
		UserActivity screen = start(new Intent(app, UserActivity.class));
		click(screen.findViewById(R.id.userland_button_regist));
		waitFor(() -> backend.getFacade().latestVerifyCode() != null && !BaseActivity.progressDialog.isShowing());
		return screen;
	}

	/**
	 * Types over all four fields, so each call replaces the values from the previous call.
	 */
	private void fillRegistration(UserActivity screen, String name, String pass, String again, String code) {
		type(screen, R.id.regist_user, name);
		type(screen, R.id.regist_pass, pass);
		type(screen, R.id.regist_secondpass, again);
		type(screen, R.id.regist_ver_code, code);
	}

	@Test
	public void registerLogsInAndOpensTheSuccessScreen() {
		UserActivity screen = openRegistration();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.regist_linear).getVisibility());
		fillRegistration(screen, "li_lei", "secret1", "secret1", backend.getFacade().latestVerifyCode());
		((CheckBox) screen.findViewById(R.id.agreement_check)).setChecked(true);
		click(screen.findViewById(R.id.regist_button_submit));
		// Registration logs the new user in; the test waits for the flag before checking which
		// screen was started.
		waitFor(() -> User.isLogin);
		assertEquals("com.obtemex.outassistant.android.activity.user.RegisterSuccessActivity", nextStarted().getAction());
		assertEquals("li_lei", backend.getFacade().getOtherUserInfo(null, null, User.userid).getUserName());
	}

	@Test
	public void registrationRefusesBadInput() {
		register("taken", "secret1");
		UserActivity screen = openRegistration();
		String code = backend.getFacade().latestVerifyCode();
		fillRegistration(screen, "han_mei", "secret1", "secret1", code);
		// With the agreement unchecked, the submit is refused first, even though every field is
		// valid.
		click(screen.findViewById(R.id.regist_button_submit));
		assertEquals(app.getString(R.string.regist_agreement_check_no), toast());

		((CheckBox) screen.findViewById(R.id.agreement_check)).setChecked(true);
		fillRegistration(screen, "han_mei", "secret1", "secret2", code);
		click(screen.findViewById(R.id.regist_button_submit));
		assertEquals(app.getString(R.string.regist_not_equal), toast());

		// Picks whichever of two fixed codes differs from the issued one, so the typed code is
		// always wrong.
		fillRegistration(screen, "han_mei", "secret1", "secret1", code.equals("AAAA") ? "BBBB" : "AAAA");
		click(screen.findViewById(R.id.regist_button_submit));
		assertEquals(app.getString(R.string.regist_code_error_net), toast());

		// A taken name is refused only once the code passes, and no attempt leaves anyone logged
		// in.
		fillRegistration(screen, "taken", "secret1", "secret1", code);
		click(screen.findViewById(R.id.regist_button_submit));
		assertEquals(app.getString(R.string.regist_username_exist_net), toast());
		assertTrue(!User.isLogin);
	}

	@Test
	public void registrationWithoutACodeSaysSo() {
		// With the backend stopped, no code can be fetched: opening the panel shows the network
		// toast, and any typed code is refused as wrong.
		stopBackend();
		UserActivity screen = start(new Intent(app, UserActivity.class));
		click(screen.findViewById(R.id.userland_button_regist));
		assertEquals(app.getString(R.string.net_null), toast());
		fillRegistration(screen, "han_mei", "secret1", "secret1", "ABCD");
		((CheckBox) screen.findViewById(R.id.agreement_check)).setChecked(true);
		click(screen.findViewById(R.id.regist_button_submit));
		assertEquals(app.getString(R.string.regist_code_error_net), toast());
	}

	@Test
	public void agreementLinkOpensTheAgreement() {
		UserActivity screen = openRegistration();
		click(screen.findViewById(R.id.agreement_text));
		ServiceAgreementActivity agreement = start(nextStarted());
		assertEquals(app.getString(R.string.agreement_content),
				((TextView) agreement.findViewById(R.id.showinfo_text)).getText().toString());
	}

	@Test
	public void loginRemembersTheUser() {
		long id = register("li_lei", "secret1");
		UserActivity screen = start(new Intent(app, UserActivity.class));
		type(screen, R.id.userland_user, "li_lei");
		type(screen, R.id.userland_pass, "secret1");
		((CheckBox) screen.findViewById(R.id.userland_check)).setChecked(true);
		// The checked box makes the screen remember the login; the screen finishes once login
		// succeeds.
		click(screen.findViewById(R.id.userland_button_land));
		waitFor(() -> screen.isFinishing());
		assertTrue(User.isLogin);
		assertEquals(Long.valueOf(id), User.userid);

		// the password is remembered as its digest, not as the typed text, and logs in again
		assertTrue(!app.getSharedPreferences("user", 0).getAll().containsValue("secret1"));
		// With the flag cleared, a fresh screen shows the name filled in, and a tap logs in
		// without any password being typed.
		User.isLogin = false;
		UserActivity again = start(new Intent(app, UserActivity.class));
		assertEquals("li_lei", ((EditText) again.findViewById(R.id.userland_user)).getText().toString());
		click(again.findViewById(R.id.userland_button_land));
		waitFor(() -> again.isFinishing());
		assertTrue(User.isLogin);
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		register("li_lei", "secret1");
		UserActivity screen = start(new Intent(app, UserActivity.class));
		// An empty name is reported before an empty password; a wrong password gives the login
		// failure toast and leaves the user logged out.
		click(screen.findViewById(R.id.userland_button_land));
		assertEquals(app.getString(R.string.userland_user_isempty), toast());
		type(screen, R.id.userland_user, "li_lei");
		click(screen.findViewById(R.id.userland_button_land));
		assertEquals(app.getString(R.string.userland_password_isempty), toast());
		type(screen, R.id.userland_pass, "wrong11");
		click(screen.findViewById(R.id.userland_button_land));
		assertEquals(app.getString(R.string.userland_login_fail), toast());
		assertTrue(!User.isLogin);
	}

	/**
	 * Opens the recovery panel, checks that it shows and waits for its code.
	 */
	private UserActivity openForgot() {
		UserActivity screen = start(new Intent(app, UserActivity.class));
		click(screen.findViewById(R.id.userland_forget));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.forget_linear).getVisibility());
		waitFor(() -> backend.getFacade().latestVerifyCode() != null);
		return screen;
	}

	@Test
	public void forgotPasswordMailsANewPassword() throws Exception {
		long id = register("li_lei", "secret1");
		UserVO me = backend.getFacade().getOtherUserInfo(null, null, id);
		me.setEmail("lilei@example.com");
		backend.getFacade().updateUser(null, me);

		UserActivity screen = openForgot();
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		type(screen, R.id.forget_user, "li_lei");
		type(screen, R.id.forget_email, "lilei@example.com");
		type(screen, R.id.forget_ver_code, backend.getFacade().latestVerifyCode());
		// The new password is expected on System.out, so the stream is captured in a UTF-8 buffer,
		// and finally restores the real stream even if the assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream mail = new ByteArrayOutputStream();
		System.setOut(new PrintStream(mail, true, "UTF-8"));
		try {
			click(screen.findViewById(R.id.forget_button_ok));
			assertEquals(app.getString(R.string.forget_find_true), toast());
		} finally {
			System.setOut(out);
		}
		assertTrue(screen.isFinishing());
		String sent = mail.toString("UTF-8");
		assertTrue(sent, sent.startsWith("mail to lilei@example.com (li_lei): new password "));

		UserActivity login = start(new Intent(app, UserActivity.class));
		type(login, R.id.userland_user, "li_lei");
		type(login, R.id.userland_pass, "secret1");
		click(login.findViewById(R.id.userland_button_land));
		// The old password no longer works; the last space-separated token of the captured line is
		// the new password, and it logs in.
		assertEquals(app.getString(R.string.userland_login_fail), toast());
		type(login, R.id.userland_pass, sent.substring(sent.lastIndexOf(' ') + 1).trim());
		click(login.findViewById(R.id.userland_button_land));
		waitFor(() -> User.isLogin);
	}

	@Test
	public void forgotPasswordRefusesBadInput() {
		register("li_lei", "secret1");
		UserActivity screen = openForgot();
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		type(screen, R.id.forget_user, "li_lei");
		type(screen, R.id.forget_email, "not-an-email");
		// A malformed email is reported before the code is looked at, since no code has been typed
		// yet.
		click(screen.findViewById(R.id.forget_button_ok));
		assertEquals(app.getString(R.string.regist_email_not_correct), toast());

		// A well-formed email with a valid code but no matching account is refused as unknown.
		type(screen, R.id.forget_email, "nobody@example.com");
		type(screen, R.id.forget_ver_code, backend.getFacade().latestVerifyCode());
		click(screen.findViewById(R.id.forget_button_ok));
		assertEquals(app.getString(R.string.forget_user_no_exists), toast());

		// With a wrong code the code error wins over the unknown account, so the code is checked
		// before the account lookup.
		type(screen, R.id.forget_ver_code, "ZZZZ1");
		click(screen.findViewById(R.id.forget_button_ok));
		assertEquals(app.getString(R.string.regist_code_error_net), toast());
	}
}
