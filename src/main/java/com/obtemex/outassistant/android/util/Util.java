/*
 * Wraps common Android chores for an activity: input validation and error hints, toasts, title
 * bars, the soft keyboard, a progress dialog, key-value storage, device and version queries, file
 * and image saving, a network check, screenshots, and conversions between decimal coordinates and
 * micro-degree GeoPoints. Every constructor and setActivity write one static activity field, and
 * all instance and static methods act through it. So a Util must be built before any static helper
 * is called, and the latest construction decides which activity they all use. The progress dialog
 * and the last list-dialog choice are also held in static fields shared across instances.
 */
package com.obtemex.outassistant.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtemex.interfaces.vo.outassintant.user.UserVO;
import com.obtemex.outassistant.android.activity.R;
import com.obtemex.outassistant.android.activity.mapbd.MapApplication;
import com.obtemex.outassistant.android.vo.User;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class Util {
	/**
	 * Static, so every Util instance and every static helper share the activity passed most
	 * recently to a constructor or to setActivity.
	 */
	private static Activity activity;

	public Util(Activity activity) {
		this.activity = activity;
	}

	public Util(Context activity) {
		// The cast throws ClassCastException unless the context is really an Activity.
		this.activity = (Activity) activity;
	}

	/**
	 * Reads the "user" preferences file, which is separate from the "obtemex_data" file used by
	 * the static storage helpers.
	 */
	private SharedPreferences getSharedPreferences() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"user", Activity.MODE_PRIVATE);
		return sharedPreferences;
	}

	public boolean isEmpty(EditText editText) {
		// True when the text is empty after trimming, so "   " counts as empty and " a " does not.
		return editText.getText().toString().trim().equals("")
				&& editText.getText().toString().trim().length() == 0;
	}

	/**
	 * Holds the most recent list-dialog choice across calls; "-1" until the first selection.
	 */
	static String values = "-1";

	/**
	 * Builds a single-choice dialog from a string-array resource, with initselectid preselected.
	 * The return value is whatever the shared field holds when show() returns. The item listener
	 * writes the tapped string into that field later and closes the dialog.
	 */
	public static String showListDialog(Context mcontext, String titleStr,
			int srcid, int initselectid, String closetitle) {
		final String items[] = mcontext.getResources().getStringArray(srcid);

		AlertDialog dlg = new AlertDialog.Builder(mcontext).setTitle(titleStr)
				.setSingleChoiceItems(items, initselectid,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								values = items[whichButton];
								dialog.dismiss();
							}
						})
				.setNegativeButton(closetitle,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dlg.show();
		return values;
	}

	public void setEmptyError(EditText editText, int resID) {
		// Sets the error hint on the field itself only when it is blank. showEmpty does the same
		// check but shows a toast instead.
		if (isEmpty(editText)) {
			setErrorMessage(editText, resID);
		}
	}

	public void setErrorMessage(EditText editText, int resId) {
		editText.setError(activity.getString(resId));
	}

	public String getEditString(EditText editText) {
		return editText.getText().toString().trim();
	}

	public String getString(int id) {
		return activity.getString(id);
	}

	public void showToast(int resId) {
		Toast.makeText(activity, activity.getString(resId),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * type is passed straight to Toast as its duration, such as Toast.LENGTH_LONG.
	 */
	public void showToast(int resId, int type) {
		Toast.makeText(activity, activity.getString(resId), type).show();
	}

	public void showToast(String text) {
		Toast.makeText(activity, text,
				Toast.LENGTH_SHORT).show();
	}

	public void setTitle(int viewId, int titleId) {
		// Android requires requestWindowFeature before setContentView, so the order of these three
		// calls must stay. The custom title layout can only be set once content exists.
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(viewId);
		activity.getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleId);
	}

	public void setDefaultTitle(int textId) {
		// Expects the current layout to contain R.id.title_text, as installed through setTitle.
		// Otherwise findViewById returns null and setting the colour fails.
		TextView titleTextView = (TextView) activity
				.findViewById(R.id.title_text);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setText(textId);
	}

	public void setDefaultTitle(String text) {
		TextView titleTextView = (TextView) activity
				.findViewById(R.id.title_text);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setText(text);
	}

	public void changeMain(String action) {
		// Starts an activity by implicit action string; the target needs a matching intent filter
		// in the manifest.
		Intent intent = new Intent(action);
		activity.startActivity(intent);
	}

	public void showInputMethod(View view) {
		view.requestFocus();
		InputMethodManager imManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		imManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 关闭键盘
	 */
	public void hindInputMethod() {
		// If no view has focus, getCurrentFocus() returns null and the resulting exception is
		// swallowed, so the call does nothing.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	public void showEmpty(EditText editText, int id) {
		if (isEmpty(editText)) {
			showToast(id);
		}
	}

	public void showProgress() {
		showProgress(R.string.loading_net);
	}

	/**
	 * Public and static, so only one progress dialog is tracked across all instances, and
	 * cancelProgress closes whichever was shown last.
	 */
	public static ProgressDialog progressDialog;

	public void showProgress(int resID) {
		try {
			// Cancels any earlier dialog before showing a new one so that two never stack. If
			// cancelling or showing throws, the catch block tries once more to create the dialog.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			progressDialog = ProgressDialog.show(activity, "", activity
					.getResources().getString(resID));
			progressDialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = ProgressDialog.show(activity, "", activity
					.getResources().getString(resID));
			progressDialog.setCancelable(true);
		}
	}

	public void cancelProgress() {
		try {
			if (progressDialog != null) {
				// Both calls close the dialog. Any exception, such as from a dialog whose window
				// is already gone, is ignored.
				progressDialog.dismiss();
				progressDialog.cancel();
			}
		} catch (Exception e) {
		}
	}

	public void showNetNull() {
		showToast(R.string.net_null);
	}

	public boolean isExistSdCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判读是否是车载
	 * 
	 * @return
	 */
	public boolean isAuto() {
		// Compares the lower-cased build brand with "qcom" exactly.
		return android.os.Build.BRAND.toLowerCase().equals("qcom");
	}

	/**
	 * g8判断
	 * 
	 * @return
	 */
	public boolean isG8() {
		return android.os.Build.BOARD.equals("buzz");
	}

	public float getHeightPixels(Activity activity) {
		float screenHeight;
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the height in pixels from the argument's application resources, not from the
		// shared activity.
		screenHeight = activity.getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels;
		return screenHeight;
	}

	/**
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @param activity
	 *            the activity to set
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Recreated on every storage call from the shared activity, so it only caches the last handle.
	 */
	private static SharedPreferences mShared = null;

	/**
	 * this method can save the data in the xml
	 * 
	 * @param parmname
	 *            key
	 * @param data
	 *            save data
	 */
	public static boolean savaDatatoSharedPreferences(String parmname,
			String data) {
		boolean bool = false;
		try {
			mShared = activity.getSharedPreferences(
					"obtemex_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mShared.edit();
			editor.putString(parmname, data);
			// commit() writes synchronously. The method returns true only if no exception occurs
			// up to this point.
			editor.commit();
			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bool;
	}

	/**
	 * get data for xml
	 * 
	 * @param parmname
	 *            key
	 * @return
	 */
	public static String getDataFromSharedPreferences(String parmname) {
		String parm = null;
		try {
			mShared = activity.getSharedPreferences(
					"obtemex_data", Context.MODE_PRIVATE);
			// Missing keys yield the sentinel "-1", which callers such as getUserVO compare
			// against. Returns null if the lookup throws.
			parm = mShared.getString(parmname, "-1");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return parm;
	}

	/**
	 * this method can remove the data from the xml
	 * 
	 * @param parmname
	 *            key
	 */
	public static boolean removeDatatoSharedPreferences(String parmname) {
		boolean bool = false;
		try {
			mShared = activity.getSharedPreferences(
					"obtemex_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mShared.edit();
			editor.remove(parmname);
			editor.commit();
			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bool;
	}

	/**
	 * 获取系统参数
	 * 
	 * @return
	 */
	public static String getUA() {

		// Builds one semicolon-separated string of telephony and build fields. A field the system
		// reports as null is concatenated as the text "null". PHONETYPE is joined with '=' while
		// the other fields use ':'.
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = tm.getDeviceId();
		String PHONE = tm.getLine1Number();
		String SIMID = tm.getSimSerialNumber();
		String IMSI = tm.getSubscriberId();
		String BRAND = android.os.Build.BRAND;
		String MODEL = android.os.Build.MODEL;
		int PHONETYPE = tm.getPhoneType();
		String OSTAGS = android.os.Build.TAGS;
		String DEVICE = android.os.Build.DEVICE;
		String DISPLAY = android.os.Build.DISPLAY;
		String VERSION_SDK = android.os.Build.VERSION.SDK;
		String VERSION_RELEASE = android.os.Build.VERSION.RELEASE;

		String UA = "PHONE:" + PHONE + ";IMEI:" + IMEI + ";SIMID:" + SIMID
				+ ";PHONETYPE=" + PHONETYPE + ";OSTAGS:" + OSTAGS + ";IMSI:"
				+ IMSI + ";BRAND:" + BRAND + ";MODEL:" + MODEL + ";DEVICE:"
				+ DEVICE + ";DISPLAY:" + DISPLAY + ";VERSION_SDK:"
				+ VERSION_SDK + ";VERSION_RELEASE:" + VERSION_RELEASE;

		return UA;
	}

	/**
	 * 获取手机号码
	 * 
	 * @return
	 */
	public static String getPhone() {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String PHONE = tm.getLine1Number();

		// Substitutes "-" when no line number is available, and getIMEI does the same for the
		// device id.
		PHONE = PHONE == null ? "-" : PHONE;

		return PHONE;
	}

	/**
	 * 获取IMEI号
	 * 
	 * @return
	 */
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = tm.getDeviceId();

		IMEI = IMEI == null ? "-" : IMEI;

		return IMEI;
	}

	/**
	 * 获取版本号(内部识别号)
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionCode() {
		String versionName = "-";
		try {
			// Looks up this app's own package. If it is not found, the default "-" is returned.
			versionName = Integer
					.toString(activity.getPackageManager().getPackageInfo(
							"com.obtemex.outassistant.android.activity", 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String getVersionName() {
		String versionName = "-";
		try {
			// Joins the version name and code with a dot. For example, name "1.2" and code 15 give
			// "1.2.15".
			versionName = activity.getPackageManager().getPackageInfo(
					"com.obtemex.outassistant.android.activity", 0).versionName
					+ "."
					+ activity.getPackageManager().getPackageInfo(
							"com.obtemex.outassistant.android.activity", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 保存文件
	 * 
	 * @param srccontent
	 *            保存的内容
	 * @param filepath
	 *            保存的路径
	 * @param filename
	 *            文件名
	 * @return
	 */
	public static boolean saveFile(String srccontent, String filepath,
			String filename) {

		boolean result = false;

		FileOutputStream fout = null;
		try {
			// The path and name are joined with no separator, so filepath must end with one, as in
			// "/sdcard/" + "a.txt". The file is overwritten.
			fout = new FileOutputStream(filepath + filename);
			OutputStreamWriter writer = new OutputStreamWriter(fout, "utf-8");
			writer.write(srccontent);
			writer.flush();
			// The writer is not closed itself; flush pushes its buffered UTF-8 bytes into fout
			// before fout is closed. closeQuietly in finally closes it again, or closes it for the
			// first time on failure.
			fout.close();
			result = true;
		} catch (Exception e) {
			System.out.println(activity + " saveFile error" + e.getMessage());
		} finally {
			closeQuietly(fout);
		}
		return result;
	}

	/**
	 * 网络是否可以用
	 * 
	 * @return
	 */
	public static boolean testNet() {
		boolean result = false;
		try {
			// Yields true as soon as any interface has a non-loopback address. The break leaves
			// only the inner loop, and result stays true. Any exception while listing interfaces
			// yields false.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 经纬度double数转int数 经纬度都需要乘以1E6才能构造出这个类
	 * 
	 * @param data
	 * @return
	 */
	public static int getIntLatLng(double data) {
		// Scales degrees to micro-degrees and truncates toward zero. For example, 39.5 becomes
		// 39500000. The multiply by 1 has no effect.
		int re = (int) ((data * 1) * 1000 * 1000);
		return re;
	}

	/**
	 * Double String to Int
	 * 
	 * @param latlng
	 * @return
	 */
	public static int doubleStringToInt(String latlng) {
		// Throws NumberFormatException for text that is not a number. For example, "39.5" gives
		// 39500000.
		double lat = Double.parseDouble(latlng);
		int lat_int = Util.getIntLatLng(lat);
		return lat_int;
	}

	/**
	 * 网址转图片
	 * 
	 * @param strUrl
	 *            网址
	 * @return Bitmap 图片
	 */
	public static Bitmap getBitMap(String strUrl) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			// If the URL is malformed, myFileUrl stays null. openConnection then throws inside the
			// next try, and the method returns null.
			myFileUrl = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not an image, so callers must handle
			// null in both that case and the error case.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return (bitmap);
	}

	/**
	 * 返回登录页面
	 */
	public void userLogin() {
		changeMain("com.obtemex.outassistant.android.activity.user.UserActivity");
	}

	/**
	 * 获取当前经纬度
	 * 
	 * @return
	 */
	public static GeoPoint getCurrentGeoPoint() {
		// The return value is discarded; the method reads User.myGeoPoint right after this call.
		MapApplication.getInstance().getMyGeoPoint();
		return User.myGeoPoint;
	}

	/**
	 * 根据字符串数据(lati_long)，构造经纬度
	 * 
	 * @param lagt_long
	 * @return
	 */
	public static GeoPoint getGeoPoint(String lagt_long) {
		// Expects "lat_lng" in integer micro-degrees, such as "39500000_116250000". Decimal parts
		// throw NumberFormatException, and a string without "_" throws
		// ArrayIndexOutOfBoundsException.
		String[] arr = lagt_long.split("_");
		return new GeoPoint(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]));
	}

	/**
	 * 重用部分信息
	 * 
	 * @return
	 */
	public static UserVO getUserVO() {
		UserVO user = new UserVO();
		getCurrentGeoPoint();
		GeoPoint geopoint = User.myGeoPoint;
		if (geopoint != null) {
			// Converts micro-degrees back to decimal text. For example, 39500000 / 1000000 gives
			// "39.5". Both coordinates stay unset when no point is known.
			user.setLatitude(String.valueOf(Double
					.valueOf((double) geopoint.getLatitudeE6() / 1000000)));
			user.setLongitude(String.valueOf(Double
					.valueOf((double) geopoint.getLongitudeE6() / 1000000)));
		}
		user.setImei(getIMEI());
		user.setMobiPhone(getPhone());

		// The "-1" sentinel from the preferences lookup means the key was never stored, so that
		// field is left unset.
		if (!getDataFromSharedPreferences("DATA_PARM_USERNAME")
				.equalsIgnoreCase("-1"))
			user.setUserName(getDataFromSharedPreferences("DATA_PARM_USERNAME"));

		if (!getDataFromSharedPreferences("DATA_PARM_USERID")
				.equalsIgnoreCase("-1"))
			user.setId(Long
					.valueOf(getDataFromSharedPreferences("DATA_PARM_USERID")));

		return user;
	}

	/**
	 * 获取当前时间
	 * 
	 * @param parr
	 *            时间格式
	 * @return 当前时间
	 */
	public static String getNowtime(String parr) {
		// parr is a SimpleDateFormat pattern, such as "yyyy-MM-dd HH:mm:ss", applied in the
		// default locale and time zone.
		SimpleDateFormat dfr = new SimpleDateFormat(parr);
		Date d = new Date();
		String t1 = dfr.format(d);
		return t1;
	}

	/**
	 * 截屏
	 * 
	 * @param activity
	 * @return
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame gives the status bar height.
		int statusBarHeight = frame.top;

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
				- statusBarHeight);
		// createBitmap copies the pixels, so the drawing cache can be released afterwards.
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * 保存图片
	 * 
	 * @param b
	 *            bitmap资源
	 * @param strFileName
	 *            需要保存的位置
	 */
	public static void savePic(Bitmap b, String strFileName) {
		FileOutputStream fos = null;
		File file = new File(strFileName);
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality 70 has no effect.
			if (b.compress(Bitmap.CompressFormat.PNG, 70, fos)) {
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
		}
	}

	/** 关闭流, 关闭时的异常不再抛出 */
	public static void closeQuietly(java.io.Closeable stream) {
		// Accepts null, so it can be called in finally blocks whose stream may never have opened.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

}
