/*
 * Robolectric tests that launch the app and log channel user "quick-7" in against a JuHe server
 * started at the port of the config address. They then call the object the WebView exposes to
 * JavaScript as "android", as the game page would. Each test checks the effect through the
 * QuickSDK classes, the server's recorded calls, the WebView or log lines under tag "kxd". The
 * server is stopped after every test.
 */
package com.zalrodor.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.gartavia.server.JuHeServer;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game page's calls on the logged-in app, as the page makes them through the "android" object. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {
	/**
	 * A complete role message; tests remove or replace single fields in it to build the other
	 * cases.
	 */
	private static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"Aki\",\"role_level\":\"12\","
			+ "\"server_id\":\"s3\",\"server_name\":\"Server 3\",\"role_create_time\":\"1700000000\"}";
	/**
	 * Its amount is "6.00", and the pay test expects the JuHe order to record "6" and the channel
	 * order 6.
	 */
	private static final String PAY = "{\"game_pay_sn\":\"cp-1\",\"product_name\":\"60 gems\",\"amount\":\"6.00\","
			+ "\"product_id\":\"gems60\",\"sign\":\"f00d\"}";

	private final AppDriver driver = new AppDriver();
	private JuHeServer server;
	private Uri address;
	private H5GameActivity page;

	/**
	 * Runs before every test: the server starts first so that the login during launch can reach
	 * it, then the page object is read from the WebView.
	 */
	@Before
	public void startAndLogin() throws Exception {
		server = driver.startServer();
		address = driver.startAndLogin("quick-7");
		// The JavaScript interface is an H5GameActivity, so its page methods can be called
		// directly.
		page = (H5GameActivity) shadowOf(driver.webView()).getJavascriptInterface("android");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * True when any log line under tag "kxd" starts with the message, so a prefix is enough.
	 */
	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kxd")) {
			if (item.msg.startsWith(message)) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the WebView is hidden and then shows another address. */
	private Uri waitForNewLogin() {
		// Taken first so the wait below can tell a new load from the old page.
		String before = driver.loadedUrl();
		// Waiting for the hidden state first makes sure the address compared next comes from the
		// new login.
		AppDriver.waitFor(() -> driver.webView().getVisibility() == View.INVISIBLE);
		AppDriver.waitFor(() -> !before.equals(driver.loadedUrl()));
		// The view must be shown again once the new address has loaded.
		assertEquals(View.VISIBLE, driver.webView().getVisibility());
		return Uri.parse(driver.loadedUrl());
	}

	/**
	 * After onPageFinished and OnLoad, three loading reports must arrive, all carrying the
	 * logged-in juhe_userid and one click id that starts with it. Between them, each of the three
	 * times must differ from "0" in at least one report.
	 */
	@Test
	public void loadingIsReportedAtLoadPageFinishedAndOnLoad() {
		WebView webView = driver.webView();
		shadowOf(webView).getWebViewClient().onPageFinished(webView, driver.loadedUrl());
		page.OnLoad("{}");
		AppDriver.waitFor(() -> server.loadingReports().size() == 3);
		String userId = address.getQueryParameter("juhe_userid");
		Set<String> timed = new HashSet<>();
		for (Map<String, String> report : server.loadingReports()) {
			assertEquals(userId, report.get("juhe_userid"));
			assertTrue(report.get("click_id").startsWith(userId));
			assertEquals(server.loadingReports().get(0).get("click_id"), report.get("click_id"));
			for (String time : new String[] { "begin_time", "load_time", "finish_time" }) {
				// "0" counts as unset, so a time is counted only once some report gives it another
				// value.
				if (!report.get(time).equals("0")) {
					timed.add(time);
				}
			}
		}
		assertEquals(Set.of("begin_time", "load_time", "finish_time"), timed);
	}

	/**
	 * A URL on the game's host stays in the WebView (false), while the same path on another host
	 * is overridden (true), so the check depends on the host, not the path.
	 */
	@Test
	public void webViewOpensOnlyTheGameSite() {
		WebView webView = driver.webView();
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://h5game.example/h5/game/play"));
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/h5/game/play"));
	}

	/**
	 * startCreate must copy all six fields and mark the role as a creation; startLevel and
	 * startLogin then submit without that mark.
	 */
	@Test
	public void roleMessagesReachTheChannelAsCreateOnlyFromStartCreate() {
		page.startCreate(ROLE);
		GameRoleInfo role = User.getInstance().getLastRoleInfo();
		assertEquals("r1", role.getGameRoleID());
		assertEquals("Aki", role.getGameRoleName());
		assertEquals("12", role.getGameUserLevel());
		assertEquals("s3", role.getServerID());
		assertEquals("Server 3", role.getServerName());
		assertEquals("1700000000", role.getRoleCreateTime());
		assertTrue(User.getInstance().isLastRoleCreate());

		page.startLevel(ROLE.replace("\"12\"", "\"13\""));
		assertEquals("13", User.getInstance().getLastRoleInfo().getGameUserLevel());
		assertFalse(User.getInstance().isLastRoleCreate());
		page.startLogin(ROLE);
		// Shows that startLogin submitted a role again instead of leaving the creation's role as
		// the last one.
		assertNotEquals(role, User.getInstance().getLastRoleInfo());
		assertFalse(User.getInstance().isLastRoleCreate());
	}

	/**
	 * A role known from startLogin is kept. A create without role_create_time and a level-up
	 * without role_name must both leave that very object as the last role, so neither submits.
	 */
	@Test
	public void roleMessageMissingAFieldSubmitsNothing() {
		page.startLogin(ROLE);
		GameRoleInfo role = User.getInstance().getLastRoleInfo();
		page.startCreate(ROLE.replace(",\"role_create_time\":\"1700000000\"", ""));
		page.startLevel(ROLE.replace("\"role_name\":\"Aki\",", ""));
		assertSame(role, User.getInstance().getLastRoleInfo());
	}

	/**
	 * The first pay fails at the channel, since launch turns the paid flag off, yet the JuHe order
	 * and the channel order are still checked; the second pay succeeds.
	 */
	@Test
	public void payOrdersAtJuHeThenPaysTheJuHeOrderThroughTheChannel() {
		page.startLogin(ROLE);
		page.startPay(PAY);
		AppDriver.waitFor(() -> logged("h5game pay failed"));
		Map<String, String> order = server.orders().get(0);
		assertEquals(address.getQueryParameter("juhe_userid"), order.get("juhe_userid"));
		assertEquals("cp-1", order.get("cp_order_id"));
		// The message said "6.00", but the JuHe server must get "6".
		assertEquals("6", order.get("amount"));
		assertEquals("r1", order.get("role_id"));
		OrderInfo channelOrder = Payment.getInstance().getLastOrder();
		// The channel order's own order id is the JuHe order id, not the game's "cp-1".
		assertEquals(order.get("juhe_order_id"), channelOrder.getCpOrderID());
		assertEquals(6, channelOrder.getAmount());

		Payment.getInstance().setPaid(true);
		page.startPay(PAY);
		AppDriver.waitFor(() -> logged("h5game pay success"));
		// Each pay makes a new JuHe order, even when the game's order id repeats.
		assertNotEquals(order.get("juhe_order_id"), server.orders().get(1).get("juhe_order_id"));
	}

	/**
	 * After logout the page must come back with the same JuHe user and that user's current token
	 * from the server.
	 */
	@Test
	public void logoutHidesTheGameAndLogsInAgain() {
		page.startLoginOut("{}");
		Uri again = waitForNewLogin();
		String userId = address.getQueryParameter("juhe_userid");
		assertEquals(userId, again.getQueryParameter("juhe_userid"));
		assertEquals(server.tokenOf(userId), again.getQueryParameter("juhe_token"));
	}

	/**
	 * Only the JuHe step is redone: the channel login is made to fail, so a new address can come
	 * only from the stored channel user under the new app's params.
	 */
	@Test
	public void changeGameLogsTheSameChannelUserInUnderTheNewApp() {
		server.register("h5app2002", "secret2002");
		User.getInstance().setAccount(null, null); // a channel login would fail now
		String game = "{\"packageid\":\"2002\",\"appid\":\"h5app2002\",\"appsecret\":\"%s\"}";
		String before = driver.loadedUrl();
		page.startChangeGame(String.format(game, "secret2002"));
		AppDriver.waitFor(() -> !before.equals(driver.loadedUrl()));
		Uri changed = Uri.parse(driver.loadedUrl());
		assertEquals("2002", changed.getQueryParameter("package_id"));
		assertEquals(address.getQueryParameter("juhe_userid"), changed.getQueryParameter("juhe_userid"));

		// With a secret other than the registered one, the login must end in the failure alert.
		page.startChangeGame(String.format(game, "wrong"));
		AppDriver.waitForAlert("登录失败！");
	}

	/**
	 * The account is set before the notifier fires, so the channel login that follows returns
	 * quick-8. The new address must then carry the JuHe id the server gave quick-8.
	 */
	@Test
	public void channelAccountSwitchLogsInAgain() {
		User.getInstance().setAccount("quick-8", "player 8");
		UserInfo switched = new UserInfo();
		switched.setUID("quick-8");
		QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(switched);
		Uri again = waitForNewLogin();
		assertEquals(server.userIdOf("quick-8"), again.getQueryParameter("juhe_userid"));
	}

	/**
	 * Clearing the cache must reach the WebView, while showAdsense is checked only through its log
	 * line.
	 */
	@Test
	public void clearCacheClearsTheWebViewCacheAndAdsenseOnlyLogs() {
		page.startClearCahe("{}");
		assertTrue(shadowOf(driver.webView()).wasClearCacheCalled());
		page.showAdsense("banner");
		assertTrue(logged("showAdsense, msg = banner"));
	}

	/**
	 * Cancel must close the dialog and keep the activity; confirm must reach the channel's exit,
	 * seen through the replaced notifier.
	 */
	@Test
	public void backAsksThenCancelStaysAndConfirmAsksTheChannelToExit() {
		driver.game.onBackPressed();
		AlertDialog ask = AppDriver.waitForAlert("是否退出游戏?");
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the posted dismissal before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(driver.game.isFinishing());

		// An array, so the anonymous notifier can set the flag.
		boolean[] exited = { false };
		// the app's own exit notifier ends the process, and with it the tests
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				exited[0] = true;
			}

			@Override
			public void onFailed(String message, String trace) {
			}
		});
		driver.game.onBackPressed();
		AppDriver.waitForAlert("是否退出游戏?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work is posted, so the main looper must run before the flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(exited[0]);
	}
}
