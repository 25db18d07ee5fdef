/*
 * Shows the logged-in user's trip lines one page at a time, so one can be picked and opened on the
 * map. onResume loads the user and calls initData, which requests the page named by the CURRPAGE
 * extra; the previous and next buttons request neighbouring pages in the same way. Each request
 * runs a TripLineHandlerTask that answers through myhandler with a Page. That reply resets
 * currPage and totalPage, then redraws either the list or the empty-list hint, with one row per
 * line. Tapping a row opens FootingBDMapViewActivity for that line and closes this screen.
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

/**
 * 分享行程界面，分页列出当前用户的行程，只显示行程名，点击行程进入相应行程的地图模式
 */
public class ShareLineActivity extends BaseActivity{
	
	private ImageView newaddArrow;//新建行程
	private LinearLayout listLinearLayout;//行程列表界面
	private ImageView prePageBut;//上一页
	private ImageView nextPageBut;// 下一页
	private TextView currPageTextView;// 当前页
	
	private UserVO user;//当前登陆的用户信息
	private Util util; //工具类
	private LinearLayout noline_hints_layout;//没有内容时提示信息界面
	private String nowActiveLineName;//当前激活行程名
	private Long nowActiveLineId;//当前激活行程id
	private LayoutInflater inflater = null;	// 用来导入布局
	private List<TripLine> linelist=null;//行程列表
	private LinearLayout pagelayout;
	/**
	 * Each server reply overwrites currPage and totalPage; totalPage stays 0 until the first reply
	 * arrives.
	 */
	private Long currPage=1L;// 当前页第一页
	private Long totalPage=0L;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.util = new Util(this);		
	    this.setContentView(R.layout.trip_share);
	    this.bottomOnClick(this);//调用底部按钮设置
	    this.util.setDefaultTitle(R.string.trip_share_title);//设置默认标题
        initView();//初始化组件
        initAction();//初始化事件
	}
	private void initData(){
		showProgress();
		Intent it = getIntent(); // 获取intent对象    		
		TripLine tripLine=new TripLine();
		// user is assigned in onResume just before initData runs, so it is set here.
		tripLine.setManagerId(user.getId());
		String pcurrpage = it.getStringExtra("CURRPAGE");		
		// An unparsable CURRPAGE value is swallowed, and the current page is kept.
		if(pcurrpage!=null){
			try{currPage=new Long(pcurrpage);}catch(Exception e){}
		}				
		// Rows are fetched by offset: with a page size of 10, page 3 starts at row 20.
		tripLine.setStartNum((currPage-1)*Constant.pageSize);
		tripLine.setPageSize(Constant.pageSize);
		tripLine.setCurrentPage(currPage);
		TripLineHandlerTask tripLinetask=new TripLineHandlerTask(myhandler,R.id.trip_my_line,tripLine);
		if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
			tripLinetask.cancel(true);
			tripLinetask.execute(); 
		} else {
			tripLinetask.execute(); 
		}
	}
	private void initView(){
		String dataFromSharedPreferences =Util.getDataFromSharedPreferences("DATA_PARM_ACTIVE_LINEID");
		// A missing preference reads as "-1"; a stored id is always numeric.
		nowActiveLineId= new Long(dataFromSharedPreferences);
		prePageBut = (ImageView) findViewById(R.id.leftBtn);
		nextPageBut = (ImageView) findViewById(R.id.rightBtn);
		currPageTextView = (TextView) findViewById(R.id.currPageTextView);
		listLinearLayout = (LinearLayout) findViewById(R.id.lines_list);
		pagelayout=(LinearLayout)findViewById(R.id.pagelayout);
		inflater = LayoutInflater.from(this);
		noline_hints_layout=(LinearLayout)findViewById(R.id.noline_hints_layout);
		newaddArrow = (ImageView) findViewById(R.id.newadd);		
	}
	/**
	 * 初始化事件
	 */
	private void initAction() {
		prePageBut.setOnClickListener(new View.OnClickListener() {			 
			@Override
			public void onClick(View arg0) {				 
				currPage--;//显示上一页信息
				// Going back from page 1 gives 0, which is reset to 1 with a first-page toast and
				// no request.
				if (currPage <= 0) {
					currPage = 1L;
					util.showToast(R.string.page_first);
				} else {
					showProgress();
					TripLine tripLine=new TripLine();
					tripLine.setManagerId(user.getId());
					tripLine.setStartNum((currPage-1)*Constant.pageSize);
					tripLine.setPageSize(Constant.pageSize);
					tripLine.setCurrentPage(currPage);
					TripLineHandlerTask tripLinetask=new TripLineHandlerTask(myhandler,R.id.trip_my_line,tripLine);
					if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
						tripLinetask.cancel(true);
						tripLinetask.execute(); 
					} else {
						tripLinetask.execute(); 
					}

				}
			}
		});
		nextPageBut.setOnClickListener(new View.OnClickListener() {// 点击下一页按钮事件

			@Override
			public void onClick(View arg0) {				 
				currPage++;	
				// Moving past the last page, for example to 6 of 5, pulls the page back to
				// totalPage, shows a last-page toast and fetches nothing.
				if (currPage > totalPage) {
					currPage=totalPage;
					util.showToast(R.string.page_last);					
				}else{
					showProgress();
					TripLine tripLine=new TripLine();
					tripLine.setManagerId(user.getId());
					tripLine.setStartNum((currPage-1)*Constant.pageSize);
					tripLine.setPageSize(Constant.pageSize);
					tripLine.setCurrentPage(currPage);
					TripLineHandlerTask tripLinetask=new TripLineHandlerTask(myhandler,R.id.trip_my_line,tripLine);
					if (tripLinetask.getStatus() == AsyncTask.Status.RUNNING) {
						tripLinetask.cancel(true);
						tripLinetask.execute(); 
					} else {
						tripLinetask.execute(); 
					}	
				}						 
			}
		});	
		noline_hints_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				 
				// Both the empty-list hint and the add arrow open EditLineActivity to create a new
				// line.
				util.changeMain("com.obtemex.outassistant.android.activity.trip.EditLineActivity");			
			}
		});	
		
		newaddArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			 
				util.changeMain("com.obtemex.outassistant.android.activity.trip.EditLineActivity");				
			}
		});		
	}	
	private void initLines(){
		for (int i = 0; i < linelist.size(); i++) {
		 			addListView(linelist.get(i), i);
		 
		}	
	}
	/**
	 * 向列表添加一行行程，激活的行程以绿色显示，点击进入该行程的地图模式
	 * @param line
	 * @param position
	 */
	private void addListView(final TripLine line,int position){
		LinearLayout linelistayout=(LinearLayout) inflater.inflate(R.layout.trip_linesitem,null);
		RadioButton lineidRB=(RadioButton)linelistayout.findViewById(R.id.trip_lineid);
		lineidRB.setVisibility(View.GONE);
		TextView line_nameView=(TextView)linelistayout.findViewById(R.id.trip_lines_text);
		line_nameView.setText(line.getTripName());
		// A line is shown in green when its id matches the stored active line id; the isActive
		// check below can also turn it green.
		if(nowActiveLineId.equals(line.getId())){
			line_nameView.setTextColor(Color.GREEN);	
		}
		line_nameView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			 
				Intent it=new Intent();
				it.setClass(ShareLineActivity.this, FootingBDMapViewActivity.class);
				// The current page number and a Return_Activity value naming this screen are
				// handed to the map screen along with the line's id, name and addresses.
				it.putExtra(MyLinesActivity.TRIP_CURRPAGE,String.valueOf(currPage));
				it.putExtra(MyLinesActivity.TRIP_ID, String.valueOf(line.getId()));
				it.putExtra(MyLinesActivity.TRIP_NAME, line.getTripName());
				it.putExtra(MyLinesActivity.TRIP_ADD_START, line.getStartAddress());
				it.putExtra(MyLinesActivity.TRIP_ADD_END, line.getEndAddress());
				it.putExtra(FootingBDMapViewActivity.Return_Activity, "ShareLineActivity");
				startActivity(it);
				// This screen finishes after the launch, so opening it again builds it and reloads
				// the list from scratch.
				ShareLineActivity.this.finish();
			
			}
		});	
		if(line.getIsActive().equalsIgnoreCase(TripLine.IS_ACTIVE_YES)){
			line_nameView.setTextColor(Color.GREEN);					
		}
		ImageView delImg=(ImageView)linelistayout.findViewById(R.id.delBtn);
		// The shared row layout's radio button and delete button are both hidden, since rows here
		// are only for picking a line.
		delImg.setVisibility(View.GONE);
		listLinearLayout.addView(linelistayout);
 
	}
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.trip_my_line:
				// Old rows are cleared before the reply is checked, so a null reply leaves the
				// list empty.
				listLinearLayout.removeAllViews();
				cancelProgress();
				if (msg.obj != null) {					
					Page page = (Page) msg.obj;
					if (page != null) {
						linelist = page.getObjList();
						currPage = page.getCurrentPage();
						totalPage=page.getTotalPage();
						// With no lines, the pager is hidden and the hint is shown; the break
						// leaves the switch before any rows are added.
						if(totalPage==0){ 
							pagelayout.setVisibility(View.GONE);
							noline_hints_layout.setVisibility(View.VISIBLE);
							break;
						}
						pagelayout.setVisibility(View.VISIBLE);
						noline_hints_layout.setVisibility(View.GONE);
						// For example, page 2 of 5 is shown as "    2/5    ", padded with spaces
						// on both sides.
						currPageTextView.setText("    "+String.valueOf(currPage)+"/"+String.valueOf(totalPage)+"    ");
						initLines();// 初始化行程
					}					 		
				}
				break;
			}
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Loading runs in onResume rather than onCreate, so the list refreshes each time the
		// screen returns to the foreground. When the user is not logged in, the login flow starts
		// instead.
		if (User.isLogin) {	
			this.user = Util.getUserVO();// 得到用户信息
			initData();
		} else {
			util.userLogin();
		}		 
	}

}
