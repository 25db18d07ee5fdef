/*
 * Runs a driving-guard screen that sounds timed reminders and a speed warning while showing a
 * bouncing image. onCreate reads the optional alert_time and max_speed extras, creates three sound
 * players and starts a monitor thread, plus a music thread and a speed thread when those extras
 * are present. The monitor thread calls doAlert every 200 ms, which asks the music thread through
 * mChildHandler to play the prompt and then the looping alarm, waiting on Mainmsg between the two.
 * The static isrun flag, cleared by the stop menu or onDestroy, ends every loop, and message 4
 * shuts down the music thread.
 */
package com.obtemex.outassistant.android.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.obtemex.outassistant.android.activity.BaseActivity;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.util.Util;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.InputStream;

/** 交通安全守护工作活动 */
public class TrafficGuardWorkingActivity extends BaseActivity {

    //声音播放对象
	MediaPlayer mMediaPlayerSpeed = null;
    
	//告警时长
	private static long alert_time = 10;
	/**
	 * Speed limit in km/h; replaced by the max_speed extra when present and compared in
	 * SpeedControlThread as max_speed × 1000 metres per hour.
	 */
	private static int max_speed =100;
	/**
	 * Stop flag shared by the monitor, speed, music and drawing loops; it is static, so onCreate
	 * sets it back to true before any thread starts.
	 */
	public static boolean isrun = true;
	private SpeedControlThread speedControlThread;

	private Util util;
	LinearLayout ballView;
	// 初始化管理线程
	public static MainControlThread mainControlThread;
	// 初始化循环处理音乐的mediaplay线程
	public static  MediaPlayThread mediaPlayThread;
	/**
	 * Start of the current alert period in epoch milliseconds; doAlert moves it to the current
	 * time each time a period elapses.
	 */
	public static long starttimeL;
	public static long nowtimeL;
	
	/**
	 * Holds elapsed milliseconds first, then the number of whole alert periods in them.
	 */
	public static long diff;
	public static int times = 0;
	
	private static boolean isplaying = false;// 是否正在提示音乐
	private static boolean isalarming = false;// 是否正在警报音乐
	
	private static MediaPlayer mMediaPlayerAlert;
	private static MediaPlayer mMediaPlayerAlarm;

	/**
	 * Assigned only inside MediaPlayThread.run, so it stays null without the alert_time extra, and
	 * every send to it is then skipped.
	 */
	private Handler mChildHandler;// 音乐播放线程
	
	private static final Handler mainHandler = new Handler();
	/**
	 * Lock and result slot shared by doAlert and the music thread: doAlert waits on it while what
	 * is 0, and the music thread sets what and notifies.
	 */
	static Message Mainmsg;

	private long initTime = 0L;
	private long lastTime = 0L;
	private long curTime = 0L;
	private long duration = 0L;
	private float last_x = 0.0F;
	private float last_y = 0.0F;
	private float last_z = 0.0F;
	private float shake = 0.0F;
	private float totalShake = 0.0F;

