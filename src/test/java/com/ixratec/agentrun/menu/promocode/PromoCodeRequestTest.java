/*
 * Checks how PromoCodeRequest reports to its listener, both against a local PromoCodeServer and
 * against a port with nothing listening. One headless app serves every test, and each test sets
 * the server address through the promoServer system property before redeeming. redeem() runs the
 * request and waits up to 10 seconds for the first answer, giving null if none comes.
 */
package com.ixratec.agentrun.menu.promocode;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.ixratec.agentrun.promoserver.PromoCodeServer;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PromoCodeRequestTest {

	private static HeadlessApplication app;

	@BeforeClass
	public static void startApp() {
		app = new HeadlessApplication(new ApplicationAdapter() {});
	}

	@AfterClass
	public static void stopApp() {
		app.exit();
	}

	private String redeem(String code) throws InterruptedException {
		// With a capacity of one, a second answer would make add() throw.
		final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(1);
		new PromoCodeRequest(code, new PromoCodeRequest.PromoCodeRequestFinishedListener() {
			public void promoCodeIsValid(boolean isValid) {
				answers.add(isValid ? "accepted" : "refused");
			}

			public void promoCodeRequestFailed() {
				answers.add("failed");
			}
		}).run();
		return answers.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void theStandInRefusesEveryCodeTheEmptyOneToo() throws Exception {
		HttpServer server = PromoCodeServer.start(0);
		try {
			System.setProperty("promoServer", "http://127.0.0.1:" + server.getAddress().getPort());
			assertEquals("refused", redeem("FREEGAME"));
			assertEquals("refused", redeem(""));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void noServerListeningReportsFailure() throws Exception {
		// Binding to port 0 and closing at once gives a free port that nothing listens on, so the
		// request's connection fails.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty("promoServer", "http://127.0.0.1:" + port);
		assertEquals("failed", redeem("FREEGAME"));
	}
}
