/*
 * A FrameLayout that moves ImageView "dots" along an arc. A dot's place is the end point of an arc
 * path drawn in ArcState.bounds, and it is applied as the image's left and top margins. A change
 * of angle either animates along the arc through AnimateDotRunnable or jumps straight there
 * through placeOnArc. Until laidOut is true, work goes into pendingActions, which
 * ArcLayoutListener runs and clears after the first global layout. Each Dot keeps its target angle
 * and last target, plus flags that stop jumps while an animation runs.
 */
package app.ui.arc;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.privelor.dminder.utils.animation.PathAnimation;

public class ArcAnimationLayout extends FrameLayout {
    public static final int ZERO = 0;
    // Pending Actions
    public final List<Runnable> pendingActions = new ArrayList<>();
    public final Context context;
    public ArcState arcState;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * This flag is false until ArcLayoutListener.onGlobalLayout sets it. It decides whether dot
     * work runs at once or is queued.
     */
    public boolean laidOut;
    /**
     * The LinkedHashMap keeps insertion order, so ArcLayoutListener makes the dots visible in the
     * order they were added.
     */
    public final LinkedHashMap<String, Dot> dots = new LinkedHashMap<>();

    public ArcAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public static class ArcState {
        public final float startAngle;
        public final float size;
        /**
         * This is the oval used by every Path.addArc call for dots. All positions are computed
         * within it.
         */
        public final RectF bounds = new RectF();
        public ArcState(float startAngle, float size, ArcLayoutListener layoutListener) {
            this.startAngle = startAngle;
            this.size = size;
        }
    }

    public static class Dot {
        /**
         * Receives the x and y position from PathMeasure.getPosTan. It is reused on every
         * placement.
         */
        public final float[] position = new float[2];
        public float angle;
        public float lastAngle;
        public final ImageView image;
        public final int size;
        public final int halfSize;
        /**
         * Set when the first animation starts, and cleared only by that animation's end callback.
         * While it is true, jumps update the angles but do not move the image.
         */
        public boolean animating;
        /**
         * Nothing in this file resets this flag, so only the first call to animate builds a path
         * animation. Later calls take the jump branch.
         */
        public boolean started;

        public Dot(int resource, int size, ArcAnimationLayout view, ArcLayoutListener layoutListener) {
            image = new ImageView(view.context);
            image.setImageResource(resource);
            this.size = size;
            view.addView(this.image, new FrameLayout.LayoutParams(size, size, 51));
            // Integer division gives the centring offset. For example, size 25 gives 12.
            halfSize = size / 2;
        }

        public final void animate(ArcAnimationLayout view) {
            if (!started) {
                // lastAngle starts at 0 for a new Dot, so the first animation starts from 0 unless
                // lastAngle was set beforehand.
                float startAngle = lastAngle;
                float endAngle = angle;
                Runnable runnable = new AnimateDotRunnable(view, this, startAngle, endAngle, null);
                if (view.laidOut) {
                    runnable.run();
                } else {
                    view.pendingActions.add(runnable);
                }
                // The target is recorded at once, so the end callback sees lastAngle equal to
                // angle unless angle was changed while the dot was moving.
                lastAngle = angle;
                animating = true;
                started = true;
            } else {
                float finalAngle = angle;
                if (view.laidOut) {
                    int s = ZERO;
                    angle = finalAngle;
                    lastAngle = finalAngle;
                    ArcState state = view.arcState;
                    if (!animating) {
                        placeOnArc(state, finalAngle);
                    }
                } else {
                    // Before layout, the jump is deferred as a SetAngleRunnable that applies the
                    // same angle updates and placement later.
                    view.pendingActions.add(new SetAngleRunnable(finalAngle, this, view, null));
                }
            }
        }