	/**
	 * Handler of the activity's thread on which drawFrame reposts drawThread while visible is
	 * true.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		setContentView(R.layout.trip_trafficalert);

		util.setDefaultTitle(R.string.trip_trafficguard_title);

		// 初始化监视线程
		isrun = true;

		// Extras arrive as strings, and alert_time is in minutes; e.g. "5" gives 5 × 1000 × 60 =
		// 300000 ms. A non-numeric value throws from the Long constructor or parseInt.
		Intent it = getIntent();

		// 设置告警时长
		if (it.getStringExtra(
				"alert_time") != null)
		alert_time = new Long(it.getStringExtra("alert_time")) * 1000 * 60;
		
		if (it.getStringExtra(
				"max_speed") != null)
		max_speed = Integer.parseInt(it.getStringExtra("max_speed"));
		
		
		// 实现回弹球
		ballView = (LinearLayout) findViewById(R.id.ball_layout);
		ballView.addView(new MyView(this));

		//初始化消息对象
		Mainmsg = new Message();

		//初始化音乐提示等
		starttimeL = System.currentTimeMillis();
		
		//超速播放提示
		mMediaPlayerSpeed = MediaPlayer.create(this, R.raw.speed_alarm);
		
		// Runs before the music thread starts, because its cases use mMediaPlayerAlert and
		// mMediaPlayerAlarm.
		initMediaPlayer();
		
		// 启动主线程
		mainControlThread = new MainControlThread();
		// Until the music thread has created mChildHandler, doAlert skips both its sends and its
		// wait.
		mainControlThread.start();
		
		
		//启动铃声播放线程
		if (it.getStringExtra("alert_time") != null)
		{
			// Only this thread creates mChildHandler, so without alert_time neither prompt nor
			// alarm is played.
			mediaPlayThread = new MediaPlayThread();
			mediaPlayThread.start();
		}
			
		//启动超速检测线程
		if (it.getStringExtra("max_speed") != null)
		{
			speedControlThread = new SpeedControlThread();
			speedControlThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isrun first lets the monitor, speed and drawing loops exit at their next check.
		isrun = false;
		// 清除handler
		if (mChildHandler != null) {
			Message childMsg = mChildHandler.obtainMessage();
			// 4 is the music thread's shutdown case.
			childMsg.what = 4; // 结束

			mChildHandler.sendMessage(childMsg);
		}
		
		try
		{
			//停止播放声音
			if (mMediaPlayerSpeed != null) {
				mMediaPlayerSpeed.pause();
				mMediaPlayerSpeed.stop();
				mMediaPlayerSpeed.release();
			}
			// Without a music thread nothing else releases the prompt and alarm players.
			if (mChildHandler == null) {
				mMediaPlayerAlert.release();
				mMediaPlayerAlarm.release();
			}
			// 清除mediaPlay
			if (mediaPlayThread != null) {
				// Only drops the references; the threads end through isrun.
				mediaPlayThread = null;
			}
			
			if (speedControlThread != null) {
				speedControlThread = null;
			}
			
			// 清除监视线程
			if (mainControlThread != null) {
				mainControlThread = null;
			}
		}
		catch(Exception e)
		{}
		util.changeMain("com.obtemex.outassistant.android.activity.trip.TrafficGuardActivity");
	}

	// menu的创建
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.trip_traffic_stop, menu);
		return true;
	}

	// menu的选择
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_stop:
			// Same shutdown steps as onDestroy, which finish leads to.
			isrun = false;
			// 清除handler
			if (mChildHandler != null) {
				Message childMsg = mChildHandler.obtainMessage();
				childMsg.what = 4; // 结束

				mChildHandler.sendMessage(childMsg);
			}
			
			//停止播放声音
			try
			{
			if (mMediaPlayerSpeed != null) {
				mMediaPlayerSpeed.pause();
				mMediaPlayerSpeed.stop();
			}
			}
			catch(Exception e)
			{}
			
			finish();
			break;
		default:
			break;

		}
		return super.onMenuItemSelected(featureId, item);
	}

	// 初始化音乐资源
	public void initMediaPlayer() {
		// 创建提示音乐对象

		mMediaPlayerAlert = MediaPlayer.create(this,
				R.raw.sleep_alert);
		// Without looping, the prompt ends by itself, so the music thread can poll isPlaying to
		// learn when it is over.
		mMediaPlayerAlert.setLooping(false);// 不循环播放

		mMediaPlayerAlert.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				// 在播放完毕被回调
				try {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mMediaPlayerAlert.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				// 发生错误时回调
				try {
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false makes the player call its completion listener after the error.
				return false;
			}
		});
		// 创建警报音乐对象
		mMediaPlayerAlarm = MediaPlayer.create(this,
				R.raw.sleep_alarm);
		// Looping keeps the alarm sounding until message 4 pauses it.
		mMediaPlayerAlarm.setLooping(true);// 设置循环播放

		mMediaPlayerAlarm.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				// 在播放完毕被回调
				try {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mMediaPlayerAlarm.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				// 发生错误时回调
				try {
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	public void releaseMediaPlayer(MediaPlayer mp) {
	}

	public void initSensor() {
	}
	

	
	/**
	 * Counts whole alert periods since starttimeL; e.g. with alert_time 300000 and 650000 ms
	 * elapsed, diff becomes 2. Once at least one period has passed, the period restarts from now,
	 * a prompt is requested if nothing is sounding, the thread waits for the music thread's reply,
	 * and the alarm is requested if the prompt left isplaying set.
	 */
	public void doAlert()
	{
		try
		{
		nowtimeL = System.currentTimeMillis();
		diff =  (nowtimeL - starttimeL) ;
		
		// 已经过的告警周期数
		diff = diff / alert_time;
		if (diff > 0) {
			if ((diff % 1) == 0) {
				starttimeL = nowtimeL;
				times++;
				///--启动播放提示音
				if (!isplaying && !isalarming) {
					//只要没有在播放提示或者警报，那么就尝试播放提示声音。否则什么都不做。	
					if (mChildHandler != null) {
						Message childMsg = mChildHandler.obtainMessage();
						// Case 1 plays the prompt and then notifies Mainmsg with what 1.
						childMsg.what = 1; // 播放提示
						mChildHandler.sendMessage(childMsg); // 进行下一步播放
					}
				}
				
				/////////////////////////////////
				// 阻塞计算管理器的运算，等待后续指令///
				
				Mainmsg = mainHandler.obtainMessage();
				// Blocks this monitor thread until the music thread sets what and calls notify
				// after the prompt finishes (case 1 or 2), so the isplaying check below sees the
				// result of that prompt. Without a music thread nothing would notify it.
				synchronized (Mainmsg) {
					if (Mainmsg.what == 0 && !isalarming && mChildHandler != null) Mainmsg.wait();
				}
				
				//////听了两次提示后触发警报声音。
				if (isplaying && !isalarming){
					if (mChildHandler != null) {
						Message childMsg = mChildHandler.obtainMessage();
						childMsg.what = 3; // 播放警报
						mChildHandler.sendMessage(childMsg); // 进行下一步播放
					}
				}
				/////////////////////////////////
				
			}
		}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("===error msg=", "" + e.toString());
		}
	}


