/*
 * Keeps user and app state in several private SharedPreferences files and provides a few UI
 * helpers. Stored state covers the login payload plus a pushed message and url ("userinfor"), the
 * avatar path ("user_img"), quiz flags ("userdonext"), the last check-in time ("qiandaodate") and
 * per-tag read markers. Login state is simply a non-empty "havevalues" string written by
 * saveUserInfor. getUserInfor parses that string, and clearUserInfor wipes both the login file and
 * the check-in file. The UI side builds circular avatars, loading dialogs and a tinted translucent
 * status bar, and loads the avatar from a local file or over the network.
 */
package com.peltera.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.been.UserIfor;
import com.peltera.config.BaseURL;
import com.peltera.tiku.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUtils {
	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param userskey
	 */
	public static void saveUserInfor(Context context, String userskey) {
		// Any exception is swallowed, so a failed save goes unseen and userIsLogin keeps its old
		// answer.
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"userinfor", Context.MODE_PRIVATE);
			Editor editor = settings.edit();
			editor.putString("havevalues", userskey);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static UserIfor getUserInfor(Context context) {
		try {
			if (context != null) {
				SharedPreferences settings = context.getSharedPreferences(
						"userinfor", Context.MODE_PRIVATE);
				if (settings != null) {
					String userskey = settings
							.getString("havevalues", "");
					// When nothing is stored, the empty string is passed to UserIfor.getUserInfor;
					// null comes back only for a null context or an exception.
					return UserIfor.getUserInfor(userskey);
				}
			}
		} catch (Exception e) {
		}

		return null;

	}

	/**
	 * 标记为已阅读
	 * 
	 * @param context
	 * @param tag
	 */
	public static void setIsRead(Context context, String tag) {
		// The tag is used as both the preferences file name and the key, so each tag gets its own
		// file.
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(tag,
					Context.MODE_PRIVATE);
			settings.edit().putBoolean(tag, true).commit();
		}
	}

	public static boolean getIsRead(Context context, String tag) {
		try {
			if (context != null) {
				SharedPreferences settings = context.getSharedPreferences(tag,
						Context.MODE_PRIVATE);
				return settings.getBoolean(tag, false);
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 保存用户头像
	 * 
	 * @param context
	 * @param path
	 */
	public static void setUserImg(Context context, String path) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					"user_img", Context.MODE_PRIVATE);
			settings.edit().putString("img", path).commit();
		}
	}

	/**
	 * 获取头像保存路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserImg(Context context) {
		// Returns an empty string, not null, for both a null context and a path that was never
		// saved.
		if (context == null) {
			return "";
		}
		SharedPreferences settings = context.getSharedPreferences("user_img",
				Context.MODE_PRIVATE);
		return settings.getString("img", "");
	}

	/**
	 * 用户是否登陆
	 * 
	 * @param context
	 * @return
	 */
	public static boolean userIsLogin(Context context) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(
					"userinfor", Context.MODE_PRIVATE);
			// Only checks that the payload is non-empty; it is not parsed, so an unparseable value
			// still counts as logged in.
			String userString = settings.getString("havevalues", "");
			if (!TextUtils.isEmpty(userString)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 屏幕分辨率
	 * 
	 * @param context
	 * @return
	 */
	public static int[] screenSize(Context context) {

		int sizeWidth;
		int sizeHeight;
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		sizeWidth = dm.widthPixels;
		sizeHeight = dm.heightPixels;
		int[] size = new int[2];
		size[0] = sizeWidth;
		size[1] = sizeHeight;
		return size;
	}

	/**
	 * 获取圆形头像
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap createCircleImage(Bitmap bitmap) {
		// Crops a square of side min(width, height) and masks it to a circle. For 300x200, src is
		// (50,0,250,200) and dst is (0,0,200,200) with radius 100. For a portrait image the square
		// is taken from the top, not the centre.
		Bitmap output;
		Rect src;
		Rect dst;
		float roundPx; 
		float Lfloat=0f;
		float Rfloat;
		float Tfloat=0f;
		float Bfloat;
		float LeftFloat=0f;
		float Topfloat=0f;
		float Rightfloat;
		float Bottomfloat;
		 
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= height) {
			Rfloat=width;
			Tfloat=0f;
			Bfloat=width;
			height = width;
			// Integer division, so an odd side such as 201 gives a radius of 100.
			roundPx = width / 2;
			 
			Lfloat=0f;
			Rfloat=width;
			LeftFloat=0f;
			Topfloat=0f;
			Rightfloat=width;
			Bottomfloat=width;
		} else {
			Lfloat=(width - height) / 2;
			Bfloat=height;
			Rfloat=width - Lfloat;
			width = height;
			roundPx = height / 2;
			LeftFloat=0f;
			Topfloat=0f;
			Rightfloat=height;
			Bottomfloat=height;
		}
		output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		src = new Rect((int)Lfloat, (int)Tfloat, (int)Rfloat, (int)Bfloat);
		dst = new Rect((int)LeftFloat, (int)Topfloat, (int)Rightfloat,(int) Bottomfloat); 
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		// Clears the canvas to transparent, so everything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the grey circle was drawn; the circle has to be
		// painted before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 是否可以执行下一题
	 */

	public static void setIsNext(Context context, boolean b) {
		SharedPreferences settings = context.getSharedPreferences(
				"userdonext", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("is", b);
		editor.commit();
	}

	public static Boolean getIsNext(Context context) {
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"userdonext", Context.MODE_PRIVATE);
			// Defaults to true when never set, but an exception makes the result false.
			return settings.getBoolean("is", true);
		} catch (Exception e) {
		}
		return false;
	}	
	public static void setErrorShow(Context context, boolean b) {
		try{
		SharedPreferences settings = context.getSharedPreferences(
				"userdonext", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("show", b);
		editor.commit();
		} catch (Exception e) {
		}
	}

	public static boolean getErrorShow(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"userdonext", Context.MODE_PRIVATE);
		// Defaults to true; unlike setErrorShow, nothing is caught here, so a null context throws.
		return settings.getBoolean("show", true);
	}
	/**
	 * 记载中对话框
	 * 
	 * @param context
	 * @param message
	 * @return
	 */

	@SuppressLint("InflateParams")
	public static Dialog loadingDialog(Context context, String message) {
        // A null context gives null, so callers must check before calling show().
        if (context == null) {
			return null;
		}
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.loading, null);
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		// Touching outside does not dismiss the dialog.
		dialog.setCanceledOnTouchOutside(false);
		TextView get_string = (TextView) contentView
				.findViewById(R.id.loading_name);
		get_string.setText(message == null ? "" : message);
		dialog.setContentView(contentView);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * 清楚用户信息
	 * 
	 * @param context
	 */
	public static void clearUserInfor(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"userinfor", Context.MODE_PRIVATE);
		// saveMessage writes to this same file, so the stored message and url are erased with the
		// login data.
		settings.edit().clear().commit();
	    settings = context.getSharedPreferences(
				"qiandaodate", Context.MODE_PRIVATE);
		settings.edit().clear().commit();

	}

	private static File GetImageFile(Context context, String url) {
		File imagepath = context.getCacheDir();
		File imagefile = null;
		String[] imgStrings = url.split("/");
		imagefile = new File(imagepath, imgStrings[imgStrings.length - 1]);
		return imagefile;
	}

	/**
	 * 沉浸式状态栏
	 */
	@SuppressLint("InlinedApi")
	public static void setTranslucantStatus(Activity cActivity) {
		// The translucent flag is only applied on API 19 and later, while the tint manager calls
		// below run on every version.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window win = cActivity.getWindow();
	
			WindowManager.LayoutParams winParams = win.getAttributes();
	
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		
		SystemStatusManager tintManager = new SystemStatusManager(cActivity);

		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
		
		tintManager.setStatusBarTintColor(Color.rgb(57,
				  174, 238));
	}

	/**
	 * 用户是否签到
	 */
	public static int isqiandao(Context context) {
		SharedPreferences settings = null;
		settings = context.getSharedPreferences("qiandaodate", Context.MODE_PRIVATE);
		long datelong = System.currentTimeMillis();//获取当前时间
		Date curdate = new Date(datelong);
		 SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月dd日"); 
		 String ds = sd.format(curdate); 
		long date = settings.getLong("date", 0);//存储天数的时间值
		Date datenow = new Date(date);	 
		if(date==0){
			return 1;
		}
		if(ds.equals(sd.format(datenow))){
			return 2;
		}
		return 1;
	}
