/*
 * Fetches trip-partner locations in the background and posts a Page to a Handler with what set to
 * the task type. trip_partner_ingroup asks for member locations and needs the TripMember
 * constructor. trip_partner_nearby asks for nearby users and needs the UserVO constructor. Any
 * other type posts the string in result.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obtemex.interfaces.vo.outassintant.common.LoadingVO;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripMember;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;

public class PartnerHandlerTask extends AsyncTask<Object, Integer, Object> {
	private int type;
	private Handler myHandler;
	private TripMember tripMember;
	private UserVO uservo;
	private Page resultPage;
	private LoadingVO loadvo;
	/**
	 * Not changed by any branch, so unmatched types always deliver "99".
	 */
	private String result="99";
	
	public PartnerHandlerTask(Handler myHandler,int type,TripMember tripMember){
		this.tripMember=tripMember;
		this.myHandler=myHandler;
		this.type=type;
	}
	public PartnerHandlerTask(Handler myHandler,int type,UserVO uservo){
		this.uservo=uservo;
		this.myHandler=myHandler;
		this.type=type;
	}
	@Override
	protected void onPostExecute(Object result) {
		Message message = myHandler.obtainMessage();
		message.what = type;
		switch (type) {
		case R.id.trip_partner_ingroup:
			message.obj = this.resultPage;
			break;
		case R.id.trip_partner_nearby:		
			message.obj = this.resultPage;
			break;
		default:
			message.obj = this.result;
			break;
		}
		myHandler.sendMessage(message);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
			try { 
				switch (type) {
				case R.id.trip_partner_ingroup:
					resultPage=Constant.getWebService().getMemberLocation(Constant.getTrader(),
							Util.getUserVO(), tripMember);
					return resultPage;
				case R.id.trip_partner_nearby:		
					// Unlike the in-group query, this passes the UserVO given to the constructor
					// rather than the current user from Util.
					resultPage=Constant.getWebService().getNearbyUser(Constant.getTrader(),
							uservo);
					return resultPage;
					
					
				default:
					break;
				}
		} catch (Exception e) {
			// On failure resultPage stays null and the handler receives null.
			e.printStackTrace(); 
	} 
	return null;
	}
}
