// Stand-in for the QuickSDK channel SDK (see README): logs in the account that a test or the start
// set, as if the user had entered it, and keeps the role that the game reports.
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
	private static final User instance = new User();

	private String uid;
	private String userName;
	private boolean cancelLogin;
	private GameRoleInfo lastRoleInfo;
	private boolean lastRoleCreate;

	public static User getInstance() {
		return instance;
	}

	/** For a test or the start: the account the user logs in with; a null uid fails the login. */
	public void setAccount(String uid, String userName) {
		this.uid = uid;
		this.userName = userName;
	}

	/** For a test: whether the user cancels the login. */
	public void setCancelLogin(boolean cancelLogin) {
		this.cancelLogin = cancelLogin;
	}

	/** Answers on the UI thread, with a fresh token on every login. */
	public void login(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancelLogin) {
					QuickSDK.getInstance().loginNotifier.onCancel();
				} else if (uid == null) {
					QuickSDK.getInstance().loginNotifier.onFailed("no account entered", "");
				} else {
					UserInfo userInfo = new UserInfo();
					userInfo.setUID(uid);
					userInfo.setUserName(userName);
					userInfo.setToken(UUID.randomUUID().toString());
					QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
				}
			}
		});
	}

	public void logout(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().logoutNotifier.onSuccess();
			}
		});
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		lastRoleInfo = roleInfo;
		lastRoleCreate = isCreate;
	}

	/** For a test: the role last reported, or null. */
	public GameRoleInfo getLastRoleInfo() {
		return lastRoleInfo;
	}

	/** For a test: whether the last report was a role creation. */
	public boolean isLastRoleCreate() {
		return lastRoleCreate;
	}
}
