/*
 * Shows the signed-in user's inbox as four tabs: trip join invitations, which arrive as pages of
 * TripInvite, and group, system and friend messages, which arrive as pages of Messages. Every list
 * load, row action and sender lookup starts a MessageHandlerTask or UserHandlerTask with a
 * resource id. The task reports back to the shared handler under that id, and the handler stores
 * the returned Page, updates the new/total counter and rebuilds messageLayout. messageType records
 * the open tab and decides which list addAllMessage draws and which load-more button follows it.
 * The tab and action listeners read user, and only onResume sets it, after a login check. Paging
 * grows the requested page size from row zero instead of moving an offset, so each reload redraws
 * the whole list.
 */
package com.obtemex.outassistant.android.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.MessageHandlerTask;
import com.obtemex.outassistant.android.task.UserHandlerTask;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.StringUtil;
import com.obtemex.outassistant.android.util.Util;
import com.obtemex.outassistant.android.vo.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 * 
 */
public class MessageMainActivity extends BaseActivity {

	/**
	 * Helper used here for network checks, string lookup, toasts, progress notices and the
	 * logged-in user.
	 */
	private Util util = null;
	/**
	 * Last Page the handler received, for either list kind.
	 */
	private Page page; // 分页对象
	private Long totalPage = 0L; // 总页数
	/**
	 * Static, so it is shared by all instances of this activity and kept when the activity is
	 * recreated. The handler overwrites it with the server's current page after each list load,
	 * and load-more and the detail actions multiply it into the requested page size.
	 */
	private static Long currentPage = 0L; // 当前页
	/**
	 * Static total row count of the last page. The load-more buttons compare it with the number of
	 * loaded rows to decide whether paging is finished.
	 */
	private static Long totalSize; // 总条数
	private List<TripInvite> tripInviteList = null;
	/**
	 * Reversed copy of tripInviteList built by addAllMessage. Its size is the loaded count that
	 * addViewBtn compares with totalSize.
	 */
	private List<TripInvite> AlltripInviteList = new ArrayList<TripInvite>();
	private List<Messages> messageList = null;
	/**
	 * Reversed copy of messageList, used the same way by addViewBtnMessages. The tab switches and
	 * message_update clear it before a reload.
	 */
	private List<Messages> AllmessageList = new ArrayList<Messages>();
	private LinearLayout messageLayout;
	private LayoutInflater inflater;
	/**
	 * messageId and position are overwritten by every row drawn, so after a redraw they hold the
	 * values of the last row appended.
	 */
	private long messageId;
	/**
	 * Open tab. It holds Constant.MESSAGE_TYPE_TRIP_JOIN_INVITE for invitations, or a Messages
	 * type string parsed to Long for the other tabs.
	 */
	private Long messageType; // 消息信件
	private int position;
	private static String mssagetitle;
	private UserVO user;

