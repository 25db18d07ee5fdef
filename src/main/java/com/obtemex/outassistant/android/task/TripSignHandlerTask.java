/*
 * Runs one remote trip-sign call off the UI thread and reports the outcome to a Handler. The
 * constructor fixes the Handler, a resource-id request type and the TripSign. doInBackground makes
 * the call chosen by that type and keeps its answer in a field. onPostExecute, which AsyncTask
 * then runs on the main thread, copies the field matching the same type into a Message whose what
 * is the type, so receivers tell replies apart by msg.what.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obtemex.interfaces.vo.outassintant.common.Page;
import com.obtemex.interfaces.vo.outassintant.trip.TripSign;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;
import com.obtemex.outassistant.android.util.Util;
import com.baidu.mapapi.map.OverlayItem;

import java.util.List;

/**
 * 线路类-多线程任务
 */
public class TripSignHandlerTask extends AsyncTask<Object, Integer, Object> {
	private String ClassName = "TripSignHandlerTask"; // 定义类名称
	private int type; // 加载类型
	private Handler myHandler; // void处理
	/**
	 * Stays -1 when addTripSign throws or the type is not trip_sign_line, so the handler receives
	 * -1 as the failure value.
	 */
	private Long result = -1L;// 返回结果
	private TripSign tripSign;// 线路签名
	private Page resultPage;// 分页对象
	List<OverlayItem> OverlayItemList;

	/**
	 * 构造函数
	 * 
	 * @param myHandler
	 * @param type
	 */
	public TripSignHandlerTask(Handler myHandler, int type, TripSign item) {
		this.tripSign = item;
		this.myHandler = myHandler;
		this.type = type;
	}

	@Override
	protected void onPostExecute(Object object) {
		Message msg = myHandler.obtainMessage();
		msg.what = type;
		// Reads the fields set in doInBackground rather than the object argument, so each branch
		// must pick the field filled for the same type.
		switch (type) {
		// 插入线路成功 
		case R.id.trip_sign_line:
			msg.obj = result;
			break;
			// 取得此段点内所有签名点
		case R.id.trip_sign_items:
			msg.obj = OverlayItemList;
			break;
		default:
			msg.obj = result;
			break;
		}
		myHandler.sendMessage(msg);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			switch (type) {
			// 上报地址
			case R.id.trip_sign_line:
				result = Constant.getWebService().addTripSign(
						Constant.getTrader(), Util.getUserVO(), tripSign);
				return result;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
