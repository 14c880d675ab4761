/*
 * Stand-in for the push service (Firebase Cloud Messaging / GCM), which can't be had here; it runs beside
 * ServerStandIn in the JVM of a Robolectric run. It keeps the device tokens that check_memberPh.asp
 * registers (mpDeviceID) and sends a message to a registered token as the
 * com.google.android.c2dm.intent.RECEIVE broadcast, the payload (a JSON object with Type, Title, Url,
 * BigImage, Content and Subject) in the "message" extra. Robolectric only records the services that the
 * app's receiver starts, so this runs each one as the host would: created, handed its intent, destroyed.
 * A message to an unknown token is not delivered.
 */
package standin.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushService {

	static final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());

	static void register(String token) {
		tokens.add(token);
	}

	/** Delivers message to the app that registered token; false, and nothing sent, for an unknown token. */
	public static boolean send(String token, String message) {
		if (!tokens.contains(token)) return false;
		Application app = RuntimeEnvironment.getApplication();
		int before = shadowOf(app).getAllStartedServices().size();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("message", message));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = shadowOf(app).getAllStartedServices();
		for (Intent service : started.subList(before, started.size())) {
			try {
				Class<? extends IntentService> c = Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class);
				Robolectric.buildIntentService(c, service).create().handleIntent().destroy();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("push stand-in: " + e, e);
			}
		}
		return true;
	}
}
