/*
 * Zooms the image by pinching, using a ScaleGestureDetector that scales mMatrix about the fingers.
 * The total zoom is clamped between 1x and 4x. A GestureDetector reports confirmed single taps to
 * one registered callback. onTouchEvent feeds every event to both detectors and consumes it.
 */
package ua.lanlenex.kenya.newsi.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that zooms with a pinch around the fingers and reports a single tap to its observer.
 */
public class TouchImageView extends ImageView {
    private static final String TAG = TouchImageView.class.getSimpleName();
    /**
     * The bounds apply to the total zoom relative to the image as first drawn, from 1x to 4x.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix mMatrix = new Matrix();
    /**
     * This is the running total zoom, kept so that each pinch step can be clamped against the
     * bounds.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private TouchCallback mCallback;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first pinch starts from the matrix the scale type drew with.
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // For example, with mScale 3.5 and a step factor of 1.5, the result 5.25 is
                // clamped to 4, so a factor of 4/3.5 ≈ 1.143 is applied. At a bound the factor is
                // 1 and the image stays as it is.
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = scale / mScale;
                mScale = scale;
                // Scaling about the focus point keeps the spot between the fingers in place.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no observer registered, the tap is still consumed.
                if (mCallback != null) {
                    mCallback.onSingleClick();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true accepts ACTION_DOWN, so the later move and up events of the gesture
        // arrive here too.
        return true;
    }

    public void registerObserver(TouchCallback callback) {
        // Only one observer is held, and a new one replaces the previous one.
        mCallback = callback;
    }

    public void unregisterObserver() {
        mCallback = null;
    }

    public interface TouchCallback {
        void onSingleClick();
    }
}
