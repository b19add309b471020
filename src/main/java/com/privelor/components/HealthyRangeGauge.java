/*
 * Draws a semicircular gauge: a grey gradient rim, coloured bands along the top half of a circle,
 * 21 tick marks and a needle bitmap rotated according to progress. The constructor reads colours,
 * band angles and progress from XML attributes and fetches the shared needle bitmap. onMeasure
 * trims the height to fit the half-circle, and onSizeChanged derives the centre, radius,
 * rectangles, shader and needle box that onDraw relies on, so a size change must happen before
 * drawing. Setters store a value and most rebuild paints through initPaints; setProgress also
 * requests a redraw.
 */
package com.privelor.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.privelor.dminder.R;

import java.lang.ref.WeakReference;

import cache.CachedDrawable;

public class HealthyRangeGauge extends View {
    public final Paint bandPaint;
    public Paint tickPaint;
    public Paint arcPaint;
    public Paint hubPaint;

    public RectF outerRect;
    public RectF bandRect;
    public RectF innerRect;

    /**
     * Band thickness, set in onSizeChanged to a quarter of the radius (radius 279 gives 70); the
     * tick stroke width is derived from it.
     */
    public float strokeWidth;
    /**
     * Box the needle bitmap is scaled into, placed to the left of the centre so that rotating
     * around (centerX, centerY) swings it clockwise.
     */
    public RectF needleRect;
    public int radius;
    public int viewWidth;
    public int viewHeight;
    /**
     * Needle position on a 0–100 scale; out-of-range values are kept here and only clamped in
     * onDraw.
     */
    public int progress;

    public int needleColor = 0xFF392F2C;
    public int needleScrewColor = 0xFF493F3C;

    public Bitmap needleBitmap;
    /**
     * Shared by every gauge instance; its weak reference lets the decoded needle bitmap be reused
     * while some gauge still holds it and collected otherwise.
     */
    public static final CachedDrawable NEEDLE_CACHE = new CachedDrawable(R.drawable.metalic_arrow);

    public int area1Color;
    public int area2Color;
    public int area3Color;
    public int area4Color;
    public int area5Color;

    /**
     * Sweep in degrees of each of the first four bands, laid end to end clockwise from the left
     * end; a zero angle skips that band, and the fifth band takes whatever is left of the
     * semicircle.
     */
    public int area1Angle = 30;
    public int area2Angle = 60;
    public int area3Angle = 0;
    public int area4Angle = 0;

    public int centerX;
    // center of actual arc is at bottom of view
    public int centerY;

    public HealthyRangeGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 100;
        viewWidth = 600;
        viewHeight = 300;
        bandPaint = new Paint();

        // Every read below uses a position in R.styleable.HealthyRangeGauge, so reordering that
        // array changes which attribute each index picks up.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HealthyRangeGauge, 0, 0);

        Resources resources = getContext().getResources();
        // Progress is declared as a float attribute and rounded, so 42.5 becomes 43.
        progress = Math.round(ta.getFloat(11, progress));
        needleColor = ta.getColor(9,
                needleColor);
        needleScrewColor = ta.getColor(10,
                needleScrewColor);
        area1Color = ta.getColor(1,
                resources.getColor(R.color.gauge_area1));
        area2Color = ta.getColor(3,
                resources.getColor(R.color.gauge_area2));
        area3Color = ta.getColor(5,
                resources.getColor(R.color.gauge_area3));
        area4Color = ta.getColor(7,
                resources.getColor(R.color.gauge_area4));
        area5Color = ta.getColor(8,
                resources.getColor(R.color.gauge_area5));
        area1Angle = ta.getInteger(0, area1Angle);
        area2Angle = ta.getInteger(2, area2Angle);
        area3Angle = ta.getInteger(4, area3Angle);
        area4Angle = ta.getInteger(6, area4Angle);

        ta.recycle();

