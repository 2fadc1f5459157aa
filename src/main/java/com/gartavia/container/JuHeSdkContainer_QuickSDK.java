/*
 * Adapts the QuickSDK channel library to the IContainer interface by forwarding login, logout,
 * payment, role data, exit and lifecycle calls to QuickSDK singletons and turning its notifier
 * results into calls on stored callbacks. onCreate must run first: it reads product settings from
 * channel_config.xml, registers every notifier once, and starts a worker thread that waits on
 * permissions before calling Sdk init on the UI thread. doChannelInit waits on its own thread for
 * the init notifier to set a volatile flag, then reports to its callback. Login and pay callbacks
 * are kept in fields for the notifiers, and doChannelPay reuses the role data stored by
 * doChannelSubmitGameData.
 */
package com.gartavia.container;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeXmlTools;

public class JuHeSdkContainer_QuickSDK implements IContainer{
	
	/**
	 * Used for every SDK call; both onCreate and doChannelInit assign it, and the later call wins.
	 */
	private Activity activity;
	/**
	 * Read once in onCreate: productCode and productKey go to Sdk init, and goodsName goes into
	 * every order.
	 */
	private String productCode,productKey,goodsName;
	private String userid_QuickSDK,accesstoken_QuickSDK;
	/**
	 * Only the exact string "false" in juhe_config.xml makes this false; any other value means
	 * landscape.
	 */
	private boolean isLandScape = false;
	/**
	 * These flags are written by SDK notifiers or the permission callback and read by polling
	 * threads, so they are volatile to make the change visible to the loops.
	 */
	private volatile boolean initSuccess = false;
	private volatile boolean initFailed = false;
	private volatile boolean permissionsAnswered = false;
	/**
	 * Set without synchronization in onCreate so that notifier setup and the init thread happen
	 * only once per instance.
	 */
	private boolean isInited = false;
	
	/**
	 * doChannelPay reads this field, so doChannelSubmitGameData must have run before any payment.
	 */
	private JuHeGameData gameData;
	
	/**
	 * The notifiers registered in onCreate read these when QuickSDK reports back, so each result
	 * goes to the latest callback stored; logout and switch-account results also go to lcb.
	 */
	private OnChannelLoginCallback lcb;
	private OnPayCallBack pcb;

	@Override
	public String getChannelSdkVersion() {
		return "2.7.1";
	}

