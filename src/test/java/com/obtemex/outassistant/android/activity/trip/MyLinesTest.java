package com.obtemex.outassistant.android.activity.trip;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.outassistant.android.AppTestCase;
import com.obtemex.outassistant.android.activity.AppHome;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;

public class MyLinesTest extends AppTestCase {

	private MyLinesActivity openMine() {
		MyLinesActivity mine = start(new Intent(app, MyLinesActivity.class));
		waitFor(() -> !BaseActivity.progressDialog.isShowing());
		return mine;
	}

	private static View row(MyLinesActivity mine, int index) {
		return ((LinearLayout) mine.findViewById(R.id.lines_list)).getChildAt(index * 2);
	}

	@Test
	public void setActiveLineShowsOnHome() {
		long me = register("li_lei", "secret1");
		line("西湖游", me);
		TripLine taishan = line("泰山行", me);
		loginAs(me, "li_lei");
		MyLinesActivity mine = openMine();
		click(((LinearLayout) row(mine, 0)).getChildAt(0));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(app.getString(R.string.trip_set_active_line_ok), toast());
		assertEquals(TripLine.IS_ACTIVE_YES, taishan.getIsActive());

		AppHome home = start(new Intent(app, AppHome.class));
		assertEquals("泰山行", ((TextView) home.findViewById(R.id.home_activeline)).getText().toString());
	}

	@Test
	public void deleteRemovesTheLine() {
		long me = register("li_lei", "secret1");
		line("西湖游", me);
		loginAs(me, "li_lei");
		MyLinesActivity mine = openMine();
		click(row(mine, 0).findViewById(R.id.delBtn));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> mine.findViewById(R.id.noline_hints).getVisibility() == View.VISIBLE);
		assertEquals(0, backend.getFacade().getCanJoinTripLinePage(null, null, new TripLine()).getObjList().size());
	}

	@Test
	public void pagesAndNewLine() {
		long me = register("li_lei", "secret1");
		for (int i = 1; i <= 11; i++) {
			line("线路" + i, me);
		}
		line("别人的", register("han_mei", "secret1"));
		loginAs(me, "li_lei");
		MyLinesActivity mine = openMine();
		assertEquals("1/2", ((TextView) mine.findViewById(R.id.currPageTextView)).getText().toString().trim());
		click(mine.findViewById(R.id.rightBtn));
		waitFor(() -> ((TextView) mine.findViewById(R.id.currPageTextView)).getText().toString().trim().equals("2/2"));
		assertEquals("线路1", ((TextView) row(mine, 0).findViewById(R.id.trip_lines_text)).getText().toString());
		click(mine.findViewById(R.id.rightBtn));
		assertEquals(app.getString(R.string.page_last), toast());

		click(mine.findViewById(R.id.title_right_btn));
		assertEquals(EditLineActivity.class.getName(), nextStarted().getAction());
	}

	@Test
	public void loggedOutOpensLogin() {
		start(new Intent(app, MyLinesActivity.class));
		assertEquals("com.obtemex.outassistant.android.activity.user.UserActivity", nextStarted().getAction());
	}
}
