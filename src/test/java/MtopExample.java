/*
 * Starts the local backend and points the agoo gateway preference at its gw path. It then sends
 * one echo request through MtopAsyncClient with demo key, secret and token, and prints the body or
 * the failure.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.nordaza.backend.Backend;
import org.android.agoo.net.mtop.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sends one signed Mtop request to the local gateway and prints the answer: mvn -q test -Dtest=MtopExample */
@RunWith(RobolectricTestRunner.class)
public class MtopExample {
	@Test
	public void echo() throws Exception {
		Backend backend = Backend.start(0);
		Context ctx = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the gateway is in place before the request is sent.
		ctx.getSharedPreferences("agoo", Context.MODE_PRIVATE).edit().putString("mtop_gateway", backend.url() + "gw").commit();
		MtopAsyncClient client = new MtopAsyncClient();
		client.setAppKey("demoKey");
		client.setAppSecret("demoSecret");
		client.setUserToken("demoToken");
		MtopRequest req = new MtopRequest();
		req.setApi("mtop.demo.echo");
		req.setV("1.0");
		req.putParams("greeting", "hello");
		// A one-slot array, because the anonymous handler can only capture effectively final
		// locals; either callback fills it.
		String[] answer = new String[1];
		client.sendRequest(ctx, req, new MtopResponseHandler() {
			public void onSuccess(String body) {
				answer[0] = body;
			}

			public void onFailure(Throwable t, String code, String body) {
				answer[0] = "failed: " + t;
			}
		});
		// Idles the main looper up to 250 times with 20 ms sleeps, roughly five seconds at most,
		// and stops once an answer arrives; on timeout null is printed.
		for (int i = 0; i < 250 && answer[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		backend.stop();
		System.out.println(answer[0]);
	}
}
