/*
 * Applies view-style transforms to a View through a zero-length, fill-after Animation, so the
 * transform persists after the animation ends. The transforms are alpha, rotation about X, Y and
 * Z, scale and translation, all around a pivot. forView caches one instance per view in a weak map
 * and replaces it when the view's current animation is something else. Setters that move the view
 * record the old bounds, update the value and invalidate the union of old and new bounds on the
 * parent. applyTransformation rebuilds the matrix from the fields whenever the framework asks for
 * a frame.
 */
package ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
  public boolean hasPivot;
  public float pivotX;
  public float pivotY;
  public float rotationX;
  public float rotationY;
  public float rotation;
  public float translationX;
  public float translationY;
  public final Camera camera = new Camera();
  public float alpha = 1.0f;
  public float scaleX = 1.0f;
  public float scaleY = 1.0f;
  public final RectF lastBounds = new RectF();
  public final RectF dirtyRect = new RectF();
  public final Matrix matrix = new Matrix();

  public final WeakReference<View> viewRef;

  public static final WeakHashMap<View, ViewTransformAnimation> animatorsByView = new WeakHashMap<View, ViewTransformAnimation>();
  public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

  /**
   * A cached instance is reused only while it is still the view's animation. Otherwise a new one
   * is created, and its constructor installs it on the view.
   */
  public static ViewTransformAnimation forView(View view) {
    ViewTransformAnimation animation = animatorsByView.get(view);
    if (animation == null || animation != view.getAnimation()) {
      animation = new ViewTransformAnimation(view);
      animatorsByView.put(view, animation);
    }
    return animation;
  }

  public ViewTransformAnimation(final View view) {
    setDuration(0); // perform transform immediately
    setFillAfter(true); // persist transform values
    view.setAnimation(this);
    // Held weakly so the animation does not keep the view alive, which is why every method checks
    // the reference for null.
    viewRef = new WeakReference<View>(view);
  }

  /**
   * Computes the child's transformed rectangle in parent coordinates. The local bounds go through
   * the transform matrix, are shifted by left and top, and are reordered so that left <= right and
   * top <= bottom. It reuses the shared matrix field.
   */
  public final void calculateBounds(RectF bounds, View child) {
    bounds.set(0, 0, child.getWidth(), child.getHeight());
    Matrix m = matrix;
    m.reset();
    applyTransformMatrix(m, child);
    m.mapRect(bounds);
    bounds.offset(child.getLeft(), child.getTop());
    float l = bounds.left;
    float r = bounds.right;
    if (r < l) {
      bounds.right = l;
      bounds.left = r;
    }
    float t = bounds.top;
    float b = bounds.bottom;
    if (b < t) {
      bounds.top = b;
      bounds.bottom = t;
    }
  }

  @Override public void applyTransformation(float time, Transformation t) {
    final View child = viewRef.get();
    if (child != null) {
      t.setAlpha(alpha);
      applyTransformMatrix(t.getMatrix(), child);
    }
  }

  /**
   * Repaints both the old area (lastBounds) and the new one. floor and ceil round outward so
   * fractional edges are covered. The parent must be a View or the cast throws.
   */
  public final void invalidateParent() {
    final View child = viewRef.get();
    if (child != null && child.getParent() != null) {
      final RectF dirty = dirtyRect;
      calculateBounds(dirty, child);
      dirty.union(lastBounds);
       
      View parent = (View) child.getParent();
      parent.invalidate(
          (int) Math.floor(dirty.left),
          (int) Math.floor(dirty.top),
          (int) Math.ceil(dirty.right),
          (int) Math.ceil(dirty.bottom));
    }
  }

  /**
   * Call before changing a transform field so that lastBounds holds the old area.
   */
  public final void storeBounds() {
    View child = viewRef.get();
    if (child != null) {
      calculateBounds(lastBounds, child);
    }
  }

  /**
   * Alpha does not move pixels, so only the view itself is invalidated.
   */
  public void setAlpha(float alpha) {
    if (this.alpha != alpha) {
      this.alpha = alpha;
      final View child = viewRef.get();
      if (child != null) {
        child.invalidate();
      }
    }
  }

  public void setTranslationY(float translationY) {
    if (this.translationY != translationY) {
        storeBounds();
        this.translationY = translationY;
        invalidateParent();
    }
  }

  /**
   * The camera rotates about the origin, so translating by the pivot before and after makes the
   * view turn about the pivot, which defaults to the view centre. Scale is applied next and
   * shifted so the pivot stays fixed. For example, with width 100, pivot 50 and scaleX 2, 0..100
   * maps to 0..200, and the shift of -50 gives -50..150. Translation is applied last.
   */
  public final void applyTransformMatrix(Matrix matrix, View view) {
    float height = view.getHeight();
    float width = view.getWidth();
    float px = hasPivot ? pivotX : width / 2.0f;
    float py = hasPivot ? pivotY : height / 2.0f;
    float rX = rotationX;
    float rY = rotationY;
    float r = rotation;
    if (rX != 0.0f || rY != 0.0f || r != 0.0f) {
      Camera camera = this.camera;
      camera.save();
      camera.rotateX(rX);
      camera.rotateY(rY);
      camera.rotateZ(-r);
      camera.getMatrix(matrix);
      camera.restore();
      matrix.preTranslate(-px, -py);
      matrix.postTranslate(px, py);
    }
    float sX = scaleX;
    float sY = scaleY;
    if (sX != 1.0f || sY != 1.0f) {
      matrix.postScale(sX, sY);
      matrix.postTranslate((sX * width - width) * -(px / width),
          (sY * height - height) * -(py / height));
    }
    matrix.postTranslate(translationX, translationY);
  }
}
