/*
 * Shows one page of shared footprint trip lines, with previous and next paging. Each page load
 * builds a TripLine query holding the start offset, page size, current page and share-foot flag,
 * and runs it in a TripLineHandlerTask. myhandler receives the resulting Page, stores the server's
 * currPage and totalPage, and rebuilds the rows through initLines and addListView. currPage and
 * totalPage are the shared state: the paging buttons move currPage before checking bounds, and a
 * row click passes currPage under CURRPAGE, the key onCreate reads to open on that page.
 */
package com.obtemex.outassistant.android.activity.trip;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

public class FootingListsActivity extends BaseActivity {	//我的足迹列表
	private LinearLayout listLinearLayout;//显示线路记录列表
	private LinearLayout pagelayout;//分页布局显示区域，无线路可显示时隐藏，否则显示
	private LinearLayout noline_hints_layout;//无线路可显示
	private TextView currPageTextView;//当前页
	private ImageView prePageBut;//上一页
	private ImageView nextPageBut;//下一页
	private ImageView newaddArrow;//新加路线提示箭头
	
	private LayoutInflater inflater;
	private List<TripLine> linelist=null;
	
	/**
	 * One-based page number, replaced by the server's value after each response.
	 */
	private Long currPage=new Long(1);//当前页数，默认为第一页
	/**
	 * Stays 0 until the first response arrives; 0 from the server means there are no lines.
	 */
	private Long totalPage=new Long(0);//总页数，默认为0
	/**
	 * Intent extra key that carries the page number as a string; onCreate reads it and a row click
	 * writes it.
	 */
	public static String CURRPAGE="CURRPAGE";
	public static String LINEID="LINEID";
	
