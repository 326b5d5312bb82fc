/*
 * Shows a banner of images loaded by URL through the Universal Image Loader in a ViewFlipper, with
 * a row of dots overlaid at the bottom right to mark the current image. Callers set the URL list
 * (setmURLs or setURLMap) and then call setInitData, which builds one ImageView and one dot per
 * URL and starts auto-play. Auto-play is a ViewPagerAutoRunTask that reposts itself on mHandler
 * every mDuration ms; touches stop it on press and restart it on release or cancel. Swipes page
 * back or forward, a tap reports the index to ImageCycleViewListener, and currentAdImgIndex is the
 * shared position that drives which dot is enabled.
 */
package com.valvazo.hybl.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.valvazo.hybl.R;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.component.cycleviewpager.CycleViewPager;
import com.valvazo.hybl.component.cycleviewpager.DrawableUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @描述：广告横幅
 */
public class ViewFlipperView extends FrameLayout {

    /**
     * Rebuilt by setView; holds one full-size ImageView per URL in list order.
     */
    private ViewFlipper mViewFlipper;
    private LinearLayout mTipLinearLayout;
    /**
     * Each animation slides by the full screen width over animationDuration ms; the left-to-right
     * pair is used for going back, and the right-to-left pair for going forward and for auto-play.
     */
    private Animation left2RightInAnimation;
    private Animation left2RightOutAnimation;
    private Animation right2LeftInAnimation;
    private Animation right2LeftOutAnimation;

    private CycleViewPager.IndicatorDirection mIndicatorDirection = CycleViewPager.IndicatorDirection.RIGHT; //小点位置
    /**
     * In pixels; the radius passed to DrawableUtils is half of it, 9.
     */
    private int mIndicatorPointSize = 18;// 指示器小圆点直径
    private int mIndicatorRadius = mIndicatorPointSize / 2;// 指示器小圆点半径
    private int mIndicatorPointMargin = mIndicatorPointSize / 2;// 指示器小圆点间隔
    private int mBottomBackgroundColor = Color.argb(54, 0, 0, 0);// 指示器背景颜色
    private int mUnSelectedColor = Color.rgb(244, 244, 244);// 未选中的小圆点颜色
    private int mSelectedColor = Color.rgb(31, 128, 60);// 选中的小圆点颜色

    private int animationDuration = 400;

    private float startX = 0;
    private float startY = 0;
    private float endX = 0;
    private float endY = 0;
    /**
     * Index of the image shown, kept within 0 to mURLs.size() - 1; the dot at this index is the
     * only enabled one.
     */
    private int currentAdImgIndex;
    private ImageCycleViewListener mImageCycleViewListener;
    /**
     * Delay in ms between auto-play steps, used both for the first post and for each repost.
     */
    private int mDuration = 3000;
    /**
     * At most one task is kept, since start() cancels and replaces any earlier one.
     */
    private ViewPagerAutoRunTask mAutoRunTask;

    private List<String> mURLs;

    /**
     * Auto-play posts and removes its callbacks through this handler; with a null handler nothing
     * is ever posted.
     */
    private Handler mHandler;

    private Context context;

    public List<String> getmURLs() {
        return mURLs;
    }

    public void setmURLs(List<String> mURLs) {
        this.mURLs = mURLs;
    }

