/*
 * Looks up a multi-day forecast for a city and shows it as a vertical list of inflated rows. A
 * search starts from onCreate when a city is saved, from the search button, or from the my-weather
 * button. Each one builds a WeatherHandlerTask that reports back through myhandler with the
 * request id, and the handler rebuilds listLinearLayout by calling addForecastView once per
 * forecast. The static cityname is shared by all these paths: the handler shows it in the
 * set-as-my-weather prompt, and a click on that prompt saves it under MY_WEATHER_CITYNAME, which
 * onCreate and the my-weather button read back.
 */
package com.obtemex.outassistant.android.activity.tool;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtemex.interfaces.vo.outassintant.common.ErrorCodeVO;
import com.obtemex.interfaces.vo.outassintant.weather.ForecastVO;
import com.obtemex.interfaces.vo.outassintant.weather.WeatherVO;
import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.task.WeatherHandlerTask;
import com.obtemex.outassistant.android.util.ImageLoader;
import com.obtemex.outassistant.android.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WeatherActivity extends BaseActivity {

	private Button searchBtn;
	private Button myweatherBtn;
	private EditText citynameEditText=null;//查询的城市
	private LinearLayout listLinearLayout = null;
	private LayoutInflater inflater;
	private TextView searchNullTextView;//查询为空提示
	private TextView setMyweatherTextView;//设置成我的天气提示
	
	/**
	 * Static, so it outlives this activity and is shared by every instance. It holds the last name
	 * searched, not the live text of the edit box, so editing the box after a search does not
	 * change what gets saved.
	 */
	private static String cityname;//城市名
	
	private ImageLoader imageLoader;
	private Util util;
	
	/**
	 * Replaced with a fresh copy on each successful response; addForecastView reads its entries by
	 * index.
	 */
	private List<ForecastVO> forecastlist=null;
	
	/**
	 * Created on the main thread, so its messages are handled there and never before onCreate
	 * returns. That is why the views set up in initViews, which runs after the first task is
	 * started, are ready when the first result arrives.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
				case R.id.tool_weather_search:
				case R.id.tool_weather_search_by_geopoint:
					cancelProgress();	
					// A null result and a non-OK error code are handled the same way: the list is
					// emptied and hidden, the save prompt is hidden, and a city-not-found toast is
					// shown.
					if(msg.obj!=null){
						WeatherVO weather=null;
						weather=(WeatherVO)msg.obj;
						if(weather!=null&&!weather.getErrCode().equalsIgnoreCase(ErrorCodeVO.OK)){
							listLinearLayout.setVisibility(View.GONE);
							listLinearLayout.removeAllViews();
							setMyweatherTextView.setVisibility(View.GONE);
							util.showToast(getResources().getString(R.string.tool_weather_city_no));
							break;
						}else{
							// Old rows are removed before rebuilding. Each forecast adds two
							// children (a row and a divider), so 5 forecasts give 10 children.
							forecastlist = new ArrayList<ForecastVO>();
							forecastlist.addAll(weather.getForecastlist());
							setMyweatherTextView.setVisibility(View.VISIBLE);
							setMyweatherTextView.setText("【"+cityname+"】"+util.getActivity().getString(R.string.tool_weather_set_myweather));
							listLinearLayout.removeAllViews();
							for (int i = 0; i < forecastlist.size(); i++) {
								addForecastView(i);
							}
							listLinearLayout.setVisibility(View.VISIBLE);
						}
					}else{
						listLinearLayout.setVisibility(View.GONE);
						listLinearLayout.removeAllViews();
						setMyweatherTextView.setVisibility(View.GONE);
						util.showToast(getResources().getString(R.string.tool_weather_city_no));
					}
					cancelProgress();
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.tool_weather_result);
		bottomOnClick(this);
		
		util.setDefaultTitle(R.string.tool_weather_title);
		searchBtn = (Button) findViewById(R.id.chaxun_btnSearch);
		myweatherBtn = (Button) findViewById(R.id.myweather_btn);
		citynameEditText = (EditText) this.findViewById(R.id.search_txtSearch);
		citynameEditText.setText(null);
		setMyweatherTextView = (TextView) findViewById(R.id.setmyweather);
		
		// A missing value (null) and the value "-1" both mean no city is saved; only a real saved
		// name starts an automatic search on launch.
		cityname = util.getDataFromSharedPreferences("MY_WEATHER_CITYNAME");
		if(cityname!=null&&!cityname.equalsIgnoreCase("-1")){
			this.citynameEditText.setText(cityname);
		
			// Without network only the no-network message is shown and nothing is requested.
			if (util.testNet()) {// 加载中..
				showProgress();
				WeatherHandlerTask weathertask = new WeatherHandlerTask(myhandler,
						R.id.tool_weather_search, cityname);
				if (weathertask.getStatus() == AsyncTask.Status.RUNNING) {
					weathertask.cancel(true);
					weathertask.execute();
				} else {
					weathertask.execute();
				}
			} else {
				util.showNetNull();
			}
		}
			
		initViews();
		initAction();
	}

	private void initViews(){
		listLinearLayout = (LinearLayout)this.findViewById(R.id.weather_list);
		inflater = LayoutInflater.from(this);
		imageLoader = new ImageLoader(getApplicationContext());

	}
	
	private void initAction(){
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				util.hindInputMethod();
				// An empty box shows the empty-field message instead. cityname is only assigned
				// after this check, so a failed check keeps the previous name.
				if (!util.isEmpty(citynameEditText)) {
					cityname=util.getEditString(citynameEditText);
					if(util.testNet()){		
						showProgress();
						WeatherHandlerTask weathertask = new WeatherHandlerTask(myhandler,
								R.id.tool_weather_search, cityname);
						if (weathertask.getStatus() == AsyncTask.Status.RUNNING) {
							weathertask.cancel(true);
							weathertask.execute();
						} else {
							weathertask.execute();
						}
					}else{
						util.showNetNull();
					}	
				}else{
					util.showEmpty(citynameEditText, R.string.tool_weather_cityname_null);
				}	
			}
		});
		
		setMyweatherTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				util.hindInputMethod();
				// Saves cityname, the last searched name, which is the name the prompt text
				// displayed.
				util.savaDatatoSharedPreferences("MY_WEATHER_CITYNAME", cityname);
				util.showToast(R.string.tool_weather_set_myweather_success);
			}
		});
		
		myweatherBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Here the network check comes before reading the saved city, unlike onCreate, so
				// when offline the no-network message appears even if no city is saved.
				if (util.testNet()) {
					cityname = util.getDataFromSharedPreferences("MY_WEATHER_CITYNAME");
					if(cityname!=null&&!cityname.equalsIgnoreCase("-1")){
						showProgress();
						// Puts the saved name in the search box, so a later press of the search
						// button searches it again.
						citynameEditText.setText(cityname);
						WeatherHandlerTask weathertask = new WeatherHandlerTask(myhandler,
								R.id.tool_weather_search, cityname);
						if (weathertask.getStatus() == AsyncTask.Status.RUNNING) {
							weathertask.cancel(true);
							weathertask.execute();
						} else {
							weathertask.execute();
						}
					}else{
						util.showToast(R.string.tool_weather_myweather_null);
					}
				} else {
					util.showNetNull();
				}
			}
			
		});
	}
	
	private void addForecastView(int position){
		// holder ends up as the same object as viewholder, read back from the row's tag, and only
		// its imageView is used below.
		ViewHolder holder = new ViewHolder();
		LinearLayout weatherlayout = (LinearLayout) inflater.inflate(R.layout.tool_weatheritem, null);
		ViewHolder viewholder = new ViewHolder();
		viewholder.imageView = (ImageView) weatherlayout.findViewById(R.id.weather_icon_img);
		weatherlayout.setTag(viewholder);
		holder = (ViewHolder) weatherlayout.getTag();
		ForecastVO forecast = forecastlist.get(position);
		TextView weekdayTextView = (TextView)weatherlayout.findViewById(R.id.weekday);
		TextView conditionTextView = (TextView)weatherlayout.findViewById(R.id.condition);
		TextView templowTextView = (TextView)weatherlayout.findViewById(R.id.temp_low);
		TextView temphighTextView = (TextView)weatherlayout.findViewById(R.id.temp_high);
		weekdayTextView.setText(forecast.getCurrent_day()+" "+forecast.getDay_of_week());
		conditionTextView.setText(util.getActivity().getString(R.string.tool_weather_condition)+forecast.getCondition());
		// The low-temperature view shows the current temperature and the high-temperature view
		// shows the wind condition, each after its label string.
		templowTextView.setText(util.getActivity().getString(R.string.tool_weather_current_temp_c)+forecast.getCurrent_temp_c());
		temphighTextView.setText(util.getActivity().getString(R.string.tool_weather_current_wind_condition)+forecast.getCurrent_wind_condition());
		
		String ImgurlString = forecast.getCurrent_icon();
		// The row goes in first and a divider drawn from spacing_line follows it, so every row,
		// the last one included, is followed by a divider.
		listLinearLayout.addView(weatherlayout);
		View view = new View(this);
		view.setBackgroundResource(R.drawable.spacing_line);
		listLinearLayout.addView(view);

		// The URL is stored as the image view's tag before DisplayImage is called with the same
		// URL.
		holder.imageView.setTag(ImgurlString);
		imageLoader.DisplayImage(ImgurlString, this, holder.imageView);
	}

	public class ViewHolder {
		public ImageView imageView;
	}
}