	// 回弹球视图
	class MyView extends SurfaceView implements SurfaceHolder.Callback {

		/**
		 * Centre of the image and its velocity in pixels per frame; the centre starts at half the
		 * image size, which puts the image's top-left corner at the view's corner.
		 */
		private int px = 0, py = 0, vx = 10, vy = 10;
		private Bitmap image;
		SurfaceHolder holder;
		private boolean visible;
		private boolean drawing;
		private int width;
		private int height;
		SharedPreferences prefs;

		public MyView(Context context) {
			super(context);
			holder = getHolder();
			holder.addCallback(this);
			InputStream is = TrafficGuardWorkingActivity.this.getResources().openRawResource(R.drawable.droid);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;

			// 获取到原图(作为源图)
			Bitmap originalBitmap = BitmapFactory.decodeStream(is, null, opts);
			Util.closeQuietly(is);
			// 在源图的基础上创建新图
			image = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

			px = image.getWidth() / 2;
			py = image.getHeight() / 2;

		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// The bounce checks in drawFrame use this surface size.
			this.width = width;
			this.height = height;
			drawFrame();

		}

		public void surfaceCreated(SurfaceHolder holder) {
			drawing = true;
			// The loop runs on its own thread, because a surface's canvas can be locked off the UI
			// thread.
			new Thread(drawThread).start();
		}

		// Only the drawing stops with the surface (screen off, app in the background); the
		// guard's threads go on and drawing starts again when the surface comes back.
		public void surfaceDestroyed(SurfaceHolder holder) {
			visible = false;
			handler.removeCallbacks(drawThread);
			drawing = false;
		}

		public final Runnable drawThread = new Runnable() {
			public void run() {
				// Redraws about five times a second until isrun is cleared by the menu or
				// onDestroy, or the surface is destroyed.
				while (isrun && drawing) {
					drawFrame();
					try
					{
						Thread.sleep(200);
					}
					catch(Exception e)
					{}
				}
			}
		};

