/*
 * Runs when the QuickSDK splash screen stops: it reads the target activity class name from this
 * activity's own manifest meta-data, starts that activity and finishes the splash. A name
 * beginning with a dot is made absolute by prefixing the package name, so ".MainActivity" becomes
 * the package name followed by ".MainActivity". If the key or the meta-data bundle is absent, the
 * default string is used as the class name.
 */
package com.gartavia.container;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class JuHeQuickSplashActivity extends QuickSdkSplashActivity {

	@Override
	public void onSplashStop() {
		String activityPath = getMetaDataStringFromActivity(
				"JuHeGame.MainActivity.Path", "empty");
		if (activityPath.startsWith(".")) {
			activityPath = getPackageName() + activityPath;
		}
		Intent intent = new Intent();
		intent.setClassName(this, activityPath);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing back in the game does not
		// return to it.
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return 0x000000;
	}

	/**
	 * Returns defValue both when the bundle is null and when the key is missing.
	 */
	private String getMetaDataStringFromActivity(String key, String defValue) {
		Bundle infoData = getActivityMetaDataBundle(getPackageManager(),
				getComponentName());
		if (infoData != null && infoData.containsKey(key)) {
			return infoData.getString(key);
		}
		return defValue;
	}

	private Bundle getActivityMetaDataBundle(PackageManager packageManager,
			ComponentName componentName) {
		Bundle metaData = null;

		try {
			ActivityInfo ai = packageManager.getActivityInfo(componentName,
					PackageManager.GET_META_DATA);
			metaData = ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the error is logged and null is returned, which the caller treats
			// as a missing key.
			Log.e("getMetaDataBundle", e.getMessage(), e);
		}
		return metaData;
	}

}
