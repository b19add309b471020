/*
 * Draws Earth on an annual orbit next to a sun bitmap. The constructor registers Earth as a
 * satellite through the OrbitDrawer configurator and sets its angle from the day of the year.
 * onSizeChanged then fits the orbit inside an 80-pixel inset and fixes the sun's position, and
 * onDraw paints the orbit and the sun. onDraw reads sunsLocation, so it depends on onSizeChanged
 * having run first.
 */
package com.privelor.dminder.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

import com.privelor.dminder.R;
import com.privelor.dminder.views.OrbitDrawer;

public class AnnualSolarPositionView extends OrbitDrawer {

    public static final String SATELLITE_EARTH = "EARTH";
    private static final int ORBIT_INSET = 80;
    private static final String TAG = "AnnualSolarPositionView";
    /**
     * Shared by every instance; the static block makes it an anti-aliased, 2-pixel, black stroke,
     * used for both the orbit and the sun bitmap.
     */
    private static final Paint paint = new Paint();

    static {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    private final int dayOfTheYear;
    private final Bitmap sun;
    private Point sunsLocation;

    public AnnualSolarPositionView(Context context, int dayOfTheYear) {
        super(context);
        this.dayOfTheYear = dayOfTheYear;
        // Clears the will-not-draw flag so that onDraw is called for this view.
        setWillNotDraw(false);
        sun = BitmapFactory.decodeResource(getResources(), R.drawable.sun_small_42);
        configurator()
                .addSatellite(SATELLITE_EARTH, R.drawable.planet_earth_42, 36)
                .orbit(0, 360)
                .enableAnimations();
        updateSatelliteAngle(SATELLITE_EARTH, resolveEarthAngle());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        updateOrbitDimensions(ORBIT_INSET, ORBIT_INSET, w - ORBIT_INSET, h - ORBIT_INSET);
        // The sun goes at 80% of the width, centred vertically, as the bitmap's top-left corner;
        // for example, a 1000x600 view puts it at (800, 300).
        sunsLocation = new Point((int) (w * 0.8), h / 2);

    }

    /**
     * Maps the day of the year onto the annual orbit, in degrees.
     */
    private float resolveEarthAngle() {
        boolean leapYear = (this.dayOfTheYear == 366);
        // Only day 366 counts as a leap year, so days 1 to 365 divide by 365; for example, day 91
        // gives 32760 / 365 ≈ 89.75 degrees and day 366 gives exactly 360.
        return (float) ((360 * dayOfTheYear) / (leapYear ? 366.0 : 365.0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "about to draw annual view...");
        super.drawOrbit(canvas, paint);
        canvas.drawBitmap(sun, sunsLocation.x, sunsLocation.y, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getDayOfTheYear() {
        return dayOfTheYear;
    }
}