		/** Draw the next frame to the View. */
		private void drawFrame() {

			// 在UI线程外更新界面，需要通过surface去绘图
			try {
				// lockCanvas returns null when the surface is not available; the exception that
				// follows lands in the catch and stops the drawing loop.
				Canvas c = holder.lockCanvas();
				c.drawColor(Color.rgb(0, 255, 64));
				c.drawBitmap(image, px - image.getWidth() / 2, py
						- image.getHeight() / 2, null);

				// unlock the canvas and post it for display.
				holder.unlockCanvasAndPost(c);

				// The velocity flips when the centre leaves the band half an image from each edge;
				// e.g. a 100-pixel-wide image in a 480-wide view reverses when px < 50 or px >
				// 430.
				if (px < image.getWidth() / 2
						|| width - image.getWidth() / 2 < px)
					vx = -vx;
				if (py < image.getHeight() / 2
						|| height - image.getHeight() / 2 < py)
					vy = -vy;
				px += vx;
				py += vy;

				// 绘图时间
				handler.removeCallbacks(drawThread);
				if (visible) {
					handler.postDelayed(drawThread, 200);
				}

			} catch (Exception e) {
				drawing = false;
			}

		}

		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
		}

	}
	
	/**
	 * Every sleeptime ms, reads the position, measures the distance from the previous reading and
	 * derives speed. E.g. 300 m in 10000 ms gives 300 × 3600000 / 10000 = 108000 m/h, which is
	 * above 100 × 1000, so the speed sound plays.
	 */
	class SpeedControlThread extends Thread {

		GeoPoint startGeoPoint= null;
		GeoPoint endGeoPoint= null;
		int sleeptime = 10000;
		double dist = 0;
		int i = 1;

		public void run() {

			startGeoPoint= util.getCurrentGeoPoint();
			
			mMediaPlayerSpeed.setLooping(false);
			try {

				while(isrun){
					Thread.sleep(sleeptime);
					endGeoPoint= util.getCurrentGeoPoint();
					dist =DistanceUtil.getDistance(startGeoPoint, endGeoPoint);
					
					///--判断车速
					if (((dist*60*60*1000)/sleeptime) > (max_speed*1000)){
						
						if (mMediaPlayerSpeed != null) {
							// Stopping and then preparing returns the player to a startable state,
							// so the sound restarts from its beginning on each overspeed.
							mMediaPlayerSpeed.stop();
						}
						mMediaPlayerSpeed.prepare();
						mMediaPlayerSpeed.start();
					}
					
					// Each interval is measured from the last reading, not from the first.
					startGeoPoint = endGeoPoint;
					i++;
				}
			} catch (Exception e) {
				// Any exception, including an interrupt during sleep, ends the speed checks for
				// good.
				e.printStackTrace();
				Log.e("===MainControlThread error!", "" + e);
			}

		}
	}
	
	class MainControlThread extends Thread {

		public void run() {

			try {

				// An exception thrown out of the loop, such as an interrupt during sleep, ends
				// alert monitoring.
				while (isrun) {
					
					
					//////判断告警时长。
					doAlert();
					
					Thread.sleep(200);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("===MainControlThread error!", "" + e);
			}

		}
	}

	/** 音乐播放线程 */
	class MediaPlayThread extends Thread {
		public void run() {

			// Must precede creating mChildHandler, which binds to this thread's looper, so that
			// messages are handled here one at a time.
			Looper.prepare();

			mChildHandler = new Handler() {
				public void handleMessage(Message msg) {

					try {
						switch (msg.what) {

						// 播放告警语音---低优先级音乐
						case 1:
							
							// 计数每轮递增两次，提示音共播放两遍
							for (int repeats = 0; repeats < 3; repeats++) {
								repeats++;
								if (mMediaPlayerAlert != null) {

									mMediaPlayerAlert.stop();
								}
								// Each pass stops, prepares and restarts the prompt, then
								// busy-waits on isPlaying, holding this thread until the sound
								// ends.
								mMediaPlayerAlert.prepare();
								mMediaPlayerAlert.start();

								// 等待播放音乐，如防止发送了一个循环；
								while (mMediaPlayerAlert.isPlaying()) {

								}

							}

							// When doAlert wakes, isplaying tells it to request the alarm.
							isplaying = true;
							isalarming = false;

							// / 此处播放完毕后进行内循环检查状态
							synchronized (Mainmsg) {
								Mainmsg.what = 1;
								mainHandler.sendMessage(Mainmsg);
								Mainmsg.notify();
							}
							
							break;
							
							
							
						// 停止播放告警语音---低优先级音乐
						case 2:
								if (mMediaPlayerAlert != null) {

									mMediaPlayerAlert.stop();
									
								}

								mMediaPlayerAlert.release();
								
								// With both flags cleared, doAlert, woken with what 2, skips the
								// alarm request.
								isplaying = false;
								isalarming = false;
								
							// / 此处停止播放提示音乐，重新计算告警监视。
							synchronized (Mainmsg) {
								Mainmsg.what = 2;
								mainHandler.sendMessage(Mainmsg);
								Mainmsg.notify();
							}							
							break;
							
							
							
						// 播放警报语音---高优先级音乐
						case 3:

							// The prompt is cut off and the looping alarm started unless already
							// sounding; doAlert does not wait on this case, so no reply is sent.
							if (mMediaPlayerAlert.isPlaying()) {
								mMediaPlayerAlert.stop();
							}

							if (!mMediaPlayerAlarm.isPlaying()) {
								mMediaPlayerAlarm.start();
							}
							
							isplaying = false;
							isalarming = true;
							break;
							
						// 停止播放音乐---高优先级音乐
						case 4:

							// Uses pause rather than stop, so mMediaPlayerAlarm stays prepared and a
							// later case 3 can call start directly.
							if (mMediaPlayerAlarm.isPlaying()) {
								mMediaPlayerAlarm.pause();
							}
							isplaying = false;
							isalarming =false;
							// Clearing isrun here also ends the other loops even when only this
							// message ends the session.
							isrun =false;
							// 结束: the players are released and the thread's looper quits
							mMediaPlayerAlert.release();
							mMediaPlayerAlarm.release();
							Looper.myLooper().quit();
							break;
						
						
						// Any other what is copied into Mainmsg, waking a waiting doAlert.
						default:
							synchronized (Mainmsg) {
								Mainmsg.what = msg.what;
								mainHandler.sendMessage(Mainmsg);
								Mainmsg.notify();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("====error mChildHandler handleMessage==", "**"
								+ e.toString());
					}

				};
			};

			// loop() returns only when message 4 quits the looper, so any code after it would not
			// execute before that.
			Looper.loop();// 进入loop中的必须是最后一句代码
		}
	}
	
	
}
