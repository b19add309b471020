/*
 * Holds shared interpolator instances that animations reuse, each created once when the class
 * loads, and a lerp helper that forwards to Interpolation.interpolate. The helper passes the end
 * value first and the start value twice. No instance state is kept, so the public constructor is
 * never needed by the static members.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.EmphasizedDecelerateInterpolator;
import interpolator.EmphasizedInterpolator;
import interpolator.StandardInterpolator;
import util.Interpolation;

public class AnimationInterpolators {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator emphasizedInterpolator = new EmphasizedInterpolator();
    public static final TimeInterpolator standardInterpolator = new StandardInterpolator();
    public static final TimeInterpolator emphasizedDecelerateInterpolator = new EmphasizedDecelerateInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public AnimationInterpolators() {
    }

    public static float lerp(float startValue, float endValue, float fraction) {
        return Interpolation.interpolate(endValue, startValue, fraction, startValue);
    }

}
