/*
 * Extends d_2 so that the button view's shadow is driven by platform elevation and translationZ.
 * On every API level except 21, j() installs a StateListAnimator built from
 * createElevationAnimator. On level 21 it only refreshes drawable state, and i() sets elevation
 * and translationZ directly from the enabled, pressed, focused and hovered states. d() fills a
 * padding rect from the same two tests that o() combines, and several d_2 hooks are left empty.
 */
package fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;
import java.util.List;

public class FabImplLollipop extends d_2 {

  public FabImplLollipop(FloatingActionButton view, j7.b_2 shadowViewDelegate) {
    super(view, shadowViewDelegate);
  }

  @Override
  public void n(ColorStateList rippleColor) {
  }

  @Override
  public void g() {
    // no-op
  }

  @Override
  public void h() {
    s();
    throw null;
  }

  @Override
  public void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
    // Level 21 gets no state list animator; i(), guarded by the same check, sets the values itself
    // on that level.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
      s.refreshDrawableState();
    } else {
      // Animate elevation and translationZ based on the button's state
      StateListAnimator stateListAnimator = new StateListAnimator();

      // Pressed state, then the hovered/focused states
      stateListAnimator.addState(d_2.y, createElevationAnimator(elevation, pressedTranslationZ));
      // StateListAnimator runs the first entry whose state spec matches, so the order of these
      // addState calls decides priority between states.
      stateListAnimator.addState(d_2.z, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
      stateListAnimator.addState(d_2.A, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
      stateListAnimator.addState(d_2.B, createElevationAnimator(elevation, hoveredFocusedTranslationZ));

      // Animate translationZ back to 0
      AnimatorSet set = new AnimatorSet();
      List<Animator> animators = new ArrayList<>();

      // playSequentially runs the steps in order: elevation jumps to its target with duration 0,
      // then each 100 ms translationZ step starts when the previous one ends.
      animators.add(
          ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0));

      // On levels up to N (24), an extra 100 ms step animates translationZ to the value it has
      // when j() runs, holding it there before the last step takes it to 0.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
          && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
        animators.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z,
                                             s.getTranslationZ()).setDuration(100));
      }

      animators.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, 0f).setDuration(100));

      set.playSequentially(animators.toArray(new Animator[0]));
      set.setInterpolator(d_2.x);
      stateListAnimator.addState(d_2.C, set);

      stateListAnimator.addState(
          d_2.D, createElevationAnimator(0, 0));

      s.setStateListAnimator(stateListAnimator);
    }

    if (o()) {
      s();
      throw null;
    }
  }

  @Override
  public void d(Rect padding) {
    // With t's this$0.s flag set, the base class fills the padding; otherwise, when q() is false,
    // each side gets minus half the size dimension; otherwise all sides are 0.
    if (((FloatingActionButton.b_2) t).this$0.s) {
      super.d(padding);
    } else if (!q()) {
      // Integer division truncates toward zero: a size dimension of 56 gives -28 on each side, and
      // 55 gives -27.
      int minPadding = (0 - s.getSizeDimension()) / 2;
      padding.set(minPadding, minPadding, minPadding, minPadding);
    } else {
      padding.set(0, 0, 0, 0);
    }
  }

  @Override
  public void i(int[] stateSet) {
    // Only level 21 is handled. An enabled button gets elevation d, with pressed checked before
    // focused or hovered for translationZ; a disabled one gets 0 for both.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
      if (s.isEnabled()) {
        s.setElevation(d);
        if (s.isPressed()) {
          s.setTranslationZ(f);
        } else if (s.isFocused() || s.isHovered()) {
          s.setTranslationZ(e);
        } else {
          s.setTranslationZ(0);
        }
      } else {
        s.setElevation(0);
        s.setTranslationZ(0);
      }
    }
  }

  /**
   * RotationListener calls r() whenever the view's rotation changes, so in this class a rotation
   * change does nothing beyond RotationListener's own bookkeeping.
   */
  @Override
  public void r() {
    // no-op
  }

  @Override
  public boolean o() {
    // True exactly when d() takes one of its first two branches, not the one that sets every side
    // to 0.
    return ((FloatingActionButton.b_2) t).this$0.s || !q();
  }

  /**
   * play().with() starts both animators together: elevation jumps to its target at once while
   * translationZ moves over 100 ms, both using the interpolator in d_2.x.
   */
  public final Animator createElevationAnimator(float elevation, float translationZ) {
    AnimatorSet set = new AnimatorSet();
    set.play(ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0))
        .with(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, translationZ).setDuration(100));
    set.setInterpolator(d_2.x);
    return set;
  }

  @Override
  public float c() {
    // Reads the live elevation from the view rather than a stored value, so the result reflects
    // any running animation.
    return s.getElevation();
  }
}
