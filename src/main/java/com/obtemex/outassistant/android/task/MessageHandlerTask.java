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

/**
 * Handles message and trip-invite service calls by type and posts the result to myHandler with
 * what set to the same type.
 */
public class MessageHandlerTask extends AsyncTask<Object, Integer, Object> {
	
	private int type;
	private Handler myHandler;
	private Messages notices;
	private TripInvite tripInvite;
	/**
	 * Stays -1 when the call fails, so Long-result types receive -1 instead of null.
	 */
	private Long result=-1L;
	private Page rusultPage;
	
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
		// Page-result types post rusultPage, which is null on failure.
		case R.id.message_invite:
			message.obj = this.rusultPage;
			break;
		case R.id.message_send_new:
			message.obj = this.result;
			break;
		case R.id.message_send_frined_invite:
			message.obj = this.result;
			break;
		case R.id.message_update:
			message.obj = this.rusultPage;
			break;
		case R.id.message_my_list:
			message.obj = this.rusultPage;
			break;
		case R.id.message_add_friend_accept:
			message.obj = this.result;
			break;
		case R.id.message_my_total_new_messages:
			message.obj = this.result;
			break;
		case R.id.trip_update_invite:
			message.obj = this.rusultPage;
			break;
		case R.id.trip_handle_invite:
			message.obj = this.rusultPage;
			break;
		// Unlisted types leave obj unset, unlike the other tasks, which post result.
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
					// Page types built on tripInvite need the TripInvite constructor; the notices
					// types need the Messages one.
					Page rusultPage=Constant.getWebService().getMyReviceTripInvitePage(
							Constant.getTrader(), Util.getUserVO(), tripInvite);
					this.rusultPage=rusultPage;
					return rusultPage;
				case R.id.message_send_new:		
					Long result=Constant.getWebService().addMessage(Constant.getTrader(),Util.getUserVO(), notices);
					this.result=result;
					return result; 
				case R.id.message_send_frined_invite:
					Long result1=Constant.getWebService().addMessage(Constant.getTrader(),Util.getUserVO(), notices);
					this.result=result1;
					return result1;
				case R.id.message_update:
					// The update is followed by a fresh page fetch so the list sent back shows the
					// change. The update count is stored but not posted.
					Long result2=Constant.getWebService().updateMessage(Constant.getTrader(),Util.getUserVO(), notices);
					this.result=result2;
					Page rusultPage1=Constant.getWebService().getMyMessagesPage(Constant.getTrader(), Util.getUserVO(), notices);
					this.rusultPage=rusultPage1;
					return rusultPage1;
				case R.id.message_my_list:
					Page rusultPage2=Constant.getWebService().getMyMessagesPage(Constant.getTrader(), Util.getUserVO(), notices);
					this.rusultPage=rusultPage2;
					return rusultPage2;
				case R.id.message_add_friend_accept:
					Long result3=Constant.getWebService().addFriendAcceptMessage(Constant.getTrader(),Util.getUserVO(), notices);
					this.result=result3;
					return result3;
				case R.id.message_my_total_new_messages:
					Long result4=Constant.getWebService().countMyTotalNewMessage(Constant.getTrader(),Util.getUserVO(), notices);
					this.result=result4;
					return result4;
				case R.id.trip_update_invite:
					// Same pattern: update, then refetch the received-invite page that gets
					// posted.
					Long result5=Constant.getWebService().updateTripInvite(Constant.getTrader(),Util.getUserVO(), tripInvite);
					this.result=result5;
					Page rusultPage5=Constant.getWebService().getMyReviceTripInvitePage(Constant.getTrader(), Util.getUserVO(), tripInvite);
					this.rusultPage=rusultPage5;
					return rusultPage5;
				case R.id.trip_handle_invite:
					Long result6=Constant.getWebService().handleTripInvite(Constant.getTrader(),Util.getUserVO(), tripInvite);
					this.result=result6;
					Page rusultPage6=Constant.getWebService().getMyReviceTripInvitePage(Constant.getTrader(), Util.getUserVO(), tripInvite);
					this.rusultPage=rusultPage6;
					return rusultPage6;
					
				default:break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	return null;
	}
}
