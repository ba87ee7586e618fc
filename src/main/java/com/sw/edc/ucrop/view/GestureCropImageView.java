package com.sw.edc.ucrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Crop view: the image is dragged with one or more fingers and pinched to zoom under a fixed crop
 * rectangle. After each gesture the image is moved back so it covers the whole crop rectangle.
 */
public class GestureCropImageView extends TransformImageView {

    private final RectF cropRect = new RectF();
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private OverlayView overlayView;
    private ValueAnimator wrapAnimator;

    private float targetAspectRatio = 1f;
    private float maxScaleMultiplier = 10f;
    private long wrapCropBoundsAnimDuration = 500L;
    private boolean scaleEnabled = true;
    /**
     * Only dragging and zooming are handled, so this flag does not start any rotation.
     */
    private boolean rotateEnabled = true;
    private float minScale, maxScale;
    private float lastFocusX, lastFocusY;

    public GestureCropImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float deltaScale = detector.getScaleFactor();
                // Zooming in stops at maxScale; zooming out below minScale is undone after the
                // gesture.
                if (getCurrentScale() * deltaScale > maxScale) {
                    deltaScale = maxScale / getCurrentScale();
                }
                postScale(deltaScale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    void setOverlayView(OverlayView overlayView) {
        this.overlayView = overlayView;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        this.wrapCropBoundsAnimDuration = duration;
    }

    /**
     * Width divided by height of the crop rectangle. An image that is already shown is placed
     * again for the new rectangle.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (getWidth() > 0 && getDrawable() != null) {
            onImageLaidOut();
        }
    }

    @Override
    protected void onImageLaidOut() {
        setupCropBounds();
        Drawable drawable = getDrawable();
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // The smallest scale at which the image still covers the crop rectangle.
        minScale = Math.max(cropRect.width() / width, cropRect.height() / height);
        maxScale = minScale * maxScaleMultiplier;
        currentImageMatrix.reset();
        currentImageMatrix.postScale(minScale, minScale);
        currentImageMatrix.postTranslate(cropRect.centerX() - width * minScale / 2,
                cropRect.centerY() - height * minScale / 2);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    /**
     * The largest rectangle of the target ratio that fits inside the padding, centred.
     */
    private void setupCropBounds() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width / height > targetAspectRatio) {
            float cropWidth = height * targetAspectRatio;
            cropRect.set(left + (width - cropWidth) / 2, top, left + (width + cropWidth) / 2, top + height);
        } else {
            float cropHeight = width / targetAspectRatio;
            cropRect.set(left, top + (height - cropHeight) / 2, left + width, top + (height + cropHeight) / 2);
        }
        if (overlayView != null) {
            overlayView.setCropRect(cropRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelAllAnimations();
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        // The drag follows the centre of all fingers that stay down.
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                postTranslate(focusX - lastFocusX, focusY - lastFocusY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageToWrapCropBounds(true);
                break;
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    public void cancelAllAnimations() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
            wrapAnimator = null;
        }
    }

    /**
     * Scales the image back into [minScale, maxScale] around the crop centre and moves it until it
     * covers the crop rectangle, over the set duration when animate is true.
     */
    private void setImageToWrapCropBounds(boolean animate) {
        Matrix target = new Matrix(currentImageMatrix);
        float scale = getCurrentScale();
        float targetScale = Math.max(minScale, Math.min(scale, maxScale));
        target.postScale(targetScale / scale, targetScale / scale, cropRect.centerX(), cropRect.centerY());
        RectF imageRect = getImageRect(target);
        float dx = 0, dy = 0;
        if (imageRect.left > cropRect.left) {
            dx = cropRect.left - imageRect.left;
        } else if (imageRect.right < cropRect.right) {
            dx = cropRect.right - imageRect.right;
        }
        if (imageRect.top > cropRect.top) {
            dy = cropRect.top - imageRect.top;
        } else if (imageRect.bottom < cropRect.bottom) {
            dy = cropRect.bottom - imageRect.bottom;
        }
        target.postTranslate(dx, dy);
        if (target.equals(currentImageMatrix)) {
            return;
        }
        currentImageMatrix.getValues(startValues);
        target.getValues(endValues);
        if (!animate || wrapCropBoundsAnimDuration <= 0) {
            applyValues(1f);
            return;
        }
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        wrapAnimator.setDuration(wrapCropBoundsAnimDuration);
        wrapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyValues((float) animation.getAnimatedValue());
            }
        });
        wrapAnimator.start();
    }

    /**
     * Sets the matrix part way from startValues to endValues; fraction 1 gives endValues.
     */
    private void applyValues(float fraction) {
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            values[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
        }
        currentImageMatrix.setValues(values);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    /**
     * Returns the part of the bitmap under the crop rectangle, at the bitmap's own resolution, or
     * null when no bitmap is shown.
     */
    public Bitmap cropImage() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        cancelAllAnimations();
        setImageToWrapCropBounds(false);
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        currentImageMatrix.invert(inverse);
        // The drawable may be density-scaled, so drawable units are turned into bitmap pixels.
        float ratio = source.getWidth() / (float) drawable.getIntrinsicWidth();
        inverse.postScale(ratio, ratio);
        RectF sourceRect = new RectF(cropRect);
        inverse.mapRect(sourceRect);
        int left = Math.max(0, Math.round(sourceRect.left));
        int top = Math.max(0, Math.round(sourceRect.top));
        int right = Math.min(source.getWidth(), Math.round(sourceRect.right));
        int bottom = Math.min(source.getHeight(), Math.round(sourceRect.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        // Drawn into a new bitmap, so recycling the result never touches the shown one.
        Bitmap cropped = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, new Rect(left, top, right, bottom),
                new Rect(0, 0, right - left, bottom - top), null);
        return cropped;
    }
}