	@Override
	public void doChannelInit(final Activity activity,final OnInitCallBack icb) {
		this.activity = activity;
		Log.d("kxd", "do QuickSDK init");
		String isLandScapeStr = JuHeXmlTools.readXmlMsg(
				JuHeSdk.getInstance().getCurrentActivity(),
				"juhe_config.xml", "JuHe_Landscape");
		if (isLandScapeStr.equals("false")) {
			isLandScape = false;
		} else {
			isLandScape = true;
		}
		// 初始化结果是异步返回的，所以在此启动一个线程等待初始化成功后再回调
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls every 500 ms until the init notifier sets initSuccess or initFailed.
				while (!initSuccess && !initFailed) {

					try {
						Thread.currentThread().sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The loop exits only after a flag is set, so if the SDK never reports, icb is
				// never called; when it is called, it runs on this worker thread, not the UI
				// thread.
				if (initSuccess) {
					icb.onInitSuccess(null);
				} else {
					icb.onInitFailed("-3", "channel QuickSDKsdk init failed", "-3");
				}
			}
		}).start();
	}

	@Override
	public void doChannelLogin(OnChannelLoginCallback lcb) {
		// The result does not come back from login(); it arrives later through the LoginNotifier
		// set in onCreate, which uses this field.
		this.lcb = lcb;
		Log.d("kxd", "do QuickSDK login");
		User.getInstance().login(activity);

	}

	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb){
	    // Switching is a plain logout: logoutcb is unused, and the outcome reaches lcb through the
	    // logout or switch-account notifier.
	    User.getInstance().logout(activity);   
	}
	
	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("kxd", "do QuickSDK logout");
		// logoutcb is unused; success is reported to lcb from the LogoutNotifier, so
		// doChannelLogin must have stored a callback first.
		User.getInstance().logout(activity);
	}

	@Override
	public void doChannelShowGameCenter() {
	}

	@Override
	public void doChannelShowFloat() {
		Log.d("kxd", "do QuickSDK ShowFloat");
		
	}
	
	@Override
	public void doChannelShowFloat(Activity activity) {	
	   
		
		
	}

	@Override
	public void doChannelHideFloat() {
		Log.d("kxd", "do QuickSDK HideFloat");
		
	}

	@Override
	public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb) {
		Log.d("kxd", "do QuickSDK Pay");
		// A second payment started before the first reports replaces this, so both results go to
		// the newest callback.
		this.pcb = pcb;
		GameRoleInfo myGameRoleInfo = new GameRoleInfo();// 用户当前角色信息

		myGameRoleInfo.setServerID(gameData.getServerId());// 所选游戏区服id
		myGameRoleInfo.setServerName(gameData.getServerName());// 所选游戏区服名称
		myGameRoleInfo.setGameRoleName(gameData.getRoleName());// 用户角色名
		myGameRoleInfo.setGameRoleID(gameData.getRoleId());// 用户角色ID
		myGameRoleInfo.setGameUserLevel(gameData.getRoleLevel());// 用户角色等级
		// 角色创建时间：10位时间戳
		myGameRoleInfo.setRoleCreateTime((System.currentTimeMillis() / 1000)
				+ "");
		myGameRoleInfo.setVipLevel("0");// vip等级
		myGameRoleInfo.setGameBalance("0");// 角色的游戏平台币余额
		myGameRoleInfo.setPartyName("0");// 用户当前角色所属帮派/阵营/氏族等的名称
		OrderInfo order = new OrderInfo();
		// 此字段为玩家购买的订单号
		order.setCpOrderID(payInfo.getJuHeOrderId());
		// 商品名称
		order.setGoodsName(goodsName);
		order.setGoodsDesc(payInfo.getProductDesc());// 商品描述
		order.setCount(1);// 商品数量
		// The price must be an integer string such as "600"; "6.00" or an empty string makes
		// parseInt throw before pay is called.
		order.setAmount(Integer.parseInt(payInfo.getProductPrice()));// 支付金额
		// 购买物品的id
		order.setGoodsID(payInfo.getProductId());
		// 透传参数
		order.setExtrasParams(payInfo.getJuHeOrderId());
		// 调用支付
		Payment.getInstance().pay(activity, order, myGameRoleInfo);

	}

	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) {
		Log.d("kxd", "do QuickSDK SubmitGameData " + dataType);
		// Stored so later payments can build their role info from it.
		this.gameData = gameData;
		GameRoleInfo myGameRoleInfo = new GameRoleInfo();// 用户当前角色信息
		myGameRoleInfo.setServerID(gameData.getServerId());// 所选游戏区服id
		myGameRoleInfo.setServerName(gameData.getServerName());// 所选游戏区服名称
		myGameRoleInfo.setGameRoleName(gameData.getRoleName());// 用户角色名
		myGameRoleInfo.setGameRoleID(gameData.getRoleId());// 用户角色ID
		myGameRoleInfo.setGameUserLevel(gameData.getRoleLevel());// 用户角色等级
		myGameRoleInfo.setVipLevel("0");// vip等级
		myGameRoleInfo.setGameBalance("0");// 角色的游戏平台币余额
		myGameRoleInfo.setPartyName("0");// 用户当前角色所属帮派/阵营/氏族等的名称

		// 角色创建时间
		myGameRoleInfo.setRoleCreateTime(gameData.getRoleCreateTime());
		myGameRoleInfo.setPartyId("0");// 用户当前角色所属帮派/阵营/氏族等的id
		myGameRoleInfo.setGameRoleGender("0");// 角色性别
		myGameRoleInfo.setGameRolePower("0");// 角色战力
		myGameRoleInfo.setPartyRoleId("0");// 用户当前角色所属帮派/阵营/氏族等的角色id，由游戏定义
		myGameRoleInfo.setPartyRoleName("0");// 用户当前角色所属帮派/阵营/氏族等的角色名，由游戏定义
		myGameRoleInfo.setProfessionId("0"); // 用户角色职业 ID 由游戏定义
		myGameRoleInfo.setProfession("0");// 用户角色职业 名称 。由游戏定义
		myGameRoleInfo.setFriendlist("0");// 用户角色好友关系
		// Only create-role passes true; level-up and role-login pass false, and any other dataType
		// is stored in gameData but not sent to QuickSDK.
		if (dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
			User.getInstance().setGameRoleInfo(activity, myGameRoleInfo, true);
		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
			User.getInstance().setGameRoleInfo(activity, myGameRoleInfo, false);
		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
			User.getInstance().setGameRoleInfo(activity, myGameRoleInfo, false);
		} 
	}
	
	@Override
	public void doChannelShiMing(int flag, OnShiMingCallBack smcb){
		
	}



	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uses the stored activity field rather than an argument, so onCreate or doChannelInit
		// must have run.
		Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed(Activity activity) {	
	}

	@Override
	public void onDestroy(Activity activity) {
		Sdk.getInstance().onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
		Sdk.getInstance().onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Sdk.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Sdk.getInstance().onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Sdk.getInstance().onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Sdk.getInstance().onStop(activity);
	}

	@Override
	public void onCreate(final Activity activity) {
		this.activity = activity;
		// Later onCreate calls only update the activity field; notifiers and the init thread are
		// set up once.
		if (!isInited) {
			isInited = true;
			productCode = JuHeXmlTools.readXmlMsg(
					JuHeSdk.getInstance().getCurrentActivity(),
					"channel_config.xml", "Channel_Quick_ProductCode");
			productKey = JuHeXmlTools.readXmlMsg(
					JuHeSdk.getInstance().getCurrentActivity(),
					"channel_config.xml", "Channel_Quick_ProductKey");
			goodsName = JuHeXmlTools.readXmlMsg(
					JuHeSdk.getInstance().getCurrentActivity(),
					"channel_config.xml", "Channel_Quick_GoodsName");
	
			// This uses isLandScape as it stands at onCreate time, which is false unless
			// doChannelInit has already run.
			QuickSDK.getInstance().setIsLandScape(isLandScape);
			// All notifiers are registered here, before the worker thread below calls Sdk init, so
			// init and later results always have a receiver.
			QuickSDK
					.getInstance()
					.setInitNotifier(new InitNotifier() {
						@Override
						public void onSuccess() {
							// 初始化成功后可调用登录方法
							initSuccess = true;
						}

						@Override
						public void onFailed(String message, String trace) {
							// 初始化失败
							initSuccess = false;
							// Both flags are set so the polling loop ends and takes the failure
							// branch.
							initFailed = true;
						}
					})
					.setLoginNotifier(new LoginNotifier() {
						@Override
						public void onSuccess(UserInfo result) {
							// 登录成功回调
							if (result != null) {
								// 登录成功，返回用户信息
								ChannelUserInfo us = new ChannelUserInfo();
								// A fixed label is stored in the device id field, not the device's
								// id.
								us.setChannel_deviceid("QuickSDKsdk");
								us.setChannel_token(result.getToken());
								us.setChannel_userid(result.getUID());
								us.setChannel_username(result.getUserName());
								lcb.onLoginSuccess(us);

							}
						}

						@Override
						public void onFailed(String message, String trace) {
							// 登录失败
							lcb.onLoginFailed("-3",
									"channel QuickSDKsdk login failed", "-3");
						}

						@Override
						public void onCancel() {
							// Cancel uses code -2 and failure uses -3, the same convention as the
							// pay notifier.
							lcb.onLoginFailed("-2",
									"channel QuickSDKsdk login cancel", "-2");
						}
					})
					.setLogoutNotifier(new LogoutNotifier() {
						@Override
						public void onSuccess() {
							// Logout success is reported through the login callback, and failures
							// are silent.
							lcb.onLogoutSuccess("注销成功");
						}

						@Override
						public void onFailed(String message, String trace) {
							// 注销失败
						}

					}).setSwitchAccountNotifier(new SwitchAccountNotifier(){
						
						@Override
						public void onSuccess(UserInfo userInfo) {
							if (userInfo != null) {
								// A switch is reported as a logout and the new user info is not
								// passed on; cancel and failure report nothing.
								lcb.onLogoutSuccess("切换账号成功");
							}
						}

						@Override
						public void onCancel() {
							
						}

						@Override
						public void onFailed(String message, String trace) {
							
						}
						
					})
					.setPayNotifier(new PayNotifier() {
						@Override
						public void onSuccess(String sdkOrderID,
								String cpOrderID, String extrasParams) {
							// 支付成功
							pcb.onPaySuccess("支付成功");
						}

						@Override
						public void onFailed(String cpOrderID, String message,
								String trace) {
							// 支付失败
							pcb.onPayFailed("-3", "支付失败", "");
						}

						@Override
						public void onCancel(String cpOrderID) {
							// 支付取消
							pcb.onPayFailed("-2", "支付取消", "");
						}
					}).setExitNotifier(new ExitNotifier() {

						@Override
						public void onSuccess() {
							// The activity is finished and the process is killed, so code after
							// this never runs.
							activity.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);

						}


						@Override
						public void onFailed(String message, String trace) {

						}

					});
			// 等待所需权限授予或用户答复权限请求后再初始化渠道SDK
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Channel init is held back until both permissions are granted or the user has
					// answered the permission request, whatever the answer.
					while (!permissionsAnswered && (ContextCompat.checkSelfPermission(activity,
							Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED 
							|| ContextCompat.checkSelfPermission(activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

						try {
							Thread.currentThread().sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// This runs on a worker thread, so SDK setup is posted to the UI thread, with
					// Sdk onCreate called before init.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Sdk.getInstance().onCreate(activity);
							Sdk.getInstance().init(activity, productCode, productKey);
						}
					});
				}
			}).start();

		}
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Any request code and any answer set this flag, which releases the permission wait loop
		// in onCreate even if permissions were denied.
		permissionsAnswered = true;
	}

	@Override
	public void doChannelAppExit(OnAppExitCallBack exit) {
		// When QuickSDK shows its own exit dialog, exit is called directly; otherwise a local
		// confirm dialog is shown first. The exit callback argument is unused, and the outcome
		// arrives at the ExitNotifier.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			// 调用此接口前需在setExitNotifier()中设置退出游戏接口的回调
			Sdk.getInstance().exit(activity);
		} else {
			new AlertDialog.Builder(activity)
					.setTitle("退出")
					.setMessage("是否退出游戏?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// 调用此接口前需在setExitNotifier()中设置退出游戏接口的回调
									Sdk.getInstance().exit(activity);
								}
							}).setNegativeButton("取消", null).show();
		}
		
	}

}
