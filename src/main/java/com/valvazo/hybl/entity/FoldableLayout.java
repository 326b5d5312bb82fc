/*
 * A vertical layout holding a cover of fixed height and a detail view below it; setupViews must
 * run before folding or unfolding, since both work on the detail it inflates. Unfolding measures
 * the detail's natural height, then animateDetail grows its height from 0 to that value while
 * rotating it from -90 to 0 degrees about its top edge; folding runs the reverse and hides the
 * detail at the end. A call while an animation runs, or toward the state already targeted, is
 * ignored. The optional FoldListener hears the start and end of each direction.
 */
package com.valvazo.hybl.entity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A card with a cover of fixed height and a detail part below it. Folded, only the cover shows;
 * unfolding opens the detail downwards like a folded sheet, folding closes it again.
 */
public class FoldableLayout extends LinearLayout {

	public interface FoldListener {
		void onUnFoldStart();

		void onUnFoldEnd();

		void onFoldStart();

		void onFoldEnd();
	}

	private static final long DURATION = 400;
	private View mDetail;
	private FoldListener mFoldListener;
	/**
	 * Set to the target state when an animation starts, so isFolded reports where the card is
	 * heading, not where it is.
	 */
	private boolean mFolded = true;
	private ValueAnimator mAnimator;

	public FoldableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Inflates the cover (given height) and the detail into this layout, folded. */
	public void setupViews(@LayoutRes int coverLayout, @LayoutRes int detailLayout, @DimenRes int coverHeight,
			Context context) {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		View cover = inflater.inflate(coverLayout, this, false);
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(coverHeight)));
		mDetail = inflater.inflate(detailLayout, this, false);
		addView(mDetail);
		mDetail.setVisibility(GONE);
		mFolded = true;
	}

	public void setFoldListener(FoldListener foldListener) {
		mFoldListener = foldListener;
	}

	public boolean isFolded() {
		return mFolded;
	}

	public void unfoldWithAnimation() {
		if (!mFolded || isAnimating()) {
			return;
		}
		mFolded = false;
		if (mFoldListener != null) {
			mFoldListener.onUnFoldStart();
		}
		// Before the first layout getWidth() is 0, so the detail is measured with unbounded width;
		// afterwards at this layout's width, so its text wraps as it will on screen.
		int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mDetail.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Height 0 before VISIBLE keeps the detail from appearing at full size before the first
		// animation frame.
		mDetail.getLayoutParams().height = 0;
		mDetail.setVisibility(VISIBLE);
		animateDetail(0, mDetail.getMeasuredHeight(), false);
	}

	public void foldWithAnimation() {
		if (mFolded || isAnimating()) {
			return;
		}
		mFolded = true;
		if (mFoldListener != null) {
			mFoldListener.onFoldStart();
		}
		// Starts from the current laid-out height, which after an unfold is the wrap_content
		// height.
		animateDetail(mDetail.getHeight(), 0, true);
	}

	private boolean isAnimating() {
		return mAnimator != null && mAnimator.isRunning();
	}

	/** Grows or shrinks the detail's height while turning it about its top edge. */
	private void animateDetail(final int from, final int to, final boolean folding) {
		mDetail.setPivotY(0);
		mAnimator = ValueAnimator.ofInt(from, to);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int height = (Integer) animation.getAnimatedValue();
				// open is the fraction of full height reached: height 150 of 300 gives 0.5 and a
				// rotation of -45 degrees; the zero guard avoids dividing by zero for an empty
				// detail.
				float open = Math.max(from, to) == 0 ? 1f : (float) height / Math.max(from, to);
				mDetail.setRotationX(-90f * (1f - open));
				mDetail.getLayoutParams().height = height;
				mDetail.requestLayout();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mDetail.setRotationX(0);
				// Back to WRAP_CONTENT so the detail follows later content changes instead of
				// staying at the last animated pixel height.
				mDetail.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				if (folding) {
					mDetail.setVisibility(GONE);
					if (mFoldListener != null) {
						mFoldListener.onFoldEnd();
					}
				} else {
					mDetail.requestLayout();
					if (mFoldListener != null) {
						mFoldListener.onUnFoldEnd();
					}
				}
			}
		});
		mAnimator.start();
	}
}
