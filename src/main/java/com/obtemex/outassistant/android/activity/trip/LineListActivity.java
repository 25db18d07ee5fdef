/*
 * Shows a paged list of trip lines that are fetched in the background, and lets the user step
 * between pages or open one line's details. onCreate builds a TripLine query for page 1 and runs a
 * TripLineHandlerTask. The task reports back through myhandler with the code
 * R.id.trip_new_line_list. The handler stores the returned Page's list and counters, then rebuilds
 * the rows. The previous and next buttons reuse the same tripLine object: they change its paging
 * fields and start a new task. The handler and the button listeners share currPage and totalPage.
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
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.TripLineHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;

import java.text.SimpleDateFormat;
import java.util.List;

public class LineListActivity extends BaseActivity {
	private TextView currPageTextView;
	private ImageView prePageBut;
	private ImageView nextPageBut;
	private ImageView newaddArrow;
	private LinearLayout listLinearLayout;
	private LinearLayout noline_hints_layout;
	private List<TripLine> linelist = null;
	private LayoutInflater inflater;
	private TripLine tripLine;
	/**
	 * Starts at 1 and is then replaced by the page number the server returns; it is set to 0 when
	 * there are no pages at all.
	 */
	private Long currPage = 1L;
	private Long totalPage = 0L;
	private Util util;
	private LinearLayout pagelayout;
	SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.trip_linelist);
		bottomOnClick(this);
		util.setDefaultTitle(R.string.trip_linelist_title);
		showProgress();
		tripLine = new TripLine();
		// The first page starts at offset 0; later pages use (currPage-1)*pageSize.
		tripLine.setStartNum(0L);
		tripLine.setPageSize(Constant.pageSize);
		tripLine.setCurrentPage(currPage);
		TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler, R.id.trip_new_line_list, tripLine);
		// A newly constructed AsyncTask is in the PENDING state, so the else branch is the path
		// taken here.
		if(tripLinetask.getStatus()==AsyncTask.Status.RUNNING){
			tripLinetask.cancel(true);
			tripLinetask.execute();
		}else {
			tripLinetask.execute();
		}
		initView();
		initAction();
	}

	private void initView() {
		prePageBut = (ImageView) findViewById(R.id.leftBtn);
		nextPageBut = (ImageView) findViewById(R.id.rightBtn);
		currPageTextView = (TextView) findViewById(R.id.currPageTextView);
		listLinearLayout =(LinearLayout) findViewById(R.id.lines_list);
    	pagelayout = (LinearLayout) findViewById(R.id.pagelayout);
		inflater = LayoutInflater.from(this);
		noline_hints_layout = (LinearLayout) findViewById(R.id.noline_hints_layout);
		newaddArrow = (ImageView) findViewById(R.id.newadd);
		
	}

	/**
	 * Clears the old rows, then adds one row plus one separator for each entry in linelist. It is
	 * called only when the result has at least one page.
	 */
	private void initLines(){
		listLinearLayout.removeAllViews();
		for (int i = 0; i < linelist.size(); i++) {
			addListView(linelist.get(i), i);
    	}
	}
	/**
	 * Runs on the thread that created the activity. It fills in the views assigned by initView
	 * from the Page delivered in msg.obj.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.trip_new_line_list:
				cancelProgress();
				// Empties the previous page's list before the reference is replaced with the new
				// one.
				if(linelist!=null){
					linelist.clear();
				}
				if(msg.obj!=null){
					Page page = (Page)msg.obj;
					if(page!=null){
						linelist = page.getObjList();
						currPage = page.getCurrentPage();
						totalPage = page.getTotalPage();
						// With no pages, the paging bar is hidden and the "no lines" hint is
						// shown, and the existing rows are not rebuilt. In this state, pressing
						// next turns 0 into 1, which is above totalPage 0, so currPage returns to
						// 0 and a toast is shown.
						if(totalPage==0L){
							currPage = 0L;
							pagelayout.setVisibility(View.GONE);
							noline_hints_layout.setVisibility(View.VISIBLE);
						}else{
							pagelayout.setVisibility(View.VISIBLE);
							// The spaces pad the counter, so page 2 of 5 reads "    2/5    ".
							currPageTextView.setText("    "+String.valueOf(currPage)+"/"+String.valueOf(totalPage)+"    ");
							initLines();
						}
					}
				}
				break;
			}
		}
	};
	
	private void initAction(){
		prePageBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// On page 1 this gives 0, so currPage is clamped back to 1 and only a toast is
				// shown; no request is sent.
				currPage = currPage -1;
				if(currPage<=0){
					currPage = 1L;
					util.showToast(R.string.page_first);
				}else{
					// For example, with page 3 and a page size of 10, the start offset is 20.
					tripLine.setStartNum((currPage-1)*Constant.pageSize);
					tripLine.setPageSize(Constant.pageSize);
					tripLine.setCurrentPage(currPage);
					showProgress();
					TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler, R.id.trip_new_line_list, tripLine);
					if(tripLinetask.getStatus()==AsyncTask.Status.RUNNING){
						tripLinetask.cancel(true);
						tripLinetask.execute();
					}else{
						tripLinetask.execute();
					}
				}
			}
		});
		nextPageBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				currPage = currPage +1;
				// On the last page, for example 5 of 5, the value becomes 6, which is above 5, so
				// it is reset to 5 and a toast is shown.
				if(currPage>totalPage){
					currPage = totalPage;
					util.showToast(R.string.page_last);
				}else{
					tripLine.setStartNum((currPage-1)*Constant.pageSize);
					tripLine.setPageSize(Constant.pageSize);
					tripLine.setCurrentPage(currPage);
					showProgress();
					TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler, R.id.trip_new_line_list, tripLine);
					if(tripLinetask.getStatus()==AsyncTask.Status.RUNNING){
						tripLinetask.cancel(true);
						tripLinetask.execute();
					}else{
						tripLinetask.execute();
					}
				}
			}
		});
		noline_hints_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The hint and the add arrow both open EditLineActivity, named by class string,
				// through util.changeMain.
				util.changeMain("com.obtemex.outassistant.android.activity.trip.EditLineActivity");
			}
		});
		newaddArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				util.changeMain("com.obtemex.outassistant.android.activity.trip.EditLineActivity");
			}
		});
		
	}
	
	/**
	 * Each row shows the trip name followed by the member count, for example "Hiking (4)". Tapping
	 * it opens LineInfoActivity with the line's fields as extras.
	 */
	private void addListView(final TripLine line,int position) {
		LinearLayout linelistayout = (LinearLayout) inflater.inflate(R.layout.trip_linelistitem, null);
		TextView line_nameView =  (TextView) linelistayout.findViewById(R.id.trip_lines_text);
		
		line_nameView.setText(line.getTripName()+" ("+line.getMemberNum().toString()+")");
		
		line_nameView.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(LineListActivity.this,LineInfoActivity.class);
				it.putExtra(MyLinesActivity.TRIP_CAN_JOIN, line.getCanJoin());
				it.putExtra(MyLinesActivity.Return_Activity, "LineListActivity");
				it.putExtra(MyLinesActivity.TRIP_NAME, line.getTripName());
				it.putExtra(MyLinesActivity.TRIP_MODE, line.getTripMode().intValue());
				it.putExtra(MyLinesActivity.TRIP_ID, line.getId().toString());
				it.putExtra(MyLinesActivity.TRIP_ADD_START, line.getStartAddress());
				it.putExtra(MyLinesActivity.TRIP_ADD_END, line.getEndAddress());
				it.putExtra(MyLinesActivity.TRIP_MEMBER_NUM, line.getMemberNum().toString());
				it.putExtra(MyLinesActivity.TRIP_REMARKS, line.getRemarks());
				it.putExtra(MyLinesActivity.TRIP_MANAGERID, line.getManagerId().toString());
				// Each coordinate is parsed as a double, multiplied by 1e6 and truncated to int,
				// and the two values are joined with an underscore. For example, 39.5 and 116.25
				// give "39500000_116250000".
				it.putExtra(MyLinesActivity.TRIP_START_LATITUDE,((int)(Double.valueOf(line.getStartLatitude())*1E6))+"_"+((int)(Double.valueOf(line.getStartLongitude())*1E6)));
				it.putExtra(MyLinesActivity.TRIP_END_LATITUDE,((int)(Double.valueOf(line.getEndLatitude())*1E6))+"_"+((int)(Double.valueOf(line.getEndLongitude())*1E6)));
				// Only the first 10 characters, the yyyy-MM-dd part, are passed on. A null date
				// adds no extra.
				if(line.getDateStrat()!=null){
					it.putExtra(MyLinesActivity.TRIP_DATE_START, line.getDateStrat().substring(0,10));
				}
				if(line.getDateEnd()!=null){
					it.putExtra(MyLinesActivity.TRIP_DATE_END, line.getDateEnd().substring(0,10));
				}
				startActivity(it);
		}
		});
		listLinearLayout.addView(linelistayout);
		// Adds a separator view after each row.
		View view = new View(this);				
		view.setBackgroundResource(R.drawable.spacing_line);
		listLinearLayout.addView(view);
	}
	
}
