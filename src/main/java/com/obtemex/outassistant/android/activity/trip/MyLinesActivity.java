/*
 * Shows the signed-in user's own trip lines one page at a time and lets them open a line for
 * editing, mark one as the active line, or delete one. onResume reloads the user and calls
 * initData, which sends a TripLine query (manager id, start offset, page size, page number)
 * through a TripLineHandlerTask. The reply reaches myhandler, which replaces the rows through
 * initLines and addListView. The paging arrows, the active-line dialog and the delete dialog each
 * send further tasks to the same handler, and every returned Page overwrites currPage and
 * totalPage. The active line's id and name are kept in shared preferences under
 * DATA_PARM_ACTIVE_LINEID and DATA_PARM_ACTIVE_LINENAME.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.TripLineHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;

import java.util.List;

public class MyLinesActivity extends BaseActivity {
	// 成员属性
	public static String TRIP_ID = "TRIP_ID";
	/**
	 * Together with the other TRIP_ keys, names the Intent extras that a tap on a row's name uses
	 * to hand that line's fields to EditLineActivity.
	 */
	public static String TRIP_NAME = "TRIP_NAME";
	public static String TRIP_REMARKS = "TRIP_REMARKS";
	public static String TRIP_MODE = "TRIP_MODE";
	public static String TRIP_ADD_START = "TRIP_ADD_START";
	public static String TRIP_ADD_END = "TRIP_ADD_END";
	public static String TRIP_CAN_JOIN = "TRIP_CAN_JOIN";
	public static String TRIP_SHARE_FOOT = "TRIP_SHARE_FOOT";
	public static String TRIP_DATE_START = "TRIP_DATE_START";
	public static String TRIP_DATE_END = "TRIP_DATE_END";
	public static String TRIP_CURRPAGE = "CURRPAGE";
	public static String TRIP_MANAGERID = "TRIP_MANAGERID";
	public static String TRIP_MEMBER_NUM = "TRIP_MEMBER_NUM";
	public static String Return_Activity = "Return_Activity";
	public static String TRIP_START_LATITUDE = "TRIP_START_LATITUDE";
	public static String TRIP_START_LONGITUDE = "TRIP_START_LONGITUDE";
	public static String TRIP_END_LATITUDE = "TRIP_END_LATITUDE";
	public static String TRIP_END_LONGITUDE = "TRIP_END_LONGITUDE";

	private Util util;
	private UserVO user;
	private Button newButton = null, setButton = null;
	private List<TripLine> linelist = null;
	private int temp = -1;
	private int lineid = -1;
	/**
	 * Starts as the id read from preferences in initView. The active-line dialog overwrites it
	 * with the picked line before the request, and myhandler saves it to preferences only when the
	 * server answers 1; addListView colours the matching row green.
	 */
	private Long nowActiveLineId;
	private String nowActiveLineName;

	private LayoutInflater inflater;
	private LinearLayout listLinearLayout;
	private LinearLayout pagelayout;
	// 上翻页
	private ImageView prePageBut;
	// 当前页/总页数
	private TextView currPageTextView;
	// 下翻页
	private ImageView nextPageBut;

	/**
	 * One-based page number; every request derives its start offset as (currPage - 1) *
	 * Constant.pageSize, so with a page size of 10, page 3 starts at offset 20.
	 */
	private Long currPage = 1L;
	/**
	 * Stays 0 until the first Page arrives; the next-page button clamps currPage to it, and
	 * myhandler treats 0 as having no lines at all.
	 */
	private Long totalPage = 0L;
	private TextView nolineHintTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.trip_mylines);
		bottomOnClick(this);
		util.setDefaultTitle(R.string.trip_my_trip);
		// initView must run before initAction because the listeners are attached to the views it
		// looks up; no data is loaded here, since onResume does that.
		initView();
		initAction();
	}

	/**
	 * Requests page currPage for this user, and the reply comes back to myhandler tagged
	 * trip_my_line. It reads user, so it must run after the assignment in onResume.
	 */
	private void initData() {
		showProgress();
		TripLine tripLine = new TripLine();
		tripLine.setManagerId(user.getId());
		tripLine.setStartNum((currPage - 1) * Constant.pageSize);
		tripLine.setPageSize(Constant.pageSize);
		tripLine.setCurrentPage(currPage);
		TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler,
				R.id.trip_my_line, tripLine);
		if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
			tripLinetask.cancel(true);
			tripLinetask.execute();
		} else {
			tripLinetask.execute();
		}
	}

	private void initView() {
		// Reads the active line id that myhandler stores after a successful set-active request.
		String tempactivelineId = Util
				.getDataFromSharedPreferences("DATA_PARM_ACTIVE_LINEID");
		nowActiveLineId = new Long(tempactivelineId);
		prePageBut = (ImageView) findViewById(R.id.leftBtn);
		nextPageBut = (ImageView) findViewById(R.id.rightBtn);
		currPageTextView = (TextView) findViewById(R.id.currPageTextView);
		listLinearLayout = (LinearLayout) findViewById(R.id.lines_list);
		pagelayout = (LinearLayout) findViewById(R.id.pagelayout);
		inflater = LayoutInflater.from(this);
		nolineHintTextView = (TextView) findViewById(R.id.noline_hints);
	}

	/**
	 * Drops the left title button and turns the right one into a new-line button. A user id below
	 * 0 is sent to login, and any other id opens EditLineActivity with no extras; either way this
	 * screen finishes.
	 */
	@Override
	protected void initTitle() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		Button buttonLeft = (Button) findViewById(R.id.title_left_btn);
		if (buttonLeft != null) {
			rl.removeView(buttonLeft);
		}
		Button buttonRight = (Button) findViewById(R.id.title_right_btn);
		buttonRight.setText(getResources().getString(R.string.trip_newline));
		buttonRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (user.getId() < 0L) {
					util.userLogin();
					finish();
				} else {
					util.changeMain("com.obtemex.outassistant.android.activity.trip.EditLineActivity");
					finish();
				}
			}
		});
	}

	/**
	 * Appends one row per line in list order, passing the index so the rows' radio buttons get ids
	 * 0, 1, 2 and so on. It does not clear old rows; myhandler does that first.
	 */
	private void initLines() {
		for (int i = 0; i < linelist.size(); i++) {
			this.addListView(linelist.get(i), i);
		}
	}

	private void initAction() {
		prePageBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Decrement then clamp: on page 1, currPage becomes 0, is reset to 1, and only a
				// toast shows, with no request sent.
				currPage = currPage - 1;
				if (currPage <= 0) {
					currPage = 1L;
					util.showToast(R.string.page_first);
				} else {
					showProgress();
					TripLine tripLine = new TripLine();
					tripLine.setManagerId(user.getId());
					tripLine.setStartNum((currPage - 1) * Constant.pageSize);
					tripLine.setPageSize(Constant.pageSize);
					tripLine.setCurrentPage(currPage);
					TripLineHandlerTask tripLinetask = new TripLineHandlerTask(
							myhandler, R.id.trip_my_line, tripLine);
					if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
						tripLinetask.cancel(true);
						tripLinetask.execute();
					} else {
						tripLinetask.execute();
					}
				}
			}
		});
		nextPageBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Increment then clamp: on page 3 of 3, currPage becomes 4, is reset to 3, and
				// only a toast shows, with no request sent.
				currPage = currPage + 1;
				if (currPage > totalPage) {
					currPage = totalPage;
					util.showToast(R.string.page_last);
				} else {
					showProgress();
					TripLine tripLine = new TripLine();
					tripLine.setManagerId(user.getId());
					tripLine.setStartNum((currPage - 1) * Constant.pageSize);
					tripLine.setPageSize(Constant.pageSize);
					tripLine.setCurrentPage(currPage);
					TripLineHandlerTask tripLinetask = new TripLineHandlerTask(
							myhandler, R.id.trip_my_line, tripLine);
					if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
						tripLinetask.cancel(true);
						tripLinetask.execute();
					} else {
						tripLinetask.execute();
					}
				}
			}
		});
	}

	/**
	 * The Handler is built on the activity's thread when the instance is constructed, so replies
	 * from the tasks are handled here on the UI thread and may touch views.
	 */
	Handler myhandler = new Handler() {
		@Override
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.trip_my_line:
			// The delete request also answers with a Page, so both replies share this rendering
			// path.
			case R.id.trip_my_deleteline:
				// Rows are cleared before the reply is checked, so a null reply leaves an empty
				// list.
				listLinearLayout.removeAllViews();
				cancelProgress();
				if (msg.obj != null) {
					Page page = (Page) msg.obj;
					if (page != null) {
						linelist = page.getObjList();
						currPage = page.getCurrentPage();
						totalPage = page.getTotalPage();
						// A total of 0 pages hides the pager and shows the no-lines hint instead
						// of rows.
						if (totalPage == 0) {
							pagelayout.setVisibility(View.GONE);
							nolineHintTextView.setVisibility(View.VISIBLE);
						} else {
							pagelayout.setVisibility(View.VISIBLE);
							// Shows the position padded with spaces, e.g. "    2/5    " for page 2
							// of 5.
							currPageTextView.setText("    " + String.valueOf(currPage) + "/"
									+ String.valueOf(totalPage) + "    ");
							initLines();
						}
					}
				}
				break;
			case R.id.trip_set_active_line:
				if (msg.obj != null) {
					Long r = (Long) msg.obj;
					// The reply is a Long, and only 1 counts as success; only then are the picked
					// id and name written to preferences.
					if (r == 1) {
						util.showToast(R.string.trip_set_active_line_ok);
						Util.savaDatatoSharedPreferences(
								"DATA_PARM_ACTIVE_LINEID",
								String.valueOf(nowActiveLineId));
						Util.savaDatatoSharedPreferences(
								"DATA_PARM_ACTIVE_LINENAME",
								nowActiveLineName);
					} else {
						util.showToast(R.string.trip_set_active_line_fail);
					}
				}
				// The current page is reloaded whether or not the change succeeded, so row colours
				// follow the server's active flags. No new progress indicator is opened, because
				// the one opened in the dialog stays up until this reload's reply reaches
				// cancelProgress.
				TripLine tripLine = new TripLine();
				tripLine.setManagerId(user.getId());
				tripLine.setStartNum((currPage - 1) * Constant.pageSize);
				tripLine.setPageSize(Constant.pageSize);
				tripLine.setCurrentPage(currPage);
				TripLineHandlerTask tripLinetask = new TripLineHandlerTask(
						myhandler, R.id.trip_my_line, tripLine);
				if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
					tripLinetask.cancel(true);
					tripLinetask.execute();
				} else {
					tripLinetask.execute();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds one row for line: the radio button asks to make it active, the name opens the editor,
	 * and the delete icon asks to remove it. position becomes the radio button's id.
	 */
	private void addListView(final TripLine line, int position) {
		LinearLayout linelistayout = (LinearLayout) inflater.inflate(
				R.layout.trip_linesitem, null);
		RadioButton lineidRB = (RadioButton) linelistayout
				.findViewById(R.id.trip_lineid);
		lineidRB.setId(position);
		lineidRB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						MyLinesActivity.this)
						.setTitle(R.string.trip_set_active_line)
						.setMessage(
								getResources().getString(
										R.string.trip_set_active_line_confirm))
						.setPositiveButton(
								getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener() {
						
									public void onClick(
											DialogInterface dialog, int which) {
										// Kept in fields before the request so that myhandler can
										// persist them when the server confirms.
										nowActiveLineId = line.getId();
										nowActiveLineName = line.getTripName();
										showProgress();
										// The list's own TripLine object is stamped with the user
										// id and sent as the request.
										line.setManagerId(user.getId());
										TripLineHandlerTask tripLinetask = new TripLineHandlerTask(
												myhandler,
												R.id.trip_set_active_line, line);
										if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
											tripLinetask.cancel(true);
											tripLinetask.execute();
										} else {
											tripLinetask.execute();
										}
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.btn_cancel),
								new DialogInterface.OnClickListener() {
									
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).create();
				alertDialog.show();
			}
		});
		TextView line_nameView = (TextView) linelistayout
				.findViewById(R.id.trip_lines_text);
		line_nameView.setText(line.getTripName());
		// Two sources can colour a row green: a match with the locally known active id here, or
		// the server's IsActive flag checked further down, which is compared case-insensitively.
		if (nowActiveLineId != null && nowActiveLineId.equals(line.getId())) {
			line_nameView.setTextColor(Color.GREEN);
		}
		line_nameView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(MyLinesActivity.this, EditLineActivity.class);
				// String.valueOf turns a null field into the text "null" for these extras.
				it.putExtra(MyLinesActivity.TRIP_ID, String.valueOf(line.getId()));
				it.putExtra(MyLinesActivity.TRIP_NAME, String.valueOf(line.getTripName()));
				it.putExtra(MyLinesActivity.TRIP_MODE, String.valueOf(line.getTripMode()));
				it.putExtra(MyLinesActivity.TRIP_ADD_START, String.valueOf(line.getStartAddress()));
				it.putExtra(MyLinesActivity.TRIP_ADD_END, String.valueOf(line.getEndAddress()));
				it.putExtra(MyLinesActivity.TRIP_CAN_JOIN, line.getCanJoin());
				it.putExtra(MyLinesActivity.TRIP_REMARKS, line.getRemarks());
				it.putExtra(MyLinesActivity.TRIP_SHARE_FOOT, line.getIsSharefoot());
				if (line.getDateStrat() != null) {
					// Only the first ten characters of each date are passed, and only when the
					// date is present.
					it.putExtra(MyLinesActivity.TRIP_DATE_START, line.getDateStrat().substring(0, 10));
				}
				if (line.getDateEnd() != null) {
					it.putExtra(MyLinesActivity.TRIP_DATE_END, line.getDateEnd().substring(0, 10));
				}
				startActivity(it);
				// This list screen is closed after starting the editor.
				finish();
			}
		});
		if (line.getIsActive().equalsIgnoreCase(
				TripLine.IS_ACTIVE_YES)) {
			line_nameView.setTextColor(Color.GREEN);
		}

		ImageView delImg = (ImageView) linelistayout.findViewById(R.id.delBtn);
		delImg.setMaxHeight(30);
		delImg.setMaxWidth(30);
		delImg.setImageResource(R.drawable.da_ic_menu_close_clear_cancel2);
		delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						MyLinesActivity.this)
						.setTitle(R.string.dialog_title_del)
						.setMessage(
								getResources().getString(R.string.trip_del_confirm))
						.setPositiveButton(
								getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener() {
								
									public void onClick(
											DialogInterface dialog, int which) {
										showProgress();
										// If the deleted line was the active one, both preference
										// keys are removed before the request is sent, whatever
										// its outcome.
										if (line.getIsActive().equalsIgnoreCase(
												TripLine.IS_ACTIVE_YES)) {
											Util
													.removeDatatoSharedPreferences("DATA_PARM_ACTIVE_LINEID");
											Util
													.removeDatatoSharedPreferences("DATA_PARM_ACTIVE_LINENAME");
										}
										// After a delete, the list restarts at page 1 with offset
										// 0, so the reply is the first page of the lines that
										// remain.
										currPage = 1L;
										TripLine tripLine = new TripLine();
										tripLine.setId(line.getId());
										tripLine.setManagerId(user.getId());
										tripLine.setStartNum(0L);
										tripLine.setPageSize(Constant.pageSize);
										tripLine.setCurrentPage(currPage);
										TripLineHandlerTask tripLinetask = new TripLineHandlerTask(
												myhandler,
												R.id.trip_my_deleteline, tripLine);
										if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
											tripLinetask.cancel(true);
											tripLinetask.execute();
										} else {
											tripLinetask.execute();
										}
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.btn_cancel),
								new DialogInterface.OnClickListener() {
								
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).create();
				alertDialog.show();
			}
		});
		// The finished row is appended at the end of the list container.
		listLinearLayout.addView(linelistayout);
	}
	
	/**
	 * Reloads every time the screen is shown, so returning from the editor picks up changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// user is refreshed on every resume before initData, since the request and the click
		// handlers read user.getId(). Without a login, only the login flow starts and nothing
		// loads.
		if (User.isLogin) {
			user = Util.getUserVO();
			initData();
		} else {
			util.userLogin();
		}
	}
	
}