//	存储天数的时间值
	public static void setQianDaoDate(Context context,Long date) {
		SharedPreferences settings = context.getSharedPreferences(
				"qiandaodate", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putLong("date", date);
		editor.commit();
		
	}

	/**
	 * Needs a stored user, since getUserInfor can return null. It first looks for a file under
	 * <external storage>/img/ named after the last path segment of the logo URL and decodes it.
	 * Otherwise it passes the full URL to AdapterImageUtils, with that same file name and the
	 * "tiku/action/image" folder.
	 */
	public static void setImgView(ImageView accountAvatar, Context context,int height,int width) {
		String imgurl = SystemUtils.getUserInfor(context).getLogo_small();
		if (TextUtils.isEmpty(imgurl)) {
			return;
		}
		String[] split = imgurl.split("/");
		
		String filename=Environment.getExternalStorageDirectory().getPath()+"/img/";
		File file=new File(filename+split[split.length-1]);
		if(file.isFile()){
			// BitmapFactory.decodeFile创建Bitmap对象  
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());  
			accountAvatar.setImageBitmap(bitmap);
			
		}else{
			
			
		String url = BaseURL.baseurl + imgurl;
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		AdapterImageUtils imageUtils = new AdapterImageUtils(context,
				accountAvatar, R.drawable.img_defu, width, height);
		imageUtils.executeImageView(accountAvatar,
				R.drawable.user_photo, url,
				"tiku/action/image", fileName);
		}
		
		
	}
	/**
	 * 保存消息
	 */
	public static void saveMessage(Context context, String msg,String url) {
		// Writes into the "userinfor" file, next to the login payload.
		try{
			SharedPreferences settings = context.getSharedPreferences(
					"userinfor", Context.MODE_PRIVATE);
			if (settings != null) {
				Editor edit = settings.edit();
				edit.putString("message", msg);
				edit.putString("url", url);
				edit.commit();
			}
		}catch (Exception e) {
		}
	}
	/**
	 * keys is normally "message" or "url"; a missing key gives an empty string and an exception
	 * gives null.
	 */
	public static String getMessage(Context context,String keys) {
		try{
		SharedPreferences settings = context.getSharedPreferences(
				"userinfor", Context.MODE_PRIVATE);
		if (settings != null) {
			return settings.getString(keys, "");
		}
		}catch (Exception e) {
		}

		return null;
	}
	/**
	 * 字体大小
	 * @param context
	 * @return
	 */
	public static int getTextSize(Context context){
		// Needs an Activity context, as screenSize does; a 1080-pixel-wide screen gives 3, and
		// anything under 320 gives 0.
		int size[] = screenSize(context);
		return size[0]/320;
		
	}
	/**
	 * 判断是否可下载
	 */
	public static boolean isDownLoad(String values) {		
		JSONObject json;
		try {
			json = new JSONObject(values);
			if (json.getString("code").equals("1")) {
				return true;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
