package com.valvazo.hybl.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valvazo.hybl.R;

/**
 * A TextSwitcher that slides its text vertically. init makes the view its own factory for
 * single-line, ellipsized black text views and installs 600 ms animations that slide new text in
 * from below and old text out upward. next reapplies these animations before the caller sets new
 * text.
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private TranslateAnimation mInAnim;

	private TranslateAnimation mOutAnim;

	private float mTextSize = 12;

	private Context mContext;

	public AutoScrollTextView(Context context) {
		this(context, null);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be assigned before init runs, because setFactory calls makeView, which
		// builds each TextView from it.
		mContext = context;
		init();
	}

	private void init() {
		setFactory(this);
		// The offsets are in pixels: new text starts 90 below its place and old text moves to 90
		// above. setFillAfter keeps each view at its end position.
		mInAnim = new TranslateAnimation(0, 0, 90, 0);
		mOutAnim = new TranslateAnimation(0, 0, 0, -90);
		mInAnim.setDuration(600);
		mOutAnim.setDuration(600);
		mInAnim.setFillAfter(true);
		mOutAnim.setFillAfter(true);
		setInAnimation(mInAnim);
		setOutAnimation(mOutAnim);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setGravity(Gravity.CENTER_VERTICAL);
		// setTextSize with no unit reads 12 as scaled pixels.
		t.setTextSize(mTextSize);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setMaxLines(1);
		t.setTextColor(getResources().getColor(R.color.black));

		return t;
	}

	public void next() {
		setInAnimation(mInAnim);
		setOutAnimation(mOutAnim);
	}

}
