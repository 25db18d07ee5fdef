package com.obtemex.outassistant.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.activity.trip.FootingBDMapViewActivity;
import com.obtemex.outassistant.android.activity.trip.LineInfoActivity;
import com.obtemex.outassistant.android.activity.trip.MyLinesActivity;
import com.obtemex.outassistant.android.task.MessageHandlerTask;
import com.obtemex.outassistant.android.task.TripLineHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.ImageLoader;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;

import java.util.List;

/**
 * Home screen: shows the active trip line, the first page of new lines and of shared footprints,
 * and the unread message count, refreshed on every resume.
 */
public class AppHome extends BaseActivity {
	private LayoutInflater inflater;
	private Button userButton;

	private TextView activelineView;
	private TextView newlinesView;
	private TextView footingView;
	private LinearLayout listLinearLayout_new;
	private LinearLayout listLinearLayout_foot;
	private TextView messageBoxTextView;// 消息
	private ImageView messageBoxImg;
	private Util util;
	String nowActiveLineName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.home);
		bottomOnClick(this);
		initView();
		// The progress shown here is cancelled by whichever of the two line-list results arrives
		// first in myhandler.
		showProgress();
		initAction();
		// Runs on every create, so images cached by ImageLoader never survive a fresh start of
		// this screen.
		clearImgCash();
	}

	private void initData() {
		// "-1" and null both mean no active line, and the placeholder text is shown instead.
		nowActiveLineName = util
				.getDataFromSharedPreferences("DATA_PARM_ACTIVE_LINENAME");
		if (nowActiveLineName != null
				&& !nowActiveLineName.equalsIgnoreCase("-1")) {
			activelineView.setText(nowActiveLineName);
		} else {
			activelineView.setText(util.getString(R.string.home_myactivity_null));
		}

		TripLine tripLine = new TripLine();
		tripLine.setStartNum(0L);
		tripLine.setPageSize(Constant.pageSize);
		tripLine.setCurrentPage(0L);
		TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler,
				R.id.trip_new_line_list, tripLine);
		// A task created on the previous line is always PENDING, so only the else branch ever
		// runs; each call starts a fresh task.
		if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
			tripLinetask.cancel(true);
			tripLinetask.execute();
		} else {
			tripLinetask.execute();
		}
		TripLine footLine = new TripLine();
		footLine.setStartNum(0L);
		footLine.setPageSize(Constant.pageSize);
		footLine.setCurrentPage(0L);
		// Only footprints marked "1" (shared) are requested for the footprint list.
		footLine.setIsSharefoot(Constant.TRIP_SHARE_FOOT_YES);// 1为公布足迹
		TripLineHandlerTask footLineLinetask = new TripLineHandlerTask(
				myhandler, R.id.trip_foot_list, footLine);
		if (footLineLinetask.getStatus() == AsyncTask.Status.RUNNING) {
			footLineLinetask.cancel(true);
			footLineLinetask.execute();
		} else {
			footLineLinetask.execute();
		}
		// The unread count is only requested when logged in; otherwise messageBoxTextView keeps
		// its previous text.
		if (User.isLogin) {// 查询未读消息数量
			Messages messages = new Messages();
			messages.setReceiverId(User.userid);
			MessageHandlerTask messageTask = new MessageHandlerTask(myhandler,
					R.id.message_my_total_new_messages, messages);
			if (messageTask.getStatus() == AsyncTask.Status.RUNNING) {
				messageTask.cancel(true);
				messageTask.execute();
			} else {
				messageTask.execute();
			}
		}

	}

	private void initView() {
		userButton = (Button) findViewById(R.id.home_user_btn);
		if (User.isLogin) {
			userButton.setBackgroundResource(R.drawable.user_load);
		}
		// Throws NumberFormatException if the stored value is null or not an integer, and onCreate
		// fails before the listeners are set.
		User.TRIP_LINE_ID = Integer.parseInt(util
				.getDataFromSharedPreferences("TRIP_ACTIVE_LINE_ID"));
		activelineView = (TextView) findViewById(R.id.home_activeline);
		newlinesView = (TextView) findViewById(R.id.home_newlines);
		footingView = (TextView) findViewById(R.id.home_footing);

		listLinearLayout_new = (LinearLayout) findViewById(R.id.new_lines_list);
		listLinearLayout_foot = (LinearLayout) findViewById(R.id.foot_list);
		inflater = LayoutInflater.from(this);

		messageBoxTextView = (TextView) findViewById(R.id.message_box_text);
		messageBoxImg = (ImageView) findViewById(R.id.message_box_img);

	}

	private void initAction() {

		userButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (User.isLogin) {
						util.changeMain("com.obtemex.outassistant.android.activity.user.UserInfoActivity");
					} else {
						util.userLogin();
					}
				} catch (Exception e) {
					Log.e("BaseActivity create bottom home is error!",
							e.toString());
				}
			};
		});

		activelineView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					util.changeMain("com.obtemex.outassistant.android.activity.trip.MyLinesActivity");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("mynewsButton get mynews is error!", e.toString());
				}

			};
		});
		newlinesView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					util.changeMain("com.obtemex.outassistant.android.activity.trip.LineListActivity");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("mynewsButton get mynews is error!", e.toString());
				}

			};
		});
		footingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					util.changeMain("com.obtemex.outassistant.android.activity.trip.FootingListsActivity");
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("mynewsButton get mynews is error!", e.toString());
				}
			};
		});

		messageBoxTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (User.isLogin) {
						util.changeMain("com.obtemex.outassistant.android.activity.user.MessageMainActivity");
					} else {
						util.userLogin();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("mynewsButton get mynews is error!", e.toString());
				}
			};
		});

		messageBoxImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (User.isLogin) {
						util.changeMain("com.obtemex.outassistant.android.activity.user.MessageMainActivity");
					} else {
						util.userLogin();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("mynewsButton get mynews is error!", e.toString());
				}
			};
		});

	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (User.isLogin) {
			userButton.setBackgroundResource(R.drawable.user_load);
		}
	}

	private void clearImgCash() {
		ImageLoader imageLoader = new ImageLoader(this.getApplicationContext());
		imageLoader.clearCache();
	}

	/**
	 * The message what field is the request's R.id, which routes each task result to its view; an
	 * obj of null leaves the view unchanged.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.message_my_total_new_messages:
				if (msg.obj != null) {
					// The unread-message task must post a Long here, or the cast throws.
					Long newsnum = (Long) msg.obj;
					messageBoxTextView.setText(String.valueOf(newsnum));
				}
				break;

			case R.id.trip_new_line_list: {
				cancelProgress();
				if (msg.obj != null) {
					Page page = (Page) msg.obj;
					if (page != null) {
						List<TripLine> linelist = page.getObjList();
						initLines(linelist, R.id.trip_new_line_list);
					}
				}
				break;
			}
			case R.id.trip_foot_list: {
				cancelProgress();
				if (msg.obj != null) {
					Page page = (Page) msg.obj;
					if (page != null) {
						List<TripLine> linelist = page.getObjList();
						initLines(linelist, R.id.trip_foot_list);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void initLines(List<TripLine> linelist, int id) {
		addListView(linelist, id);
	}

	/**
	 * Rebuilds only the list matching typeid; a separator is added between rows but not after the
	 * last one.
	 */
	private void addListView(List<TripLine> linelist, final int typeid) {
		if (typeid == R.id.trip_new_line_list) {
			listLinearLayout_new.removeAllViews();
		}
		if (typeid == R.id.trip_foot_list) {
			listLinearLayout_foot.removeAllViews();
		}
		// A null linelist from the Page throws here.
		for (int i = 0; i < linelist.size(); i++) {
			final TripLine line = linelist.get(i);
			LinearLayout linelistayout = (LinearLayout) inflater.inflate(
					R.layout.trip_linelistitem, null);
			TextView line_nameView = (TextView) linelistayout
					.findViewById(R.id.trip_lines_text);
			if (typeid == R.id.trip_new_line_list) {
				// Throws if getMemberNum is null; the row reads as "name (members)".
				line_nameView.setText(line.getTripName() + " ("
						+ line.getMemberNum().toString() + ")");
				line_nameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent it = new Intent();
						it.setClass(AppHome.this, LineInfoActivity.class);
						it.putExtra(MyLinesActivity.TRIP_NAME,
								line.getTripName());
						// getId, getMemberNum, getManagerId and getTripMode are dereferenced
						// directly here, so a null in any of them crashes the click.
						it.putExtra(MyLinesActivity.TRIP_ID, line.getId()
								.toString());
						it.putExtra(MyLinesActivity.TRIP_ADD_START,
								line.getStartAddress());
						it.putExtra(MyLinesActivity.TRIP_ADD_END,
								line.getEndAddress());
						it.putExtra(MyLinesActivity.TRIP_MEMBER_NUM, line
								.getMemberNum().toString());
						it.putExtra(MyLinesActivity.TRIP_REMARKS,
								line.getRemarks());
						it.putExtra(MyLinesActivity.TRIP_MANAGERID, line
								.getManagerId().toString());
						if (line.getDateStrat() != null) {
							// Keeps the first 10 characters, the date part when the string is
							// formatted like "2012-05-01 08:00"; shorter strings throw.
							it.putExtra(MyLinesActivity.TRIP_DATE_START,
									line.getDateStrat().substring(0, 10));
						}
						if (line.getDateEnd() != null) {
							it.putExtra(MyLinesActivity.TRIP_DATE_END, line
									.getDateEnd().substring(0, 10));
						}

						// coordinates in micro-degrees, "lat_lng"
						it.putExtra(
								MyLinesActivity.TRIP_START_LATITUDE,
								((int) (Double.valueOf(line.getStartLatitude())
										* 1E06))
										+ "_"
										+ ((int) (Double.valueOf(line
												.getStartLongitude()) * 1E06)));
						it.putExtra(
								MyLinesActivity.TRIP_END_LATITUDE,
								((int) (Double.valueOf(line.getEndLatitude()) * 1E06))
										+ "_"
										+ ((int) (Double.valueOf(line
												.getEndLongitude()) * 1E06)));
						it.putExtra(MyLinesActivity.TRIP_MODE,
								line.getTripMode().intValue());
						it.putExtra(MyLinesActivity.Return_Activity,
								"AppHome");
						it.putExtra(MyLinesActivity.TRIP_CAN_JOIN,
								line.getCanJoin());
						startActivity(it);
					}
				});
				View view = new View(AppHome.this);
				view.setBackgroundResource(R.drawable.spacing_line);
				listLinearLayout_new.addView(linelistayout);
				if (i < linelist.size() - 1) {
					listLinearLayout_new.addView(view);
				}
			}
			if (typeid == R.id.trip_foot_list) {
				line_nameView.setText(line.getTripName());
				line_nameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						it.setClass(AppHome.this,
								FootingBDMapViewActivity.class);
						// Unlike the new-line list, values go through String.valueOf, so a null id
						// or mode becomes the text "null" instead of throwing.
						it.putExtra(MyLinesActivity.TRIP_ID, String.valueOf(line
								.getId()));
						it.putExtra(MyLinesActivity.TRIP_MODE,
								String.valueOf(line.getTripMode()));
						it.putExtra(MyLinesActivity.TRIP_NAME, line.getTripName());
						it.putExtra(MyLinesActivity.TRIP_ADD_START,
								line.getStartAddress());
						it.putExtra(MyLinesActivity.TRIP_ADD_END,
								line.getEndAddress());
						it.putExtra(MyLinesActivity.TRIP_MANAGERID, String.valueOf(line
								.getManagerId()));
						// The return target given is FootingListsActivity, not AppHome.
						it.putExtra(FootingBDMapViewActivity.Return_Activity,
								"FootingListsActivity");
						startActivity(it);
					}
				});
				View view = new View(AppHome.this);
				view.setBackgroundResource(R.drawable.spacing_line);
				listLinearLayout_foot.addView(linelistayout);
				if (i < linelist.size() - 1) {
					listLinearLayout_foot.addView(view);
				}
			}
		}
	}

	/**
	 * initData runs here rather than in onCreate, so both lists and the message count reload each
	 * time the screen comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onDestroy() {
		// Releasing the shared map manager here and setting it to null lets the next start create
		// a new one.
		MapApplication app = (MapApplication) this.getApplication();
		if (app.mBMapManager != null) {
			app.mBMapManager.destroy();
			app.mBMapManager = null;
		}
		super.onDestroy();
		// Closing the home screen also logs the user out for the rest of the process.
		User.isLogin = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// BACK only shows the exit dialog; the key is consumed, so "no" keeps the app open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.app_exit_hint)
					.setMessage(getResources().getString(R.string.app_exit))
					.setPositiveButton(
							getResources().getString(R.string.app_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// Finishes every registered activity; System.exit is
										// reached only when that or the map cleanup throws.
										for (Activity activity : MapApplication.activityList) {
											activity.finish();
										}
										MapApplication app = (MapApplication) AppHome.this
												.getApplication();
										if (app.mBMapManager != null) {
											app.mBMapManager.destroy();
											app.mBMapManager = null;
										}
									} catch (Exception e) {
										e.printStackTrace();
										System.exit(0);
									}

								}
							})
					.setNegativeButton(
							getResources().getString(R.string.app_no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();

			alertDialog.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