    /**
     * Builds the child views at once, so setInitData can be called as soon as a URL list is set.
     */
    public ViewFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setView();
        if (mHandler == null)
            mHandler = new Handler();
    }

    public ViewFlipperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setView();
        if (mHandler == null)
            mHandler = new Handler();
    }

    /**
     * Runs setView again, which adds a new flipper and dot row as further children and points the
     * fields at them.
     */
    public void startViewFlipperView(Context context) {
        this.context = context;
        setView();
        if (mHandler == null)
            mHandler = new Handler();
    }

    /**
     * Uses the screen width instead of this view's width, so the slide distance is the same
     * whatever the banner size.
     */
    private void setView() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        mViewFlipper = new ViewFlipper(context);
        mViewFlipper.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mTipLinearLayout = new LinearLayout(context);

        left2RightInAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
        left2RightInAnimation.setDuration(animationDuration);
        left2RightOutAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
        left2RightOutAnimation.setDuration(animationDuration);

        right2LeftInAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
        right2LeftInAnimation.setDuration(animationDuration);
        right2LeftOutAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
        right2LeftOutAnimation.setDuration(animationDuration);

        // Added after the flipper, so the dot row draws on top of the images.
        this.addView(mViewFlipper);
        mTipLinearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        this.addView(mTipLinearLayout);
    }

    /**
     * Needs mURLs already set, since it iterates it without a null check; clears the old images
     * and dots, resets the index to 0 and starts auto-play.
     */
    public void setInitData(ImageCycleViewListener mImageCycleViewListener) {
        this.mImageCycleViewListener = mImageCycleViewListener;
        mViewFlipper.removeAllViews();
        mTipLinearLayout.removeAllViews();
        currentAdImgIndex = 0;
        // 将图片装载到ViewFlipper中
        for (int i = 0; i < mURLs.size(); i++) {
            ImageView mImageView = new ImageView(context);
            mImageView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The image loads asynchronously, with the advert_blank resource set through the
            // display options from AppApplication.
            ImageLoader.getInstance().displayImage(mURLs.get(i), mImageView,
                    AppApplication.getsImgOpts(R.mipmap.advert_blank));
            mViewFlipper.addView(mImageView);
        }

        // Every dot except the first gets a 20 px left margin, the last also gets a 20 px right
        // margin, and all get a 20 px bottom margin.
        for (int i = 0; i < mURLs.size(); i++) {
            View redPoint = new View(getContext());
            LinearLayout.LayoutParams redPointParams = new LinearLayout.LayoutParams(mIndicatorPointSize,
                    mIndicatorPointSize);
            if (i > 0) {
                redPointParams.leftMargin = 20;// 设置小圆点之间的左外边距
            }
            if (i == mURLs.size() - 1) {
                redPointParams.rightMargin = 20;// 设置右外边距
            }

            redPointParams.bottomMargin = 20;
            redPoint.setBackground(DrawableUtils.createEnableDisableSelector(
                    mIndicatorRadius, mUnSelectedColor, mSelectedColor));
            // Every dot starts disabled, which the selector shows in mUnSelectedColor; only the
            // current one is enabled afterwards.
            redPoint.setEnabled(false);
            redPoint.setLayoutParams(redPointParams);
            mTipLinearLayout.addView(redPoint);
        }

        // Enables the first dot to match the index of 0 set above; an empty list leaves no dots.
        if (mTipLinearLayout.getChildCount() > 0) {
            mTipLinearLayout.getChildAt(0).setEnabled(true);
        }
        start();
    }

    /**
     * With more than one image it handles swipes and taps; with a single image it only detects
     * taps; it always returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mURLs != null) {
            if (mURLs.size() > 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the parent from taking the gesture and pauses auto-play while the
                        // finger is down.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        startX = event.getX();
                        startY = event.getY();
                        cancel();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dX = event.getX() - startX;
                        float dY = event.getY() - startY;
                        // The parent may take over only when the horizontal move is at most 15 and
                        // the vertical move at least 20, so dX=5, dY=30 hands the gesture back for
                        // vertical scrolling.
                        if (Math.abs(dX) > 15 || Math.abs(dY) < 20) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Auto-play restarts on every release, whether it was a tap or a swipe.
                        start();
                        endX = event.getX();
                        endY = event.getY();
                        final float distance = PointF.length(endX - startX, endY - startY);
                        // A release within 10 px of the press counts as a tap, reports the current
                        // index and changes no page.
                        if (distance < 10) {
                            onSingleTouch();
                            break;
                        }
                        // A right swipe goes back only when not on the first image, so the first
                        // image never wraps to the last.
                        if (currentAdImgIndex > 0 && endX > startX) {
                            mViewFlipper.setInAnimation(left2RightInAnimation);
                            mViewFlipper.setOutAnimation(left2RightOutAnimation);
                            mViewFlipper.showPrevious();
                            currentAdImgIndex--;
                            if (currentAdImgIndex < 0) {
                                currentAdImgIndex = 0;
                            }
                        }
                        // A left swipe always goes forward and wraps: with 3 images, index 2
                        // becomes 3, which is above 2, so it resets to 0.
                        if (endX < startX) {
                            mViewFlipper.setInAnimation(right2LeftInAnimation);
                            mViewFlipper.setOutAnimation(right2LeftOutAnimation);
                            mViewFlipper.showNext();
                            currentAdImgIndex++;
                            if (currentAdImgIndex > mURLs.size() - 1) {
                                currentAdImgIndex = 0;
                            }
                        }
                        // Enables only the dot matching the new index and disables the rest.
                        for (int i = 0; i < mTipLinearLayout.getChildCount(); i++) {
                            View dot = mTipLinearLayout.getChildAt(i);
                            dot.setEnabled(currentAdImgIndex == i);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        start();
                        break;
                    default:
                        break;
                }
            } else {
                // With a single image there is no paging, so only press and release are tracked to
                // detect a tap.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        final float distance = PointF.length(event.getX() - startX, event.getY() - startY);
                        if (distance < 10) {
                            onSingleTouch();
                        }

                        break;
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Reports currentAdImgIndex, not a position taken from the touch, and does nothing without a
     * listener.
     */
    public void onSingleTouch() {
        if (mImageCycleViewListener != null)
            mImageCycleViewListener.onImageClick(currentAdImgIndex);
    }

    /**
     * Each run advances one image, moves the dot and posts itself again after mDuration, looping
     * until cancel() removes the pending post.
     */
    private class ViewPagerAutoRunTask implements Runnable {
        @Override
        public void run() {
            mViewFlipper.setInAnimation(right2LeftInAnimation);
            mViewFlipper.setOutAnimation(right2LeftOutAnimation);
            mViewFlipper.showNext();
            currentAdImgIndex++;
            if (currentAdImgIndex > mURLs.size() - 1) {
                currentAdImgIndex = 0;
            }
            for (int i = 0; i < mTipLinearLayout.getChildCount(); i++) {
                View dot = mTipLinearLayout.getChildAt(i);
                dot.setEnabled(currentAdImgIndex == i);
            }

            this.postDelayed(this, mDuration);
        }

        /**
         * Removes any pending post of this task before scheduling its first run after mDuration
         * ms.
         */
        public void start(int duration) {
            cancel(this);
            this.postDelayed(this, mDuration);
        }

        public void cancel() {
            this.cancel(this);
        }

        /**
         * Removes only this task's posts from the current mHandler.
         */
        private void cancel(Runnable r) {
            if ((mHandler != null) && r != null)
                mHandler.removeCallbacks(r);
        }

        private void postDelayed(Runnable r, int delayMillis) {
            if ((mHandler != null) && r != null) {
                mHandler.postDelayed(r, delayMillis);
            }
        }
    }

    /**
     * Needs mURLs set; with one image or none auto-play is not started.
     */
    public void start() {
        // start auto play
        if (mURLs.size() > 1) {
            // Cancelling first keeps only one loop pending, so repeated start() calls do not speed
            // up the paging.
            if (mAutoRunTask != null) {
                mAutoRunTask.cancel();
                mAutoRunTask = null;
            }
            mAutoRunTask = new ViewPagerAutoRunTask();
            mAutoRunTask.start(mDuration);
        }
    }

    /**
     * Stops auto-play; start() must be called again to resume it.
     */
    public void cancel() {
        if (mAutoRunTask != null) {
            mAutoRunTask.cancel();
            mAutoRunTask = null;
        }
    }

    public static interface ImageCycleViewListener {

        public void onImageClick(int position);
    }

    /**
     * Only stores the list and returns this for chaining; setInitData must be called afterwards to
     * rebuild the images and dots.
     */
    public ViewFlipperView setURLMap(List<String> mURLs) {
        this.mURLs = mURLs;
        return this;
    }

    /**
     * Replaces the handler used for later posts and removals and returns this for chaining; set it
     * before start() so the loop runs on it.
     */
    public ViewFlipperView setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }
}
