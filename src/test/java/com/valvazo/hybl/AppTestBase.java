package com.valvazo.hybl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvazo.hybl.activity.NewLoginMiMaActivity;
import com.valvazo.hybl.listener.AutoLoadListener;
import com.valvazo.hybl.server.ReplacementServers;
import com.valvazo.hybl.util.ConfigUtils;
import com.valvazo.hybl.util.HttpUtils;
import com.valvazo.hybl.util.UserUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Shared test base: the replacement servers (reset to their seed before each test), the app's
 * runtime permissions granted, and waiting for asynchronous answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The seeded member (card, points, coupons, profile); password as typed in the app. */
	protected static final String SEED_MOBILE = ReplacementServers.SEED_MOBILE;
	protected static final String SEED_PASSWORD = ReplacementServers.SEED_PASSWORD;

	protected ReplacementServers server;
	protected Application app;
	private NetworkInfo network;

	@Before
	public void setUpAppTestBase() throws Exception {
		server = ReplacementServers.shared();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		// statics outlive Robolectric's per-test application: drop the old config store and cookies
		ConfigUtils.configManage = null;
		HttpUtils.clearCookie();
		grantPermissions();
		// the phone's IMEI (PhoneUtils.getPhoneImei; Robolectric's is null, which Volley refuses as a param)
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	/** Grants every permission the manifest asks for (a test may deny some afterwards). */
	protected void grantPermissions() throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Takes the network away (true) or gives it back (false). */
	protected void offline(boolean off) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		if (off) network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}

	/** Runs the main looper until the condition holds, at most about ms milliseconds. */
	protected static boolean waitFor(BooleanSupplier condition, long ms) {
		for (long i = 0; i <= ms / 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Logs the seeded member in through the app's password-login screen; fails the test if it can't. */
	protected void loginSeedUser() {
		Activity a = start(NewLoginMiMaActivity.class, null);
		type(a, R.id.email, SEED_MOBILE);
		type(a, R.id.password, SEED_PASSWORD);
		a.findViewById(R.id.login).performClick();
		assertTrue("seed login", waitFor(() -> a.isFinishing()
				&& !UserUtils.getUserId().isEmpty(), 10000));
	}

	/** A fresh main screen, its first loads under way; what it started by itself is dropped. */
	protected MainActivity main() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> false, 300);
		shadowOf(app).clearNextStartedActivities();
		return a;
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The text of the TextView with that id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** How many times the server received a request ("METHOD path"). */
	protected int count(String request) {
		return Collections.frequency(server.requests(), request);
	}

	/** Whether the latest toast shows that text, waiting for it up to 10 s. */
	protected static boolean waitForToast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** What the list runs when the user scrolls to its bottom. */
	protected static AutoLoadListener bottom(ListView list) {
		return (AutoLoadListener) shadowOf(list).getOnScrollListener();
	}
}