	// toggle Button
	TextView groupTextView = null;
	TextView inviateTextView = null;
	TextView systemTextView = null;
	TextView friendTextView = null;
	private TextView boxTextView;
	/**
	 * Static. The handler resets it to null and refills it each time a sender lookup returns.
	 */
	private static UserVO uservoResult = null; // 发件人信息对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only builds the screen and wires the tabs. The first load waits for onResume, which
		// Android calls right after creation.
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.messagemain);
		util.setDefaultTitle(R.string.user_message_title);
		bottomOnClick(MessageMainActivity.this);
		this.initAction();
	}

	// 初始化数据
	private void initData() {
		// The spinner stays up until the handler calls cancelProgress for the R.id.message_invite
		// result.
		showProgress();
		// Set before the request so that addAllMessage and the handler take the invite branch when
		// page zero arrives.
		messageType = Constant.MESSAGE_TYPE_TRIP_JOIN_INVITE;
		TripInvite tripInvite = new TripInvite();
		tripInvite.setReceiverId(user.getId());
		tripInvite.setStartNum(0L);
		tripInvite.setPageSize(Constant.pageSize);
		tripInvite.setCurrentPage(0L);
		MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
				handler, R.id.message_invite, tripInvite);
		if (messageAsyncTask.getStatus() == Status.RUNNING) {
			messageAsyncTask.cancel(true);
			messageAsyncTask.execute();
		} else {
			messageAsyncTask.execute();
		}
	}

	// 初始化面板
	private void initAction() {
		// Kept for inflating every list row and detail view later.
		inflater = LayoutInflater.from(this);
		messageLayout = (LinearLayout) findViewById(R.id.message_list_linear);
		boxTextView = (TextView) findViewById(R.id.message_box_text);
		groupTextView = (TextView) findViewById(R.id.message_group_text);
		inviateTextView = (TextView) findViewById(R.id.message_invite_text);
		systemTextView = (TextView) findViewById(R.id.message_system_text);
		friendTextView = (TextView) findViewById(R.id.message_friend_text);
		// 结伴
		groupTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a connection the tab look is left unchanged and only the no-network
				// notice is shown.
				if (util.testNet()) {
					// 背景
					groupTextView
							.setBackgroundResource(R.drawable.productdetail_title_press);
					// The selected tab gets dark red text and the pressed background. The other
					// three get grey text, and background 0 removes their drawable.
					groupTextView.setTextColor(Color.rgb(167, 32, 36));
					systemTextView.setTextColor(Color.rgb(51, 51, 51));
					inviateTextView.setTextColor(Color.rgb(51, 51, 51));
					friendTextView.setTextColor(Color.rgb(51, 51, 51));
					systemTextView.setBackgroundResource(0);
					inviateTextView.setBackgroundResource(0);
					friendTextView.setBackgroundResource(0);

					// The Messages type constants are strings. new Long parses the constant here,
					// throwing NumberFormatException if it is not a decimal number, and toString
					// turns it back into text for the request.
					messageType = new Long(Messages.MESSAGE_TYPE_TRIP_GROUP);
					showProgress();
					// Drops the rows kept from the previous tab. The handler refills them from the
					// new page.
					AllmessageList.clear();
					messageList = null;
					Messages notices = new Messages();
					// 设置接收方
					notices.setReceiverId(user.getId());
					// 设置起始行和单次显示的行数
					notices.setStartNum(0L);
					notices.setPageSize(Constant.pageSize);
					// 当前页
					notices.setCurrentPage(0L);
					notices.setMessageType(messageType.toString());
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.message_my_list, notices);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}

			}
		});

		// 结伴邀请
		inviateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (util.testNet()) {

					// 背景色
					inviateTextView.setTextColor(Color.rgb(167, 32, 36));
					groupTextView.setTextColor(Color.rgb(51, 51, 51));
					systemTextView.setTextColor(Color.rgb(51, 51, 51));
					friendTextView.setTextColor(Color.rgb(51, 51, 51));
					inviateTextView
							.setBackgroundResource(R.drawable.productdetail_title_press);
					groupTextView.setBackgroundResource(0);
					systemTextView.setBackgroundResource(0);
					friendTextView.setBackgroundResource(0);

					// 执行查询操作
					showProgress();
					// Only the invite list is cleared here. The message lists are left as they are
					// until another tab is opened.
					AlltripInviteList.clear();
					messageType = Constant.MESSAGE_TYPE_TRIP_JOIN_INVITE;
					TripInvite tripInvite = new TripInvite();
					tripInvite.setReceiverId(user.getId());
					tripInvite.setStartNum(0L);
					tripInvite.setPageSize(Constant.pageSize);
					tripInvite.setCurrentPage(0L);
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.message_invite, tripInvite);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}

			}
		});
		// 系统通知
		systemTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判斷是否有網絡鏈接
				if (util.testNet()) {
					// 背景色
					systemTextView.setTextColor(Color.rgb(167, 32, 36));
					groupTextView.setTextColor(Color.rgb(51, 51, 51));
					inviateTextView.setTextColor(Color.rgb(51, 51, 51));
					friendTextView.setTextColor(Color.rgb(51, 51, 51));
					systemTextView
							.setBackgroundResource(R.drawable.productdetail_title_press);
					groupTextView.setBackgroundResource(0);
					inviateTextView.setBackgroundResource(0);
					friendTextView.setBackgroundResource(0);
					// 执行查询操作
					messageType = new Long(Messages.MESSAGE_TYPE_SYS);
					showProgress();
					AllmessageList.clear();
					messageList = null;
					Messages notices = new Messages();
					notices.setReceiverId(user.getId());
					notices.setStartNum(0L);
					notices.setPageSize(Constant.pageSize);
					notices.setCurrentPage(0L);
					// The request carries the type as text, so the server filters the system tab
					// by the same string held in Messages.MESSAGE_TYPE_SYS.
					notices.setMessageType(messageType.toString());
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.message_my_list, notices);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}

			}
		});

		// 好友动态
		friendTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判斷是否有網絡鏈接
				if (util.testNet()) {
					// 背景色
					friendTextView.setTextColor(Color.rgb(167, 32, 36));
					groupTextView.setTextColor(Color.rgb(51, 51, 51));
					inviateTextView.setTextColor(Color.rgb(51, 51, 51));
					systemTextView.setTextColor(Color.rgb(51, 51, 51));
					friendTextView
							.setBackgroundResource(R.drawable.productdetail_title_press);
					groupTextView.setBackgroundResource(0);
					inviateTextView.setBackgroundResource(0);
					systemTextView.setBackgroundResource(0);

					// Same flow as the group and system tabs. Only the type constant differs.
					messageType = new Long(Messages.MESSAGE_TYPE_FRIEND);
					showProgress();
					AllmessageList.clear();
					messageList = null;
					Messages notices = new Messages();
					notices.setReceiverId(user.getId());
					notices.setStartNum(0L);
					notices.setPageSize(Constant.pageSize);
					notices.setCurrentPage(0L);
					notices.setMessageType(messageType.toString());
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.message_my_list, notices);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}

			}
		});

	}

	/**
	 * Rebuilds messageLayout from the last page of the open tab. Each raw list is copied in
	 * reverse into its All list and then drawn from the back, so rows appear in the page's own
	 * order: page [A, B, C] becomes [C, B, A] and is drawn A, B, C. The handler calls this only
	 * when totalSize is above zero.
	 */
	private void addAllMessage() {

		// The invite branch compares numbers. The message branch below compares text.
		if (messageType.longValue() == Constant.MESSAGE_TYPE_TRIP_JOIN_INVITE) {
			int size = tripInviteList.size();
			AlltripInviteList.clear();
			for (int i = 0; i < size; i++) {
				// Inserting at index i with element size-1-i gives the reverse order, e.g. size 3
				// copies elements 2, 1, 0.
				AlltripInviteList.add(i, tripInviteList.get(size - 1 - i));
			}
			messageLayout.removeAllViews();
			int num = AlltripInviteList.size();
			// Walking back from num-1 to 0 passes 0-based positions to addMessageTripInvite.
			for (int i = num - 1; i >= 0; i--) {
				addMessageTripInvite(i, AlltripInviteList.get(i));
			}
		}

		// Compares the decimal text of messageType with each type constant, so a constant matches
		// only if its text equals what Long.toString produces.
		if (String.valueOf(messageType).equalsIgnoreCase(
				Messages.MESSAGE_TYPE_SYS)
				|| String.valueOf(messageType).equalsIgnoreCase(
						Messages.MESSAGE_TYPE_FRIEND)
				|| String.valueOf(messageType).equalsIgnoreCase(
						Messages.MESSAGE_TYPE_TRIP_GROUP)) {
			int size = messageList.size();
			AllmessageList.clear();
			for (int i = 0; i < size; i++) {
				AllmessageList.add(i, messageList.get(size - 1 - i));
			}
			messageLayout.removeAllViews();
			int num = AllmessageList.size();
			// i runs from num down to 1, so positions are 1-based here while the element read is
			// at i - 1.
			for (int i = num; i > 0; i--) {
				addMessage(i, AllmessageList.get(i - 1));
			}
		}
	}

	/**
	 * 旅行邀请消息列表信息
	 * 
	 * @param position
	 *            消息在集合中的位置
	 * @param tripInvite
	 *            旅行邀请消息
	 * */
	private void addMessageTripInvite(int position, final TripInvite tripInvite) {
		// Invite rows make the title row visible. Message rows leave it as the layout sets it.
		findViewById(R.id.message_title_linear).setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.message_list_style, null);
		// 新邮件
		ImageView newImageView = (ImageView) view
				.findViewById(R.id.message_new_img);
		// isRead "0" marks the row unread and shows the new-mail badge. Any other value sets
		// background 0, which hides the badge.
		newImageView
				.setBackgroundResource(tripInvite.getIsRead().equalsIgnoreCase("0") ? R.drawable.message_new
						: 0);
		// 显示邮件内容
		TextView bodyTextView = (TextView) view.findViewById(R.id.message_body);
		messageId = tripInvite.getId();
		this.position = position;
		// The remarks are cut to Constant.TITLE_LENGTH before HTML parsing, so the row shows a
		// preview while the detail view shows the full text.
		bodyTextView.setText(Html.fromHtml(StringUtil.getSubString(tripInvite
				.getSenderRemarks(), Constant.TITLE_LENGTH)));
		// LinkMovementMethod makes links in the parsed HTML clickable.
		bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// 选中消息列表
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the detail removes every row, including this one, from messageLayout.
				addMessageTripInviteDetail(tripInvite);
			}
		});

		// Gives press feedback. Returning false leaves the event unconsumed, so the click listener
		// above still fires.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view
							.setBackgroundResource(R.drawable.search_result_product_pressed);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				}
				return false;
			}
		});

		// 消息发送时间
		TextView timeTextView = (TextView) view.findViewById(R.id.message_time);
		// A new SimpleDateFormat per row, using the device's default locale and time zone.
		timeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(tripInvite.getCreateCime()));
		messageLayout.addView(view);

		// A divider view follows every row.
		View v1 = new View(MessageMainActivity.this);
		v1.setBackgroundResource(R.drawable.cart_line);
		messageLayout.addView(v1);

	}

	// 列表中的加载更多按钮
	private void addViewBtn() {
		// Appended after the invite rows. When the loaded count equals totalSize, it shows the
		// finished text and is disabled.
		Button button = new Button(this);
		button.setBackgroundResource(R.drawable.favorite_btn);
		// 根据已加载条数和总条数比较，如果相等，按钮显示为搜索结束。
		button.setText(AlltripInviteList.size() == totalSize ? getText(R.string.message_list_finish)
				: getText(R.string.message_list_more));
		button
				.setEnabled(AlltripInviteList.size() == totalSize ? false : true);
		// 加载更多按钮点击事件
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判斷是否有網絡鏈接
				if (util.testNet()) {
					showProgress();
					// The loading text lasts until the handler clears messageLayout and draws a
					// new button.
					button.setText(util.getString(R.string.message_btn_loading));
					// Grows the page instead of moving the offset. With a page size of 10 and
					// currentPage 0, a click sets currentPage to 1 and asks for 20 rows from row
					// 0, so the redraw replaces every row.
					currentPage = currentPage + 1;
					TripInvite tripInvite = new TripInvite();
					tripInvite.setReceiverId(user.getId());
					tripInvite.setStartNum(0L);
					tripInvite.setPageSize(Constant.pageSize * (currentPage+1));
					tripInvite.setCurrentPage(currentPage);
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.message_invite, tripInvite);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}
			}
		});
		// 将按钮加载到界面
		messageLayout.addView(button);
	}

	/**
	 * Replaces the list with one invitation and its four actions. Each action sends the same
	 * TripInvite back with startNum 0 and the page size scaled by currentPage, so the Page in the
	 * reply is redrawn by the handler's invite branch at the length the user had loaded.
	 */
	private void addMessageTripInviteDetail(final TripInvite tripInvite) {

		messageLayout.removeAllViews();
		View view = inflater.inflate(R.layout.message_tripinvite_detail, null);
		// 消息发送人
		TextView nicknameTextView = (TextView) view
				.findViewById(R.id.message_nickname);
		// A null nickname becomes empty text. The trip name and remarks below are passed on as
		// they are.
		nicknameTextView.setText(Html
				.fromHtml((tripInvite.getSenderNickname() == null ? ""
						: tripInvite.getSenderNickname())));
		nicknameTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// 为用户昵称添加监听事件
		nicknameTextView.setOnClickListener(new OnClickListener() {
			// A nickname tap fetches the sender's profile, and the handler shows it in a dialog
			// under R.id.user_get_info.
			@Override
			public void onClick(View v) {
				showProgress();
				UserVO uservo = new UserVO();
				UserHandlerTask userAsyncTask = new UserHandlerTask(handler,
						R.id.user_get_info, uservo, tripInvite
								.getSenderId());
				if (userAsyncTask.getStatus() == Status.RUNNING) {
					userAsyncTask.cancel(true);
					userAsyncTask.execute();
				} else {
					userAsyncTask.execute();
				}
			}
		});

		// 日期
		TextView timeTextView = (TextView) view.findViewById(R.id.message_time);
		timeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(tripInvite.getCreateCime()));
		timeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// 线路名称
		TextView tripnameTextView = (TextView) view
				.findViewById(R.id.messag_join_linename);
		tripnameTextView.setText(Html.fromHtml(tripInvite.getTripName()));
		tripnameTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// 内容
		TextView contentTextView = (TextView) view
				.findViewById(R.id.message_content);
		contentTextView.setText(Html.fromHtml(tripInvite.getSenderRemarks()));
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// 接受按钮
		Button acceptButton = (Button) view
				.findViewById(R.id.message_accept_btn);
		acceptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (util.testNet()) {
					showProgress();
					// Accept sends result "0" and reject sends "1". Both mark the invitation read
					// and use R.id.trip_handle_invite.
					tripInvite.setIsRead("1");
					tripInvite.setResult("0");
					tripInvite.setStartNum(0L);
					tripInvite.setPageSize(Constant.pageSize * (currentPage+1));
					tripInvite.setCurrentPage(currentPage);
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.trip_handle_invite, tripInvite);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}
			}
		});

		// 拒绝按钮
		Button rejectButton = (Button) view.findViewById(R.id.message_reject_btn);
		rejectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason field sits inside the dialog. Its text is stored only if it is not
				// empty, and Cancel sends nothing.
				final EditText rejectEditText = new EditText(
						MessageMainActivity.this);
				new AlertDialog.Builder(MessageMainActivity.this).setTitle(
						util.getString(R.string.message_title_reject)).setIcon(
						android.R.drawable.ic_dialog_info).setView(
						rejectEditText).setPositiveButton(
						util.getString(R.string.btn_submit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (util.testNet()) {
									showProgress();
									tripInvite.setIsRead("1");
									tripInvite.setResult("1");
									tripInvite.setStartNum(0L);
									tripInvite.setPageSize(Constant.pageSize
											* (currentPage + 1));
									tripInvite.setCurrentPage(currentPage);
									// 如果有回复
									if (!util.isEmpty(rejectEditText)) {
										tripInvite.setRevicerRemarks(util
												.getEditString(rejectEditText));
									}
									MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
											handler, R.id.trip_handle_invite,
											tripInvite);
									if (messageAsyncTask.getStatus() == Status.RUNNING) {
										messageAsyncTask.cancel(true);
										messageAsyncTask.execute();
									} else {
										messageAsyncTask.execute();
									}
								} else {
									util.showNetNull();
								}
							}
						}).setNegativeButton(R.string.btn_cancel, null).show();

			}
		});

		// 删除
		Button delButton = (Button) view.findViewById(R.id.message_del_btn);
		delButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes without a confirmation dialog by sending isDelete "1" under
				// R.id.trip_update_invite.
				if (util.testNet()) {
					showProgress();
					tripInvite.setIsRead("1");
					tripInvite.setIsDelete("1");
					tripInvite.setStartNum(0L);
					tripInvite.setPageSize(Constant.pageSize * (currentPage+1));
					tripInvite.setCurrentPage(currentPage);
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.trip_update_invite, tripInvite);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}
			}
		});

		// 取消按钮
		Button cancelButton = (Button) view.findViewById(R.id.message_cancel_btn);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only marks the invitation read. The reply page brings the invite list back.
				if (util.testNet()) {
					showProgress();
					tripInvite.setIsRead("1");
					tripInvite.setStartNum(0L);
					tripInvite.setPageSize(Constant.pageSize * (currentPage+1));
					tripInvite.setCurrentPage(currentPage);
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.trip_update_invite, tripInvite);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}
			}
		});
		messageLayout.addView(view);
	}

	/**
	 * 消息列表中添加消息信息
	 * 
	 * @param position
	 *            消息在集合中的位置
	 * @param messages
	 *            消息
	 * */
	private void addMessage(int position, final Messages messages) {
		// 消息列表子项布局对象
		View view = inflater.inflate(R.layout.message_list_style, null);
		// 新邮件
		ImageView newImageView = (ImageView) view
				.findViewById(R.id.message_new_img);
		// The same badge rule as for invites: isRead "0" shows the new-mail image.
		newImageView
				.setBackgroundResource(messages.getIsRead().equalsIgnoreCase("0") ? R.drawable.message_new
						: 0);
		// 显示邮件内容
		TextView bodyTextView = (TextView) view.findViewById(R.id.message_body);
		// Overwritten per row, so after a redraw these hold the last drawn row.
		messageId = messages.getId();
		this.position = position;
		// The content is cut to Constant.TITLE_LENGTH for the row preview. addMessageDetail shows
		// all of it.
		bodyTextView.setText(Html.fromHtml(StringUtil.getSubString(messages
				.getContent(), Constant.TITLE_LENGTH)));
		bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// 选中消息列表
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addMessageDetail(messages);
			}
		});

		// Press feedback as for invite rows. Returning false lets the click through.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view
							.setBackgroundResource(R.drawable.search_result_product_pressed);
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_CANCEL:
					view.setBackgroundColor(Color.WHITE);
					break;
				}
				return false;
			}
		});

		// 消息发送时间
		TextView timeTextView = (TextView) view.findViewById(R.id.message_time);
		timeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(messages.getCreateTime()));
		messageLayout.addView(view);
		// 添加虚线
		View v1 = new View(MessageMainActivity.this);
		v1.setBackgroundResource(R.drawable.cart_line);
		messageLayout.addView(v1);
	}

	// 显示消息的详细信息
	private void addMessageDetail(final Messages messages) {
		// Replaces the list with one message. The reply button changes meaning by type: accept for
		// friend-join requests, a reply dialog for friend and group messages, a toast for system
		// messages, and nothing for any other type.
		messageLayout.removeAllViews();
		View view = inflater.inflate(R.layout.message_detail, null);
		// 消息发送人
		TextView nicknameTextView = (TextView) view
				.findViewById(R.id.message_nickname);
		nicknameTextView.setText(Html.fromHtml(messages.getSenderNickname()));
		nicknameTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// 为用户昵称添加监听事件
		nicknameTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 处理用户点击昵称事件
				showProgress();
				UserVO uservo = new UserVO();
				UserHandlerTask userAsyncTask = new UserHandlerTask(handler,
						R.id.user_get_info, uservo, messages
								.getSenderId());
				if (userAsyncTask.getStatus() == Status.RUNNING) {
					userAsyncTask.cancel(true);
					userAsyncTask.execute();
				} else {
					userAsyncTask.execute();
				}
			}
		});

		// 日期
		TextView timeTextView = (TextView) view.findViewById(R.id.message_time);
		timeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(messages.getCreateTime()));
		timeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// 内容
		TextView contentTextView = (TextView) view
				.findViewById(R.id.message_content);
		contentTextView.setText(Html.fromHtml(messages.getContent()));
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// 添加好友请求
		if (messages.getMessageType().equalsIgnoreCase(
				Messages.MESSAGE_TYPE_FRIEND_JOIN)) {
			// Relabels the reply button as accept. The ACCEPT result goes out under
			// R.id.message_add_friend_accept, and that handler branch reads msg.obj as a Long.
			Button replyButton = (Button) view.findViewById(R.id.message_reply_btn);
			replyButton.setText(util.getString(R.string.btn_accept));
			replyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (util.testNet()) {
						showProgress();
						messages.setResult(Messages.MESSAGE_RESULT_ACCEPT);
						MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
								handler, R.id.message_add_friend_accept,
								messages);
						if (messageAsyncTask.getStatus() == Status.RUNNING) {
							messageAsyncTask.cancel(true);
							messageAsyncTask.execute();
						} else {
							messageAsyncTask.execute();
						}
					} else {
						util.showNetNull();
					}
				}
			});
		} else {
			Button replyButton = (Button) view.findViewById(R.id.message_reply_btn);
			replyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 系统消息不能回复
					if (messages.getMessageType().equalsIgnoreCase(
							Messages.MESSAGE_TYPE_FRIEND)
							|| messages.getMessageType().equalsIgnoreCase(
									Messages.MESSAGE_TYPE_TRIP_GROUP)) {
						// Multi-line input for the reply text. It is checked for emptiness only
						// when Submit is pressed.
						final EditText replyEditText = new EditText(
								MessageMainActivity.this);
						replyEditText.setSingleLine(false);
						new AlertDialog.Builder(MessageMainActivity.this).setTitle(
								util.getString(R.string.message_title_reply)).setIcon(
								android.R.drawable.ic_dialog_info)
								.setView(replyEditText).setPositiveButton(
										util.getString(R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												if (!util
														.isEmpty(replyEditText)) {
													if (util.testNet()) {
														showProgress();
														// The reply is a new friend-type message back to the
														// original sender, sent from the original receiver.
														// The sender id goes into both the receiver list and
														// the single receiver field.
														Messages remessages = new Messages();
														remessages
																.setContent(util
																		.getEditString(replyEditText));
														remessages
																.setMessageType(Messages.MESSAGE_TYPE_FRIEND);
														remessages
																.getReceiverIdList()
																.add(
																		messages
																				.getSenderId());
														remessages
																.setReceiverId(messages
																		.getSenderId());
														remessages
																.setSenderId(messages
																		.getReceiverId());
														MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
																handler,
																R.id.message_send_new,
																remessages);
														if (messageAsyncTask
																.getStatus() == Status.RUNNING) {
															messageAsyncTask
																	.cancel(true);
															messageAsyncTask
																	.execute();
														} else {
															messageAsyncTask
																	.execute();
														}
													} else {
														util.showNetNull();
													}
												} else {
													// An empty reply shows a hint on the field and sends
													// nothing.
													util.showEmpty(
															replyEditText,
															R.string.message_null_reply);
												}

											}
										}).setNegativeButton(R.string.btn_cancel,
										null).show();
					}
					// 系统消息需要提示不能回复
					if (messages.getMessageType().equalsIgnoreCase(
							Messages.MESSAGE_TYPE_SYS)) {
						util.showToast(R.string.message_not_need_reply);
					}

				}
			});
		}

		// 删除
		Button delButton = (Button) view.findViewById(R.id.message_del_btn);
		delButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Deletion asks for confirmation first. The negative button only closes the
				// dialog.
				Dialog dialog = new AlertDialog.Builder(MessageMainActivity.this)
						.setIcon(android.R.drawable.ic_dialog_info).setTitle(
								getResources().getString(
										R.string.message_del_confirm_title))
						.setMessage(R.string.message_del_confirm)
						.setNegativeButton(
								getResources().getString(R.string.btn_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								})
						.setPositiveButton(
								getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (util.testNet()) {
											showProgress();
											// Marks the message read and deleted. Under
											// R.id.message_update the handler clears
											// AllmessageList and then redraws the returned page.
											messages.setIsRead("1");
											messages.setIsDelete("1");
											messages.setStartNum(0L);
											messages.setPageSize(Constant.pageSize
													* (currentPage + 1));
											messages.setCurrentPage(currentPage);
											MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
													handler,
													R.id.message_update,
													messages);
											if (messageAsyncTask.getStatus() == Status.RUNNING) {
												messageAsyncTask.cancel(true);
												messageAsyncTask.execute();
											} else {
												messageAsyncTask.execute();
											}
										} else {
											util.showNetNull();
										}
									}
								}).create();
				dialog.show();

			}
		});

		// 取消按钮
		Button cancelButton = (Button) view.findViewById(R.id.message_cancel_btn);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (util.testNet()) {
					showProgress();
					// Only marks the message read. The same message_update path then redraws the
					// list.
					messages.setIsRead("1");
					messages.setStartNum(0L);
					messages.setPageSize(Constant.pageSize * (currentPage + 1));
					messages.setCurrentPage(currentPage);
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.message_update, messages);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}
			}
		});
		messageLayout.addView(view);
	}

	// 列表中的加载更多按钮
	private void addViewBtnMessages() {
		// The message-tab counterpart of addViewBtn. It compares AllmessageList with totalSize and
		// carries messageType, so the next page stays on the same tab.
		Button button = new Button(this);
		button.setBackgroundResource(R.drawable.favorite_btn);
		// 根据已加载条数和总条数比较，如果相等，按钮显示为搜索结束。
		button
				.setText(AllmessageList.size() == totalSize ? getText(R.string.message_list_finish)
						: getText(R.string.message_list_more));
		button.setEnabled(AllmessageList.size() == totalSize ? false : true);
		// 加载更多按钮点击事件
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (util.testNet()) {
					button
							.setText(util.getString(R.string.message_btn_loading));
					showProgress();
					// Same growth as the invite button: the page size becomes Constant.pageSize
					// times (currentPage + 1), starting from row 0.
					currentPage = currentPage + 1;
					Messages notices = new Messages();
					notices.setReceiverId(user.getId());
					notices.setStartNum(0L);
					notices.setPageSize(Constant.pageSize * (currentPage + 1));
					notices.setCurrentPage(currentPage);
					notices.setMessageType(messageType.toString());
					MessageHandlerTask messageAsyncTask = new MessageHandlerTask(
							handler, R.id.message_my_list, notices);
					if (messageAsyncTask.getStatus() == Status.RUNNING) {
						messageAsyncTask.cancel(true);
						messageAsyncTask.execute();
					} else {
						messageAsyncTask.execute();
					}
				} else {
					util.showNetNull();
				}
			}
		});
		// 将按钮加载到界面
		messageLayout.addView(button);
	}

	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取发信人信息
			case R.id.user_get_info:
				// Cleared first, so a null result leaves no earlier sender in the field.
				uservoResult = null;
				if (msg.obj != null) {
					uservoResult = (UserVO) msg.obj;
					// The fields are joined with commas and then split into dialog rows, so a
					// comma inside any value also starts a new row.
					StringBuffer buf = new StringBuffer();
					buf.append(util.getString(R.string.user_username) + uservoResult.getUserName()
							+ ",");
					if (uservoResult.getNickName() != null) {
						buf
								.append(util.getString(R.string.user_nickname)
										+ uservoResult.getNickName());
					}
					if (uservoResult.getSex() != null) {
						buf.append(",");
						// Sex "0" shows the woman label. Any other non-null value shows the man
						// label.
						buf.append(util.getString(R.string.user_sex)
								+ (uservoResult.getSex().equalsIgnoreCase("0") ? util
										.getString(R.string.user_sex_woman)
										: util.getString(R.string.user_sex_man)));
					}
					if (uservoResult.getAge() != null) {
						buf.append(",");
						buf.append(util.getString(R.string.user_age) + uservoResult.getAge());
					}

					new AlertDialog.Builder(MessageMainActivity.this)
							.setTitle(util.getString(R.string.message_sender_info))
							.setItems(buf.toString().split(","), null)
							.setNegativeButton(util.getString(R.string.btn_submit), null)
							.show();
				}
				// The progress notice closes whether or not a user came back.
				cancelProgress();
				break;
			// 邀请列表
			case R.id.message_invite:
			case R.id.trip_update_invite:
			case R.id.trip_handle_invite:
				// Three ids share this branch: the plain invite load, delete or cancel through
				// trip_update_invite, and accept or reject through trip_handle_invite.
				messageLayout.removeAllViews();
				// Reset so that a null result leaves no earlier total behind.
				totalSize = 0L;
				if (msg.obj != null) {
					page = (Page) msg.obj;
					tripInviteList = page.getObjList();
					currentPage = page.getCurrentPage();
					totalPage = page.getTotalPage();
					totalSize = page.getTotalSize();
					// The counter shows the new count over the total in red, e.g. 3 new of 12
					// shows 3/12.
					boxTextView.setText(Html.fromHtml("<font color=#B21A1F>"
							+ page.getNewNum() + "/" + totalSize + "</font>"));

					// 判断集合中是否有数据
					if (totalSize > 0) {
						// The rows are drawn first, so the load-more button ends up last in
						// messageLayout.
						addAllMessage();
						addViewBtn();
					} else {
						TextView textView = new TextView(MessageMainActivity.this);
						textView.setText(util.getString(R.string.message_num_isnull));
						textView.setGravity(Gravity.CENTER);
						messageLayout.addView(textView);
					}

				}else{
					util.showNetNull();
				}
				cancelProgress();
				break;
			// Shows the success toast without reading msg.obj.
			case R.id.message_send_new:
				cancelProgress();
				util.showToast(R.string.message_send_success);
				break;
			case R.id.message_update:
				// No break: after clearing the accumulated list, it falls through into
				// message_my_list to draw the page the update returned.
				AllmessageList.clear();
			// 消息列表
			case R.id.message_my_list:
				messageLayout.removeAllViews();
				if (msg.obj != null) {
					page = (Page) msg.obj;
					messageList = page.getObjList();
					currentPage = page.getCurrentPage();
					totalPage = page.getTotalPage();
					totalSize = page.getTotalSize();
					if (messageType.longValue() == Constant.MESSAGE_TYPE_TRIP_JOIN_INVITE) {
						// Stores the open tab's title string in the static mssagetitle.
						mssagetitle = util.getString(R.string.message_invite);
					}
					if (messageType.equals(new Long(Messages.MESSAGE_TYPE_SYS))) {
						mssagetitle = util.getString(R.string.message_system);
					}
					if (messageType.equals(new Long(Messages.MESSAGE_TYPE_FRIEND))) {
						mssagetitle = util.getString(R.string.message_friend);
					}
					if (messageType.equals(new Long(Messages.MESSAGE_TYPE_TRIP_GROUP))) {
						mssagetitle = util.getString(R.string.message_group);
					}
					// Only this branch makes the counter visible. The invite branch leaves its
					// visibility as it was.
					boxTextView.setVisibility(View.VISIBLE);
					boxTextView.setText(Html.fromHtml("<font color=#B21A1F>"
							+ page.getNewNum() + "/" + totalSize + "</font>"));

					// 判断集合中是否有数据
					if (totalSize > 0) {
						addAllMessage();
						addViewBtnMessages();
					} else {
						TextView textView = new TextView(MessageMainActivity.this);
						textView.setText(util.getString(R.string.message_num_isnull));
						textView.setGravity(Gravity.CENTER);
						messageLayout.addView(textView);
					}

				}else{
					util.showNetNull();
				}
				cancelProgress();
				break;
			case R.id.message_add_friend_accept:
				// The progress notice closes first, even when msg.obj is null.
				cancelProgress();
				if (msg.obj != null) {
					// 判断是否成功
					if (((Long) msg.obj).equals(1L)) {
						util.showToast(R.string.trip_lyfood_addfriend_ok);
						// 跳转我的好友列表
						Intent intent = new Intent(MessageMainActivity.this,
								MyFriendsActivity.class);
						startActivity(intent);
						finish();
					}
					if (((Long) msg.obj).equals(-1L)) {
						util.showToast(R.string.trip_lyfood_addfriend_exist);
					}
				}
				break;
			}
		}
	};

	/**
	 * Runs after onCreate and on every return to this screen, so the invite tab is reselected and
	 * reloaded from page zero each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (User.isLogin) {
			// user is set only here. Every listener that builds a request reads it, so the tabs
			// depend on this login check.
			user = util.getUserVO();
			messageType = Constant.MESSAGE_TYPE_TRIP_JOIN_INVITE;
			// 背景
			inviateTextView.setTextColor(Color.rgb(167, 32, 36));
			groupTextView.setTextColor(Color.rgb(51, 51, 51));
			systemTextView.setTextColor(Color.rgb(51, 51, 51));
			friendTextView.setTextColor(Color.rgb(51, 51, 51));
			inviateTextView
					.setBackgroundResource(R.drawable.productdetail_title_press);
			groupTextView.setBackgroundResource(0);
			systemTextView.setBackgroundResource(0);
			friendTextView.setBackgroundResource(0);

			initData();
		} else {
			// 提示先登录
			util.userLogin();
		}
	}
}