	private UserVO user;
	private Long nowActiveLineId;
	private String nowActiveLineName;
	private Util util;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.trip_share);
		bottomOnClick(this);
		util.setDefaultTitle(R.string.trip_lyfoot_title);
		user=util.getUserVO();
		initView();
		initAction();
		
		showProgress();
		Intent it = getIntent();
		TripLine tripline = new TripLine();
		String pcurrpage = it.getStringExtra(CURRPAGE);
		// A page extra that is not a valid number is ignored, leaving currPage at 1.
		if(pcurrpage!=null){
			try{
				currPage=new Long(pcurrpage);
			}catch(Exception e){
			}
		}
		// The start offset is zero-based: page 3 with a page size of 10 starts at 20.
		tripline.setStartNum((currPage - 1) * Constant.pageSize);
		tripline.setPageSize(Constant.pageSize);
		tripline.setCurrentPage(currPage);
		tripline.setIsSharefoot(Constant.TRIP_SHARE_FOOT_YES);

		TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler,
				R.id.trip_foot_list, tripline);
		if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
			tripLinetask.cancel(true);
			tripLinetask.execute();
		} else {
			tripLinetask.execute();
		}
	}
	
	//线路列表刷新
		Handler myhandler = new Handler() {
			// Rows are cleared before the null checks, so a null result leaves the list empty and
			// the pager and hint unchanged.
			public void handleMessage(Message msg) {
				Page page = null;
				switch (msg.what) {
					case R.id.trip_foot_list://线路列表刷新
						listLinearLayout.removeAllViews();
						cancelProgress();
						if(msg.obj!=null){
							page=(Page)msg.obj;
							if(page!=null){
								linelist=page.getObjList();
								currPage=page.getCurrentPage();
								totalPage=page.getTotalPage();
								
								// No pages means no lines: the pager is hidden and the tappable
								// hint that opens the line editor is shown instead.
								if(totalPage==0){
									pagelayout.setVisibility(View.GONE);
									noline_hints_layout.setVisibility(View.VISIBLE);
									
								}else{
									pagelayout.setVisibility(View.VISIBLE);
									// Shows, for example, "2/5" with four spaces on each side.
									currPageTextView.setText("    "+String.valueOf(currPage)+"/"+String.valueOf(totalPage)+"    ");									
									initLines();
								}
								
							}			
						}
					break;
				}
			}
		};
		
		//初始化主页初始化
		private void initView(){			
			nowActiveLineId=new Long(util.getDataFromSharedPreferences("DATA_PARM_ACTIVE_LINEID"));
			
			prePageBut=(ImageView)findViewById(R.id.leftBtn);
			nextPageBut=(ImageView)findViewById(R.id.rightBtn);
			currPageTextView=(TextView)findViewById(R.id.currPageTextView);
			listLinearLayout=(LinearLayout)findViewById(R.id.lines_list);
			pagelayout=(LinearLayout)findViewById(R.id.pagelayout);
			inflater = LayoutInflater.from(this);
			
			noline_hints_layout=(LinearLayout)findViewById(R.id.noline_hints_layout);
			newaddArrow=(ImageView)findViewById(R.id.newadd);
		}
		
		private void initAction(){
			prePageBut.setOnClickListener(new View.OnClickListener() { //上一页
				public void onClick(View view) {
					// currPage is decremented before the check, so on page 1 it drops to 0, is
					// reset to 1, and only the first-page toast appears, with no reload.
					currPage=currPage-1;
					if(currPage<=0){
						currPage=new Long(1);
						util.showToast(R.string.page_first);
					}else{
						showProgress();
						TripLine tripline = new TripLine();
						tripline.setStartNum((currPage - 1) * Constant.pageSize);
						tripline.setPageSize(Constant.pageSize);
						tripline.setCurrentPage(currPage);
						tripline.setIsSharefoot(Constant.TRIP_SHARE_FOOT_YES);
							
						TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler,
								R.id.trip_foot_list, tripline);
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
				//下一页
				public void onClick(View view) {
					// Mirrors the previous-page check: with totalPage 4 on page 4, currPage goes
					// to 5, is put back to 4, and the last-page toast appears with no request.
					currPage=currPage+1;
					if(currPage>totalPage){
						currPage=totalPage;
						
						util.showToast(R.string.page_last);
					}else{
						showProgress();
						TripLine tripline = new TripLine();
						tripline.setStartNum((currPage - 1) * Constant.pageSize);
						tripline.setPageSize(Constant.pageSize);
						tripline.setCurrentPage(currPage);
						tripline.setIsSharefoot(Constant.TRIP_SHARE_FOOT_YES);
						TripLineHandlerTask tripLinetask = new TripLineHandlerTask(myhandler,
								R.id.trip_foot_list, tripline);
						if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
							tripLinetask.cancel(true);
							tripLinetask.execute();
						} else {
							tripLinetask.execute();
						}
					}					
				}
			});
			
			// The no-lines hint and the add arrow below both open the line editor through
			// changeMain with the same class name.
			noline_hints_layout.setOnClickListener(new View.OnClickListener() {
				/*	新建线路	 */
				@Override
				public void onClick(View v) {
					util.changeMain("com.obtemex.outassistant.android.activity.trip.EditLineActivity");
				}
			});
			
			newaddArrow.setOnClickListener(new View.OnClickListener() {//新加线路
				@Override
				public void onClick(View v) {
					util.changeMain("com.obtemex.outassistant.android.activity.trip.EditLineActivity");
				}
			});
		}
		
		//初始化主页显示线路信息
		private void initLines(){	
			// Uses linelist from the latest Page. addListView only appends, so it relies on the
			// handler clearing the rows first, which it does.
			for (int i = 0; i < linelist.size(); i++) {
				addListView(linelist.get(i), i);
			}
		}
		
		private void addListView(final TripLine line, int position) {
			LinearLayout linelistayout = (LinearLayout) inflater.inflate(
					R.layout.trip_linesitem, null);
			final RadioButton lineidRB = (RadioButton) linelistayout.findViewById(R.id.trip_lineid);
			// The row layout's radio button, and its delete button below, are hidden, so a row
			// here can only be opened, not selected or deleted.
			lineidRB.setVisibility(View.GONE);
			TextView line_nameView = (TextView) linelistayout.findViewById(R.id.trip_lines_text);
			line_nameView.setText(line.getTripName());
			line_nameView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					
					// Passes the current page, the trip id and this activity's name as the return
					// target, then finishes, so this screen is not left on the back stack. The
					// page goes under the CURRPAGE key that onCreate reads.
					Intent it = new Intent();
					it.setClass(FootingListsActivity.this,FootingBDMapViewActivity.class);
					it.putExtra(CURRPAGE, String.valueOf(currPage));
					it.putExtra(MyLinesActivity.TRIP_ID, String.valueOf(line.getId()));
					it.putExtra(FootingBDMapViewActivity.Return_Activity, "FootingListsActivity");
					startActivity(it);
					finish();
					
				}
			});
			// Reads the static login fields directly; when nobody is logged in, every row keeps
			// the default text color.
			if (User.isLogin) {
				// Only the logged-in user's own active line is highlighted green.
				if (User.userid.equals(line.getManagerId())&& line.getIsActive().equalsIgnoreCase(TripLine.IS_ACTIVE_YES)) {
					line_nameView.setTextColor(Color.GREEN);
				}
			}
		
			ImageView delImg = (ImageView) linelistayout.findViewById(R.id.delBtn);
			delImg.setVisibility(View.GONE);
			listLinearLayout.addView(linelistayout);
		}
}
