package com.valvazo.hybl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.valvazo.hybl.activity.PermissionsActivity;
import com.valvazo.hybl.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The start as a user goes through it: the launcher, its permission request, the next screens. */
public abstract class StartFlowBase extends AppTestBase {
	private final List<ActivityController<?>> opened = new ArrayList<>();
	private final List<Intent> seen = new ArrayList<>();

	/** Launches WelcomeActivity without READ_PHONE_STATE; the user grants or refuses it when asked. */
	protected WelcomeActivity launchWelcome(boolean grant) {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<WelcomeActivity> w =
				Robolectric.buildActivity(WelcomeActivity.class).setup();
		opened.add(w);
		ShadowActivity.IntentForResult ask = shadowOf(w.get()).getNextStartedActivityForResult();
		w.pause();
		PermissionsActivity p = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
		ShadowActivity.PermissionsRequest req = shadowOf(p).getLastRequestedPermission();
		if (grant) shadowOf(app).grantPermissions(req.requestedPermissions);
		int[] results = new int[req.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		p.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
		shadowOf(w.get()).receiveResult(ask.intent, shadowOf(p).getResultCode(), null);
		shadowOf(app).clearNextStartedActivities(); // the system permission dialog's intent
		if (!w.get().isFinishing()) w.resume();
		return w.get();
	}

	/** Lets real time (network) and the app's clock (animations, timers) run until a screen is started. */
	protected Intent nextStarted(long appMs) {
		for (long t = 0; t <= appMs; t += 100) {
			waitFor(() -> false, 30);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) return next;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return null;
	}

	/** Like waitFor, but runs one main-looper task at a time, to catch a passing state (a countdown). */
	protected static boolean stepUntil(BooleanSupplier condition, long ms) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			if (condition.getAsBoolean()) return true;
			if (looper.isIdle()) Thread.sleep(5);
			else looper.runOneTask();
		}
		return condition.getAsBoolean();
	}

	/** Forgets the screens started so far. */
	protected void forgetStarted() {
		shadowOf(app).clearNextStartedActivities();
		seen.clear();
	}

	/** The screen of that class started by now or within appMs of the app's clock (others are kept for later). */
	protected Intent started(Class<?> screen, long appMs) {
		for (long t = 0; t <= appMs; t += 100) {
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) seen.add(i);
			for (Intent i : seen) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					seen.remove(i);
					return i;
				}
			}
			Intent next = nextStarted(0);
			if (next != null) seen.add(next);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
		opened.add(a);
		return a.get();
	}

	/** The user comes back to a screen opened here (pause, then resume). */
	protected void comeBack(Activity a) {
		for (ActivityController<?> c : opened) {
			if (c.get() == a) c.pause().resume();
		}
	}

	/** The user leaves a screen opened here for good (back): it finishes and is destroyed. */
	protected void leave(Activity a) {
		for (ActivityController<?> c : opened) {
			if (c.get() == a) {
				a.finish();
				c.pause().stop().destroy();
			}
		}
	}

	/** Sends every screen opened so far to the background (stopped), as when the user leaves the app. */
	protected void closeAll() {
		for (ActivityController<?> a : opened) {
			if (!a.get().isFinishing()) a.pause().stop();
		}
		opened.clear();
		waitFor(() -> false, 50);
	}
}
