/*
 * Runs one message or trip-invite web-service call in the background and posts the outcome to a
 * Handler with what set to the task type. doInBackground saves a Long in result or a Page in
 * resultPage, and onPostExecute chooses which field to send by type. Types that change state, such
 * as updating a message or handling an invite, make the write and then fetch the page again. They
 * post that fresh page instead of the write's return value.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;

public class MessageHandlerTask extends AsyncTask<Object, Integer, Object> {
	
	private int type;
	private Handler myHandler;
	private Messages notices;
	private TripInvite tripInvite;
	/**
	 * Stays -1 when a call throws, and the Long-result types then post that -1.
	 */
	private Long result=-1L;
	private Page resultPage;
	
	/**
	 * Used with types that read notices; tripInvite stays null, so the invite types need the other
	 * constructor.
	 */
	public MessageHandlerTask(Handler myHandler,int type,Messages notices){
		this.notices=notices;
		this.myHandler=myHandler;
		this.type=type;
	}
	public MessageHandlerTask(Handler myHandler,int type,TripInvite tripInvite){
		this.tripInvite=tripInvite;
		this.myHandler=myHandler;
		this.type=type;
	}
	@Override
	protected void onPostExecute(Object result) {
		Message message = myHandler.obtainMessage();
		message.what = type;
		switch (type) {
		// Page-result types post resultPage, which is null on failure.
		case R.id.message_invite:
			message.obj = this.resultPage;
			break;
		case R.id.message_send_new:
			message.obj = this.result;
			break;
		case R.id.message_send_frined_invite:
			message.obj = this.result;
			break;
		case R.id.message_update:
			message.obj = this.resultPage;
			break;
		case R.id.message_my_list:
			message.obj = this.resultPage;
			break;
		case R.id.message_add_friend_accept:
			message.obj = this.result;
			break;
		case R.id.message_my_total_new_messages:
			message.obj = this.result;
			break;
		case R.id.trip_update_invite:
			message.obj = this.resultPage;
			break;
		case R.id.trip_handle_invite:
			message.obj = this.resultPage;
			break;
		// An unmatched type sends a message whose obj was never set.
		default:
			break;
		}
		myHandler.sendMessage(message);
	}
	@Override
	protected Object doInBackground(Object... arg0) {
			try { 
				switch (type) {
				case R.id.message_invite:
					resultPage=Constant.getWebService().getMyReviceTripInvitePage(
							Constant.getTrader(), Util.getUserVO(), tripInvite);
					return resultPage;
				case R.id.message_send_new:		
					result=Constant.getWebService().addMessage(Constant.getTrader(),Util.getUserVO(), notices);
					return result; 
				case R.id.message_send_frined_invite:
					result=Constant.getWebService().addMessage(Constant.getTrader(),Util.getUserVO(), notices);
					return result;
				case R.id.message_update:
					// The update's return value is kept in result but not posted; the list is
					// reloaded with the same notices so the handler sees the page after the
					// update.
					result=Constant.getWebService().updateMessage(Constant.getTrader(),Util.getUserVO(), notices);
					resultPage=Constant.getWebService().getMyMessagesPage(Constant.getTrader(), Util.getUserVO(), notices);
					return resultPage;
				case R.id.message_my_list:
					resultPage=Constant.getWebService().getMyMessagesPage(Constant.getTrader(), Util.getUserVO(), notices);
					return resultPage;
				case R.id.message_add_friend_accept:
					result=Constant.getWebService().addFriendAcceptMessage(Constant.getTrader(),Util.getUserVO(), notices);
					return result;
				case R.id.message_my_total_new_messages:
					result=Constant.getWebService().countMyTotalNewMessage(Constant.getTrader(),Util.getUserVO(), notices);
					return result;
				case R.id.trip_update_invite:
					// If the write succeeds but the reload throws, the handler still receives a
					// null page.
					result=Constant.getWebService().updateTripInvite(Constant.getTrader(),Util.getUserVO(), tripInvite);
					resultPage=Constant.getWebService().getMyReviceTripInvitePage(Constant.getTrader(), Util.getUserVO(), tripInvite);
					return resultPage;
				case R.id.trip_handle_invite:
					result=Constant.getWebService().handleTripInvite(Constant.getTrader(),Util.getUserVO(), tripInvite);
					resultPage=Constant.getWebService().getMyReviceTripInvitePage(Constant.getTrader(), Util.getUserVO(), tripInvite);
					return resultPage;
					
				// Unmatched types make no call and return null.
				default:break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	return null;
	}
}
