/*
 * Geocodes a single address string with the Baidu MKSearch module and posts the resulting point to
 * a Handler. The constructor creates the search and registers a listener. doInBackground only
 * starts geocode, and the answer arrives later in onGetAddrResult, which builds and sends the
 * message itself, so onPostExecute does nothing. The listener maps mtype, start or end of a route,
 * to a matching success or error message.
 */
package com.obtemex.outassistant.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

public class MapbdHandlerTask extends AsyncTask<Object, Integer, Object> {
	
	MKSearch mSearch = null;	// 搜索模块
	private int mtype;
	public final Handler mHandler;
	String searchstr=null;
	MapApplication app=null;
	
	public MapbdHandlerTask(MapApplication a,Handler myHandler,int type,
			String searchkey){
		searchstr=searchkey;
		this.mtype=type;
		this.mHandler=myHandler;
		app=a;
		
		mSearch = new MKSearch();
        // app.mBMapManager is read here, so the MapApplication passed in must be non-null.
        mSearch.init(app.mBMapManager, new MKSearchListener() {
            @Override
            public void onGetPoiResult(MKPoiResult res, int type, int error) {
            }
            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
            }
            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
            }
            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
            }
            @Override
            public void onGetAddrResult(MKAddrInfo res, int error) {
                // Any non-zero error sends a message with a null obj; for types other than start
                // and end, its what is left at the obtained message's default.
                if (error != 0) {
                	Message message = mHandler.obtainMessage();
                	switch (mtype) {
					case R.id.tool_map_searchroad_start:
						message.what=R.id.tool_map_searchroad_start_error;break;
					case R.id.tool_map_searchroad_end:
						message.what=R.id.tool_map_searchroad_end_error;break;
					default:break;
					}
                	message.obj = null;
                	mHandler.sendMessage(message);
                    return;
                }
                if (res.type == MKAddrInfo.MK_GEOCODE){
                	 //地理编码：通过地址检索坐标点
                	Message message = mHandler.obtainMessage();
                	message.what=mtype;
                	// Only the start and end types send the point; for any other type the message
                	// is obtained but never sent.
                	switch (mtype) {
					case R.id.tool_map_searchroad_start:
						message.obj = res.geoPt;
						mHandler.sendMessage(message);break;
					case R.id.tool_map_searchroad_end:
						message.obj = res.geoPt;
						mHandler.sendMessage(message);break;
					default:break;
					}
                }
                if (res.type == MKAddrInfo.MK_REVERSEGEOCODE){
                   //反地理编码：通过坐标点检索地址
                	String strInfo = res.strAddr;
               }
                // Cleared after a geocode or reverse-geocode result, so each instance serves one
                // search; the error path returns before reaching this line and leaves the search
                // set.
                mSearch = null;
            }
            @Override
            public void onGetPoiDetailSearchResult(int type, int error) {
            }
            
            @Override
    		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
    			
    		}
            
            @Override
    		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
    			
    		}
        });
       
	}
	
	@Override
	protected void onPostExecute(Object result) {
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		try {
            // Returns at once; the result comes back through the listener, not through this
            // method's return value.
            mSearch.geocode(searchstr, "");
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
