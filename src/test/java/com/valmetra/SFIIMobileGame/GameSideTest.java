/*
 * Robolectric tests of the game-side classes the engine relies on: HTTP requests made through
 * EngineStandIn against a local HttpServer, the async task tick, the alarm receiver's
 * notification, and the delegate that hands login and purchase results to the engine. Each test
 * starts with an empty engine record and a server on a free port. The server keeps the last raw
 * query and body and replies with the request method encoded by UE3JavaAES256, so both directions
 * of the encoding are checked.
 */
package com.valmetra.SFIIMobileGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSideTest {
	private HttpServer server;
	private final AtomicReference<String> query = new AtomicReference<String>();
	private final AtomicReference<String> body = new AtomicReference<String>();

	@Before
	public void setUp() throws Exception {
		EngineStandIn.reset();
		// Port 0 lets the system pick a free port; url() reads it back.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/game", exchange -> {
			query.set(exchange.getRequestURI().getRawQuery());
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			InputStream is = exchange.getRequestBody();
			byte[] buf = new byte[256];
			// Reads the whole body; a read of -1 at the end stops the loop.
			for (int n; (n = is.read(buf)) > 0;) in.write(buf, 0, n);
			body.set(in.toString("UTF-8"));
			// The reply is encoded, so the tests can check that the request decodes it.
			byte[] reply = UE3JavaAES256.AES_Encode("reply to " + exchange.getRequestMethod()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(reply); }
		});
		server.start();
	}

	@After
	public void tearDown() {
		// Stops at once, with no delay for open exchanges.
		server.stop(0);
	}

	private String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/game";
	}

	@Test
	public void getCarriesEncodedContentAndDecodesTheReply() throws Exception {
		UE3JavaHttpRequest req = EngineStandIn.httpRequest(3, null, null, "GET", url(), "{ \"id\" : 7 }");
		assertEquals("AHRProcessRequestComplete(3,true)", EngineStandIn.await("AHR", 5000));
		// The content arrives in the query, encoded, as compact JSON without the spaces it was
		// sent with.
		assertEquals("{\"id\":7}", UE3JavaAES256.AES_Decode(query.get()));
		assertEquals(200, req.GetResponseCode());
		assertEquals("reply to GET", req.GetContentAsString());

		int closed;
		// The socket is closed as soon as its port is read, so nothing listens there and request 4
		// fails.
		try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
		EngineStandIn.httpRequest(4, null, null, "GET", "http://localhost:" + closed + "/game", "x");
		// Waits on the prefix with id 4, so only that request's completion matches.
		assertEquals("AHRProcessRequestComplete(4,false)", EngineStandIn.await("AHRProcessRequestComplete(4", 5000));
	}

	@Test
	public void postSendsTheBodyBytes() throws Exception {
		UE3JavaHttpRequest req = EngineStandIn.httpRequest(5, null, null, "POST", url(), "score=12&name=guest");
		assertEquals("AHRProcessRequestComplete(5,true)", EngineStandIn.await("AHR", 5000));
		assertEquals("score=12&name=guest", body.get());
		assertEquals("reply to POST", req.GetContentAsString());
	}

	@Test
	public void asyncCallbackRunsOnceOnTheFirstTickAfterFinish() {
		AtomicInteger runs = new AtomicInteger();
		UE3JavaAsyncTask task = EngineStandIn.newTask(runs::incrementAndGet);
		// A tick before the task finishes does not run the callback.
		EngineStandIn.tick();
		assertEquals(0, runs.get());
		task.FinishedTask();
		EngineStandIn.tick();
		// The second tick after the finish does not run the callback again.
		EngineStandIn.tick();
		assertEquals(1, runs.get());
	}

	@Test
	public void alarmShowsOneNotificationThatOpensTheGame() {
		Context ctx = RuntimeEnvironment.getApplication();
		new UE3JavaAlramReceiver().onReceive(ctx, new Intent());
		// Two alarms still leave a single notification, id 1.
		new UE3JavaAlramReceiver().onReceive(ctx, new Intent());
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(ctx.getString(R.string.client_msg), n.tickerText);
		assertEquals(ctx.getString(R.string.client_push), shadowOf(n).getContentText());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(UE3JavaApp.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void delegateHandsResultsToTheEngine() throws Exception {
		UE3JavaPPDelegate d = new UE3JavaPPDelegate();
		// USN is static, so it is set to 0 before the delegate runs.
		UE3JavaApp.USN = 0;
		// A login without member info leaves USN unchanged.
		d.onLogin("{\"response_code\":0,\"value\":{\"access_token\":\"tok\"}}");
		assertEquals(0, UE3JavaApp.USN);
		d.onLogin("{\"value\":{\"member\":{\"nickname\":\"ken\",\"member_id\":42,\"anonymous_yn\":\"N\"},\"access_token\":\"tok1\"}}");
		assertEquals("pmangAccessToken(tok1)", EngineStandIn.await("pmang", 5000));
		assertEquals(42, UE3JavaApp.USN);
		assertTrue(UE3JavaApp.SFUser);
		// Only the token call has reached the engine so far.
		assertEquals(1, EngineStandIn.calls().size());

		d.onLoginFail("{}");
		d.onLogout("{}");
		for (int n = 0; n < 10; n++) { // handed on together, each reaches the engine with its own values
			d.onPurchase("{\"value\":{\"store_product_id\":\"p" + n + "\",\"developer_payload\":\"d" + n
					+ "\",\"purchase_token\":\"t" + n + "\",\"transaction_id\":\"x" + n + "\"}}");
		}
		for (int n = 0; n < 10; n++) {
			assertNotNull(EngineStandIn.await("pmangOnPurchase(p" + n + ",d" + n + ",t" + n + ",x" + n + ")", 5000));
		}
		// The recorded calls start with these four, in this order, before any purchase call.
		assertEquals("[pmangAccessToken(tok1), NativeCallback_InitializeUSN(-1,false), NativeCallback_PmangAutoLogin(1), "
				+ "NativeCallback_PmangAutoLogin(2)]", EngineStandIn.calls().subList(0, 4).toString());
		assertFalse(UE3JavaPPDelegate.isLoginState == 0);
	}
}
