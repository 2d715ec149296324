/*
 * Keeps one Matrix as the image transform, plus a zoom relative to the fitted size. fit() resets
 * both whenever the drawable or the view size changes. The scale listener clamps pinch zoom around
 * the fingers, and one-finger drags pan only while zoomed. After each change, keepInView shifts
 * the matrix so the picture is centred along any side where it is smaller than the view, and has
 * no gap at an edge where it is larger.
 */
package com.torrovo.help;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and centred, zooms it with two fingers (1x to 4x) and
 * pans it with one, always keeping it in view.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted picture, always between 1 and 4; fit() puts it back to 1.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is trimmed so that scale stays in range. For example, at scale 3.5 a
                // pinch factor of 1.5 becomes 4/3.5, about 1.14, and scale lands on 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private RectF picture() {
        return new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
    }

    /** Shows the picture whole, as large as fits, centred, unzoomed. */
    private void fit() {
        // setImageDrawable runs inside ImageView's constructor too, before this class's fields are set.
        if (matrix == null || getDrawable() == null || getWidth() == 0 || getDrawable().getIntrinsicWidth() <= 0) {
            return;
        }
        matrix.setRectToRect(picture(), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /** Centres the picture along a side where it is smaller than the view, else closes any gap at an edge. */
    private void keepInView() {
        RectF bounds = picture();
        matrix.mapRect(bounds);
        matrix.postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // For example, in a 100-wide view a 60-wide picture at 10..70 moves by (100-10-70)/2 =
            // 10, to 20..80.
            return (size - start - end) / 2;
        }
        // A larger picture with a gap at the left moves left by start, and one with a gap at the
        // right moves right by size minus end. With neither gap it stays put.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning applies only while zoomed and not mid-pinch. last is still updated, so
                // the next drag step starts from the current point.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                last.set(event.getX(), event.getY());
                break;
        }
        return true;
    }
}