        // reuse the needle bitmap while it is still weakly reachable
        CachedDrawable cache = NEEDLE_CACHE;
        WeakReference<Bitmap> reference = cache.reference;
        Bitmap bitmap;
        // First use of the shared cache: decode the bitmap and keep only a weak reference to it.
        if (reference == null) {
            cache.reference = new WeakReference<>(bitmap = cache.load(context));
        } else {
            Bitmap cached = reference.get();
            // The bitmap was garbage-collected since it was last loaded, so decode it again and
            // store a fresh reference.
            if (cached == null) {
                cache.reference = new WeakReference<>(bitmap = cache.load(context));
            } else {
                bitmap = cached;
            }
        }
        needleBitmap = bitmap;

        initPaints();
    }

    /**
     * Configures the four paints; the colour set on bandPaint is only a starting value, because
     * onDraw sets each band's colour before drawing it. Runs from the constructor and from most
     * setters.
     */
    public final void initPaints() {
        viewWidth = getWidth();

        Paint paint = bandPaint;
        paint.setColor(Color.rgb(214, 42, 0));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(0x9F004D0F);
        tickPaint.setStrokeWidth(5.0f);
        tickPaint.setAntiAlias(true);

        // arcPaint is kept across calls because onSizeChanged installs its sweep-gradient shader;
        // recreating it here would drop that shader until the next size change.
        if (arcPaint == null) {
            arcPaint = new Paint();
        }
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setDither(true);
        arcPaint.setAntiAlias(true);

        hubPaint = new Paint();
        hubPaint.setStyle(Paint.Style.FILL);
        hubPaint.setColor(colorWhite);
    }

    public int getArea1Angle() {
        return area1Angle;
    }

    public int getArea1Color() {
        return area1Color;
    }

    public int getArea2Angle() {
        return area2Angle;
    }

    public int getArea2Color() {
        return area2Color;
    }

    public int getArea3Angle() {
        return area3Angle;
    }

    public int getArea3Color() {
        return area3Color;
    }

    public int getArea4Angle() {
        return area4Angle;
    }

    public int getArea4Color() {
        return area4Color;
    }

    public int getArea5Color() {
        return area5Color;
    }

    public int getNeedleColor() {
        return needleColor;
    }

    public int getNeedleScrewColor() {
        return needleScrewColor;
    }

    public int getProgress() {
        return progress;
    }

    private static final int degreesInSemicircle = 180;
    private static final int degreesInACircle = 360;

    private static final String TAG = "HealthyRangeGauge";
    private static final int colorWhite = 0xffffffff;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // Angles run clockwise from 3 o'clock, so a start of -180 with a sweep of 180 is the
            // top half. The gradient half-disc of outerRect is drawn first, then a white half-disc
            // of bandRect over it, which leaves the gradient visible only as a rim outside
            // bandRect. Any exception from these two calls is swallowed and drawing continues.
            canvas.drawArc(outerRect, -180, 180, false, arcPaint);
            canvas.drawArc(bandRect, -180, 180, false, hubPaint);
        } catch (Throwable t) {
        }

        // Bands start at 180 degrees (9 o'clock) and run clockwise toward 360 (3 o'clock). With
        // the defaults 30, 60, 0, 0, band 1 covers 180–210, band 2 covers 210–270, bands 3 and 4
        // are skipped and band 5 sweeps the remaining 270–360.
        int eachBandAngle[] = {area1Angle, area2Angle, area3Angle, area4Angle, 0};
        int eachBandColor[] = {area1Color, area2Color, area3Color, area4Color, area5Color};
        bandPaint.setStrokeWidth(strokeWidth);
        int drawnBandAngles = degreesInSemicircle;
        for (int i = 0; i < eachBandColor.length && drawnBandAngles < degreesInACircle; i++) {
            int currentBandAngle = eachBandAngle[i];
            int currentBandColor = eachBandColor[i];
            // Index 4 always draws because its angle slot is fixed at 0; for the first four slots
            // a zero angle means the band is skipped.
            if (currentBandAngle != 0 || i >= 4) {
                // a band without a positive angle fills the rest of the circle
                int sweepAngle = degreesInACircle - drawnBandAngles;
                if (currentBandAngle > 0) {
                    sweepAngle = currentBandAngle;
                }
                bandPaint.setColor(currentBandColor);
                canvas.drawArc(bandRect, drawnBandAngles, sweepAngle, false, bandPaint);
                // Advances by the configured angle rather than by sweepAngle, so a band that fills
                // the rest does not move the start.
                drawnBandAngles += currentBandAngle;
            }
        }

        // Tick width is 8% of the band thickness; a 70 px band gives 5.6 px ticks.
        tickPaint.setStrokeWidth(strokeWidth * 0.08f);
        int degreesBetweenMinorTicks = 9;
        int minorTickCount = degreesInSemicircle / degreesBetweenMinorTicks;
        // innerRect's top edge lies inside the band stroke, so the ticks hang down from there on
        // top of the bands.
        float radiusGaugeDialBoundary = innerRect.top;
        // at radius make tickL 10% of total

        float largerTickL = radius * 0.1f;
        float smallerTickL = largerTickL * 0.5f;

        // one tick at each end of the semicircle
        int tickCount = minorTickCount + 1;
        canvas.save();
        // Each tick is drawn as a vertical line at 12 o'clock. Pre-rotating by -90 puts the first
        // tick at 9 o'clock, and each 9-degree step moves the next one clockwise, so the 21 ticks
        // span exactly 0–180 degrees and the last lands at 3 o'clock.
        canvas.rotate(-90, centerX, centerY);
        for (int i = 0; i < tickCount; i++) {
            float tickEndY;
            // Even ticks are long and odd ones half as long. With radius 279 that is 27.9 px and
            // 13.95 px, giving 11 long and 10 short ticks.
            if (i % 2 == 0) {
                tickEndY = radiusGaugeDialBoundary + largerTickL;
            } else {
                tickEndY = radiusGaugeDialBoundary + smallerTickL;

            }
            canvas.drawLine(centerX, radiusGaugeDialBoundary, centerX, tickEndY, tickPaint);
            canvas.rotate(degreesBetweenMinorTicks, centerX, centerY);
        }
        canvas.restore();

        Log.d(TAG, "progress of angle: " + progress);
        // Clamping keeps the needle on the semicircle: progress 50 gives 90 degrees and points
        // straight up, and 150 is treated as 100, which gives 180 degrees.
        int clampedProgress = Math.max(0, Math.min(progress, 100));
        float angleToRotateNeedle = degreesInSemicircle * (float) clampedProgress / 100f;
        canvas.save();
        canvas.rotate(angleToRotateNeedle, centerX, centerY);

        // needleRect lies to the left of the centre, so an unrotated needle points at the zero
        // end.
        canvas.drawBitmap(needleBitmap, null, needleRect, null);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

