/*
 * Hosts an HTML5 game in a full-screen WebView and connects it to JuHeSdk for init, login, payment
 * and role reporting. onCreate shows a waiting dialog, sets up the WebView and calls doSdkInit.
 * When init succeeds, it works out a device id and version, then one second later closes the
 * dialog and runs doSdkLogin. A successful login builds the game address from the user id, token,
 * device id and type, then shows the WebView and loads the address. The page calls back through
 * the "android" script object to report role events, start payments, switch accounts, log out or
 * clear the cache; these handlers share the role and order fields.
 */
package com.zalrodor.gw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeXmlTools;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameActivity extends Activity  {
	/**
	 * Rebuilt on each login success and loaded into the WebView. Its host is the only one
	 * shouldOverrideUrlLoading lets the page navigate to.
	 */
	private String game_url = "";
	private String gamename = "";
	/**
	 * Filled in onInitSuccess. The empty and "null" checks there keep a value already found by an
	 * earlier init retry.
	 */
	private String imei = "";
	private String version = "";

	private String juhe_channnel_id = "";
	private String juhe_appid = "";
	private String juhe_user_id = "";
	/**
	 * Sent in the game address but masked as *** in the log lines.
	 */
	private String juhe_accesstoken = "";
	private String juhe_packageid = "";
	/**
	 * Taken from the "serverid" key of the init info and sent as the type query value.
	 */
	private String juhe_type = "";

	/**
	 * Last role reported by startCreate, startLogin or startLevel. startPay copies these into each
	 * payment, so a payment before any role report carries empty strings.
	 */
	private String roleid = "";
	private String rolename = "";
	private String serverid = "";
	private String servername = "";
	private String rolelevel = "";

	/**
	 * Refilled from each startPay message. price keeps only the whole-number part of the amount.
	 */
	private String productname = "";
	private String orderid = "";
	private String price = "";
	private String product_id = "";
	private String product_extends = "";

	/**
	 * Key shared by all load-timing reports of one session: the user id followed by the login
	 * second. For example, user 42 at second 1000 gives "421000".
	 */
	private String clickId = "";
	private boolean isInitSuccess;

	AudioManager audioManager;
	AudioManager.OnAudioFocusChangeListener listener;

	private WebView mWebView;
	private ProgressBar myProgressBar;
	private ProgressBar myProgressBar1;
	private Activity activity;
	/**
	 * Created once by startWaiting and reused afterwards. stopWaiting dismisses it only while it
	 * is showing.
	 */
	public ProgressDialog mAutoLoginWaitingDlg = null;
	/**
	 * Hides the system bars. From KitKat on, the layout-stable, hide-navigation, fullscreen and
	 * immersive flags keep content laid out as if the bars were gone, and add a translucent
	 * navigation bar. Between Honeycomb and KitKat a single value is passed. Below that nothing
	 * happens. It is called again after dialogs and on resume to restore the hidden state.
	 */
	@SuppressLint("NewApi")
	protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOptions);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, otherwise Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The layout here and the view ids in initWebView are looked up by name at run time.
		// Renaming these resources therefore breaks the app without any compile error.
		setContentView(getResources().getIdentifier("main", "layout", getPackageName()));
		activity = this;
		startWaiting();
		JuHeSdk.getInstance().onCreate(this);
		hideBottomUIMenu();
		initWebView();

		// Init runs last, after the WebView exists, because the login it triggers loads the page
		// into mWebView.
		doSdkInit();
	}

	@Override
	public void onBackPressed() {

		// The SDK answers with one of two callbacks. GameExit makes this activity ask the player
		// itself; ChannelSDKExit finishes at once.
		JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
			@Override
			public void GameExit() {
				Log.d("kxd", "GameExit");
				AlertDialog.Builder bulider = new AlertDialog.Builder(H5GameActivity.this);
				bulider.setTitle("退出游戏");
				bulider.setMessage("确认现在退出游戏吗？");
				// The positive button keeps the game running and only re-hides the system bars;
				// the negative button quits.
				bulider.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("kxd", "quxiaotuichu");
						hideBottomUIMenu();
					}
				});
				bulider.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						// Ends the whole process, not only the activity, so the next launch starts
						// over with a new SDK init.
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				});
				bulider.setCancelable(true);
				bulider.show();
			}
			
			@Override
			public void ChannelSDKExit() {
				finish();

				// The kill runs one second later on a Timer thread, after finish has been
				// requested on the UI thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}, 1000);
			}
		});
	}



	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initWebView() {
		// All three views must exist in the "main" layout, or the calls below throw
		// NullPointerException.
		mWebView = findViewById(getResources().getIdentifier("forum_context", "id", getPackageName()));
		myProgressBar=findViewById(getResources().getIdentifier("my_progress", "id", getPackageName()));
		myProgressBar1=findViewById(getResources().getIdentifier("progressBar1", "id", getPackageName()));

		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true drops the navigation, while super lets the WebView load it. For
			// example, a plain http link to the game host is dropped.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading url = " + url);

				// the page can call the "android" object, so only the game's own site is opened here
				Uri uri = Uri.parse(url);
				if (!"https".equals(uri.getScheme()) || !Uri.parse(game_url).getHost().equals(uri.getHost())) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("kxd", "setWebViewClient onPageFinished url = " + url);

				// Load reports use four slots. Here the page-finished second goes in the fourth
				// slot, login fills the second and OnLoad fills the third.
				JuHeSdk.getInstance().doJuHeSendH5LoadingData(H5GameActivity.this,clickId,"0","0",System.currentTimeMillis() / 1000 + "");
			}

		});

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setDatabasePath("/data/data/" + getPackageName() + "/databases");
		// Cached files are used even when stale, so new game assets are fetched only on a cache
		// miss or after startClearCahe.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setDisplayZoomControls(false);
		webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);

		//屏幕兼容处理
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int densityDpi = localDisplayMetrics.densityDpi;
		// Only the five listed exact densities are mapped. Any other value, such as 480 dpi, falls
		// through to MEDIUM.
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
			webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
			webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}  else if (densityDpi == DisplayMetrics.DENSITY_TV) {
			webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else {
			webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}

		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);//设置此属性，可任意比例缩放
		// This later call replaces the NARROW_COLUMNS set just above; the last value set is the
		// one in effect.
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 100 hides both bars. Any other value, including 0, shows them with the new
				// progress.
				if (newProgress == 100){
					Log.d("kxd", "网页加载完成" + newProgress);
					myProgressBar.setProgress(newProgress);
					myProgressBar.setVisibility(View.INVISIBLE);

					myProgressBar1.setVisibility(View.INVISIBLE);


				}else if (newProgress == 0){
					Log.d("kxd", "开始加载" + newProgress);
					myProgressBar.setProgress(newProgress);
					myProgressBar.setVisibility(View.VISIBLE);

					myProgressBar1.setVisibility(View.VISIBLE);


				}else {
					Log.d("kxd", "加载中" + newProgress);
					myProgressBar.setProgress(newProgress);
					myProgressBar.setVisibility(View.VISIBLE);

					myProgressBar1.setVisibility(View.VISIBLE);


				}
			}
		});


		// Exposes every @JavascriptInterface method of this activity to page script as
		// window.android. These methods run on a WebView background thread, which is why most of
		// them post their work with runOnUiThread.
		mWebView.addJavascriptInterface(this, "android");

		// The WebView stays hidden until a login success makes it visible.
		mWebView.setVisibility(View.INVISIBLE);
		myProgressBar.setVisibility(View.INVISIBLE);

		myProgressBar1.setVisibility(View.INVISIBLE);
		mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

	}

	private void doSdkInit() {
		isInitSuccess = false;
		JuHeSdk.getInstance().doJuHeInit(this, new OnInitCallBack() {
			@Override
			public void onInitSuccess(JSONObject info) {
				Log.d("kxd", "onInitSuccess , info = " + info);

				//获取手机imei
				if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
					if(imei == null || imei.equals("") || imei.equals("null")){
						imei = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
					}

				}else {

					if(imei == null || imei.equals("") || imei.equals("null")){
						TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
						imei = tm.getDeviceId();

						if(imei == null || imei.equals("") || imei.equals("null")){
							imei = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
						}
					}
				}

				try {
					// On failure, version stays empty and init still continues.
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				try {
					// A missing "serverid" key leaves juhe_type empty and only logs the exception.
					juhe_type = info.getString("serverid");
					Log.d("kxd", "juhe_type === " + juhe_type);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Waits one second on a Timer thread, then returns to the UI thread to close the
				// dialog and start login.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopWaiting();
								doSdkLogin();
							}
						});
					}
				}, 1000);
			}

			@Override
			public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
				// The retry button reruns doSdkInit. Cancelling the dialog leaves the app with no
				// page and no further prompt.
				showToast("初始化失败！");
				stopWaiting();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder bulider = new AlertDialog.Builder(H5GameActivity.this);
						bulider.setTitle("提示");
						bulider.setMessage("初始化失败！");
						bulider.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								doSdkInit();
							}
						});

						bulider.setCancelable(true);
						bulider.show();
					}
				});

			}
		});

	}

	private void doSdkLogin() {

		// Package id, app id and secret are reread from juhe_config.xml on each call and pushed to
		// the SDK. A login after a logout therefore goes back to these configured values, even
		// after startChangeGame.
		juhe_packageid = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
		String juhe_appid = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId");
		String juhe_appsecret = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppSecret");
		JuHeSdk.getInstance().doJuHeSetNewParams(juhe_packageid, juhe_appid, juhe_appsecret);

		JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
			@Override
			public void onLoginSuccess(JuHeUserInfo userInfo) {
				juhe_user_id = userInfo.getJuhe_userid();
				juhe_accesstoken = userInfo.getJuhe_token();

				// The query joins the new token and user id with imei and juhe_type saved in
				// onInitSuccess, plus app version data from JuHeUtils.
				game_url = String.format("https://h5game.example/h5/game/newclient?package_id=%s&juhe_token=%s&juhe_userid=%s&imei=%s&type=%s&device_type=android&appBuildVersion=%s&appVersion=%s&bundleId=%s&channeltype=android001&masterId=%s",
						juhe_packageid, juhe_accesstoken, juhe_user_id, imei, juhe_type,
						JuHeUtils.getAppVersionCode(activity),
						JuHeUtils.getAppVersionName(activity),
						JuHeUtils.getBundleId(activity),
						JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id"));
				// Logs only the query part with the token masked, for example
				// "?package_id=7&juhe_token=***&juhe_userid=42...". The replace only matches the
				// exact "&juhe_token=" prefix.
				Log.d("kxd", "game_url = " + game_url.substring("https://h5game.example/h5/game/newclient".length())
						.replace("&juhe_token=" + juhe_accesstoken, "&juhe_token=***"));

				// View changes and loadUrl are posted to the UI thread because this callback is
				// not assumed to arrive there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.setVisibility(View.VISIBLE);
						myProgressBar.setVisibility(View.VISIBLE);

						myProgressBar1.setVisibility(View.VISIBLE);
						mWebView.loadUrl(game_url);

						String beginTime = System.currentTimeMillis() / 1000 + "";
						// clickId is reset here, so every later load report of this session shares
						// it. beginTime fills the second slot.
						clickId = juhe_user_id + beginTime;

						JuHeSdk.getInstance().doJuHeSendH5LoadingData(activity, clickId, beginTime, "0", "0");

					}
				});

			}

			@Override
			public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder bulider = new AlertDialog.Builder(activity);
						bulider.setTitle("提示");
						bulider.setMessage("登录失败！");
						// Retry reruns the whole login, including rereading the config values.
						bulider.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								doSdkLogin();
							}
						});

						bulider.setCancelable(true);
						bulider.show();
					}
				});
			}

			@Override
			public void onLogoutSuccess(String msg) {
				// Hides the game, then two seconds later starts a fresh login through doSdkLogin.
				showToast("退出登录！");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.setVisibility(View.INVISIBLE);

						mWebView.postDelayed(new Runnable() {
							@Override
							public void run() {
								doSdkLogin();
							}
						}, 2000);

					}
				});
			}
		});
	}


	// 切换账号方法
	@JavascriptInterface
	public void startChangeGame(final String msg){
		// Expects JSON with packageid, appid and appsecret. Missing keys become empty strings
		// through optString, and invalid JSON ends the call before any login. The parsed values
		// replace the SDK params and juhe_packageid, then an in-game login runs.
		Log.w("kxd", "startChangeGame");
		try {
			JSONObject jsonObject = new JSONObject(msg);
			String packageid = jsonObject.optString("packageid");
			String appid = jsonObject.optString("appid");
			String appsecret = jsonObject.optString("appsecret");
			JuHeSdk.getInstance().doJuHeSetNewParams(packageid, appid, appsecret);
			juhe_packageid = jsonObject.optString("packageid");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		JuHeSdk.getInstance().doJuHeInsideLogin(new OnLoginCallBack() {
			@Override
			public void onLoginSuccess(JuHeUserInfo userInfo) {
				juhe_user_id = userInfo.getJuhe_userid();
				juhe_accesstoken = userInfo.getJuhe_token();

				// package_id is the id switched to, while masterId stays the one in
				// juhe_config.xml.
				game_url = String.format("https://h5game.example/h5/game/newclient?package_id=%s&juhe_token=%s&juhe_userid=%s&imei=%s&type=%s&device_type=android&appBuildVersion=%s&appVersion=%s&bundleId=%s&channeltype=android001&masterId=%s",
						juhe_packageid, juhe_accesstoken, juhe_user_id, imei, juhe_type,
						JuHeUtils.getAppVersionCode(activity),
						JuHeUtils.getAppVersionName(activity),
						JuHeUtils.getBundleId(activity),
						JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id"));
				Log.d("kxd", "1 game_url = " + game_url.substring("https://h5game.example/h5/game/newclient".length())
						.replace("&juhe_token=" + juhe_accesstoken, "&juhe_token=***"));


				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.setVisibility(View.VISIBLE);
						myProgressBar.setVisibility(View.VISIBLE);

						myProgressBar1.setVisibility(View.VISIBLE);
						mWebView.loadUrl(game_url);

						String beginTime = System.currentTimeMillis() / 1000 + "";
						clickId = juhe_user_id + beginTime;

						JuHeSdk.getInstance().doJuHeSendH5LoadingData(activity,clickId,beginTime,"0","0");

					}
				});

			}

			@Override
			public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder bulider = new AlertDialog.Builder(activity);
						bulider.setTitle("提示");
						bulider.setMessage("登录失败！");
						bulider.setPositiveButton("重试", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Retry repeats the whole switch with the same original message.
								startChangeGame(msg);
							}
						});

						bulider.setCancelable(true);
						bulider.show();
					}
				});
			}

			@Override
			public void onLogoutSuccess(String msg) {
				showToast("退出登录！");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.setVisibility(View.INVISIBLE);

						mWebView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// A logout from here goes through doSdkLogin, which restores the
								// configured params rather than the switched ones.
								doSdkLogin();
							}
						}, 2000);

					}
				});
			}
		});

	}

	/*
	 * 页面加载完成后由网页调用,上报加载数据
	 * */
	@JavascriptInterface
	public void OnLoad(String msg){
		Log.d("kxd", "OnLoad, msg = " + msg);
		// The page-reported load end goes in the third slot with the clickId of the last login.
		// Before any login, clickId is empty.
		JuHeSdk.getInstance().doJuHeSendH5LoadingData(this,clickId,"0",System.currentTimeMillis() / 1000 + "","0");
	}

	// 注销
	@JavascriptInterface
	public void startLoginOut(final String msg){
		// Runs the SDK logout on the UI thread. On success, the page is hidden and login restarts
		// at once, with no two-second delay; the failure handler does nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("kxd", "startLoginOut, msg = " + msg);
				JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
					@Override
					public void onLogoutSuccess(String msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWebView.setVisibility(View.INVISIBLE);
								doSdkLogin();
							}
						});

					}

					@Override
					public void onLogoutFailed(String msg) {

					}
				});
			}
		});

	}

	@JavascriptInterface
	public void startCreate(final String msg){
		// Needs role_id, role_name, role_level, server_id, server_name and role_create_time.
		// getString throws on any missing key, so nothing is submitted, although the fields read
		// before that key are already updated.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("kxd", "startCreate, msg = " + msg);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(msg);
					roleid = jsonObject.getString("role_id");
					rolename = jsonObject.getString("role_name");
					rolelevel = jsonObject.getString("role_level");
					serverid = jsonObject.getString("server_id");
					servername = jsonObject.getString("server_name");

					JuHeGameData data = new JuHeGameData();
					data.setRoleCreateTime(jsonObject.getString("role_create_time"));
					data.setRoleId(jsonObject.getString("role_id"));
					data.setRoleLevel(jsonObject.getString("role_level"));
					data.setRoleName(jsonObject.getString("role_name"));
					data.setServerId(jsonObject.getString("server_id"));
					data.setServerName(jsonObject.getString("server_name"));
					JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}


	// 登陆方法
	@JavascriptInterface
	public void startLogin(final String msg){
		// Same parsing and partial-update rule as startCreate, but submitted as a role login
		// event.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("kxd", "startLogin, msg = " + msg);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(msg);
					roleid = jsonObject.getString("role_id");
					rolename = jsonObject.getString("role_name");
					rolelevel = jsonObject.getString("role_level");
					serverid = jsonObject.getString("server_id");
					servername = jsonObject.getString("server_name");

					JuHeGameData data = new JuHeGameData();
					data.setRoleCreateTime(jsonObject.getString("role_create_time"));
					data.setRoleId(jsonObject.getString("role_id"));
					data.setRoleLevel(jsonObject.getString("role_level"));
					data.setRoleName(jsonObject.getString("role_name"));
					data.setServerId(jsonObject.getString("server_id"));
					data.setServerName(jsonObject.getString("server_name"));
					JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	// 升级方法
	@JavascriptInterface
	public void startLevel(final String msg){
		// Same parsing as startCreate, submitted as a level-up event. Later payments use the new
		// level.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("kxd", "startLevel, msg = " + msg);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(msg);
					roleid = jsonObject.getString("role_id");
					rolename = jsonObject.getString("role_name");
					rolelevel = jsonObject.getString("role_level");
					serverid = jsonObject.getString("server_id");
					servername = jsonObject.getString("server_name");

					JuHeGameData data = new JuHeGameData();
					data.setRoleCreateTime(jsonObject.getString("role_create_time"));
					data.setRoleId(jsonObject.getString("role_id"));
					data.setRoleLevel(jsonObject.getString("role_level"));
					data.setRoleName(jsonObject.getString("role_name"));
					data.setServerId(jsonObject.getString("server_id"));
					data.setServerName(jsonObject.getString("server_name"));
					JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 充值方法
	@JavascriptInterface
	public void startPay(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("kxd", "startPay, msg = " + msg);

				//拉起充值
				JSONObject jsonObject = null;

				try {
					jsonObject = new JSONObject(msg);
					// Needs game_pay_sn, product_name, amount, product_id and sign. Any missing
					// key aborts the payment, and the exception is only logged.
					orderid = jsonObject.getString("game_pay_sn");
					productname = jsonObject.getString("product_name");
					price = jsonObject.getString("amount");
					product_id = jsonObject.getString("product_id");
					product_extends = jsonObject.getString("sign");

					// Cuts the price to its integer part without rounding: "6.99" becomes "6",
					// "0.5" becomes "0" and ".5" becomes empty.
					if (price.contains(".")) {
						int pos = price.indexOf(".");
						price = price.substring(0, pos);
					}

					Log.d("kxd", "price = " + price);

					JuHePayInfo payInfo = new JuHePayInfo();
					payInfo.setProductName(productname);

					payInfo.setProductId(product_id);
					payInfo.setCpOrderId(orderid);
					payInfo.setProductDesc(productname);
					payInfo.setProductPrice(price);
					// The quantity is fixed at one for every order.
					payInfo.setProductNumber("1");

					// ext defaults to "0" when absent, unlike the required keys above.
					payInfo.setExtra(jsonObject.optString("ext", "0"));

					// Role data comes from the last startCreate, startLogin or startLevel call.
					payInfo.setRoleId(roleid);
					payInfo.setRoleName(rolename);
					payInfo.setRoleLevel(rolelevel);
					payInfo.setServerId(serverid);
					payInfo.setServerName(servername);
					// Results are only logged; the page receives no reply from here.
					JuHeSdk.getInstance().doJuHePay(payInfo, new OnPayCallBack() {
						@Override
						public void onPaySuccess(String msg) {
							Log.d("kxd", "h5game pay success , msg = " + msg );
						}

						@Override
						public void onPayFailed(String errorCode, String errorMsg, String errorExt) {
							Log.d("kxd", "h5game pay failed, errorcode = " + errorCode + ", errorMsg = " + errorMsg );
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 广告词方法
	@JavascriptInterface
	public void showAdsense(final String msg){

		// Only logs the message.
		Log.d("kxd", "showAdsense, msg = " + msg);
	}

	// 销毁缓存
	@JavascriptInterface
	public void startClearCahe(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("kxd", "startClearCahe, msg = " + msg);
				// true also deletes the cached files on disk, so under LOAD_CACHE_ELSE_NETWORK the
				// next loads come from the network.
				mWebView.clearCache(true);
			}
		});
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each lifecycle and result callback below calls super first, then hands the same event to
		// the SDK singleton.
		super.onActivityResult(requestCode, resultCode, data);
		JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	@Override
	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void onRestart() {
		super.onRestart();
		JuHeSdk.getInstance().onRestart(this);
	}

	/**窗口对象进入开始状态时*/
	protected void onStart() {
		super.onStart();
		JuHeSdk.getInstance().onStart(this);
	}

	/**窗口对象,获得焦点时*/
	protected void onResume() {
		Log.d("kxd", "Game onResume");
		super.onResume();
		// Restores the hidden system bars each time the activity returns to the front.
		hideBottomUIMenu();
		JuHeSdk.getInstance().onResume(this);
	}

	@Override
	/**游戏暂停*/
	protected void onPause() {
		Log.d("kxd", "Game onPause");
		super.onPause();
		JuHeSdk.getInstance().onPause(this);
	}

	protected void onStop() {
		super.onStop();
		JuHeSdk.getInstance().onStop(this);
	}

	protected void onDestroy() {
		Log.d("kxd", "Game onDestroy");
		super.onDestroy();
		JuHeSdk.getInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JuHeSdk.getInstance().onNewIntent(intent);

	}

	/**加载前等待*/
	public void startWaiting() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("kxd", "startWaiting");

				if(mAutoLoginWaitingDlg==null)
					mAutoLoginWaitingDlg = new ProgressDialog(H5GameActivity.this);
				// On the UI thread, runOnUiThread runs at once, so this closes a dialog that is
				// already showing before it is shown again with the init text.
				stopWaiting();
				mAutoLoginWaitingDlg.setTitle("提示");
				mAutoLoginWaitingDlg.setMessage("正在初始化...");

				mAutoLoginWaitingDlg.show();
				hideBottomUIMenu();
			}
		});

	}

	/**结束等待*/
	public void stopWaiting() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("kxd", "stopWaiting");
				// Does nothing when no dialog exists or it is already closed, so repeated calls
				// from init and login have no further effect.
				if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();
					hideBottomUIMenu();
				}
			}
		});

	}

	/**
	 * Posts to the UI thread so SDK callbacks on other threads can show a toast.
	 */
	private void showToast(final String msg){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(H5GameActivity.this,msg,Toast.LENGTH_SHORT).show();
			}
		});
	}



}
