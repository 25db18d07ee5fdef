/*
 * Runs one trip-line web-service call in the background, chosen by the int type given at
 * construction, and posts the outcome to a Handler with what set to that type. doInBackground
 * stores a Long in result or a Page in resultPage, and onPostExecute sends one of those fields by
 * type instead of its parameter. Each constructor sets a different payload (a line, a member, a
 * member plus a message, or an invite), so the type must match the payload its branch reads.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obtemex.interfaces.vo.outassintant.common.Messages;
import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripInvite;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.trip.TripMember;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.baidu.mapapi.map.OverlayItem;

import java.util.List;

public class TripLineHandlerTask extends AsyncTask<Object, Integer, Object> {
	private String ClassName="TripLineHandlerTask";
	
	private int type;
	private Handler myHandler;
	/**
	 * Posted as -1 when the chosen call throws or the type has no branch.
	 */
	private Long result=-1L;
	private String result_stepid="-1";
	private TripLine tripLine;
	private TripMember tripMember;
	private Page resultPage;
	private TripInvite tripInvite;
	private Messages mymessage;
	
	List<OverlayItem> OverlayItemList; 
	
	public TripLineHandlerTask(Handler myHandler,int type,TripLine tripLine) {
		this.tripLine=tripLine;
		this.myHandler=myHandler;
		this.type=type;
	}
	
	public TripLineHandlerTask(Handler myHandler,int type,TripMember tripMember) {
		this.tripMember=tripMember;
		this.myHandler=myHandler;
		this.type=type;
	}
	/**
	 * Needed for trip_partner_send_all_member_msg, the only branch that reads mymessage.
	 */
	public TripLineHandlerTask(Handler myHandler,int type
			,TripMember tripMember,Messages mYmessage) {
		this.tripMember=tripMember;
		this.myHandler=myHandler;
		this.mymessage=mYmessage;
		this.type=type;
	}
	public TripLineHandlerTask(Handler myHandler,int type,TripInvite tripInvite) {
		this.tripInvite=tripInvite;
		this.myHandler=myHandler;
		this.type=type;
	}
	public TripLineHandlerTask(Handler myHandler,int type,String startaddress
			,String endaddress,String travel_mode){
		this.startaddress=startaddress;
		this.endaddress=endaddress;
		this.travel_mode=travel_mode;
		this.type=type;
		this.myHandler=myHandler;
	}
	private String startaddress;
    private String endaddress;
    private String travel_mode;

	@Override
	protected void onPostExecute(Object result) {
		Message message = myHandler.obtainMessage();
		message.what = type;
		switch (type) {
		case R.id.trip_add_new_line:
			message.obj = this.result;break;
		case R.id.trip_update_line:
			message.obj = this.result;break;
		case R.id.trip_new_line_list: 
			message.obj = this.resultPage;break;
		case R.id.trip_foot_list: 
			message.obj = this.resultPage;break;
		case R.id.trip_my_line: 
			message.obj = this.resultPage;break;
		case R.id.trip_my_deleteline: 
			message.obj = this.resultPage;break;
		case R.id.trip_set_active_line: 
			message.obj = this.result;break;
		case R.id.trip_myjoin_line:	
			message.obj = this.resultPage;break;
		case R.id.trip_members_exit:
			message.obj = this.result;break;	
		case R.id.trip_partner_send_all_member_msg:
			message.obj = this.result;break;	
		// Types without a case here, including trip_send_invite, post the Long result.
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
			case R.id.trip_add_new_line:
				result=Constant.getWebService().addTripLine(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return result;
			case R.id.trip_update_line:	
				result=Constant.getWebService().updateTripLine(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return result;
			case R.id.trip_new_line_list:		
				resultPage=Constant.getWebService().getCanJoinTripLinePage(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return resultPage;
				
			// trip_foot_list and trip_my_line make the same getTripLinePage call; only the what of
			// the posted message tells them apart.
			case R.id.trip_foot_list:		
				resultPage=Constant.getWebService().getTripLinePage(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return resultPage;
			case R.id.trip_my_line:		
				resultPage=Constant.getWebService().getTripLinePage(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return resultPage;
			case R.id.trip_my_deleteline:		
				// Deletes by the line's id, then reloads the page with the same tripLine so the
				// handler gets the list after deletion; a null tripLine throws here and the
				// handler then gets a null page.
				result=Constant.getWebService().deleteTripLine(Constant.getTrader(),
						Util.getUserVO(), tripLine.getId());
				resultPage=Constant.getWebService().getTripLinePage(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return resultPage;
			case R.id.trip_set_active_line:
				result=Constant.getWebService().setActiveLine(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return result;
			case R.id.trip_send_invite:
				// Reads tripInvite, so this type needs the TripInvite constructor.
				result=Constant.getWebService().sendJoinLineInvite(Constant.getTrader(),
						Util.getUserVO(), tripInvite);
				return result;
			case R.id.trip_myjoin_line:
				resultPage=Constant.getWebService().getMyjoinlinesPage(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return resultPage;
			case R.id.trip_members_exit:
				// Uses tripMember, which either member constructor sets.
				result=Constant.getWebService().exitTripMember(Constant.getTrader(),
						Util.getUserVO(), tripMember);
				return result;
			case R.id.trip_partner_send_all_member_msg:
				// Passes both the member and the message from the four-argument constructor;
				// mymessage is null if the three-argument member constructor was used.
				result=Constant.getWebService().sendMsgtoAllMember(Constant.getTrader(),
						Util.getUserVO(), tripMember,mymessage);
				return result;
			default:break;
			}
		} catch (Exception e) {
			// Errors are printed and swallowed; the fields keep their starting values, so
			// onPostExecute posts -1 or null.
			e.printStackTrace();
		}
		return null;
	}
}
