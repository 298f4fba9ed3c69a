/*
 * Static Android helpers for screen metrics, dialogs, toasts, soft keyboard, images, files,
 * network state, preferences and JSON. Two static fields are shared across calls: one Toast reused
 * by both showToast overloads, and one Gson used by toJson, parseJSON, parseJSONArray and
 * getRequestBogy through getGson. The "xml_setting" preferences link two groups of methods:
 * saveUpdateStateInfo writes the picture size, compression, upload token and URL, and getPicSize
 * and getPicPress read them back with defaults. Most methods need a live Context, and several need
 * an Activity specifically.
 */
package com.calretor.garden.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.UpdateStateInfo;
import com.calretor.garden.bean.UserInfo;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressLint("NewApi")
public final class CommonUtils {

	/**
	 * 通过反射读取系统状态栏高度 px，失败时返回0
	 */
	public static int getStatusBarHeight(Activity activity) {
		try {
			// The internal dimen class's public field holds a resource id, not a size; that id is
			// then resolved to pixels for the current density.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			int resId = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
			return activity.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 判断当前系统时间是 am 还是 pm
	 * 
	 * @return 返回值0为上午   返回值1为 下午
	 */

	public static int judgeAmOrPm() {
		GregorianCalendar ca = new GregorianCalendar();

		return ca.get(GregorianCalendar.AM_PM);
	}
	public static Point getScreenSize(Activity activity) {
		Display d = activity.getWindowManager().getDefaultDisplay();
		Point ret = new Point();

		ret.set(d.getWidth(), d.getHeight());

		return ret;
	}

	/**
	 * 获取屏幕的高度 px
	 */
	public static int getScreenHeight(Context act) {
		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();// 获取屏幕高度

	}

	/**
	 * 获取屏幕的宽度 px
	 */
	public static int getScreenWidth(Context act) {
		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);

		return wm.getDefaultDisplay().getWidth();// 获取屏幕宽度

	}

	static public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10dp at
		// density 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
		return (int) (dipValue * scale + 0.5f);
	}

