/*
 * Static helpers for an Android news client: reading JSON fields with fallback defaults and
 * logging, filling TextViews and ImageViews from JSON, copying the login response into the static
 * user fields of Constant, saving login state to SharedPreferences, network checks, keyboard and
 * toast handling, share URL building and input validation. Constant is the shared state here:
 * getInfor and resetConstant write it, clearConstant resets it, and isMessageFull, isLogin,
 * getParam and addPraise read it. Most JSON helpers catch JSONException, log the key, and return
 * null or 0 or show a default, so callers must expect those values instead of exceptions.
 */
package top.telmevo.sina.ToolsClass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.CustomerUI.CustomDialog;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.config.ApiException;

/**
 * All members are static. The private constructor and getTool give one lazily created instance,
 * but no method here uses an instance.
 */
public class Tool {
	private static Tool tool = null;
	/**
	 * Reassigned by each saveMMLoginStatus call to the private "login" preferences file.
	 */
	private static SharedPreferences pref;
	private static boolean state = false;

	private Tool() {

	}

	/**
	 * 从jsonObject中取出指定的JSONArray
	 * 
	 * @param object
	 * @param param
	 * @return
	 */
	public static JSONArray getListStringFromJson(JSONObject object, String param) {
		// Stays null when getJSONArray throws, that is, when the key is absent or its value is not
		// an array, so callers must null-check the result.
		JSONArray lists = null;
		try {
			lists = object.getJSONArray(param);
		} catch (JSONException e) {
			LogUser.e("解析改属性是出错:" + param + "  该result" + object.toString());
		}
		return lists;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Tool getTool() {
		if (tool == null) {
			tool = new Tool();
		}
		return tool;
	}

	public static Bitmap getBitmap(Context context, String filename) {
		Bitmap image = null;
		// Reads the file from the app's assets folder. The result is null when opening fails, and
		// also when BitmapFactory cannot decode the bytes.
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(filename);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public static boolean isMessageFull() {
		if (Constant.UserID != null && Constant.UserSchool != null) {
			if (!TextUtils.isEmpty(Constant.UserHabit) || !TextUtils.isEmpty(Constant.UserEmail)) {
				return true;
			}
		}
		return false;
	}

	public static void dialogForLogin(Context context) {
		// A new dialog is built and shown on each call, and no reference to it is kept here.
		CustomDialog dialog = new CustomDialog(context);
		dialog.show();
	}

	/**
	 * 判断是否为中文字符
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isChineseChar(String str) {
		boolean temp = false;
		// find() needs just one character in the range U+4E00 to U+9FA5 anywhere in the string, so
		// "abc中" gives true and "abc" gives false.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			temp = true;
		}
		return temp;
	}

	/**
	 * 把url的汉字转换成utf-8格式的
	 * 
	 * @param string
	 * @return
	 */
	public static String getUrlString(String string) {
		String s = null;
		try {
			// Form-encodes the string as UTF-8, so "a b" becomes "a+b". UTF-8 is always supported,
			// so s is non-null for any non-null input.
			s = URLEncoder.encode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	/**
	 * 设置背景透明度
	 * 
	 * @param context
	 * @param bgAlpha
	 */
	public static void setAlpha(Activity context, float bgAlpha) {
		// Alpha runs from 0.0 (transparent) to 1.0 (opaque). The attributes must be written back
		// with setAttributes for the window to apply the change.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}

	/**
	 * 判断EditText是不是空串，
	 * 
	 * @param ed
	 * @return
	 */
	public static boolean editIsEmpty(EditText ed) {
		// isEmpty covers both null and zero-length text.
		if (TextUtils.isEmpty(ed.getText())) {
			return true;
		} else {
			String s = ed.getText().toString();
			Log.e("字符串", s);
			char[] cs = s.toCharArray();
			// Only the ASCII space counts as blank, so "   " is empty but " \t" is not.
			for (char c : cs) {
				if (c != ' ')
					return false;
			}
			return true;
		}
	}

	public static ArrayList<JSONObject> jsonToList(String result) {
		// Expects a top-level "data" array. It returns null, not an empty list, when that key is
		// missing or is not an array. Each element is cast to JSONObject, so the array must hold
		// only objects.
		JSONObject jsonobj = Sington.getJson(result);
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONArray json = jsonobj.getJSONArray("data");
			for (int i = 0; i < json.length(); i++) {
				list.add((JSONObject) json.opt(i));
			}
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}

	public static String getParam(HashMap<String, Object> strings) {
		// Serializes the map with Gson into the JSON string that requests send as the "param" body
		// field.
		String s = Sington.getGson().toJson(strings);
		LogUser.e(s + "  我的id:" + Constant.UserID);
		return s;
	}

	public static void addPraise(final String newid, int type, final UserSetCallBack userSetCallBack) {
		HashMap<String, Object> map = new HashMap<>();
		// StudentID is added only while a user ID is held, so anonymous praises carry just ID and
		// Type.
		if (Constant.UserID != null) {
			map.put("StudentID", Constant.UserID);
		}
		map.put("ID", newid);
		map.put("Type", type);
		String param = Tool.getParam(map);
		RequestParams requestParams = new RequestParams(MyURL.ADDPRAISEURL);
		// Adds a body field whose name and value are both random, for example "k3x" with value
		// "a81bz0".
		requestParams.addBodyParameter(Tool.getRandomString(3), Tool.getRandomString(6));
		requestParams.addBodyParameter("param", param);
		XUtils.postSent(requestParams, new URLCallBack() {
			@Override
			public ArrayList<JSONObject> success(final String result) {

				JSONObject json = Sington.getJson(result);
				try {
					// Both true and false status pass the raw result to the callback, so the
					// caller must check the status itself. Only a missing or non-boolean status
					// sends the fixed failure text.
					boolean data = json.getBoolean("status");
					if (data == true) {
						userSetCallBack.call(result);
					} else {
						LogUser.e(newid + " id  " + result);
						userSetCallBack.call(result);
					}
				} catch (JSONException e) {
					LogUser.e(newid + " id  " + result);
					userSetCallBack.call("失败");
				}

				// Server-side failures are reported to ExceptionPushUtil separately from the
				// callback above.
				if (!JsonUtil.getStatus(result))
					ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "ADDPRAISEURL 接口");

				return null;
			}

			@Override
			public void error(Throwable ex) {
				// On a transport error userSetCallBack is not called, so the caller gets no reply.
				LogUser.e(ex.getMessage());
				ExceptionPushUtil.getInstance().sendErrorLog(ex, "ADDPRAISEURL 接口");
			}
		});
	}

	public static void textsetString(TextView textView, JSONObject jsonObject, String key) {
		try {
			String string = jsonObject.getString(key);
			// An empty value and a missing key both show the same default text.
			if (string != null && !string.equals("")) {
				textView.setText(string);
			} else {
				textView.setText("微新闻社");
			}
		} catch (JSONException e) {
			LogUser.e("解析该参数时报错：" + key + "//" + jsonObject.toString());
			textView.setText("微新闻社");
		}
	}

	public static void textsethabby(TextView textView, JSONObject jsonObject, String key) {
		try {
			String string = jsonObject.getString(key);
			// Same rule as textsetString, with a different default text.
			if (string != null && !string.equals("")) {
				textView.setText(string);
			} else {
				textView.setText("这个人很懒，没有留下什么！");
			}
		} catch (JSONException e) {
			LogUser.e("解析该参数时报错：" + key + "//" + jsonObject.toString());
			textView.setText("这个人很懒，没有留下什么！");
		}
	}

	public static void textsetInt(TextView textView, JSONObject jsonObject, String key) {
		try {
			// Shows the value's string form. "0" appears only when the key is missing, so an empty
			// value shows as empty.
			textView.setText("" + jsonObject.getString(key));
		} catch (JSONException e) {
			LogUser.e("解析该参数时报错：" + key);
			textView.setText("0");
		}
	}

	public static void setImage(ImageView imageView, JSONObject jsonObject, String key, boolean status) {
		try {
			// Uses only the first URL in the array. An empty array gives null from opt(0) and
			// shows the error drawable. On a JSONException nothing is set, so the view keeps its
			// old image.
			JSONArray arry = jsonObject.getJSONArray(key);
			String string = (String) arry.opt(0);
			if (string != null && string.length() != 0) {
				XUtils.displayXY(imageView, string);
			} else {
				imageView.setImageResource(R.drawable.downloaderror);
			}
		} catch (JSONException e) {
			LogUser.e("解析该参数时报错：" + key + "  " + jsonObject.toString());
		}
	}

	// 设置统一的image效果，包括默认图
	public static void setImage(ImageView imageView, JSONObject jsonObject, String key, Context context) {
		try {
			String string = jsonObject.getString(key);
			// Values shorter than 3 characters, such as "" or "ab", count as no URL and load the
			// default avatar. Glide is bound to the application, so the load is not tied to an
			// Activity lifecycle.
			if (string != null && string.length() >= 3) {
				Glide.with(InirApp.getApplication()).load(string).into(imageView);
			} else {
				Glide.with(InirApp.getApplication()).load(R.drawable.user).into(imageView);
			}
		} catch (JSONException e) {
			Glide.with(InirApp.getApplication()).load(R.drawable.user).into(imageView);
		}
	}

	public static void setImage(ImageView imageView, JSONObject jsonObject, String key) {
		try {
			String string = jsonObject.getString(key);
			// A missing key and a too-short value both show the downloaderror drawable.
			if (string != null && string.length() >= 3) {
				XUtils.display(imageView, string);
			} else {
				imageView.setImageResource(R.drawable.downloaderror);
			}
		} catch (JSONException e) {
			imageView.setImageResource(R.drawable.downloaderror);
			LogUser.e("解析该参数时报错：" + key);
		}
	}

	public static void setIconImage(ImageView imageView, JSONObject jsonObject, String key) {
		try {
			String string = jsonObject.getString(key);
			// Visibility is set in both branches, so a view hidden by an earlier call is shown
			// again when a URL is present.
			if (string != null && string.length() >= 3) {
				imageView.setVisibility(View.VISIBLE);
				XUtils.displayStartIcon(imageView, string);

			} else {
				imageView.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			imageView.setVisibility(View.GONE);
			LogUser.e("解析该参数时报错：" + key + "   " + jsonObject.toString());
		}
	}

	public static void setIconImage(ImageView imageView, String url) {
		try {
			if (url != null && url.length() >= 3) {
				imageView.setVisibility(View.VISIBLE);
				XUtils.displayStartIcon(imageView, url);
			} else {
				imageView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			imageView.setVisibility(View.GONE);
			LogUser.e("解析该参数时报错：" + "16843240" + "   " + url);
		}
	}

	public static void setContentImage(ImageView imageView, JSONObject jsonObject, String key) {
		try {
			String string = jsonObject.getString(key);
			if (string != null && string.length() >= 3) {
				// Same 3-character rule as setImage, but it loads through displayXYC.
				XUtils.displayXYC(imageView, string);
			} else {
				imageView.setImageResource(R.drawable.downloaderror);
			}
		} catch (JSONException e) {
			imageView.setImageResource(R.drawable.downloaderror);
			LogUser.e("解析该参数时报错：" + key);
		}
	}

	public static String getStringFromJson(JSONObject jsonObject, String key) {
		String string = null;
		try {
			// Returns null for a missing key. getInfor and resetConstant depend on this null to
			// mark absent fields.
			string = jsonObject.getString(key);
		} catch (JSONException e) {
			LogUser.e("解析该参数时报错：" + key + "  " + jsonObject.toString());
		}
		return string;
	}

	public static JSONArray getArrayFromJson(JSONObject jsonObject, String key) {
		JSONArray string = null;
		try {
			string = jsonObject.getJSONArray(key);
			// An empty array is treated like a missing key, so [] gives null.
			if (string != null && string.length() != 0) {
				return string;
			} else {
				string = null;
			}
		} catch (JSONException e) {
			LogUser.e("解析该参数时报错：" + key + "  " + jsonObject.toString());
		}
		return string;
	}

	public static double getdoubleFromJson(JSONObject jsonObject, String key) {
		String string = null;
		double intcount = 0d;
		try {
			// Reads the value as text and parses it, so 3.5 and "3.5" both give 3.5. A non-numeric
			// string is logged and leaves 0, and a missing key also gives 0.
			string = jsonObject.getString(key);
			if (string == null)
				intcount = jsonObject.getDouble(key);

			else {
				try {
					intcount = Double.parseDouble(string);
				} catch (Exception e) {
					LogUser.e("转成int报错" + key);
				}
			}
		} catch (JSONException e) {
			LogUser.e(jsonObject.toString());
			LogUser.e("解析该参数时报错：" + key);
		}
		return intcount;
	}

	public static int getIntFromJson(JSONObject jsonObject, String key) {
		String string = null;
		int intcount = 0;
		// A null object or key skips parsing and returns 0.
		if (jsonObject != null && key != null)
			try {

				string = jsonObject.getString(key);

				if (string == null)
					jsonObject.getDouble(key);
				try {
					// The cast truncates toward zero: "7.9" gives 7 and "-2.5" gives -2.
					// Non-numeric text is logged and leaves 0.
					intcount = (int) Double.parseDouble(string);
				} catch (Exception e) {
					LogUser.e("转成int报错" + key);
				}
			} catch (JSONException e) {
				LogUser.e(jsonObject.toString());
				LogUser.e("解析该参数时报错：" + key);
			}
		return intcount;
	}

	/**
	 * One shared Toast is built from the application context, so keeping it in a static field does
	 * not hold an Activity.
	 */
	static Toast toast = null;

	/**
	 * toash 提示方法
	 */
	public static void startToash(Context context, String string) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			// Reusing the toast replaces the message shown on screen rather than queueing a second
			// toast.
			toast.setText(string);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 打开键盘
	 */
	public static void openKeyboard(final Context context) {
		// Waits 700 ms on a Timer thread before toggling the soft keyboard. toggleSoftInput hides
		// the keyboard if it is already shown. Cancelling inside the task ends the timer thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 700);
	}

	/**
	 * 关闭键盘事件
	 */
	public static void closeKeyboard(Activity context) {
		// Hides the keyboard only when some view has focus, but it always finishes the Activity.
		if (context.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		context.finish();
	}

	/**
	 * 获取上个activity的启动的json字符串
	 */
	public static String getKey(Activity activity) {
		String key;
		try {
			// Any failure, such as an Intent with no extras, is caught, logged, and returns null.
			key = activity.getIntent().getExtras().getString("key");
		} catch (Exception e) {
			LogUser.e("没有接收到信息:" + activity.toString());
			key = null;
		}
		return key;
	}

	public static String getRandomString(int length) { // length表示生成字符串的长度
		// Draws each character from 36 lowercase letters and digits with a new Random. A length of
		// 0 gives "".
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Shared scratch value written by getTime.
	 */
	private static String mWay;
	private static final int STROKE_WIDTH = 4;

	/***
	 * 返回今天是星期几
	 * 
	 * @return
	 */
	public static String getTime() {
		final Calendar c = Calendar.getInstance();
		// Fixes the zone at GMT+8, so the weekday does not follow the device setting. DAY_OF_WEEK
		// runs from 1 (Sunday) to 7 (Saturday), so 2 maps to "一" and gives "今天星期一".
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return "今天星期" + mWay;

	}

	private static ArrayList<JSONObject> list = null;

	private static boolean status = false;

	/**
	 * 从登录接口中解析用户信息
	 * 
	 * @param result
	 */
	public static int getInfor(String result) {
		// Returns 0 on success, 1 on success with no area ID, and 2 on any failure, including a
		// JSON error. The message must equal the success text exactly.
		LogUser.e(result);
		JSONObject data;
		try {

			JSONObject studentstring = Sington.getJson(result);
			if (studentstring.getBoolean("status")) {
				data = studentstring.getJSONObject("data");
				LogUser.e(result);
				if (data.getString("message").equals("登录成功")) {
					JSONObject Student = data.getJSONObject("student");
					// Token, ID and name are written before the null check, so a failed login
					// still overwrites them, possibly with null. The remaining fields stay as they
					// were.
					Constant.UserToken = Tool.getStringFromJson(data, "session");
					Constant.UserID = Tool.getStringFromJson(Student, "iD");
					Constant.UserName = Tool.getStringFromJson(Student, "name");
					if (Constant.UserID == null || Constant.UserToken == null) {
						LogUser.e("token 为空  登录失败");
						return 2;
					}
					// Missing numeric fields become 0 through getIntFromJson and
					// getdoubleFromJson.
					Constant.UserSignCount = Tool.getIntFromJson(Student, "signCount");
					Constant.UserMoney = Tool.getdoubleFromJson(Student, "weMoney");
					Constant.Userintegration = Tool.getIntFromJson(Student, "integration");
					Constant.UserLever = Tool.getIntFromJson(Student, "level");
					Constant.UserSchool = Tool.getStringFromJson(Student, "school");
					Constant.UserIcon = Tool.getStringFromJson(Student, "headImg");
					Constant.UserAreaID = Tool.getStringFromJson(Student, "areaID");
					Constant.UserEmail = Tool.getStringFromJson(Student, "email");
					Constant.UserGrade = Tool.getStringFromJson(Student, "grade");
					Constant.UserParentName = Tool.getStringFromJson(Student, "parentName");
					Constant.UserHabit = Tool.getStringFromJson(Student, "habit");
					LogUser.e("UserAreaID" + Constant.UserAreaID);
					LogUser.e("UserMoney" + Constant.UserMoney);
					LogUser.e("UserID" + Constant.UserID);
					LogUser.e("UserName" + Constant.UserName);
					LogUser.e("UserSchool" + Constant.UserSchool);
					// Every field is already stored at this point, so code 1 means logged in but
					// still needing an area.
					if (Constant.UserAreaID == null) {
						return 1;// 没有地区id
					}
					return 0;// 登录成功的
				} else {
					LogUser.e("登录失败，请从新登录");
					return 2;// 登录失败
				}
			} else {
				LogUser.e("微信登录信息出错，请从新登录");
				return 2;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return 2;

		}

	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the Wi-Fi network itself, not whether it is the active one.
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}

	/**
	 * 检测网络的情况
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {

			// Requires an active network that is both connected and in the CONNECTED state.
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取参数的JSONOBJECT 由JSONOBJECT数据
	 * 
	 * @param result
	 * @param data
	 * @return
	 */
	public static JSONObject getJsonObjectFromJsonO(JSONObject result, String data) {
		JSONObject obc = null;
		try {
			// Missing or non-object values silently give null.
			obc = result.getJSONObject(data);
		} catch (JSONException e) {
		}
		return obc;
	}

	public static void resetConstant(String result) {
		// Each level is null-checked, so a result missing data or student leaves Constant entirely
		// unchanged.
		if (result != null) {
			JSONObject json = Sington.getJson(result);
			if (json != null) {
				JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
				if (data != null) {
					JSONObject Student = Tool.getJsonObjectFromJsonO(data, "student");
					if (Student != null) {
						// The sign count is read from "continuityCount" here, whereas getInfor
						// reads "signCount".
						Constant.UserSignCount = Tool.getIntFromJson(Student, "continuityCount");
						Constant.UserMoney = Tool.getdoubleFromJson(Student, "weMoney");
						Constant.Userintegration = Tool.getIntFromJson(Student, "integration");
						Constant.UserLever = Tool.getIntFromJson(Student, "level");
						Constant.UserSchool = Tool.getStringFromJson(Student, "school");
						Constant.UserUnionID = Tool.getStringFromJson(Student, "unionID");
						Constant.UserIcon = Tool.getStringFromJson(Student, "headImg");
						Constant.UserAreaID = Tool.getStringFromJson(Student, "areaID");
						Constant.UserEmail = Tool.getStringFromJson(Student, "email");
						Constant.UserGrade = Tool.getStringFromJson(Student, "grade");
						Constant.UserParentName = Tool.getStringFromJson(Student, "parentName");
						Constant.UserHabit = Tool.getStringFromJson(Student, "habit");
						Constant.UserName = Tool.getStringFromJson(Student, "name");
						Constant.UserPhone = Tool.getStringFromJson(Student, "phone");
						Constant.UserBirth = Tool.getStringFromJson(Student, "age");
						Constant.UserID = Tool.getStringFromJson(Student, "iD");
						Constant.levelIcon = Tool.getStringFromJson(Student, "levelIcon");
						Constant.positionIcon = Tool.getStringFromJson(Student, "positionIcon");
						Constant.UserToken = Tool.getStringFromJson(data, "session");
						try {
							// isSign of 1 sets true. Any other integer, or a missing key, sets
							// false.
							int isSign = Student.getInt("isSign");
							if (isSign == 1)
								Constant.UserisSign = true;
							else
								Constant.UserisSign = false;
						} catch (JSONException e) {
							LogUser.e("解析isSign时出错  resetConstant");
							Constant.UserisSign = false;
							e.printStackTrace();
						}
						// getIntFromJson returns 0 for a missing key, so the skip applies only
						// when the server sends -100. Otherwise 1 maps to "女" and values such as 0
						// or 2 map to "男".
						int sex = Tool.getIntFromJson(Student, "sex");
						if (sex != -100) {
							if (sex == 1) {
								Constant.UserSex = "女";
							} else {
								Constant.UserSex = "男";
							}

						}
					}
				}
			}
		}

	}

	/**
	 * 清空所有常量
	 *
	 */
	public static void clearConstant() {
		// Numbers go back to 0 and strings to null, except UserSex, which is reset to "男".
		// AppVersion is left untouched.
		Constant.UserSignCount = 0;
		Constant.UserMoney = 0d;
		Constant.Userintegration = 0;
		Constant.UserLever = 0;
		Constant.UserSchool = null;
		Constant.UserUnionID = null;
		Constant.UserIcon = null;
		Constant.UserAreaID = null;
		Constant.UserEmail = null;
		Constant.UserGrade = null;
		Constant.UserParentName = null;
		Constant.UserHabit = null;
		Constant.UserName = null;
		Constant.UserPhone = null;
		Constant.UserBirth = null;
		Constant.UserID = null;
		Constant.levelIcon = null;
		Constant.positionIcon = null;
		Constant.UserToken = null;
		Constant.UserisSign = false;
		Constant.UserSex = "男";

	}

	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// matches() must cover the whole string, so a "+86" prefix or any spaces make the check
		// fail.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	// 判断邮箱是否合法
	public static boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public static int saveMMLoginStatus(Context context, String id, String token, String areaid) {
		int i = -1;
		// Writes type 1 with the ID, token and area ID, plus a fixed version that is also copied
		// to Constant.AppVersion. commit() writes synchronously, but its result is ignored, so 1
		// means the write was attempted.
		pref = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
		if (pref != null) {

			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putInt("type", 1);
				editor.putString("id", id);
				editor.putString("token", token);
				editor.putString("areaid", areaid);
				editor.putString("version", "1.0.1");
				Constant.AppVersion = "1.0.1";
				editor.commit();
				i = 1;
			}
		}
		return i;
	}

	public static int saveMMLoginStatus(Context context) {
		// type 0代表没有登陆，1代表微信已经登陆
		int i = -1;
		// Sets only type 0 and the version. The id, token and areaid keys keep their earlier
		// values.
		pref = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putInt("type", 0);
				editor.putString("version", "1.0.1");
				Constant.AppVersion = "1.0.1";
				editor.commit();
				i = 1;
			}
		}
		return i;
	}

	/**
	 * 生成分享的地址
	 * 
	 * @param type
	 * @param newsId
	 *            （商品ID，或者是活动ID）
	 * @return
	 */
	public static String getNewsUrl(int type, String newsId, String areaId) {
		String url = null;
		String newShare = "http://www.news-share.example/TelmeVoAgency/Product/phoneweChatPordDetail";
		String actShare = "http://www.news-share.example/TelmeVoAgency/Activity/phoneSinaActivityDetail";

		// Types 0 and 1 both use the product page, with _type_ 2 and 3, and need a non-null
		// newsId. The area is added when given, so type 1, ID "42" and area "7" gives
		// ...?_type_=3&_pid_=42&_area_=7. Values are appended without URL encoding.
		switch (type) {
			case 0:
				if (newsId != null) {
					if (areaId == null) {
						url = newShare + "?_type_=2&_pid_=" + newsId;
					} else {
						url = newShare + "?_type_=2&_pid_=" + newsId + "&_area_=" + areaId;
					}

				}
				break;
			case 1:
				if (newsId != null) {
					if (areaId == null) {
						url = newShare + "?_type_=3&_pid_=" + newsId;
					} else {
						url = newShare + "?_type_=3&_pid_=" + newsId + "&_area_=" + areaId;
					}

				}

				break;
			case 2:

				// No null check here, so a null ID gives "aid=null".
				url = actShare + "?aid=" + newsId;
				break;
			case 3:
				url = "http://www.news-share.example/TelmeVoAgency/Students/phoneShare";
				break;
			default:
				// Any other type leaves url null, which is logged and returned.
				break;
		}
		LogUser.e("分享的地址：" + url);
		return url;
	}

	public static boolean isLogin() {
		// Login is judged by UserSchool, not UserID, so a user whose school field was absent
		// counts as not logged in.
		if (Constant.UserSchool != null) {
			return true;
		} else
			return false;

	}
}
