/*
 * Runs the start twice and reports each screen. The first launch goes from the welcome screen to
 * the guide and on to the main screen; the second goes from the splash to the main screen. Screen
 * changes are read with nextStarted and opened with open, and closeAll stops every screen of the
 * first run before the second. show prints the visible texts found by walking the view tree, then
 * draws the decor view into a bitmap saved as PNG.
 */
package com.valvazo.hybl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvazo.hybl.activity.GuideActivity;
import com.valvazo.hybl.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README start command: mvn test -Dtest=StartApp. With the replacement servers started (by
 * HostedApplication), launches the app twice from its launcher: the first run shows the guide,
 * the second the splash with its skip countdown and then the home tab. Prints what each screen
 * shows and saves screenshots under target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h880dp")
public class StartApp extends StartFlowBase {

	@Test
	public void start() throws Exception {
		System.out.println("== run 1 (first start)");
		// true grants the permission when the permission screen asks, so the start can go on.
		WelcomeActivity welcome = launchWelcome(true);
		show(welcome, "run1-welcome");
		GuideActivity guide = open(nextStarted(5000));
		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
		// A short real-time pause between the page change and the capture.
		waitFor(() -> false, 50);
		show(guide, "run1-guide");
		// Pressed on the last guide page, which the jump above made current.
		guide.findViewById(R.id.btn_guide_start).performClick();
		MainActivity main = open(nextStarted(1000));
		waitHome(main);
		show(main, "run1-main");
		// Drains every other screen started over the main screen and prints each one.
		// nextStarted(0) checks once and, when nothing is queued, idles the looper 100 ms before
		// returning null.
		for (Intent i; (i = nextStarted(0)) != null; ) System.out.println("   opened over it: " + i.getComponent().getShortClassName());

		closeAll();

		System.out.println("== run 2");
		welcome = launchWelcome(true);
		TextView skip = (TextView) welcome.findViewById(R.id.skip);
		// stepUntil runs one looper task at a time. That catches the countdown text, which ends in
		// s, before the splash moves on.
		stepUntil(() -> skip.getVisibility() == View.VISIBLE && skip.getText().toString().endsWith("s"), 10000);
		show(welcome, "run2-splash");
		main = open(nextStarted(5000));
		waitHome(main);
		show(main, "run2-main");
	}

	/**
	 * Waits up to 15 s for the home tab to be complete enough to capture. It needs more than two
	 * list rows, a distance ending in m, at least one banner page, and a drawn image in the list's
	 * child 1.
	 */
	private void waitHome(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.lv_theme_event);
		TextView distance = (TextView) main.findViewById(R.id.tv_home_location);
		ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.vp_home_banner)).getChildAt(0);
		waitFor(() -> list.getCount() > 2 && distance.getText().toString().endsWith("m") && banner.getChildCount() > 0
				&& list.getChildCount() > 1 && ((SimpleDraweeView) list.getChildAt(1)
						.findViewById(R.id.sdv_event_image)).getHierarchy().hasImage(), 15000);
		// A further 100 ms of app clock for work queued by the last update.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void show(Activity a, String name) throws Exception {
		System.out.println("-- " + a.getClass().getSimpleName());
		System.out.print(texts(a.getWindow().getDecorView()));
		if (a instanceof MainActivity) {
			// Two rows of the list are not campaigns, so 2 is taken off its count.
			System.out.println("   banner pictures: " + ((ViewGroup) ((ViewGroup) a.findViewById(R.id.vp_home_banner)).getChildAt(0))
					.getChildCount() + ", campaigns: " + (((ListView) a.findViewById(R.id.lv_theme_event)).getCount() - 2));
		}
		System.out.println("   screenshot " + screenshot(a, name).getAbsolutePath());
	}

	/** The texts of the visible TextViews (buttons included), one per line. */
	private static String texts(View v) {
		// Hidden or fully transparent views end the walk, so no text under them is printed.
		if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0) return "";
		StringBuilder b = new StringBuilder();
		// getGlobalVisibleRect returns false when the view lies wholly outside the visible area,
		// so its text is left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
			b.append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** Draws the window into target/screenshots/NAME.png (needs @GraphicsMode(NATIVE)). */
	private static File screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. createBitmap throws when the width or
		// height is zero, so the window must already be laid out.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// Fresco starts its fade-in at the first draw: draw again once it is over
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		root.draw(new Canvas(bmp));
		File out = new File("target/screenshots/" + name + ".png");
		// Creates target/screenshots when it is missing. The stream below fails if the folder
		// could not be made.
		out.getParentFile().mkdirs();
		try (FileOutputStream fo = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		return out;
	}
}
