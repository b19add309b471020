/*
 * Draws the sun's path as a half-ellipse over a horizon line and moves a sun icon along it to show
 * how far through the day it is. It builds on ArcAnimationLayout and uses its arcState and dots
 * map. setPercentageThroughDay turns the fraction into an angle in updateArc. onSizeChanged fits
 * the arc bounds to the view, and onDraw paints the arc and the horizon with one shared paint.
 */
package com.privelor.dminder.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ui.arc.ArcAnimationLayout;
import app.ui.arc.ArcLayoutListener;
import app.ui.arc.ArcAnimationLayout.ArcState;
import app.ui.arc.ArcAnimationLayout.Dot;
import app.click.ResourceIds;

import com.privelor.dminder.R;

import geo.util.DimensionUtils;

public class SolarPositionView extends ArcAnimationLayout {
	public float arcWidth = 2.0f;
	public final Paint arcPaint = new Paint();
	public int sideMargin;
	public int edgeInset;
	/**
	 * Static, so it is computed once from the first instance's display density and shared by every
	 * instance.
	 */
	public static Integer iconSize;
	public double percentageThroughDay;

	public SolarPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (iconSize == null) {
			iconSize = Math.round(DimensionUtils.dpToPx(18, getContext()));
		}

		final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
			ResourceIds.sizeIds, 0, 0);
		//retrieve the arc width and use it with the paint
		arcWidth = attributes.getFloat(0, arcWidth);
		attributes.recycle();

		// The sun dot is not added yet, so this call only sets up the paint.
		updateArc();

		// Layouts skip onDraw by default; this turns drawing back on.
		setWillNotDraw(false);
		sideMargin = Math.round(DimensionUtils.dpToPx(36, getContext()));
		// About half the side margin. It serves as both the left inset of the arc and the gap
		// below the horizon.
		edgeInset = Math.round(Math.round(sideMargin/2.0));

		//The default state is with the start at the horizon line against the left side:
		arcState = new ArcState(180, 180, null);

		dots.put("SUN", new Dot(R.drawable.sun_small_42, Math.round(DimensionUtils.dpToPx(36, this.context)), this, null));

		//and make sure that it knows that the layout hasn't taken place yet:
		laidOut = false;
		for (Dot dot: dots.values()) {
			dot.image.setVisibility(View.GONE);
		}

		if (getViewTreeObserver() != null) {
			layoutListener = new ArcLayoutListener(this);
			this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}

		Dot aDot = dots.get("SUN");
		if (aDot != null) {
			aDot.angle = 180;
			aDot.lastAngle = 180;
			if (!aDot.animating)
				aDot.placeOnArc(this.arcState, 180);
		}

		Dot sun = dots.get("SUN");
		if(sun != null) {
			sun.image.setVisibility(View.GONE);
		}
	}

	public final void updateArc() {
		final Paint paint = arcPaint;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(arcWidth);
		paint.setColor(Color.BLACK);

		// The sun's angle falls from 180 at the start of the day to 0 at its end. Example: 0.25
		// gives 180 - 45 = 135.
		final float angle = 180 - Math.round(Math.round(percentageThroughDay * 180));
		final Dot aDot = dots.get("SUN");
		// An unchanged angle starts no animation, and a dot that is already animating only gets
		// its new target stored.
		if (aDot != null && aDot.angle != angle) {
			aDot.angle = angle;
			if (!aDot.animating)
				aDot.animate(this);
		}
	}

	public float getArcWidth() {
		return arcWidth;
	}

	public void setArcWidth(float width) {
		arcWidth = width;
		updateArc();
	}

	public double getPercentageThroughDay() {
		return percentageThroughDay;
	}

	public void setPercentageThroughDay(double percentage) {
		percentageThroughDay = percentage;
		updateArc();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw the horizon:
		// positive number is down in android units.
		final int horizonHeight = getHeight()-edgeInset;
		// useCenter is true, so the arc is closed with lines to the center of the bounds, which
		// sits on the horizon.
		canvas.drawArc(arcState.bounds, arcState.startAngle, arcState.size, true, arcPaint);
		canvas.drawLine(0, horizonHeight, getWidth(), horizonHeight, arcPaint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//and figure the bounds from the height:

		float left = edgeInset;
		float top = iconSize;
		// Because edgeInset is about half of sideMargin, this leaves about edgeInset free on the
		// right as well.
		float right = w + edgeInset - sideMargin;
		// The oval is twice the height above the horizon, so its center falls on the horizon and
		// only the upper half shows. Example: height 600, edgeInset 54 and iconSize 54 give bottom
		// 1038 and a center of (54 + 1038) / 2 = 546 = 600 - 54.
		float bottom = (getHeight() - edgeInset - iconSize) * 2 + iconSize;
		arcState.bounds.set(left, top, right, bottom);

		for (Dot dot : dots.values()){
			//dots in the middle of an animation are not moved
			if (!dot.animating)
				dot.placeOnArc(arcState, dot.angle);
		}
	}
}
