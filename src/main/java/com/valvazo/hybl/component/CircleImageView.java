/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the smaller side,
 * and then strokes an optional ring. Both setters update the paint and call invalidate, so the
 * next onDraw uses the new values.
 */
package com.valvazo.hybl.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: the picture is clipped to the largest centred circle, with an optional border ring.
 */
public class CircleImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circle = new Path();
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
		circle.reset();
		circle.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// Half of a stroke lies on each side of its path, so pulling the radius in by
			// borderWidth/2 keeps the ring inside the clip circle. For example, width 8 on radius
			// 60 strokes at radius 56.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