        /**
         * Draws an arc that starts at arcState.startAngle and sweeps (startAngle − angle) degrees,
         * then centres the image on its end point. For example, startAngle 270 and angle 180 give
         * a sweep of 90, which ends at 360°, the rightmost point of bounds.
         */
        public void placeOnArc(ArcState arcState, float angle) {
            Path path = new Path();
            float a = arcState.startAngle - angle;
            float sweep = a;
            float startAngle;
            // A sweep under 1° would make a path that is almost empty. Instead, a 1° arc is drawn
            // that ends at the same angle: with a = 0.4, it starts at startAngle − 0.6 and ends at
            // startAngle + 0.4.
            if (Math.abs(sweep) < 1.0f) {
                startAngle = arcState.startAngle + a - 1.0f;
                sweep = 1.0f;
            } else {
                startAngle = arcState.startAngle;
            }
            path.addArc(arcState.bounds, startAngle, sweep);
            PathMeasure measure = new PathMeasure(path, false);
            // Measuring at the full length gives the arc's end point.
            measure.getPosTan(measure.getLength(), position, null);
            // Subtracting halfSize centres the image on the point, and the margins are rounded to
            // whole pixels.
            int left = Math.round((position[0] - halfSize));
            int top = Math.round(position[1] - halfSize);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) image.getLayoutParams();
            p.leftMargin = left;
            p.topMargin = top;
            image.setLayoutParams(p);
        }
    }

    /**
     * The deferred form of the jump branch in Dot.animate, queued while the layout has not yet
     * happened.
     */
    public static class SetAngleRunnable implements Runnable {

        public final float angle;
        public final Dot dot;
        public final ArcAnimationLayout view;

        public SetAngleRunnable(float angle, Dot dot, ArcAnimationLayout view, ArcLayoutListener layoutListener) {
            this.dot = dot;
            this.angle = angle;
            this.view = view;
        }

        /**
         * Moves the dot to the stored angle unless it is animating.
         */
        @Override
        public void run() {
            int s = ZERO;
            dot.angle = angle;
            dot.lastAngle = angle;
            ArcState state = view.arcState;
            if (!dot.animating) {
                dot.placeOnArc(state, angle);
            }
        }
    }

    /**
     * Animates a dot along the arc from fromAngle, sweeping fromAngle − toAngle degrees. The image
     * is then re-added and settled at its current angle.
     */
    public static class AnimateDotRunnable implements Runnable {
        public final ArcAnimationLayout view;
        public final Dot dot;
        public final float startAngle;
        public final float sweep;

        public AnimateDotRunnable(ArcAnimationLayout view, Dot dot, float fromAngle, float toAngle, ArcLayoutListener layoutListener) {
            this.view = view;
            this.dot = dot;
            float a = fromAngle - toAngle;
            // A difference under 1° becomes a full turn. For example, going from 90 to 90 gives a
            // sweep of 360.
            sweep = Math.abs(a) < 1.0f ? a + 360.0f : a;
            startAngle = fromAngle;
        }
        @Override
        public void run() {
            Path path = new Path();
            path.addArc(view.arcState.bounds, startAngle, sweep);
            PathAnimation animation = new PathAnimation(path);
            animation.setFillAfter(true);

            float angleSpeed = 120.0f;
            // The duration is |sweep| × 2000 / 120 milliseconds. A 90° sweep lasts 1500 ms, and a
            // full turn lasts 6000 ms.
            int duration = Math.round(Math.abs(sweep) * 2000.0f / angleSpeed);
            animation.setDuration(duration);
            // The image's margins are set from startAngle before the path animation is started.
            dot.placeOnArc(view.arcState, startAngle);
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // looper thread.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dot.image.setVisibility(View.VISIBLE);
                    dot.image.startAnimation(animation);
                }
            });

            // After the animation, re-attach the image and settle it on the arc.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 20 ms after the planned duration, clears the animation and lifts the
                    // animating flag, so the jumps that follow move the image.
                    animation.cancel();
                    dot.image.clearAnimation();
                    dot.animating = false;
                    view.removeView(dot.image);
                    // The fresh LayoutParams have zero margins, so one of the branches below must
                    // place the image again.
                    view.addView(dot.image, new FrameLayout.LayoutParams(dot.size, dot.size, 51));
                    // The angle was changed while the dot was moving. Because started stays true,
                    // animate takes the jump branch here and places the dot at the new angle.
                    if (dot.angle != dot.lastAngle) {
                        // need to re-animate
                        dot.animate(view);
                    } else {
                        // Otherwise the dot is settled at its resting angle with placeOnArc.
                        int s = ZERO;
                        dot.angle = dot.angle;
                        dot.lastAngle = dot.angle;
                        ArcState state = view.arcState;
                        if (!dot.animating) {
                            dot.placeOnArc(state, dot.angle);
                        }
                    }
                }
            }, duration + 20);
        }
    }
}
