/*
 * Shows a paged list of trip lines for the logged-in user, fetched by TripLineHandlerTask and
 * delivered back through myhandler. onCreate binds the views and click listeners; onResume reads
 * the user and sends the first page request through initData, or starts login instead. The handler
 * stores the returned Page's rows and page numbers, switches between the pager and the empty hint,
 * and rebuilds the rows. The previous and next listeners step currPage and resend the tripLine
 * request that initData built.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * @ClassName: MyJoinLinesActivity
 * @Description: 参加的行程类
 */
public class MyJoinLinesActivity extends BaseActivity {

	private ImageView newaddArrow;// 追加一条行程的箭头

	private Util util;
	private TripLine tripLine; // 行程条件
	private UserVO user; // 用户信息
	private LayoutInflater inflater;// 在外部加入了一个listview的layout
	private LinearLayout listLinearLayout; // 列表放置Layout
	private LinearLayout pagelayout; // 分页条件
	private LinearLayout noline_hints_layout; // 暂无行程提示

	private TextView currPageTextView;// 页面的位置显示
	private ImageView prePageBut;// 前一页
	private ImageView nextPageBut;// 后一页

	private List<TripLine> linelist = null;
	/**
	 * Starts at 1 and is then replaced by the page number the server returns; the pager listeners
	 * step it and keep it between 1 and totalPage.
	 */
	private Long currPage = 1L; // 当前页
	/**
	 * Zero means no result yet or an empty result; pressing next then sets currPage to 0 and only
	 * shows the last-page toast.
	 */
	private Long totalPage = 0L;// 总页数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.trip_myjoinlines);
		bottomOnClick(this);
		util.setDefaultTitle(R.string.trip_my_jointrip);
		initView();
		initAction();
	}

	/**
	 * Builds a new request filtered by the user's id as manager, with start offset 0 and the
	 * shared page size, and runs it while the progress indicator shows.
	 */
	private void initData() {
		tripLine = new TripLine();
		tripLine.setStartNum(0L);
		tripLine.setManagerId(user.getId());
		tripLine.setPageSize(Constant.pageSize);
		tripLine.setCurrentPage(currPage); // 默认显示1页
		showProgress();
		TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler,
				R.id.trip_myjoin_line, tripLine);
		if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
			tripLinetask.cancel(true);// 我们用true参数执行cancel()
			tripLinetask.execute();
		} else {
			tripLinetask.execute();
		}
	}

	private void initView() {
		prePageBut = (ImageView) findViewById(R.id.leftBtn);
		nextPageBut = (ImageView) findViewById(R.id.rightBtn);
		currPageTextView = (TextView) findViewById(R.id.currPageTextView);
		listLinearLayout = (LinearLayout) findViewById(R.id.lines_list); // 找到linearlyout标签，并把这个实例赋值给它
		pagelayout = (LinearLayout) findViewById(R.id.pagelayout); // 分页
		inflater = LayoutInflater.from(this);
		newaddArrow = (ImageView) findViewById(R.id.newadd);// 追加一条行程
		noline_hints_layout = (LinearLayout)findViewById(R.id.noline_hints_layout);
		// The hint stays visible until a page with rows arrives, so the screen opens in its empty
		// state.
		noline_hints_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 创建一个Handler的子类
	 */
	Handler myhandler = new Handler() {
		// The Handler is created during construction on the main thread, so this runs there and
		// may touch the views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.trip_myjoin_line:
				// Closes the progress indicator before checking the result, so it closes for a
				// null result too.
				cancelProgress();
				if (msg.obj != null) {
					Page page = (Page) msg.obj;
					if (page != null) {
						noline_hints_layout.setVisibility(View.GONE);
						linelist = (List<TripLine>) page.getObjList();
						currPage = page.getCurrentPage();
						totalPage = page.getTotalPage();
						// An empty result sets currPage to 0, hides the pager and shows the hint;
						// break leaves the switch, so initLines is skipped.
						if(totalPage==0){
							currPage = 0L;
							pagelayout.setVisibility(View.GONE);
							noline_hints_layout.setVisibility(View.VISIBLE);
							break;
						}
						pagelayout.setVisibility(View.VISIBLE);
						// Shows the position padded with spaces, e.g. "    2/5    ".
						currPageTextView.setText("    " + currPage + "/"
								+ totalPage + "    ");
						initLines();
					}
				} else {
					// With no Page delivered, only the hint is shown; the list and pager keep
					// their earlier state.
					noline_hints_layout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * 初始化行程数据
	 */
	private void initLines() {
		// Clears the previous page's rows first; each record adds two children, its row and a
		// spacer.
		listLinearLayout.removeAllViews();
		for (int i = 0; i < linelist.size(); i++) {
			addListView(linelist.get(i), i);
		}
	}

	/**
	 * 实现点击事件
	 */
	private void initAction() {
		prePageBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Decrements before checking: from page 1 it becomes 0, is reset to 1, and a toast
				// is shown without sending a request.
				currPage--;
				if (currPage <= 0) {
					currPage = 1L;
					util.showToast(R.string.page_first);
				} else {
					tripLine.setCanJoin(Constant.TRIP_CANJOIN_YES);
					// Offset is the number of rows before this page; with a page size of 10, page
					// 3 starts at 20.
					tripLine.setStartNum(((currPage - 1) * Constant.pageSize));
					tripLine.setPageSize(Constant.pageSize);
					tripLine.setCurrentPage(currPage);
					showProgress();
					TripLineHandlerTask tripLinetask = new TripLineHandlerTask(
							myhandler, R.id.trip_myjoin_line, tripLine);
					if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
						tripLinetask.cancel(true);// 我们用true参数执行cancel()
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
				currPage++;
				// E.g. with totalPage 5 on page 5, currPage becomes 6, is set back to 5, and the
				// last-page toast appears without a request.
				if (currPage > totalPage) {
					currPage = totalPage;
					util.showToast(R.string.page_last);
				} else {
					tripLine.setCanJoin(Constant.TRIP_CANJOIN_YES);
					tripLine.setStartNum(((currPage - 1) * Constant.pageSize));
					tripLine.setPageSize(Constant.pageSize);
					tripLine.setCurrentPage(currPage);
					showProgress();
					TripLineHandlerTask tripLinetask = new TripLineHandlerTask(
							myhandler, R.id.trip_myjoin_line, tripLine);
					if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
						tripLinetask.cancel(true);// 我们用true参数执行cancel()
						tripLinetask.execute();
					} else {
						tripLinetask.execute();
					}
				}
			}
		});
		//暂无行程提示信息
		noline_hints_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The hint and the add arrow both open LineListActivity by class name through
				// util.changeMain.
				util.changeMain("com.obtemex.outassistant.android.activity.trip.LineListActivity");
			}
		});
		/*
		 * 追加行程
		 */
		newaddArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				util.changeMain("com.obtemex.outassistant.android.activity.trip.LineListActivity");
			}
		});
	}

	/**
	 * 添加多条记录行程
	 * 
	 * @param line
	 * @param position
	 */
	private void addListView(final TripLine line, int position) {
		LinearLayout linelistayout = (LinearLayout) inflater.inflate(
				R.layout.trip_linelistitem, null);
		/*** 线路名称 ***/
		TextView line_nameView = (TextView) linelistayout
				.findViewById(R.id.trip_lines_text);
		line_nameView.setText(line.getTripName());
		line_nameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(MyJoinLinesActivity.this, LineInfoActivity.class);
				it.putExtra(MyLinesActivity.Return_Activity, "MyJoinLinesActivity");
				it.putExtra(MyLinesActivity.TRIP_NAME, line.getTripName());
				// Id, member count and manager id are turned into strings with toString, so each
				// must be non-null.
				it.putExtra(MyLinesActivity.TRIP_ID, line.getId().toString());
				it.putExtra(MyLinesActivity.TRIP_ADD_START,
						line.getStartAddress());
				it.putExtra(MyLinesActivity.TRIP_ADD_END, line.getEndAddress());
				it.putExtra(MyLinesActivity.TRIP_MEMBER_NUM, line
						.getMemberNum().toString());
				it.putExtra(MyLinesActivity.TRIP_REMARKS, line.getRemarks());
				it.putExtra(MyLinesActivity.TRIP_MANAGERID, line.getManagerId()
						.toString());
				// Keeps the first 10 characters of each date; a shorter string throws
				// StringIndexOutOfBoundsException.
				if (line.getDateStrat() != null)
					it.putExtra(MyLinesActivity.TRIP_DATE_START, line
							.getDateStrat().substring(0, 10));
				if (line.getDateEnd() != null)
					it.putExtra(MyLinesActivity.TRIP_DATE_END, line
							.getDateEnd().substring(0, 10));
				// Packs a point as integer microdegrees "lat_lng", cast toward zero: latitude 31.5
				// and longitude 121.25 give "31500000_121250000".
				it.putExtra(MyLinesActivity.TRIP_START_LATITUDE, (int) (Double
						.valueOf(line.getStartLatitude()) * 1E6)
						+ "_"
						+ (int) (Double.valueOf(line.getStartLongitude()) * 1E6));
				it.putExtra(MyLinesActivity.TRIP_END_LATITUDE, (int) (Double
						.valueOf(line.getEndLatitude()) * 1E6)
						+ "_"
						+ (int) (Double.valueOf(line.getEndLongitude()) * 1E6));
				// intValue requires a non-null trip mode.
				it.putExtra(MyLinesActivity.TRIP_MODE, line.getTripMode().intValue());
				startActivity(it);
			}

		});
		listLinearLayout.addView(linelistayout);
		// 行程间隔线
		View view = new View(this);
		view.setBackgroundResource(R.drawable.spacing_line);
		listLinearLayout.addView(view);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the user is read again and the list is reloaded.
		if (User.isLogin) {
			user = Util.getUserVO();
			initData();
		} else {
			util.userLogin();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means that opening LineInfoActivity or any other screen destroys this
		// one, and coming back creates a new instance that starts from page 1.
		finish();
	}
}