	static public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse, e.g. 100px at density 3.0 gives 33.33 + 0.5, truncated to
		// 33dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String getDeviceId(Context mContext) {
		return ((TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * 生成默认进度条（带文字）
	 */
	public static ProgressDialog showProcessDialog(Context context, String msg, boolean cancel) {
		ProgressDialog progressDialog = null;

		// Material light alert theme on API 21 and up, Holo light below; getAlertDialogBuilder
		// makes the same choice.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(msg);
		// Only touching outside is governed by the flag; back-key cancellation is left at the
		// dialog's default.
		progressDialog.setCanceledOnTouchOutside(cancel);
		progressDialog.show();

		return progressDialog;
	}

	public static ProgressDialog showProcessDialog(Context context, int msgId, boolean cancel) {
		String msg = context.getResources().getString(msgId);
		return showProcessDialog(context, msg, cancel);
	}

	public static Dialog showRoundProcessDialog(Context mContext, Dialog pDialog) {
		// A dialog already showing is returned unchanged, so repeated calls while loading do not
		// stack dialogs.
		if (pDialog != null && pDialog.isShowing()) {
			return pDialog;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		pDialog = builder.create();
		pDialog.show();
		// The layout is set after show() because showing an AlertDialog installs its own content,
		// which would replace a layout set earlier.
		pDialog.setContentView(R.layout.loading_process_dialog_color);
		pDialog.setCancelable(false);
		return pDialog;
	}

	/**
	 * The result is null in every case, so callers can clear their reference with dialog =
	 * stopProgressDialog(dialog).
	 */
	public static Dialog stopProgressDialog(Dialog pDialog) {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		return pDialog;
	}

	public static void stopProgressDialog(Dialog pDialog, Activity mActivity) {
		if (pDialog != null) {
			// Dismissing is skipped when the Activity is gone or finishing, since its window may
			// already be torn down.
			if (mActivity != null && !mActivity.isFinishing()) {
				pDialog.dismiss();
			}
		}
	}

	public static void outAPP(Context context) {
		// Above API 7 the app starts the home screen, then ends its own process; older versions go
		// through ActivityManager.restartPackage instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// 返回桌面操作
			Intent backHome = new Intent(Intent.ACTION_MAIN);
			backHome.addCategory(Intent.CATEGORY_HOME);
			backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(backHome);
			System.exit(0);
			//操作完成后kill掉app的进程
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			String PackageName = context.getPackageName();
			am.restartPackage(PackageName);
		}

	}

	/**
	 * One Toast is shared by every call, so rapid calls replace its text instead of queueing new
	 * toasts. It is built from the application context of the first context passed in.
	 */
	private static Toast toast = null;

	public static void showToast(Context context, String tips) {
		if (null == toast) {
			toast = Toast.makeText(context.getApplicationContext(), tips, Toast.LENGTH_SHORT);
		} else {
			toast.setText(tips);
		}

		toast.show();
	}

	public static void showToast(Context context, int tipsId) {
		if (null == toast) {
			toast = Toast.makeText(context.getApplicationContext(), context.getResources().getString(tipsId), Toast.LENGTH_SHORT);
		} else {
			toast.setText(context.getResources().getString(tipsId));
		}

		toast.show();
	}

	public static int getCurVersion(Context context) {
		// -1 is returned when the package lookup fails.
		int curVersionCode = -1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			curVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersionCode;
	}

	public static String getCurVersionName(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty name is returned when the package lookup fails.
			versionName = "";
		}

		return versionName;
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; flips, transposes, missing tags and
			// read errors all leave 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}


	/**
	 * Public and mutable; getGson rebuilds it if it has been set to null.
	 */
	public static  Gson gson = new Gson();
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// The rotation is clockwise about the origin; createBitmap fits the result to the rotated
		// bounds, so 90 or 270 swaps width and height, and filtering smooths the resampled pixels.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void showSoftInput(final EditText et) {
		// The request runs 200 ms later on the Timer's own thread, not the UI thread, and cancel()
		// ends that thread after the single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, 0);
				timer.cancel();
			}
		}, 200);
	}


	/**
	 * 打开键盘
	 */
	public static void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Focus is requested first because the input method only shows for the view that has
			// focus.
			v.requestFocus();
			imm.showSoftInput(v, 0);
		}
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideSoftInput(Context context) {
		// The context must be an Activity or this cast throws; with no focused view there is no
		// window token, so nothing is hidden.
		Activity mActivity = (Activity) context;
		if (mActivity.getCurrentFocus() == null) {
			return;
		}
		// 得到InputMethodManager的实例
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(mActivity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void closeSoftInput(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void adjustSoftInput(Activity activity) {
		int mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		// This replaces the whole soft input mode, so any state flags set earlier are dropped and
		// the window resizes above the keyboard.
		activity.getWindow().setSoftInputMode(mode);
	}


	/**
	 * 判断SD卡是否存在
	 */
	public static boolean isExitsSdcard() {
		// Only a fully mounted state counts; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	public static Bitmap compressImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Qualities tried are 50, then 50, 40, 30 and so on down to 0, stopping once the output is
		// at most 32 KB by integer division, so 32.9 KB already passes.
		int options = 50;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 32 && options >= 0) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		// The result is decoded from the JPEG bytes, so the returned Bitmap is a new object
		// holding the compression artifacts.
		Bitmap bit = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		try {
			baos.close();
			isBm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bit;
	}
	/**
	 * 获取当前的语言环境
	 */
	public static String  getLanguageEnv(Context context) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 the first entry of the locale list is used; the result is a language
			// code such as "zh" or "en".
			locale = configuration.getLocales().get(0);
		} else {
			locale = configuration.locale;
		}
		return locale.getLanguage();
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		}

		return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
	}

	public static boolean isPad(Context paramContext) {
		// The low four bits are the screen size class, so large and xlarge layouts count as a
		// tablet.
		return (0xF & paramContext.getResources().getConfiguration().screenLayout) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static long getFileSize(File file) {
		long size = 0;
		// Missing files and read errors give 0; otherwise the size is what available() reports for
		// a freshly opened stream.
		if (file.exists()) {
			try {
				FileInputStream fis = null;
				fis = new FileInputStream(file);
				size = fis.available();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	public static String replaceImageUrl(String url){
		if(null == url){
			return null;
		}
		// Every occurrence of "_120" is removed, not only the last; null passes through as null.
		return url.replace("_120", "");
	}


	public static String formatTime(int time) {
		return formatTime(time, false);
	}

	/**
	 * @param time       秒
	 * @param isMustHour 是否必须显示小时，不够两位补0
	 */
	public static String formatTime(int time, boolean isMustHour) {
		// Seconds split into fields, e.g. 3725 gives minute 62, hour 1, so "01:02:05"; 125 gives
		// "02:05", or "00:02:05" when isMustHour is set.
		int minute = time / 60;
		int hour = 0;
		String sTime = "";
		// Hours are not capped, so 100 hours and more print as three digits.
		if (minute >= 60) {
			hour = minute / 60;
			sTime = sTime + (hour < 10 ? "0" + hour : hour + "") + ":";
			minute = minute % 60;
			sTime = sTime + (minute < 10 ? "0" + minute : minute + "") + ":";
		} else {
			if (isMustHour) {
				sTime = sTime + "00:";
			}
			sTime = sTime + (minute < 10 ? "0" + minute : minute + "") + ":";
		}
		time = time % 60;
		sTime = sTime + (time < 10 ? "0" + time : time + "");
		return sTime;
	}


	static public String getUpload_key() {
		String rr = "";
		  Date date=new Date();
		  long time = date.getTime();
		  rr += time;
		  // Millisecond time plus six random digits from 1 to 9 make the string passed to
		  // MD5.getMD5.
		  for(int i=0; i<6; i++){
			  rr += (int)((Math.random()*9+1));
		  }
		  return MD5.getMD5(rr);
	}

	/**
	 * 删除文件或目录（递归），并同步删除媒体库中对应的记录
	 */
	public static void deleteFilesByDirectory(File dir, Context context) {

		if (dir == null || !dir.exists())
			return;
		String url = dir.getAbsolutePath();
		String[] selectionArgs = new String[1];
		selectionArgs[0] = url;
		// The path goes in without wildcards, so LIKE matches that path itself; the entries below
		// it are handled by the recursive calls.
		String selection = MediaStore.MediaColumns.DATA + " LIKE ?";
		if (dir.isFile()) {
			dir.delete();
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					selection, selectionArgs);
			return;
		}
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				dir.delete();
				context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						selection, selectionArgs);
				return;
			}
			// Children are removed first because File.delete fails on a non-empty directory.
			for (File file : files) {
				deleteFilesByDirectory(file, context);
			}
			dir.delete();

			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					selection, selectionArgs);

		}
	}

	/**
	 * 判断当前网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context or no active network gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static boolean isWifi(Context context){
		// Unlike isNetWorkConnected, a null context is not checked here.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String decryptPicUrl(String url) {
		String ret = url;
		// The text after the last underscore loses its characters 16 to 31 and is joined to the
		// part before the underscore, dropping the underscore; anything from the last '?' onward
		// is then cut off.
		int type = url.lastIndexOf("_");
		if (type < 0) {
			return ret;
		}
		String md5Str = url.substring(type + 1);
		// E.g. "p_" + A + B + C + "?v=1", where A and B are 16 characters each, becomes "p" + A +
		// C. With fewer than 32 characters the underscore stays, and only the query is cut.
		if (md5Str.length() >= 32) {
			md5Str = md5Str.substring(0, 16) + md5Str.substring(32);
			ret = url.substring(0, type) + md5Str;
		}
		type = ret.lastIndexOf("?");
		if (type < 0) {
			return ret;
		}
		return ret.substring(0, type);
	}
	/**
	 * 显示网络错误弹窗提示
	 */
	public static void showNoNetWorkDialog(Context context){
		AlertDialog.Builder builder = getAlertDialogBuilder(context);
		builder.setMessage(R.string.dialog_no_network).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setCancelable(false);
		builder.create().show();
	}


    public static int getColor(String str) {
        int color = 0xFFFFFF;
		// A null argument throws here; blank text returns the default.
		str = str.trim();
		if(TextUtils.isEmpty(str)){
			return color;
		}
		if (str.charAt(0) == '#') {
			str = str.substring(1);
		}
        
        try {  
		   // Parsing as an int means eight hex digits with a high first digit, such as "80FF0000",
		   // overflow and fall back to the default.
		   color =	Integer.parseInt(str , 16);
		   // Rebuilding through Color.rgb forces full alpha, e.g. "#FF0000" becomes opaque red
		   // 0xFFFF0000, while the 0xFFFFFF fallback is returned as it stands, with no alpha bits.
		   color = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        }  
        catch(Exception e) {
             e.printStackTrace();  
             color = 0xFFFFFF;  
         }
        
        return color;
    }

	/**
	 * 获取图片最大尺寸
	 */
	public static int getPicSize(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("xml_setting",Context.MODE_PRIVATE);
		// Written by saveUpdateStateInfo; 750 is used until a positive size has been saved.
		return sharedPreferences.getInt("key_picsize",750);
	}

	/**
	 * 获取图片的压缩比
	 */
	public static int getPicPress(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("xml_setting",Context.MODE_PRIVATE);
		return sharedPreferences.getInt("key_picpress",60);
	}

	/**
	 * 保存用户信息
	 */
	public static void saveUserInfo(Context context, UserInfo userInfo){
		// Kept in "xml_userinfo", apart from the settings file; commit() writes synchronously
		// before returning.
		SharedPreferences sharedPreferences = context.getSharedPreferences("xml_userinfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(Constant.XML_KEY_USERID,userInfo.getUserID());
		editor.putString("key_usersecret",userInfo.getUserSecret());
		editor.putString("key_phone",userInfo.getPhone());
		editor.putString("key_nickname",userInfo.getNickName());
		editor.putString("key_face",userInfo.getFace());
		editor.commit();
	}

	/**
	 * 保存更新的状态信息
	 */
	public static void saveUpdateStateInfo(Context context, UpdateStateInfo updateStateInfo){
		SharedPreferences sharedPreferences = context.getSharedPreferences("xml_setting",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int picSize = updateStateInfo.getPicSize();
		// A size of zero or less leaves the stored value untouched, so getPicSize keeps the last
		// saved size or its default.
		if(picSize > 0){
			editor.putInt("key_picsize",picSize);
		}
		int picPress = updateStateInfo.getPicPress();
		// Zero is replaced by the same 60 that getPicPress uses as its default; negative values
		// are stored as they are.
		if(picPress == 0){
			picPress = 60;
		}
		editor.putInt("key_picpress",picPress);
		editor.putString(Constant.XML_KEY_UPTOKEN,updateStateInfo.getUpToken());
		editor.putString(Constant.XML_KEY_UPURL,updateStateInfo.getUpUrl());
		editor.commit();
	}

	public static <T> T parseJSONArray(String jsonArray,Type type){

        // A Type rather than a Class keeps generic element types, e.g. a TypeToken list type,
        // which erasure would otherwise lose.
        return getGson().fromJson(jsonArray,type);
    }

    public static Gson getGson(){
        if(gson==null){
            gson = new Gson();
        }
        return gson;
    }


	public static RequestBody getRequestBogy(Object object){
		MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
		// The object goes through the shared Gson and is sent as a JSON body with a UTF-8 charset.
		return  RequestBody.create(JSON, toJson(object));
	}

	public static String toJson(Object object) {
		return getGson().toJson(object);
	}

    public static <T> T parseJSON(String jsonObject,Class<T> cls){
		Gson gson = getGson();
		return gson.fromJson(jsonObject,cls);
    }
}
