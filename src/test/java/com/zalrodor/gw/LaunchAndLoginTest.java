/*
 * Robolectric tests that drive the app from its launcher through channel init and login to the
 * game page in its web view. An AppDriver launches the app, answers the permission request and
 * waits on conditions, and a local JuHeServer answers the app's calls. Each test sets the QuickSDK
 * singletons (User, Sdk) before or between driver steps, because those singletons read their
 * account, cancel and refusal settings only when the app calls them. A test that needs the server
 * stores it in the server field so that the @After method stops it.
 */
package com.zalrodor.gw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.gartavia.container.JuHeQuickSplashActivity;
import com.gartavia.server.JuHeServer;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndLoginTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own driver.
	 */
	private final AppDriver driver = new AppDriver();
	/**
	 * Stays null in tests that never start a server.
	 */
	private JuHeServer server;

	@After
	public void stopServer() {
		// Tests such as recreatedActivityShowsItsOwnWaitingDialog never start a server, so there
		// may be nothing to stop.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void launcherShowsSplashThenStartsTheGameActivity() {
		driver.launch();
		assertEquals(JuHeQuickSplashActivity.class.getName(), driver.splash.getIntent().getComponent().getClassName());
		assertEquals(H5GameActivity.class.getName(), driver.started.getComponent().getClassName());
		assertTrue(driver.splash.get().isFinishing());
	}

	@Test
	public void startInitsAndLogsInToTheGameAddress() throws Exception {
		server = driver.startServer();
		User.getInstance().setAccount("quick-7", "player 7");
		driver.launch();
		// Until the permissions are answered, the waiting dialog shows the init message and the
		// web view stays hidden; it turns visible only once the game address has loaded.
		assertTrue(driver.game.mAutoLoginWaitingDlg.isShowing());
		assertEquals("正在初始化...", shadowOf((ProgressDialog) driver.game.mAutoLoginWaitingDlg).getMessage());
		assertEquals(View.INVISIBLE, driver.webView().getVisibility());
		assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(driver.game).getLastRequestedPermission().requestedPermissions);

		driver.grantPermissions();
		// The server answers over HTTP, so the test waits for a loaded URL instead of asserting at
		// once.
		AppDriver.waitFor(() -> driver.loadedUrl() != null);
		Uri url = Uri.parse(driver.loadedUrl());
		// The expected values come from the server's own maps, so the URL must carry exactly what
		// the server handed out. On a fresh server the first login of quick-7 gets the id 100001
		// (100001 plus 0 earlier users), and package 1001 is given the server id 1.
		String userId = server.userIdOf("quick-7");
		assertEquals("/h5/game/newclient", url.getPath());
		assertEquals("1001", url.getQueryParameter("package_id"));
		assertEquals(userId, url.getQueryParameter("juhe_userid"));
		assertEquals(server.tokenOf(userId), url.getQueryParameter("juhe_token"));
		assertEquals(AppDriver.DEVICE_ID, url.getQueryParameter("imei"));
		assertEquals(server.serverIdOf("1001"), url.getQueryParameter("type"));
		assertEquals("com.torrotro.btaz", url.getQueryParameter("bundleId"));
		assertEquals(View.VISIBLE, driver.webView().getVisibility());
	}

	@Test
	public void unreachableServerFailsInitAndRetryInitsAgain() throws Exception {
		User.getInstance().setAccount("quick-7", "player 7");
		driver.launch();
		driver.grantPermissions();
		// No server is running, so init cannot reach it; the failure shows both as a toast and as
		// an alert with the same text.
		AlertDialog failed = AppDriver.waitForAlert("初始化失败！");
		assertEquals("初始化失败！", ShadowToast.getTextOfLatestToast());

		// The server starts only after the failure, so the retry behind the positive button must
		// init again and go all the way to a loaded URL.
		server = driver.startServer();
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> driver.loadedUrl() != null);
	}

	@Test
	public void refusedChannelInitShowsInitFailed() throws Exception {
		server = driver.startServer();
		driver.launch();
		// The refusal is set after launch but before permissions are granted, so it is already in
		// place when Sdk.init answers through onFailed.
		Sdk.getInstance().setRefuseInit(true);
		driver.grantPermissions();
		AppDriver.waitForAlert("初始化失败！");
	}

	@Test
	public void deniedPermissionsStillInitAndLogIn() throws Exception {
		server = driver.startServer();
		User.getInstance().setAccount("quick-7", "player 7");
		driver.launch();
		ShadowActivity.PermissionsRequest request = shadowOf(driver.game).getLastRequestedPermission();
		// Both permissions are denied, yet the flow must still reach the game address.
		driver.game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		AppDriver.waitFor(() -> driver.loadedUrl() != null);
	}

	@Test
	public void recreatedActivityShowsItsOwnWaitingDialog() {
		H5GameActivity first = driver.launch();
		driver.controller.recreate();
		// The waiting dialog must belong to the new activity that recreate builds, not carry over
		// from the first one.
		assertNotSame(first.mAutoLoginWaitingDlg, driver.controller.get().mAutoLoginWaitingDlg);
		assertTrue(driver.controller.get().mAutoLoginWaitingDlg.isShowing());
	}

	@Test
	public void failedOrCancelledChannelLoginShowsLoginFailed() throws Exception {
		server = driver.startServer();
		// With a null uid the channel login fails, which gives the login-failed alert.
		User.getInstance().setAccount(null, null);
		driver.launch();
		driver.grantPermissions();
		AlertDialog failed = AppDriver.waitForAlert("登录失败！");

		// With cancel now set, the retry ends in onCancel. The test waits for a newer alert and
		// checks that a cancel shows the same text as a failure.
		User.getInstance().setCancelLogin(true);
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
		assertEquals("登录失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void lifecycleReachesTheChannel() throws Exception {
		server = driver.startServer();
		driver.startAndLogin("quick-7");
		List<String> calls = Sdk.getInstance().getLifecycleCalls();
		// Sdk is a static singleton, so its list already holds calls from the launch and from
		// earlier tests; only the calls after this count are compared.
		int before = calls.size();
		driver.controller.pause().stop().restart().resume().newIntent(new Intent());
		driver.game.onActivityResult(1, Activity.RESULT_OK, null);
		driver.controller.pause().stop().destroy();
		// A restart reaches the channel as onRestart followed by onStart before onResume, and the
		// directly invoked onActivityResult must be forwarded as well.
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
				"onActivityResult", "onPause", "onStop", "onDestroy"), calls.subList(before, calls.size()));
	}
}
