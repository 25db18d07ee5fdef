/*
 * Lists the trip lines the signed-in user belongs to, lets them pick one with a radio button, and
 * opens PartnerLocationActivity either for the picked line or for nearby partners. onResume
 * reloads the user and calls initData, which sends a trip_myjoin_line request. myhandler stores
 * the returned Page, and initLines rebuilds the rows through addListView. The picked line lives in
 * lineid and tripname, while temp holds the view id of the checked radio button so that only one
 * stays checked across separately inflated rows.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class PartnerActivity extends BaseActivity {

	private LayoutInflater inflater;
	private LinearLayout listLinearLayout;
	private LinearLayout pagelayout;
	private ImageView prePageBut;// 上翻页
	private TextView currPageTextView;// 当前页/总页数
	private ImageView nextPageBut;// 下翻页
	private TripLine tripLine;
	private Util util;
	private UserVO user;
	private Long currPage = 1L;
	private Long totalPage = 0L;
	private List<TripLine> linelist = null;
	private Button check_group_btn, check_other_btn;
	/**
	 * Null until a row is checked; the group button refuses to continue without it.
	 */
	private Long lineid = null;
	private String tripname = null;
	/**
	 * View id of the currently checked radio button, or -1 when none is checked.
	 */
	private int temp = -1;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.trip_partner);
		bottomOnClick(this);
		util.setDefaultTitle(R.string.trip_partner_title);
		initView();
	}

	/**
	 * Requests from offset 0 with the current page number; the reply reaches myhandler tagged
	 * trip_myjoin_line.
	 */
	private void initData() {
		tripLine = new TripLine();
		tripLine.setStartNum(0L);
		tripLine.setManagerId(user.getId());
		tripLine.setPageSize(Constant.pageSize);
		tripLine.setCurrentPage(currPage);
		showProgress();
		TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler,
				R.id.trip_myjoin_line, tripLine);
		if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
			tripLinetask.cancel(true);
			tripLinetask.execute();
		} else {
			tripLinetask.execute();
		}
	}

	private void initView() {
		listLinearLayout = (LinearLayout) findViewById(R.id.lines_list);
		pagelayout = (LinearLayout) findViewById(R.id.pagelayout);
		inflater = LayoutInflater.from(this);
		check_group_btn = (Button) findViewById(R.id.check_group_btn);
		check_group_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A total of 0 pages means there are no joined lines, or no reply has arrived yet.
				// This check takes priority over the missing-selection toast.
				if (totalPage <= 0) {
					util.showToast(R.string.trip_myjoin_noline_hints);
				} else if (lineid == null) {
					util.showToast(R.string.trip_partner_no_select_line);
				} else {
					Intent it = new Intent();
					it.setClass(PartnerActivity.this, PartnerLocationActivity.class);
					// lineid is passed as a Long extra, and the Return_Activity key is set to this
					// screen's name.
					it.putExtra("lineid", lineid);
					it.putExtra("tripname", tripname);
					it.putExtra(TripLineBDMapViewActivity.Return_Activity, "PartnerActivity");
					startActivity(it);
					finish();
				}
			}
		});

		check_other_btn = (Button) findViewById(R.id.check_other_btn);
		check_other_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(PartnerActivity.this, PartnerLocationActivity.class);
				// Asks for nearby partners by setting "parm" to "nearby", with no line id.
				it.putExtra("parm", "nearby");
				it.putExtra(TripLineBDMapViewActivity.Return_Activity, "PartnerActivity");
				startActivity(it);
				finish();
			}
		});
	}

	Handler myhandler = new Handler() {
		@Override
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.trip_myjoin_line:
				cancelProgress();
				// The old list is emptied first; if the reply is null, initLines is not called and
				// the existing rows stay on screen.
				if (linelist != null) {
					linelist.clear();
				}
				if (msg.obj != null) {
					Page page = (Page) msg.obj;
					if (page != null) {
						linelist = page.getObjList();
						currPage = page.getCurrentPage();
						totalPage = page.getTotalPage();
						initLines();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void initLines() {
		// The container is cleared first, so a reload never duplicates rows.
		listLinearLayout.removeAllViews();
		for (int i = 0; i < linelist.size(); i++) {
			this.addListView(linelist.get(i), i);
		}
	}

	private void addListView(final TripLine line, int position) {
		LinearLayout linelistayout = (LinearLayout) inflater.inflate(
				R.layout.trip_linelistitem, null);
		RadioButton lineidRB = (RadioButton) linelistayout
				.findViewById(R.id.trip_lineid);
		lineidRB.setVisibility(View.VISIBLE);
		// Rows sit in separate layouts rather than one RadioGroup, so exclusivity is handled by
		// hand: ids 0 to n-1 let the listener find the previous button. For example, checking row
		// 2 and then row 0 finds id 2, unchecks it, and sets temp to 0.
		lineidRB.setId(position);
		lineidRB
				.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							lineid = line.getId();
							tripname = line.getTripName();
							if (temp != -1) {
								RadioButton temp1 = (RadioButton) findViewById(temp);
								if (temp1 != null)
									temp1.setChecked(false);
							}
							temp = buttonView.getId();
						}
					}
				});

		// On rebuild, the row of the chosen line is re-checked, wherever it now stands. This also
		// restores tripname and temp through the listener.
		if (line.getId().equals(lineid)) {
			lineidRB.setChecked(true);
		}
		TextView line_nameView = (TextView) linelistayout
				.findViewById(R.id.trip_lines_text);
		// The label adds the member count, so a line named A with 4 members reads "A (4)".
		line_nameView.setText(line.getTripName() + " ("
				+ line.getMemberNum().toString() + ")");
		line_nameView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});
		listLinearLayout.addView(linelistayout);
		// 分割线
		View view = new View(this);
		view.setBackgroundResource(R.drawable.spacing_line);
		listLinearLayout.addView(view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is refreshed on every resume; because lineid survives, the re-check in
		// addListView restores the picked row when the list rebuilds.
		if (User.isLogin) {
			user = Util.getUserVO();
			initData();
		} else {
			util.userLogin();
		}
	}
	
}
