/*
 * Runs MtopAsyncClient end to end against a local HTTP server that each test starts, with the
 * server's gateway URL stored under "mtop_gateway" in the "agoo" preferences before any request.
 * Every case goes through send(), which builds a client and an echo request and then waits until
 * the Result handler records an answer. The tests check three things: a signed call comes back
 * echoed with its params and token, and a wrong secret is refused with 403; a null key or empty
 * secret fails at once; and a stopped server gives an IOException with no status code.
 */
package org.android.agoo.net.mtop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.nordaza.backend.Backend;
import java.io.IOException;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MtopAsyncClientTest {
	private Backend backend;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the OS pick a free port, and url() then reports the port actually bound.
		backend = Backend.start(0);
		// commit() writes synchronously, so the gateway URL is stored before the first request
		// runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("agoo", Context.MODE_PRIVATE).edit()
				.putString("mtop_gateway", backend.url() + "gw").commit();
	}

	@After
	public void tearDown() {
		// One test stops the server itself and sets the field to null, so it is not stopped twice.
		if (backend != null) {
			backend.stop();
		}
	}

	@Test
	public void signedRequestIsEchoedAndWrongSecretIsRefused() throws Exception {
		Result ok = send("demoKey", "demoSecret", "tok1");
		// The name value holds a space, &, = and a non-ASCII letter, which checks that it comes
		// back unchanged after the query's encoding and decoding.
		assertEquals("{\"ret\":\"SUCCESS\",\"api\":\"mtop.demo.echo\",\"v\":\"1.0\","
				+ "\"data\":{\"bookId\":\"42\",\"name\":\"a b&c=d/é\"},\"token\":\"tok1\"}", ok.body);
		Result bad = send("demoKey", "wrongSecret", null);
		assertEquals("403", bad.code);
		assertEquals("{\"ret\":\"FAIL_SYS_ILLEGAL_SIGN\"}", bad.body);
	}

	@Test
	public void missingKeyOrSecretOrGatewayEndsInFailure() throws Exception {
		assertTrue(send(null, "demoSecret", null).error instanceof IllegalArgumentException);
		assertTrue(send("demoKey", "", null).error instanceof IllegalArgumentException);
		// With no server listening, the connection itself fails, so no HTTP status reaches the
		// handler.
		backend.stop();
		backend = null;
		Result down = send("demoKey", "demoSecret", null);
		assertTrue(down.error instanceof IOException);
		assertNull(down.code);
	}

	private Result send(String key, String secret, String token) throws InterruptedException {
		MtopAsyncClient client = new MtopAsyncClient();
		client.setAppKey(key);
		client.setAppSecret(secret);
		client.setUserToken(token);
		MtopRequest req = new MtopRequest();
		req.setApi("mtop.demo.echo");
		req.setV("1.0");
		req.putParams("bookId", "42");
		req.putParams("name", "a b&c=d/é");
		Result res = new Result();
		client.sendRequest(RuntimeEnvironment.getApplication(), req, res);
		assertEquals(key == null || secret.isEmpty(), res.done); // those fail before any HTTP
		// The loop waits at most 250 rounds of 20 ms, about 5 seconds. Each round idles the main
		// looper so that callbacks posted to it actually run.
		for (int i = 0; i < 250 && !res.done; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no answer", res.done);
		return res;
	}

	/**
	 * onSuccess is routed through onFailure with a null error and code, so a success shows only as
	 * error being null, and done records that some callback ran.
	 */
	private static class Result implements MtopResponseHandler {
		boolean done;
		String body, code;
		Throwable error;

		public void onSuccess(String body) {
			onFailure(null, null, body);
		}

		public void onFailure(Throwable t, String code, String body) {
			error = t;
			this.code = code;
			this.body = body;
			done = true;
		}
	}
}
