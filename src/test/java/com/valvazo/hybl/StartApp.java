package com.valvazo.hybl;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valvazo.hybl.activity.GuideActivity;
import com.valvazo.hybl.activity.WelcomeActivity;
import com.valvazo.hybl.component.ViewFlipperView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README start command: mvn test -Dtest=StartApp. With the replacement servers started (by
 * HostedApplication), launches the app twice from its launcher: the first run shows the guide,
 * the second the splash with its skip countdown and then the home tab. Prints what each screen
 * shows and saves screenshots under target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StartFlowBase {

	@Test
	public void start() throws Exception {
		System.out.println("== run 1 (first start)");
		WelcomeActivity welcome = launchWelcome(true);
		show(welcome, "run1-welcome");
		GuideActivity guide = open(nextStarted(5000));
		show(guide, "run1-guide");
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
		guide.findViewById(R.id.btn_guide_start).performClick();
		MainActivity main = open(nextStarted(1000));
		waitHome(main);
		show(main, "run1-main");
		for (Intent i; (i = nextStarted(0)) != null; ) System.out.println("   on top: " + i.getComponent().getShortClassName());

		System.out.println("== run 2");
		welcome = launchWelcome(true);
		TextView skip = (TextView) welcome.findViewById(R.id.skip);
		waitFor(() -> skip.isShown(), 10000);
		System.out.println("DBG " + android.os.SystemClock.elapsedRealtime() + " " + skip.getText());
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("DBG " + android.os.SystemClock.elapsedRealtime() + " " + skip.getText());
		waitFor(() -> false, 300);
		System.out.println("DBG " + android.os.SystemClock.elapsedRealtime() + " " + skip.getText());
		show(welcome, "run2-splash");
		main = open(nextStarted(5000));
		waitHome(main);
		show(main, "run2-main");
	}

	private void waitHome(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.lv_theme_event);
		TextView shop = (TextView) main.findViewById(R.id.tv_shop_address);
		ViewFlipperView banner = (ViewFlipperView) main.findViewById(R.id.vp_home_banner);
		waitFor(() -> list.getCount() > 2 && shop.getText().toString().contains("号")
				&& banner.getChildCount() > 0, 15000);
	}

	private static void show(Activity a, String name) throws Exception {
		System.out.println("-- " + a.getClass().getSimpleName());
		System.out.print(texts(a.getWindow().getDecorView()));
		System.out.println("   screenshot " + screenshot(a, name).getAbsolutePath());
	}
}
