// Stand-in for the QuickSDK channel SDK (see README): init and exit answer their notifiers; the
// lifecycle calls only note their names.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Sdk {
	private static final Sdk instance = new Sdk();

	private final List<String> lifecycleCalls = new ArrayList<String>();
	private boolean refuseInit;

	public static Sdk getInstance() {
		return instance;
	}

	/** For a test: whether the channel refuses init. */
	public void setRefuseInit(boolean refuseInit) {
		this.refuseInit = refuseInit;
	}

	/** Succeeds for a product code and key; the channel refuses an app without them. */
	public void init(Activity activity, String productCode, String productKey) {
		if (refuseInit || productCode.isEmpty() || productKey.isEmpty()) {
			QuickSDK.getInstance().initNotifier.onFailed("init refused", "");
		} else {
			QuickSDK.getInstance().initNotifier.onSuccess();
		}
	}

	public void exit(Activity activity) {
		QuickSDK.getInstance().exitNotifier.onSuccess();
	}

	/** For a test: the names of the lifecycle calls that reached the channel, in order. */
	public List<String> getLifecycleCalls() {
		return lifecycleCalls;
	}

	public void onCreate(Activity activity) {
		lifecycleCalls.add("onCreate");
	}

	public void onStart(Activity activity) {
		lifecycleCalls.add("onStart");
	}

	public void onRestart(Activity activity) {
		lifecycleCalls.add("onRestart");
	}

	public void onResume(Activity activity) {
		lifecycleCalls.add("onResume");
	}

	public void onPause(Activity activity) {
		lifecycleCalls.add("onPause");
	}

	public void onStop(Activity activity) {
		lifecycleCalls.add("onStop");
	}

	public void onDestroy(Activity activity) {
		lifecycleCalls.add("onDestroy");
	}

	public void onNewIntent(Intent intent) {
		lifecycleCalls.add("onNewIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		lifecycleCalls.add("onActivityResult");
	}
}
