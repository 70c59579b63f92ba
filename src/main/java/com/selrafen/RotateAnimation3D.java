/*
 * Rotates a view about its vertical axis for a 3D flip, interpolating the angle from fromDegrees
 * to toDegrees around (centerX, centerY). Near ±90 degrees the angle snaps to the edge-on
 * position; in between, the rotation axis is shifted along z by centerX.
 */
package com.selrafen;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D翻转动画
 *
 */
public final class RotateAnimation3D extends Animation {

    private float   fromDegrees;

    private float   toDegrees;

    private float   centerX;

    private float   centerY;

    private Camera  camera;

    public RotateAnimation3D(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created here, so initialize must run before applyTransformation.
        camera = new Camera();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // The angle is linear in interpolatedTime: from 0 to 180, a time of 0.5 gives 90.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();

        // Beyond 76 degrees in either direction, the angle snaps to ±90 with no depth shift, so
        // the view goes fully edge-on; from 0 to 180, a time of 0.45 gives 81, which is drawn as
        // 90.
        if (degrees <= -76.0f) {
            degrees = -90.0f;
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
        } else if (degrees >= 76.0f) {
            degrees = 90.0f;
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
        } else {
            camera.save();
            // Translating along z by centerX before rotating, and back afterwards, moves the
            // rotation axis off the view's plane.
            camera.translate(0.0f, 0.0f, centerX);
            camera.rotateY(degrees);
            camera.translate(0.0f, 0.0f, -centerX);
            camera.getMatrix(matrix);
            camera.restore();
        }
        // The pre- and post-translation move the pivot from the origin to (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
