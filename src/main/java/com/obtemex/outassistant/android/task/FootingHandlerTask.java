/*
 * Runs one trip-sign or footing-comment web-service call off the UI thread and reports the outcome
 * to a Handler. The int type given at construction picks the call made in doInBackground. It also
 * picks which field onPostExecute puts in the message, and the message's what is set to that same
 * type. doInBackground stores its outcome in result or resultPage, and onPostExecute reads those
 * fields rather than its parameter. Each constructor fills only one payload, so type must name a
 * branch that reads that payload.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.FootingComment;
import com.obtemex.interfaces.vo.outassintant.trip.TripLine;
import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.baidu.mapapi.map.OverlayItem;

import java.util.List;

public class FootingHandlerTask extends AsyncTask<Object, Integer, Object> {
	private String ClassName="FootingHandlerTask";
	
	private int type;
	private Handler myHandler;
	/**
	 * Stays -1 when the call throws or type matches no branch, so the handler receives -1 in those
	 * cases.
	 */
	private Long result=-1L;
	private String result_stepid="-1";
	private TripLine tripLine;
	private TripSign tripSign;
	private FootingComment footingComment;
	private Page resultPage;
	
	List<OverlayItem> OverlayItemList; 
	
	public FootingHandlerTask(Handler myHandler,int type,TripLine tripLine) {
		this.tripLine=tripLine;
		this.myHandler=myHandler;
		this.type=type;
	}
	public FootingHandlerTask(Handler myHandler,int type,TripSign tripSign) {
		this.tripSign=tripSign;
		this.myHandler=myHandler;
		this.type=type;
	}
	public FootingHandlerTask(Handler myHandler,int type,FootingComment fc) {
		this.footingComment=fc;
		this.myHandler=myHandler;
		this.type=type;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		Message message = myHandler.obtainMessage();
		message.what = type;
		switch (type) {
		case R.id.trip_sign_line:
			message.obj = this.result;break;
		case R.id.trip_sign_items:		
			message.obj = this.resultPage;
			break;
		case R.id.trip_footing_comment_list:		
			message.obj = this.resultPage;
			break;
		case R.id.trip_footing_comment_save:		
			message.obj = this.result;
			break;
		case R.id.menu_share_foot:
			message.obj = this.result;
		default:
			message.obj = this.result;
			break;
		}
		myHandler.sendMessage(message);
	}


	@Override
	protected Object doInBackground(Object... arg0) {
		// Each call passes the trader and current user from the utility classes together with the
		// payload given to the constructor.
		try {
			switch (type) {
			case R.id.trip_sign_line:		
				result=Constant.getWebService().addTripSign(Constant.getTrader(),
						Util.getUserVO(), tripSign);
				return result;
			case R.id.trip_sign_items:		
				resultPage=Constant.getWebService().getTripSignPage(Constant.getTrader(),
						Util.getUserVO(), tripSign);
				return resultPage;
			case R.id.trip_footing_comment_list:		
				resultPage=Constant.getWebService().getFootingCommentList(Constant.getTrader(),
						Util.getUserVO(), footingComment);
				return resultPage;
			case R.id.trip_footing_comment_save:		
				result=Constant.getWebService().addFootingComment(Constant.getTrader(),
						Util.getUserVO(), footingComment);
				return result;
			case R.id.menu_share_foot:
				result=Constant.getWebService().updateTripLine(Constant.getTrader(),
						Util.getUserVO(), tripLine);
				return result;
			default:break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
