/*
 * Reads the device's last known network location in the background and posts it to a Handler as a
 * Baidu GeoPoint. Only the tool_map_myloaction type does work. The message's what is the task
 * type, and its obj is myGeoPoint for that type and the unchanged string in result for every other
 * type.
 */
package com.obtemex.outassistant.android.task;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obtemex.outassistant.android.activity.R;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MapHandlerTask extends AsyncTask<Object, Integer, Object> {
	private String ClassName="MapHandlerTask";
	private String className;
	private int type;
	private Handler myHandler;
	LocationManager locationManager;
	private String result="99";
	/**
	 * Stays null unless the location lookup completes, so the handler receives null when it does
	 * not.
	 */
	GeoPoint myGeoPoint=null;
	
	List<OverlayItem> OverlayItemList;
	LinearLayout roaditemsistLayout;
	LayoutInflater inflater;
	Activity activity;
	private String startaddress;
    private String endaddress;
    private String travel_mode;
    private String searchaddress;


	public MapHandlerTask(Handler myHandler,int type,LocationManager lm){
		this.locationManager=lm;
		this.type=type;
		this.myHandler=myHandler;
	}
	public MapHandlerTask(Handler myHandler,int type,String searchaddress){
		this.searchaddress=searchaddress;
		this.type=type;
		this.myHandler=myHandler;
	}
	public MapHandlerTask(Handler myHandler,int type,String startaddress
			,String endaddress,String travel_mode){
		this.startaddress=startaddress;
		this.endaddress=endaddress;
		this.travel_mode=travel_mode;
		this.type=type;
		this.myHandler=myHandler;
	}
	@Override
	protected void onPostExecute(Object result) {
		Message message = myHandler.obtainMessage();
		message.what = type;
		switch (type) {
		case R.id.tool_map_myloaction:
			message.obj = this.myGeoPoint;
			break;
		case 111111:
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
				case R.id.tool_map_myloaction:
					// getLastKnownLocation may return null; dereferencing it then throws, the
					// empty catch swallows the exception, and myGeoPoint stays null.
					Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	                // GeoPoint holds integer microdegrees: a latitude of 39.915 times 1E6 gives
	                // 39915000, and the cast truncates any remaining fraction toward zero.
	                myGeoPoint = new GeoPoint((int)(location.getLatitude()* 1E6),(int)(location.getLongitude() * 1E6));
	                 return myGeoPoint;
				default:
					break;
				}
			} catch (Exception e) {
		} 
	return null;
	}
}