//        adjust height to fit 1/2 of the circle of which gauge is a portion
        int gaugeArcHeight = Math.round(Math.min(width, minimumRadiusToContainGauge(height) * 2) * 0.5f);
        if (height > gaugeArcHeight) {
            setMeasuredDimension(width, gaugeArcHeight);
        }
    }

    private int minimumRadiusToContainGauge(int height) {
        // The circle's centre line sits at 93% of the height, which leaves a 7% strip below the
        // centre.
        double gaugeDiameterToHeightRatio = 0.93f;
        return Math.round(height * (float) gaugeDiameterToHeightRatio);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Trace for 600x300: collapseHeight is 279, radius is round(min(600, 558) / 2) = 279 and
        // the centre is (300, 279). outerRect is (21,0)-(579,558), so the arc's top touches the
        // view's top edge, and strokeWidth is round(69.75) = 70.
        int collapseHeight = minimumRadiusToContainGauge(h);

        radius = Math.round(Math.min(viewWidth, collapseHeight *2) * 0.5f);

        centerX = (int) Math.round(((double)viewWidth) * 0.5);
        centerY = Math.round(collapseHeight);

        outerRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        strokeWidth = Math.round(radius * 0.25);

        float strokeWidthFloat = strokeWidth;
        float gaugeMarkerWidth = 0.35f * strokeWidthFloat;
        // bandRect is inset 0.75 stroke widths (53 px for a stroke of 70), so the band stroke
        // spans 18 to 88 px in from the outer edge. innerRect is inset 0.35 stroke widths (24.5
        // px), inside that span.
        int gaugeMarkerInset = (int) Math.round(strokeWidthFloat * 0.75);

        bandRect = new RectF(outerRect.left + gaugeMarkerInset, outerRect.top + gaugeMarkerInset, outerRect.right - gaugeMarkerInset, outerRect.bottom - gaugeMarkerInset);
        innerRect = new RectF(outerRect.left + gaugeMarkerWidth, outerRect.top + gaugeMarkerWidth, outerRect.right - gaugeMarkerWidth, outerRect.bottom - gaugeMarkerWidth);

        // Nine colour stops with null positions are spread evenly, alternating light and dark grey
        // every 45 degrees around the centre.
        Shader shader = new SweepGradient(centerX, centerY, new int[]{
                0xFFDDDDDD,
                0xFF444444,
                0xFFDDDDDD,
                0xFF444444,
                0xFFDDDDDD,
                0xFF444444,
                0xFFDDDDDD,
                0xFF444444,
                0xFFDDDDDD
        }, null);
        arcPaint.setShader(shader);

//        needle
        long needleHeight = Math.round(collapseHeight * 0.92);
        int needleHeightRounded = Math.round(needleHeight);
        int needleHeightInset = 4;

        // Scales (reach - 4) by 2W / (2W - H) of the bitmap, so the needle runs past the centre by
        // more as the bitmap gets taller. Example with a 200x40 bitmap and reach 257: 400*253/360
        // rounds to 281, the thickness is round(281*40/200) = 56, and the rect is
        // (43,251)-(324,307).
        int needleWidth = Math.round(((float) (needleBitmap.getWidth() * 2) * (needleHeightRounded-needleHeightInset)) /
                ((float) ((needleBitmap.getWidth() * 2) - needleBitmap.getHeight())));
        // keep the bitmap's aspect ratio
        int needleThickness = Math.round((float) needleWidth * needleBitmap.getHeight() / needleBitmap.getWidth());
        int needleLeft = centerX - needleHeightRounded;
        int needleTop = Math.round(centerY - ((float) needleThickness) / 2);
        int needleRight = needleWidth + needleLeft;
        int needleBottom = needleTop + needleThickness;
        needleRect = new RectF(needleLeft, needleTop, needleRight, needleBottom);

        invalidate();

    }

    public void setArea1Angle(int area1Angle) {
        this.area1Angle = area1Angle;
        initPaints();
    }

    public void setArea1Color(int area1Color) {
        this.area1Color = area1Color;
        initPaints();
    }

    public void setArea2Angle(int area2Angle) {
        this.area2Angle = area2Angle;
        initPaints();
    }

    public void setArea2Color(int area2Color) {
        this.area2Color = area2Color;
        initPaints();
    }

    public void setArea3Angle(int area3Angle) {
        this.area3Angle = area3Angle;
        initPaints();
    }

    public void setArea3Color(int area3Color) {
        this.area3Color = area3Color;
    }

    public void setArea4Angle(int area4Angle) {
        this.area4Angle = area4Angle;
    }

    public void setArea4Color(int area4Color) {
        this.area4Color = area4Color;
        initPaints();
    }

    public void setArea5Color(int area5Color) {
        this.area5Color = area5Color;
    }

    public void setNeedleColor(int needleColor) {
        this.needleColor = needleColor;
        initPaints();
    }

    public void setNeedleScrewColor(int needleScrewColor) {
        this.needleScrewColor = needleScrewColor;
        initPaints();
    }

    /**
     * Stores the raw value; clamping happens only in onDraw, and invalidate schedules the redraw
     * at the new angle.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        initPaints();
        invalidate();
    }
}
