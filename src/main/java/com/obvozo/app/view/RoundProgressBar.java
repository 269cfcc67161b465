/*
 * Draws a grey ring, a clockwise arc for progress/max and the percentage in the middle, reusing
 * one Paint whose style is reset for each part. setProgress clamps into 0..max and uses
 * postInvalidate, so the redraw is requested through the UI thread.
 */
package com.obvozo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上画出进度弧，中间显示百分比
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	private int roundColor = Color.parseColor("#DDDDDD");
	private int roundProgressColor = Color.parseColor("#1E88E5");
	private int textColor = Color.parseColor("#333333");
	private float roundWidth;
	private float textSize;

	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are pixels scaled from dp; at density 2 the ring is 10 px and the text is 32 px.
		roundWidth = 5 * density;
		textSize = 16 * density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring fits the shorter side in the top-left square. The radius subtracts half the
		// stroke so the stroke stays inside: 100 px with a 10 px stroke gives radius 45.
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		float radius = centre - roundWidth / 2;

		// 外圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度弧
		paint.setColor(roundProgressColor);
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		// Starts at -90 degrees, which is 12 o'clock; 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

		// 百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// Computed in float, then truncated: 2 of 3 shows 66%.
		String text = (int) (100f * progress / max) + "%";
		float textWidth = paint.measureText(text);
		// The baseline drops by a third of the text size so the digits sit roughly on the centre.
		canvas.drawText(text, centre - textWidth / 2, centre + textSize / 3, paint);
	}

	/**
	 * Zero and negative values are rejected because onDraw divides by max.
	 */
	public synchronized void setMax(int max) {
		if (max <= 0) {
			throw new IllegalArgumentException("max must be more than 0");
		}
		this.max = max;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
