/*
 * Shows the signed-in user's friends and lets them message, rename, delete or view a friend. Each
 * time the activity resumes, it either sends the user to login or starts a UserHandlerTask that
 * loads the friend page. Every task reports back through myhandler, keyed by the resource id
 * passed to the task. The list result rebuilds the rows through addListView, while delete and
 * rename results only trigger a fresh load. operateViewList tracks each row's action panel so that
 * only one is open at a time, and the back key closes an open panel first. The send button on a
 * row swaps friendListView for sendMessageLayout and stores friendId, which sendBtn then reads.
 */
package com.obtemex.outassistant.android.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.user.Friend;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.AppHome;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.MessageHandlerTask;
import com.obtemex.outassistant.android.task.UserHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.view.MyButton;
import com.obtemex.outassistant.android.vo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @desc 好友界面
 *
 */
public class MyFriendsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Created in onCreate before initView, and used by every click handler and by myhandler.
	 */
	private Util util;
	//layout view
	private LinearLayout friendListView;
	private LinearLayout sendMessageLayout;
	//操作视图
	private List<LinearLayout> operateViewList = new ArrayList<LinearLayout>();
	
	private LayoutInflater inflater;
	/**
	 * The last friend list received from the server; it may be null if the page carried no list.
	 */
	private List<Friend> friendList;
	
	private TextView friendName;
	private EditText messageContentView;
	private Button sendBtn;
	/**
	 * Receiver of the message being written; a row's send button sets it just before it shows
	 * sendMessageLayout, and sendBtn reads it.
	 */
	private Long friendId;
	private Button cancelBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		
		// 设定布局
		this.setContentView(R.layout.user_myfriends_list);
		util.setDefaultTitle(R.string.user_friend_title);
		
		// 设置底部按钮事件
		bottomOnClick(this);
		// Only views and listeners are set up here; loading is left to onResume so the list is
		// fetched again each time the activity comes back to the foreground.
		initView();
	}
	
	/**
	 * The request carries only the current user's id; the page comes back in myhandler under
	 * R.id.user_myfriends_list.
	 */
	private void initData(){
		showProgress();
		UserVO uservo = Util.getUserVO();
		Friend friend = new Friend();
		friend.setUserId(Util.getUserVO().getId());
		UserHandlerTask usertask = new UserHandlerTask(myhandler,
				R.id.user_myfriends_list,uservo,friend);
		
		if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
			usertask.cancel(true);
			usertask.execute();
		} else {
			usertask.execute();
		}
	}
	
	private void initView(){
		inflater = LayoutInflater.from(this);
		friendListView = (LinearLayout)findViewById(R.id.friend_list_layout);
		sendMessageLayout = (LinearLayout)findViewById(R.id.friend_send_message_layout);
		
		friendName = (TextView)findViewById(R.id.friend_nickname);
		messageContentView = (EditText)findViewById(R.id.message_content);
		sendBtn = (Button)findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断数据是否为空
				if(util.isEmpty(messageContentView)){
					util.showEmpty(messageContentView, R.string.user_friend_msg_null);
				}else{
					//隐藏输入法
					util.hindInputMethod();
					
					//发送数据
					UserVO uservo = Util.getUserVO();
					Messages message = new Messages();
					message.setSenderId(uservo.getId());
					message.setReceiverId(friendId);
					
					// The friend id goes in both as the single receiver and as the only entry of
					// the receiver list.
					message.getReceiverIdList().add(friendId);
					
					message.setMessageType(Messages.MESSAGE_TYPE_FRIEND);
					message.setContent(util.getEditString(messageContentView));
					
					// The progress indicator stays up until the message_send_new case of myhandler
					// clears it.
					showProgress();
					MessageHandlerTask messagetask = new MessageHandlerTask(myhandler,
							R.id.message_send_new,message);
					
					if (messagetask.getStatus() == AsyncTask.Status.RUNNING) {
						messagetask.cancel(true);
						messagetask.execute();
					} else {
						messagetask.execute();
					}
				}
			}
		});
		
		//取消按钮 
		cancelBtn = (Button)findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back to the list; the typed text is kept in messageContentView.
				friendListView.setVisibility(View.VISIBLE);
				sendMessageLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 动态增加ListVIew
	 */
	private void addListView(int position,final Friend friend) {
		LinearLayout frienditemLayout = (LinearLayout) inflater
				.inflate(R.layout.user_myfriends_item, null);
		
		//昵称
		final TextView friend_nameView = (TextView) frienditemLayout
				.findViewById(R.id.friend_name_text);
		
		final ImageView friend_images = (ImageView)frienditemLayout
		.findViewById(R.id.friend_images);
		
		// With no remark, only the nickname is shown; with a remark "Coach" and nickname "runner",
		// the row reads "Coach(runner)".
		if (friend.getRemarkName()==null){
			friend_nameView.setText(friend.getFriendNickName());
		}else {
			friend_nameView.setText(friend.getRemarkName()+"("+friend.getFriendNickName()+")");
		}
		
		// Sex is compared as text with the string form of Constant.USER_SEX_GIRL; a null or any
		// other value gets the sex_man icon.
		if (friend.getSex()!=null && 
				friend.getSex().equalsIgnoreCase(String.valueOf(Constant.USER_SEX_GIRL))){
			friend_images.setBackgroundResource(R.drawable.sex_girl);
		}else {
			friend_images.setBackgroundResource(R.drawable.sex_man);
		}
		
		final LinearLayout operateLayout = (LinearLayout)frienditemLayout.findViewById(R.id.friend_result_operate);
		//添加到集合里面
		operateViewList.add(operateLayout);

		//点击昵称
		frienditemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//关闭其他好友的操作
				for (LinearLayout layout:operateViewList){
					layout.setVisibility(View.GONE);
				}
				
				operateLayout.setVisibility(View.VISIBLE);
			}
		});
		
		
		//发送消息
		MyButton sendMessageBtn = (MyButton) frienditemLayout
		.findViewById(R.id.friend_send);
		sendMessageBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				friendListView.setVisibility(View.GONE);
				sendMessageLayout.setVisibility(View.VISIBLE);
				
				friendName.setText(util.getString(R.string.user_friend_msg_receiver)+
						friend.getFriendNickName());
				
				// Uses the friend's user id, not the friend record id, as the message receiver.
				friendId = friend.getFriendUserId();
			}
		});
		
		MyButton delBtn = (MyButton)frienditemLayout.findViewById(R.id.friend_del);
		delBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirmation shows the row's displayed name; the negative button does
				// nothing and the dialog simply closes.
				Dialog dialog = new AlertDialog.Builder(MyFriendsActivity.this).setIcon(
						android.R.drawable.ic_dialog_info).setTitle(
						getResources().getString(
								R.string.user_friend_del_confirm)).setMessage(friend_nameView.getText())
								.setNegativeButton(
										getResources().getString(R.string.btn_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {}
								}).setPositiveButton(
										getResources().getString(R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int whichButton) {
												UserVO uservo = Util.getUserVO();
												Friend updatefriend = new Friend();
												
												// The update carries only the owner's id, the friend
												// record id and the delete status; its result lands
												// in the user_myfriends_del case, which reloads the
												// list.
												updatefriend.setUserId(Util.getUserVO().getId());
												updatefriend.setId(friend.getId());
												updatefriend.setStatus(Constant.FRIEND_STATUS_DEL);
												UserHandlerTask usertask = new UserHandlerTask(myhandler,
														R.id.user_myfriends_del,uservo,updatefriend);

												if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
													usertask.cancel(true);
													usertask.execute();
												} else {
													usertask.execute();
												}
											}
								}).create();
				dialog.show();
			}
		});
		
		MyButton modfiyNameBtn = (MyButton)frienditemLayout.findViewById(R.id.friend_modfiy_name);
		modfiyNameBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final EditText  remarkNameText =new EditText(MyFriendsActivity.this);
				new AlertDialog.Builder(MyFriendsActivity.this).setTitle(getResources().getString(
						R.string.user_friend_modfiy_hint)).setIcon(
								android.R.drawable.btn_star).setView(remarkNameText)
								.setPositiveButton(
										getResources().getString(R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												UserVO uservo = Util.getUserVO();
												Friend updatefriend = new Friend();
												
												updatefriend.setUserId(Util.getUserVO().getId());
												updatefriend.setId(friend.getId());
												// Whatever text the dialog holds is sent as the new
												// remark; the result reaches the
												// user_myfriends_modfiyRemarkname case, which
												// reloads the list so the row shows it.
												updatefriend.setRemarkName(util.getEditString(remarkNameText));
												
												UserHandlerTask usertask = new UserHandlerTask(myhandler,
														R.id.user_myfriends_modfiyRemarkname,uservo,updatefriend);

												if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
													usertask.cancel(true);
													usertask.execute();
												} else {
													usertask.execute();
												}
											}
								})
								.setNegativeButton(
										getResources().getString(R.string.btn_cancel),
										null).show();
			}
		});
		
		//详细信息
		MyButton friendInfoBtn = (MyButton)frienditemLayout.findViewById(R.id.friend_info);
		friendInfoBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgress();
				UserVO uservo = Util.getUserVO();
				// Looks up the friend by user id; the UserVO that comes back is shown by the
				// user_get_info case of myhandler.
				UserHandlerTask usertask = new UserHandlerTask(myhandler,
						R.id.user_get_info,uservo,friend.getFriendUserId());
				
				if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
					usertask.cancel(true);
					usertask.execute();
				} else {
					usertask.execute();
				}
			}
		});
		//增加到好友列表中
		friendListView.addView(frienditemLayout);
		//增加间隔
		View view = new View(this);
		view.setBackgroundResource(R.drawable.spacing_line);
		friendListView.addView(view);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isReturn = true;
			try {
				//先关闭已展开的操作视图
				for(LinearLayout layout : operateViewList){
					if(layout.getVisibility() == View.VISIBLE){
						layout.setVisibility(View.GONE);
						return false;
					}
				}
				
				if(isReturn){
					// With no panel open, Back opens AppHome and finishes this activity instead of
					// leaving it on the stack.
					Intent intent = new Intent(this, AppHome.class);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				// A failure is only logged, and the key then falls through to the default
				// handling.
				Log.e("LineSignActivity return  home is error!", e.toString());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created as the activity is built, so it runs on the main thread; msg.what is the resource id
	 * each task was created with, and msg.obj carries its result.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case R.id.user_get_info: {
					cancelProgress();
					if (msg.obj != null) {
						UserVO uservoResult = (UserVO) msg.obj;
						
						// Labelled fields are joined with commas and then split into dialog items;
						// a full profile gives four items: user name, nickname, sex and age.
						StringBuffer buf = new StringBuffer();
						buf.append(util.getString(R.string.user_username));
						buf.append(uservoResult.getUserName());
						
						buf.append(",");
						if (uservoResult.getNickName() != null) {
							buf.append(util.getString(R.string.user_nickname)+uservoResult.getNickName());
						}
						
						if(uservoResult.getSex() != null){
							buf.append(",");
							buf.append(util.getString(R.string.user_sex));
							// "0" shows the woman label, and any other non-null value shows the
							// man label.
							buf.append(uservoResult.getSex().equalsIgnoreCase("0")?util.getString(R.string.user_sex_woman):util.getString(R.string.user_sex_man));
						}
	                    
						if (uservoResult.getAge() != null) {
							buf.append(",");
							buf.append(util.getString(R.string.user_age));
							buf.append(uservoResult.getAge());
						}

						new AlertDialog.Builder(MyFriendsActivity.this)
								.setTitle(util.getString(R.string.message_sender_info))
								.setItems(buf.toString().split(","), null)
								.setNegativeButton(util.getString(R.string.btn_submit),null).show();
                    }
					cancelProgress();
					break;
				}
				case R.id.user_myfriends_list:{
					cancelProgress();
					if (msg.obj != null) {
						Page page = (Page) msg.obj;

						friendList = (List<Friend>) page.getObjList();
					
						// Old rows and panels are dropped before the rebuild, so repeated loads do
						// not duplicate entries.
						operateViewList.clear();
						friendListView.removeAllViews();
						
						if(friendList != null){
							// An empty list shows a toast; a null list leaves the view empty with
							// no message.
							if(friendList.size() == 0){
								util.showToast(R.string.user_friend_null_friend);
							}else{
								int i = 0;
								for (Friend friend:friendList){
									addListView(i, friend);
									i++;
								}
							}
						}
					}else {
						// A null result is treated as a network failure.
						util.showToast(R.string.fail_net_null);
					}
					
					break;
				}
				// The delete or rename result is not read; both reload the list, and the progress
				// indicator stays up until the list case clears it.
				case R.id.user_myfriends_del:
				case R.id.user_myfriends_modfiyRemarkname:{
					showProgress();
					UserVO uservo = Util.getUserVO();
					Friend friend = new Friend();
					friend.setUserId(Util.getUserVO().getId());
					UserHandlerTask usertask = new UserHandlerTask(myhandler,
							R.id.user_myfriends_list,uservo,friend);
					
					if (usertask.getStatus() == AsyncTask.Status.RUNNING) {
						usertask.cancel(true);
						usertask.execute();
					} else {
						usertask.execute();
					}
					break;
				}
				case R.id.message_send_new:{
					cancelProgress();
					
					friendListView.setVisibility(View.VISIBLE);
					sendMessageLayout.setVisibility(View.GONE);
					
					// Only a positive Long counts as sent; null, zero or negative results show the
					// failure toast, and in every case the screen returns to the list.
					if (msg.obj != null && (Long)msg.obj > 0) {
						util.showToast(R.string.user_friend_msg_send_ok);
                    }else{
                    	util.showToast(R.string.user_friend_msg_send_fail);
                    }
					break;
				}
				// Any other message id is reported as a network failure.
				default:{
					util.showToast(R.string.fail_net_null);
					break;
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a logged-out user is sent to login instead of loading the
		// list.
		if (User.isLogin){
			initData();
		}else {
			util.userLogin();
		}
	}
	
	
}
