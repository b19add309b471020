/*
 * Translates a view along a path: each frame takes the point at the matching fraction of the
 * path's length and offsets the view by its distance from the path's first point.
 */
package com.privelor.dminder.utils.animation;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PathAnimation extends Animation {

    private PathMeasure measure;
    private float[] pos = new float[2];
    private float[] initialPos = new float[2];

    public PathAnimation(Path path) {
        measure = new PathMeasure(path, false);
        measure.getPosTan(0, initialPos, null);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At interpolatedTime 0.5 on a 200-pixel path this takes the point 100 pixels along; at
        // time 0 the offset is zero.
        measure.getPosTan(measure.getLength() * interpolatedTime, pos, null);
        Matrix matrix = t.getMatrix();
        matrix.setTranslate(pos[0] - initialPos[0], pos[1] - initialPos[1]);
    }
}
