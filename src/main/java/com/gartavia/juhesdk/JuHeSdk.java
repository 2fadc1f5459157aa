/*
 * JuHeSdk is a process-wide singleton, and onCreate must set it up first, because every other
 * method goes through the Activity and container stored there. Channel work always goes to the
 * container, mostly posted to the UI thread. JuHe server calls go through callServer, which signs
 * the fields and posts them on a new thread. Login has two steps: the channel login result is
 * kept, then exchanged at the JuHe server for a JuHe user, whose id later pay and loading reports
 * send. Callbacks fed by server replies run on that worker thread, not the UI thread.
 */
package com.gartavia.juhesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.IContainer;
import com.gartavia.container.JuHeSdkContainer_QuickSDK;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Joins the game to its channel container and to the JuHe server: the game calls doJuHe* and the
 * lifecycle methods here, this class hands them to the container and asks the JuHe server for the
 * JuHe side of init, login, pay and the loading reports.
 */
public class JuHeSdk {
	/**
	 * Request code for the two permissions asked in onCreate; onRequestPermissionsResult passes
	 * every result on to the container.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1001;
	/**
	 * Created lazily by getInstance and never replaced, so all callers share one set of params and
	 * one login state.
	 */
	private static JuHeSdk instance;

	/**
	 * Set only in onCreate; runOnUiThread posts to it, so methods that switch threads need
	 * onCreate to have run.
	 */
	private Activity currentActivity;
	/**
	 * Created in onCreate; every channel call and lifecycle event is forwarded to it, so none may
	 * arrive earlier.
	 */
	private IContainer container;
	/**
	 * Base address to which each call name is appended by plain concatenation: a base "B/" and the
	 * name "order" give "B/order".
	 */
	private String serverUrl = "";
	/**
	 * With appId, sent in every server call as package_id and appid; doJuHeSetNewParams replaces
	 * both, and later calls use the new values.
	 */
	private String packageId = "";
	private String appId = "";
	/**
	 * Only appended to the text hashed for sign; it is never sent itself.
	 */
	private String appSecret = "";
	// the last channel login, kept for doJuHeInsideLogin
	private volatile ChannelUserInfo channelUserInfo;
	/**
	 * Set on the worker thread when a JuHe login succeeds and cleared on channel logout; volatile,
	 * so the UI thread and later worker threads see the latest value.
	 */
	private volatile JuHeUserInfo juHeUserInfo;

	/** Answer of one JuHe server call: data on code 0, else the code and msg. */
	private interface ServerCallBack {
		/**
		 * Called on the worker thread; data is the reply's data object, or null when the reply has
		 * none.
		 */
		void onSuccess(JSONObject data);

		/**
		 * errorCode is the reply's code as text, or "-1" when the reply has no code or the request
		 * or JSON parsing failed.
		 */
		void onFailed(String errorCode, String errorMsg);
	}

