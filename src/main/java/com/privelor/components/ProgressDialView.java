/*
 * Draws a circular progress dial: a coloured outer ring with a glow around a white disc, a
 * translucent track circle, and an arc in the same colour that sweeps clockwise from 12 o'clock in
 * proportion to progress on a 0–100 scale. The constructor reads the colour and progress from XML
 * attributes and configures the paints. onSizeChanged computes the centre, radii and arc rectangle
 * that onDraw uses, and both setters reconfigure the paints, which also triggers a redraw.
 */
package com.privelor.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.privelor.dminder.R;

public class ProgressDialView extends View {

    public final Paint outerPaint;
    public final Paint fillPaint;
    public final Paint innerPaint;
    public final Paint arcPaint;

    public int centerX;
    public int centerY;
    public int outerCircleRadius;
    public int innerCircleRadius;
    public float progress;
    public RectF arcRect;
    public int viewWidth = 0;
    public int viewHeight = 0;

    public int color = 0xFFFF0000;

    public ProgressDialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressDialView, 0, 0);
        color = ta.getColor(0, color);
        // Progress defaults to 100, so a dial without the attribute starts full.
        progress = ta.getFloat(1, 100f);
        ta.recycle();

        outerPaint = new Paint();
        fillPaint = new Paint();
        innerPaint = new Paint();
        arcPaint = new Paint();
        arcRect = new RectF();

        initPaints();
    }

    private int getInnerStrokeWidthInPixels() {
        return dpToPixels(13f);
    }

    private int getOuterCirclePaddingInPixels() {
        return dpToPixels(14);
    }

    private int getOuterStrokeWidthInPixels() {
        return dpToPixels(3);
    }

    /**
     * Converts from a 160 dpi baseline and truncates: 13 dp is 39 px at 480 dpi and 19 px at 240
     * dpi (19.5 truncated).
     */
    public final int dpToPixels(float valueInDp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (valueInDp * (metrics.densityDpi / 160f));
    }

    public final void initPaints() {
        Paint fillPaint = this.fillPaint;
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        Paint paint = this.outerPaint;
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getOuterStrokeWidthInPixels());

        Paint paint1 = this.arcPaint;
        paint1.setColor(color);
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(getInnerStrokeWidthInPixels());

        // The track reuses the dial colour at alpha 90 out of 255 and shows the full circle that
        // the progress arc covers.
        int alpha = 90;
        int arcBackgroundColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

        paint1 = innerPaint;
        paint1.setColor(arcBackgroundColor);
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(getInnerStrokeWidthInPixels());

        // Redraws so that changes made through setColor and setProgress show up.
        invalidate();

    }

    public int getColor() {
        return color;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws in software so the shadow layer on the circle strokes is rendered; the blur is 12
        // dp in the dial colour, with no offset.
        setLayerType(LAYER_TYPE_SOFTWARE, outerPaint);
        // glow around outer circle
        outerPaint.setShadowLayer(dpToPixels(12f), 0f, 0f, color);

//        white background with outer circle
        canvas.drawCircle(centerX, centerY, outerCircleRadius, outerPaint);
        // The white disc reaches the inner edge of the ring's stroke and covers the glow's inner
        // half, so the glow shows only outside the ring.
        canvas.drawCircle(centerX, centerY, outerCircleRadius - getOuterStrokeWidthInPixels() / 2,
                fillPaint);
        canvas.drawCircle(centerX, centerY, innerCircleRadius, innerPaint);

        // draw fill arc
        // amount of fill depends on progress
        // progress actually starts at top of circle, 90 degrees counter-clock

        double degree = progress * 3.6;
        int intDegree = (int) Math.round(degree);

        canvas.drawArc(arcRect, -90, intDegree, false, arcPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        int diameter = Math.min(w, h);
        int maxContentHeight = Math.min(viewWidth, viewHeight);

        // Trace for 400x300 at 160 dpi: the outer radius is 150 - 14 = 136, the centre is (200,
        // 150) and the inner radius is 136 - 13 = 123. The 13 px arc stroke is centred on 123 and
        // spans 116.5 to 129.5, inside the ring stroke at 136.
        outerCircleRadius = (maxContentHeight/2) - getOuterCirclePaddingInPixels();
        centerX = (int)Math.round((double)getWidth() * 0.5d);
        centerY = (int)Math.round((double)getHeight() * 0.5d);

        innerCircleRadius = outerCircleRadius - getInnerStrokeWidthInPixels();
        arcRect = new RectF(centerX - innerCircleRadius, centerY - innerCircleRadius,
                centerX + innerCircleRadius,
                centerY + innerCircleRadius);

        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        initPaints();
    }

    /**
     * No clamping here, so values above 100 give a sweep of 360 degrees or more.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        initPaints();
    }
}
