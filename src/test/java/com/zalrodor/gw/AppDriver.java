package com.zalrodor.gw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.gartavia.container.JuHeQuickSplashActivity;
import com.gartavia.server.JuHeServer;
import com.gartavia.utils.JuHeXmlTools;
import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app from its launcher and acts as its user; for the tests and StartApp. */
class AppDriver {
	/**
	 * launch gives this to the shadow TelephonyManager, so the app reads it as the device id.
	 */
	static final String DEVICE_ID = "866512034781235";
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<JuHeQuickSplashActivity> splash;
	Intent started;
	ActivityController<H5GameActivity> controller;
	H5GameActivity game;

	String config(String key) {
		return JuHeXmlTools.readXmlMsg(app, "juhe_config.xml", key);
	}

	/** The JuHe server stand-in at the address of the config, knowing the app of the config. */
	JuHeServer startServer() throws IOException {
		// Listens on the port of JuHe_Url, so the app's own requests reach it.
		JuHeServer server = new JuHeServer(URI.create(config("JuHe_Url")).getPort());
		server.register(config("JuHe_AppId"), config("JuHe_AppSecret"));
		return server;
	}

	/** Taps the launcher icon: the splash runs its course and the activity it starts is created. */
	H5GameActivity launch() {
		// as in a new process
		User.getInstance().setCancelLogin(false);
		Payment.getInstance().setPaid(false);
		Sdk.getInstance().setRefuseInit(false);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		splash = Robolectric.buildActivity(JuHeQuickSplashActivity.class, launcher).setup();
		// Advances the main looper two seconds, so work the splash posted for later runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		started = shadowOf(splash.get()).getNextStartedActivity();
		// Built from the splash's own intent, so its extras reach the game activity.
		controller = Robolectric.buildActivity(H5GameActivity.class, started).setup();
		game = controller.get();
		return game;
	}

	/** Taps Allow on the app's permission request. */
	void grantPermissions() {
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		shadowOf(app).grantPermissions(request.requestedPermissions);
		// All zeros mean every permission granted, since PERMISSION_GRANTED is 0.
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[request.requestedPermissions.length]);
	}

	/** Launches, logs the channel user in when asked and waits for the game address. */
	Uri startAndLogin(String channelUserId) {
		// The channel login gives this account when the app asks for one.
		User.getInstance().setAccount(channelUserId, "player " + channelUserId);
		launch();
		grantPermissions();
		// The address carries the JuHe login, so it appears only after both channel and JuHe
		// login.
		waitFor(() -> loadedUrl() != null);
		return Uri.parse(loadedUrl());
	}

	WebView webView() {
		return game.findViewById(game.getResources().getIdentifier("forum_context", "id", game.getPackageName()));
	}

	String loadedUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** Waits for the alert dialog with the message and returns it. */
	static AlertDialog waitForAlert(String message) {
		// Only the latest dialog is compared. An earlier dialog with the message does not count.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the UI thread and its clock until the condition holds, for 20 seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		// Wall clock time. Each round advances the looper 20 ms and sleeps 20 ms, so server-call
		// threads can finish.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
