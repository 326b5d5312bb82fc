/*
 * Shows a swipeable set of full-screen guide images and leaves for the main screen once the start
 * button is pressed. The pager's adapter builds one ImageView per entry of GUIDE_IMAGES, and a
 * page-change listener shows the start button only on the last page. goHome records in shared
 * preferences that the guide has been seen, opens MainActivity with a "login_flag" extra of
 * "guide", and finishes this screen.
 */
package com.valvazo.hybl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.valvazo.hybl.MainActivity;
import com.valvazo.hybl.R;

/**
 * 功能引导页: 首次运行时展示, 最后一页进入主页面(并打开登录页)
 */
public class GuideActivity extends AppCompatActivity {

	/**
	 * Preference file that holds the isFirstIn flag, which goHome sets to false.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final int[] GUIDE_IMAGES = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};

	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		btnStart = (Button) findViewById(R.id.btn_guide_start);
		vpGuide.setAdapter(new GuideAdapter());
		vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The button is visible only on the last page; with three images that is position
				// 2. Until the first swipe, the button keeps the visibility given in the layout.
				btnStart.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	private void goHome() {
		// 以后启动不再进入引导页
		getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit().putBoolean("isFirstIn", false).apply();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("login_flag", "guide");
		startActivity(intent);
		// Finishing takes the guide off the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the ImageView itself, since instantiateItem returns the view it
			// added.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GuideActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// The position indexes GUIDE_IMAGES directly; getCount keeps it within the array
			// length.
			image.setImageResource(GUIDE_IMAGES[position]);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