	/**
	 * Synchronized so that two first callers cannot create two instances.
	 */
	public static synchronized JuHeSdk getInstance() {
		if (instance == null) {
			instance = new JuHeSdk();
		}
		return instance;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Stores the Activity and reads the config asset, where a missing key reads as "", before
	 * creating the container and forwarding onCreate to it.
	 */
	public void onCreate(Activity activity) {
		currentActivity = activity;
		serverUrl = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Url");
		doJuHeSetNewParams(JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id"),
				JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId"),
				JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppSecret"));
		container = new JuHeSdkContainer_QuickSDK();
		// Forwarded before the permission request, whose result reaches the container through
		// onRequestPermissionsResult.
		container.onCreate(activity);
		// the container holds the channel init back until both are granted
		ActivityCompat.requestPermissions(activity, new String[] {
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				PERMISSION_REQUEST_CODE);
	}

	/** Sets the JuHe package and app that later server calls are made for and signed with. */
	public void doJuHeSetNewParams(String packageId, String appId, String appSecret) {
		this.packageId = packageId;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/**
	 * A channel failure reaches icb with its own three values, and the server step is skipped.
	 */
	public void doJuHeInit(Activity activity, final OnInitCallBack icb) {
		container.doChannelInit(activity, new OnInitCallBack() {
			@Override
			public void onInitSuccess(JSONObject info) {
				// the channel answers with no info: the game gets the JuHe server's answer
				callServer("init", new TreeMap<String, String>(), new ServerCallBack() {
					@Override
					public void onSuccess(JSONObject data) {
						icb.onInitSuccess(data);
					}

					@Override
					public void onFailed(String errorCode, String errorMsg) {
						// Server failures carry no extra detail, so errorExt is "".
						icb.onInitFailed(errorCode, errorMsg, "");
					}
				});
			}

			@Override
			public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
				icb.onInitFailed(errorCode, errorMsg, errorExt);
			}
		});
	}

	/**
	 * The channel login runs on the UI thread, and lcb.onLoginSuccess fires only once the JuHe
	 * exchange of that login also succeeds.
	 */
	public void doJuHeLogin(final OnLoginCallBack lcb) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				container.doChannelLogin(new OnChannelLoginCallback() {
					@Override
					public void onLoginSuccess(ChannelUserInfo userInfo) {
						// Stored before the JuHe step, so doJuHeInsideLogin can reuse it even when
						// that step fails.
						channelUserInfo = userInfo;
						juHeLogin(userInfo, lcb);
					}

					@Override
					public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
						lcb.onLoginFailed(errorCode, errorMsg, errorExt);
					}

					@Override
					public void onLogoutSuccess(String msg) {
						// A channel logout clears both users, so pay and loading reports send an
						// empty juhe_userid until the next login.
						channelUserInfo = null;
						juHeUserInfo = null;
						lcb.onLogoutSuccess(msg);
					}
				});
			}
		});
	}

	/** Logs the channel user of the last channel login in again, under the current params. */
	public void doJuHeInsideLogin(OnLoginCallBack lcb) {
		// Copied to a local so that a logout in between cannot change it between the check and the
		// use.
		ChannelUserInfo userInfo = channelUserInfo;
		if (userInfo == null) {
			// Fails at once on the calling thread, without any server call.
			lcb.onLoginFailed("-1", "no channel user logged in", "");
			return;
		}
		juHeLogin(userInfo, lcb);
	}

	/**
	 * Sends the channel id, token and name. On code 0 it builds the JuHe user from juhe_userid and
	 * juhe_token, where a missing key gives "", then stores and reports it, all on the worker
	 * thread.
	 */
	private void juHeLogin(ChannelUserInfo userInfo, final OnLoginCallBack lcb) {
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("channel_userid", userInfo.getChannel_userid());
		fields.put("channel_token", userInfo.getChannel_token());
		fields.put("channel_username", userInfo.getChannel_username());
		callServer("login", fields, new ServerCallBack() {
			@Override
			public void onSuccess(JSONObject data) {
				JuHeUserInfo info = new JuHeUserInfo();
				info.setJuhe_userid(data.optString("juhe_userid"));
				info.setJuhe_token(data.optString("juhe_token"));
				juHeUserInfo = info;
				lcb.onLoginSuccess(info);
			}

			@Override
			public void onFailed(String errorCode, String errorMsg) {
				lcb.onLoginFailed(errorCode, errorMsg, "");
			}
		});
	}

	/**
	 * Goes straight to the container on the calling thread; the stored users are cleared only by
	 * onLogoutSuccess of doJuHeLogin's callback.
	 */
	public void doJuHeLogout(OnLogoutCallBack logoutcb) {
		container.doChannelLogout(logoutcb);
	}

	/**
	 * Passed to the container only, with no JuHe server call; dataType is given as is, such as a
	 * JuHeConstants value.
	 */
	public void doJuHeSubmitGameData(JuHeGameData gameData, String dataType) {
		container.doChannelSubmitGameData(gameData, dataType);
	}

	/** Asks the JuHe server for an order, then pays it through the channel under the JuHe order id. */
	public void doJuHePay(final JuHePayInfo payInfo, final OnPayCallBack pcb) {
		Map<String, String> fields = new TreeMap<String, String>();
		// Empty before any JuHe login or after a logout; the order is sent anyway.
		fields.put("juhe_userid", getJuHeUserId());
		fields.put("cp_order_id", payInfo.getCpOrderId());
		fields.put("product_id", payInfo.getProductId());
		fields.put("product_name", payInfo.getProductName());
		// The price string is sent as amount, unchanged.
		fields.put("amount", payInfo.getProductPrice());
		fields.put("extra", payInfo.getExtra());
		fields.put("role_id", payInfo.getRoleId());
		fields.put("role_name", payInfo.getRoleName());
		fields.put("role_level", payInfo.getRoleLevel());
		fields.put("server_id", payInfo.getServerId());
		fields.put("server_name", payInfo.getServerName());
		callServer("order", fields, new ServerCallBack() {
			@Override
			public void onSuccess(JSONObject data) {
				// Set before the channel pay so the container gets the JuHe order id inside
				// payInfo; an absent key sets "".
				payInfo.setJuHeOrderId(data.optString("juhe_order_id"));
				// The reply arrives on the worker thread, so the channel pay is posted to the UI
				// thread; a failed order never reaches the channel.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						container.doChannelPay(payInfo, pcb);
					}
				});
			}

			@Override
			public void onFailed(String errorCode, String errorMsg) {
				// Called on the worker thread.
				pcb.onPayFailed(errorCode, errorMsg, "");
			}
		});
	}

	/**
	 * The outcome is only logged under tag "kxd"; the caller gets no callback.
	 */
	public void doJuHeSendH5LoadingData(Context context, String clickId, String beginTime,
			String loadTime, String finishTime) {
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("juhe_userid", getJuHeUserId());
		fields.put("click_id", clickId);
		fields.put("begin_time", beginTime);
		fields.put("load_time", loadTime);
		fields.put("finish_time", finishTime);
		callServer("h5loading", fields, new ServerCallBack() {
			@Override
			public void onSuccess(JSONObject data) {
				Log.d("kxd", "h5loading reported");
			}

			@Override
			public void onFailed(String errorCode, String errorMsg) {
				Log.w("kxd", "h5loading failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
			}
		});
	}

	/**
	 * The channel's exit flow runs on the UI thread, and the container answers through exit.
	 */
	public void doJuHeAppExit(final OnAppExitCallBack exit) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				container.doChannelAppExit(exit);
			}
		});
	}

	public void onStart(Activity activity) {
		container.onStart(activity);
	}

	public void onRestart(Activity activity) {
		container.onRestart(activity);
	}

	public void onResume(Activity activity) {
		container.onResume(activity);
	}

	public void onPause(Activity activity) {
		container.onPause(activity);
	}

	public void onStop(Activity activity) {
		container.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		container.onDestroy(activity);
	}

	public void onNewIntent(Intent intent) {
		container.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		container.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Forwards every request code, including PERMISSION_REQUEST_CODE from onCreate.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		container.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Reads the volatile field once so that a concurrent logout cannot clear it between the check
	 * and the call; "" means no JuHe user.
	 */
	private String getJuHeUserId() {
		JuHeUserInfo info = juHeUserInfo;
		return info == null ? "" : info.getJuhe_userid();
	}

	/**
	 * Throws NullPointerException before onCreate, since currentActivity is still null then.
	 */
	private void runOnUiThread(Runnable runnable) {
		currentActivity.runOnUiThread(runnable);
	}

	/**
	 * Posts a JuHe server call off the UI thread: the fields with package_id, appid and sign, the
	 * md5 of the field values in name order followed by the app secret.
	 */
	private void callServer(final String name, Map<String, String> fields, final ServerCallBack cb) {
		// A sorted copy, so the caller's map is left as is and the keys' natural order fixes the
		// order of the signed values.
		final TreeMap<String, String> signed = new TreeMap<String, String>(fields);
		signed.put("package_id", packageId);
		signed.put("appid", appId);
		StringBuilder text = new StringBuilder();
		// Only values, in key order. For login with appid "a", channel_token "t", channel_userid
		// "u", channel_username "n" and package_id "p", the text is "atunp" followed by the
		// secret.
		for (String value : signed.values()) {
			text.append(value);
		}
		// sign is added after the text is built, so it is not hashed itself but is sent with the
		// other fields.
		signed.put("sign", md5(text.append(appSecret).toString()));
		final String url = serverUrl + name;
		// Each call gets a new thread, and no order between calls is kept, so two calls may answer
		// in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply;
				try {
					reply = new JSONObject(post(url, signed));
				} catch (IOException | JSONException e) {
					Log.e("kxd", "JuHe " + name + " failed", e);
					cb.onFailed("-1", String.valueOf(e));
					return;
				}
				// A reply without code counts as -1, so only an explicit 0 is success;
				// {"code":3,"msg":"x"} gives onFailed("3", "x").
				if (reply.optInt("code", -1) == 0) {
					cb.onSuccess(reply.optJSONObject("data"));
				} else {
					cb.onFailed(String.valueOf(reply.optInt("code", -1)), reply.optString("msg"));
				}
			}
		}).start();
	}

	/**
	 * Sends the fields as a UTF-8 form body in map order and returns the whole response body as
	 * UTF-8 text; appid "a b" and sign "c" give "appid=a+b&sign=c".
	 */
	private static String post(String url, Map<String, String> fields) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// The separator goes before every pair but the first.
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Ten seconds each to connect and to read, so a stalled server fails the call instead
			// of holding the worker thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws IOException on an HTTP error status, which callServer turns
			// into code "-1".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Lowercase hex of the MD5 of the UTF-8 bytes: 16 bytes become 32 characters.
	 */
	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// The mask maps the signed byte to 0..255, so -1 prints as "ff"; %02x keeps a
				// leading zero, so 5 becomes "05".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// Thrown on the thread that called callServer, before any worker thread starts.
			throw new IllegalStateException(e);
		}
	}
}
