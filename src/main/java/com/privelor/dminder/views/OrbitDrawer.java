/*
 * Places image satellites on an arc inside the rect set by updateOrbitDimensions and moves a
 * satellite along that arc when its angle is rescheduled. A Configurator sets the orbit and adds
 * satellites, whose image views become children positioned by top-left margins. Only a satellite's
 * first rescheduled angle is animated; later ones jump directly. Work that needs layout is queued
 * until the first global layout after enableAnimations.
 */
package com.privelor.dminder.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privelor.dminder.utils.ApplicationUtils;
import com.privelor.dminder.utils.animation.PathAnimation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrbitDrawer extends FrameLayout {

    private final Context context;
    /**
     * Insertion order is kept, so satellites are repositioned, hidden and shown in the order they
     * were added.
     */
    private final LinkedHashMap<String, Satellite> satellites = new LinkedHashMap<String, Satellite>();
    private Orbit orbit;
    /**
     * False until the first global layout after enableAnimations; while it is false, displayAngle
     * and startAnimation queue their work in runnablesToExecuteOnGlobalLayout instead of running
     * it.
     */
    private boolean globalLayoutHappened;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private List<Runnable> runnablesToExecuteOnGlobalLayout = new ArrayList<Runnable>();

    public OrbitDrawer(Context context) {
        super(context);
        this.context = context;
    }

    public OrbitDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OrbitDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public Configurator configurator() {
        return new Configurator(this);
    }

    /**
     * Requires an earlier Configurator.orbit call, or orbit is null here; a satellite whose
     * animation is in progress keeps its place until the animation completes.
     */
    public void updateOrbitDimensions(float left, float top, float right, float bottom) {
        orbit.updateDimensions(left, top, right, bottom);
        for (Satellite satellite : satellites.values()) {
            satellite.updatePosition(orbit);
        }
    }

    /**
     * Unknown ids are ignored; setting both the target and the animated angle makes the satellite
     * jump without animation.
     */
    public void updateSatelliteAngle(String satelliteId, float angle) {
        Satellite satellite = satellites.get(satelliteId);
        if (satellite != null)
            updateSatelliteAngle(angle, satellite);
    }

    private void updateSatelliteAngle(float angle, Satellite satellite) {
        satellite.updateAngle(angle);
        satellite.updatePosition(orbit);
    }

    public void drawOrbit(Canvas canvas, Paint paint) {
        orbit.draw(canvas, paint);
    }

    public void hideSatellite(String satelliteId) {
        Satellite satellite = satellites.get(satelliteId);
        if (satellite != null)
            satellite.hide();
    }

    public void showSatellite(String satelliteId) {
        Satellite satellite = satellites.get(satelliteId);
        if (satellite != null)
            satellite.show();
    }

    protected void scheduleAnimation(String satelliteId, float angle) {
        Satellite satellite = satellites.get(satelliteId);
        if (satellite != null)
            satellite.scheduleAnimation(angle, this);
    }

    private static class Satellite {

        private ImageView imageView;
        private final int dimension;
        private final int halfSize;
        private final float[] tempPosition = new float[2];
        /**
         * True from the start of an animation until animationCompleted; while it is true,
         * updatePosition leaves the view alone and scheduleAnimation only records the new target.
         */
        private boolean animationInProgress;
        /**
         * Set when the first animation starts and never cleared, so every later angle change goes
         * through displayAngle.
         */
        private boolean animationHappened;
        /**
         * angle is the target; animatedAngle is the angle the last animation was started toward,
         * or the last angle set directly.
         */
        float angle;
        float animatedAngle;

        private Satellite(int imageResource, int dimension, OrbitDrawer orbitDrawer) {
            imageView = new ImageView(orbitDrawer.context);
            imageView.setImageResource(imageResource);
            this.dimension = dimension;
            addView(orbitDrawer);
            halfSize = dimension / 2;
        }

        private void addView(OrbitDrawer orbitDrawer) {
            // Top-left gravity makes the margins plain offsets from the drawer's corner.
            orbitDrawer.addView(imageView, new FrameLayout.LayoutParams(dimension, dimension, Gravity.TOP | Gravity.LEFT));
        }

        public void updatePosition(Orbit orbit) {
            if (animationInProgress)
                return;

            forceUpdatePosition(orbit, angle);
        }

        public void forceUpdatePosition(Orbit orbit, float updatedAngle) {
            Path path = new Path();
            float startAngle = orbit.startAngle;
            // The point lands at startAngle plus this sweep: with a start of 180 and an angle of
            // 150, the sweep is 30 and the image sits at 210 degrees.
            float sweepAngle = startAngle - updatedAngle;
            // A near-zero arc has no measurable end point, so use a minimal one
            if (Math.abs(sweepAngle) < 1) {
                // For start 180 and angle 180.5 this measures the arc from 178.5 to 179.5 degrees.
                startAngle = startAngle + sweepAngle - 1;
                sweepAngle = 1F;
            }
            path.addArc(orbit.orbitRect, startAngle, sweepAngle);
            PathMeasure pathMeasure = new PathMeasure(path, false);
            pathMeasure.getPosTan(pathMeasure.getLength(), tempPosition, null);
            // The margins center the image on the arc point. Setting the params requests a layout.
            int left = Math.round(tempPosition[0] - halfSize);
            int top = Math.round(tempPosition[1] - halfSize);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            imageView.setLayoutParams(layoutParams);
        }

        public void hide() {
            imageView.setVisibility(GONE);
        }

        public void show() {
            imageView.setVisibility(VISIBLE);
        }

        /**
         * Re-adding gives the view fresh layout params with zero margins, so one of the two
         * branches below must set its position again.
         */
        public void animationCompleted(OrbitDrawer orbitDrawer) {
            animationInProgress = false;
            orbitDrawer.removeView(imageView);
            addView(orbitDrawer);

            // A target stored during the animation differs from animatedAngle, and because
            // animationHappened is now true it is shown by a jump.
            if (angle != animatedAngle) {
                changePosition(orbitDrawer);
            } else {
                orbitDrawer.updateSatelliteAngle(angle, this);
            }
        }

        private void changePosition(OrbitDrawer orbitDrawer) {
            if (animationHappened) {
                displayAngle(angle, orbitDrawer);
            } else {
                // Start and stop are captured now, and animatedAngle becomes the target at once
                // even if the animation waits for layout.
                startAnimation(animatedAngle, angle, orbitDrawer);
                animatedAngle = angle;
                animationInProgress = true;
                animationHappened = true;
            }
        }

        /**
         * A target equal to the current one is ignored; during an animation the new target is only
         * stored and is applied in animationCompleted.
         */
        public void scheduleAnimation(float angle, OrbitDrawer orbitDrawer) {
            if (this.angle == angle)
                return;
            this.angle = angle;
            if (animationInProgress)
                return;
            changePosition(orbitDrawer);
        }

        /**
         * The queued runnable carries the angle passed now, not any target set later.
         */
        private void displayAngle(float angle, OrbitDrawer orbitDrawer) {
            if (orbitDrawer.globalLayoutHappened) {
                new DisplayAngleRunnable(angle, this, orbitDrawer).run();
            } else {
                orbitDrawer.runnablesToExecuteOnGlobalLayout.add(new DisplayAngleRunnable(angle, this, orbitDrawer));
            }
        }

        private void startAnimation(float startAngle, float stopAngle, OrbitDrawer orbitDrawer) {
            StartAnimationRunnable startAnimationRunnable = new StartAnimationRunnable(orbitDrawer, this, startAngle, stopAngle);
            if (orbitDrawer.globalLayoutHappened) {
                startAnimationRunnable.run();
            } else {
                orbitDrawer.runnablesToExecuteOnGlobalLayout.add(startAnimationRunnable);
            }
        }

        public void updateAngle(float angle) {
            this.angle = angle;
            this.animatedAngle = angle;
        }
    }

    private static class DisplayAngleRunnable implements Runnable {
        private Satellite satellite;
        private float angle;
        private OrbitDrawer orbitDrawer;

        private DisplayAngleRunnable(float angle, Satellite satellite, OrbitDrawer orbitDrawer) {
            this.satellite= satellite;
            this.angle = angle;
            this.orbitDrawer = orbitDrawer;
        }

        @Override
        public void run() {
            orbitDrawer.updateSatelliteAngle(angle, satellite);
        }
    }

    private static class StartAnimationRunnable implements Runnable {
        private OrbitDrawer orbitDrawer;
        private final Satellite satellite;
        private final float sweepAngle;
        private final float startAngle;

        private StartAnimationRunnable(OrbitDrawer orbitDrawer, Satellite satellite, float startAngle, float stopAngle) {
            this.orbitDrawer = orbitDrawer;
            this.satellite = satellite;
            float sweepAngle = startAngle - stopAngle;
            // A sweep under one degree becomes nearly a full turn: a start of 90 and a stop of
            // 90.5 give -0.5, which becomes 359.5.
            this.sweepAngle = Math.abs(sweepAngle) < 1 ? 360 + sweepAngle : sweepAngle;
            this.startAngle = startAngle;
        }

        @Override
        public void run() {
            Path path = new Path();
            path.addArc(orbitDrawer.orbit.orbitRect, startAngle, sweepAngle);
            final PathAnimation pathAnimation = new PathAnimation(path);
            // Fill-after keeps the final translation on screen until the delayed runnable clears
            // the animation.
            pathAnimation.setFillAfter(true);
            // Runs at 2000 ms per 120 degrees: a 30-degree sweep lasts 500 ms, and a 359.5-degree
            // one lasts 5992 ms.
            final int duration = Math.round(2000 * Math.abs(sweepAngle) / 120);
            pathAnimation.setDuration(duration);
            // The view is placed for startAngle first, because PathAnimation moves it by offsets
            // from the path's first point, not to absolute positions.
            satellite.forceUpdatePosition(orbitDrawer.orbit, startAngle);
            final Handler handler = new Handler();
            // Posting delays showing and starting to a later pass of this thread's message loop.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    satellite.show();
                    satellite.imageView.startAnimation(pathAnimation);
                }
            });
            // Completion is driven by a timer 20 ms past the duration; cancel and clearAnimation
            // drop the fill-after transform before animationCompleted repositions the view.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pathAnimation.cancel();
                    satellite.imageView.clearAnimation();
                    satellite.animationCompleted(orbitDrawer);
                }
            }, duration + 20);
        }
    }

    public static class Configurator {
        private OrbitDrawer orbitDrawer;

        public Configurator(OrbitDrawer orbitDrawer) {
            this.orbitDrawer = orbitDrawer;
        }

        public Configurator orbit(float startAngle, float sweepAngle) {
            orbitDrawer.orbit = new Orbit(startAngle, sweepAngle);
            return this;
        }

        public Configurator addSatellite(String satelliteId, int imageResource, int dimensionDip) {
            // The size is converted from dip to pixels and rounded, and the satellite's view is
            // added to the drawer right away.
            orbitDrawer.satellites.put(satelliteId, new Satellite(imageResource, Math.round(ApplicationUtils.dipToPixels(dimensionDip, orbitDrawer.context)), orbitDrawer));
            return this;
        }

        public void enableAnimations() {
            orbitDrawer.enableAnimations();
        }
    }

    /**
     * Resets the layout flag and hides every satellite. The listener removes itself on the first
     * global layout, then shows the satellites and runs the queued work in the order it was added.
     */
    private void enableAnimations() {
        globalLayoutHappened = false;
        for (Satellite satellite : satellites.values()) {
            satellite.hide();
        }
        if (getViewTreeObserver() != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    globalLayoutHappened = true;
                    ApplicationUtils.removeGlobalLayoutListenerCompat(OrbitDrawer.this, globalLayoutListener);
                    for (Satellite satellite : satellites.values()) {
                        satellite.show();
                    }
                    for (Runnable runnable : runnablesToExecuteOnGlobalLayout) {
                        runnable.run();
                    }
                    runnablesToExecuteOnGlobalLayout.clear();
                }
            });
        }
    }

    private static class Orbit {
        private final float startAngle;
        private final float sweepAngle;
        private final RectF orbitRect = new RectF();

        private Orbit(float startAngle, float sweepAngle) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
        }

        public void updateDimensions(float left, float top, float right, float bottom) {
            orbitRect.set(left, top, right, bottom);
        }

        public void draw(Canvas canvas, Paint paint) {
            // With useCenter set to true, the arc is drawn as a wedge closed through the rect's
            // center.
            canvas.drawArc(orbitRect, startAngle, sweepAngle, true, paint);
        }
    }
}
