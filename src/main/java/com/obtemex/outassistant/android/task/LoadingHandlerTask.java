/*
 * Fetches client start-up download information from the web service in the background and posts it
 * to a Handler whose what is the task type. For app_loading, doInBackground stores a DownloadInfo
 * in downinfo and onPostExecute sends that object; every other type does no work and posts the
 * string in result.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obtemex.interfaces.vo.outassintant.common.DownloadInfo;
import com.obtemex.interfaces.vo.outassintant.common.ErrorCodeVO;
import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Constant;

public class LoadingHandlerTask extends AsyncTask<Object, Integer, Object> {
	private String ClassName="LoadingHandlerTask";
	
	private int type;
	private Handler myHandler;
	UserVO uservo;
	/**
	 * Never reassigned, so non-loading types such as app_update always deliver "99".
	 */
	private String result="99";
	DownloadInfo downinfo;
	String downurl;
	String filename;

	public LoadingHandlerTask(Handler myHandler,int type,UserVO uservo){
		this.uservo=uservo;
		this.type=type;
		this.myHandler=myHandler;
	}
	public LoadingHandlerTask(Handler myHandler,int type,String downurl,String filename){
		this.type=type;
		this.myHandler=myHandler;
		this.downurl=downurl;
		this.filename=filename;
	}
	@Override
	protected void onPostExecute(Object result) {
		Message message = myHandler.obtainMessage();
		message.what = type;
		switch (type) {
		case R.id.app_loading:
			message.obj = downinfo;
			break;
		case R.id.app_update:
			message.obj = this.result;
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
				case R.id.app_loading:
					try{
						downinfo=Constant.getWebService().clientLoading(Constant.getTrader(), uservo);
						return downinfo;
					}catch(RuntimeException ex){
						downinfo=new DownloadInfo();
						downinfo.setErrCode(ErrorCodeVO.CONNECT_SERVER_TIMEOUT);
						return downinfo;
					}
				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
	} 
	return null;
	}
}
