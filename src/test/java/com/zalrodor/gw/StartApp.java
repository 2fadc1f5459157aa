package com.zalrodor.gw;

import com.gartavia.server.JuHeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: runs the app on Robolectric from its launcher, with the JuHe
 * server stand-in, through to the loaded game address, and prints that address.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Starts the server first so that the init and login of startAndLogin can reach it.
		AppDriver driver = new AppDriver();
		JuHeServer server = driver.startServer();
		try {
			System.out.println("Game address: " + driver.startAndLogin("quick-player-1"));
		} finally {
			server.stop();
		}
	}
}
